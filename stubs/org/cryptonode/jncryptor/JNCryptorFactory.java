// Stand-in: the factory the app calls is not in the served jncryptor release; it hands out that
// release's own AES-256 cryptor.
package org.cryptonode.jncryptor;

public class JNCryptorFactory {

    public static JNCryptor getCryptor() {
        return new AES256JNCryptor();
    }
}
