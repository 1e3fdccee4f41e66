package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag found by an NfcTagManager: its ID and the manager that reaches it.
 */
public class NfcTag implements Parcelable {

    private NfcTagManager mManager;

    private byte[] mId;

    /**
     * @param manager The manager that reaches the tag.
     * @param id The tag's ID (IDm for FeliCa), or null while no tag is selected.
     */
    protected NfcTag(NfcTagManager manager, byte[] id) {
        mManager = manager;
        mId = id;
    }

    /**
     * Copy constructor: the copy shares the manager and the ID.
     */
    protected NfcTag(NfcTag tag) {
        this(tag.mManager, tag.mId);
    }

    /**
     * Only the ID is restored. A tag rebuilt from a parcel has no manager, so it cannot be
     * accessed any more.
     */
    protected NfcTag(Parcel parcel) {
        mId = parcel.createByteArray();
    }

    protected NfcTagManager getManager() {
        return mManager;
    }

    public byte[] getId() {
        return mId;
    }

    /**
     * Drops the link to the manager. Any later access throws NfcTagNotConnectedException.
     */
    public void disconnect() {
        mManager = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mId);
    }
}
