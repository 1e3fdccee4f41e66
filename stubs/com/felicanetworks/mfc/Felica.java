/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls. There is no FeliCa chip behind it, and its
 * activation checks the permits against a licence that it never grants: every activation is
 * refused, so nothing that needs an active chip can run.
 */
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The FeliCa access service. Clients bind to it and call its methods on the instance the
 * LocalBinder returns.
 */
public class Felica extends Service {

    /** Version of this stand-in library. */
    private static final String VERSION = "2.0";

    /** FelicaEventListener error: the permits were refused. */
    private static final int ERROR_PERMIT_REFUSED = 4;

    /** FelicaException type: the chip is not activated. */
    private static final int TYPE_NOT_ACTIVATED = 31;

    public class LocalBinder extends Binder {
        public Felica getInstance() {
            return Felica.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public static String getMFCVersion(Context context) throws FelicaException {
        return VERSION;
    }

    /**
     * Checks the permits. None is granted here: the listener is told the permits were refused,
     * and the chip stays inactive.
     */
    public void activateFelica(String[] permits, FelicaEventListener listener)
            throws FelicaException {
        listener.errorOccurred(ERROR_PERMIT_REFUSED, "permit refused", null);
    }

    public void inactivateFelica() throws FelicaException {
        throw notActivated(1);
    }

    public void open() throws FelicaException {
        throw notActivated(2);
    }

    public void close() throws FelicaException {
        throw notActivated(3);
    }

    public boolean getRFSState() throws FelicaException {
        throw notActivated(4);
    }

    public void setSelectTimeout(int timeout) throws FelicaException {
        throw notActivated(5);
    }

    public void select(int target, int systemCode) throws FelicaException {
        throw notActivated(6);
    }

    public byte[] getIDm() throws FelicaException {
        throw notActivated(7);
    }

    public void setRetryCount(int count) throws FelicaException {
        throw notActivated(8);
    }

    public void setTimeout(int timeout) throws FelicaException {
        throw notActivated(9);
    }

    public Data[] read(BlockList blockList) throws FelicaException {
        throw notActivated(10);
    }

    public void write(BlockDataList blockDataList) throws FelicaException {
        throw notActivated(11);
    }

    /**
     * Activation never succeeds, so every call that needs an active chip fails with this.
     *
     * @param id Number of the failed call.
     */
    private static FelicaException notActivated(int id) {
        return new FelicaException(id, TYPE_NOT_ACTIVATED);
    }
}
