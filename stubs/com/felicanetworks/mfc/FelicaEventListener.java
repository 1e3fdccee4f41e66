/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * Receives the end of an activation.
 */
public interface FelicaEventListener {

    void errorOccurred(int error, String message, AppInfo info);

    void finished();
}
