/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * Failure of a Felica call: the call's ID and the kind of failure.
 */
public class FelicaException extends Exception {

    private final int mId;

    private final int mType;

    public FelicaException(int id, int type) {
        super("id=" + id + " type=" + type);
        mId = id;
        mType = type;
    }

    public int getID() {
        return mId;
    }

    public int getType() {
        return mType;
    }
}
