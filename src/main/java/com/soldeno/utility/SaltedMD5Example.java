/*
 * Demonstrates salted MD5 hashing: main draws a random salt, hashes a fixed password with it twice
 * and prints both hex strings, which match because salt and password are the same.
 */
package com.soldeno.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

public class SaltedMD5Example {

    public static void main(String[] args) throws NoSuchAlgorithmException, NoSuchProviderException {
        String salt = getSalt();
        String securePassword = getSecurePassword("password", salt);
        System.out.println(securePassword);

        String regeneratedPasswordToVerify = getSecurePassword("password", salt);
        System.out.println(regeneratedPasswordToVerify);
   }

    private static String getSecurePassword(String passwordToHash, String salt) {
        String generatedPassword = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Salt bytes go into the digest before the password, so the same salt string must be
            // reused to reproduce a hash.
            md.update(salt.getBytes());
            byte[] bytes = md.digest(passwordToHash.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 266, "10a", then "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedPassword;
    }

    private static String getSalt() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Naming the SUN provider makes this throw NoSuchProviderException where that provider is
        // absent.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
        byte[] saltText = new byte[16];
        sr.nextBytes(saltText);
        // Use the random bytes themselves, not the array's identity string
        return Arrays.toString(saltText);
    }
}
