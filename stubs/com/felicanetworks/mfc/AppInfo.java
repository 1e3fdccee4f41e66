/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * The application that holds the chip, reported with an activation error.
 */
public class AppInfo {
}
