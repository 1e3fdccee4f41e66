package com.draratro.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcF;
import android.os.Build;

import com.draratro.nfc.err.NfcTagAlreadyStartedException;
import com.draratro.nfc.err.NfcTagDisconnectedException;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.err.NfcTagInvalidParamException;
import com.draratro.nfc.err.NfcTagInvalidResponseException;
import com.draratro.nfc.err.NfcTagIoException;
import com.draratro.nfc.err.NfcTagNotConnectedException;
import com.draratro.nfc.err.NfcTagNotStartedException;
import com.draratro.nfc.err.NfcTagNotSupportedException;
import com.draratro.nfc.util.NfcLog;

import java.io.IOException;
import java.util.Arrays;

/**
 * <p><code>AndroidNfcTagManager</code> is the manager over the Android NFC API (NFC-F).<br>
 * startDetect() makes Android deliver FeliCa tags to the activity as NFC intents; the activity
 * passes the intent's tag to readTag(), which runs the detectors on it.
 */
public class AndroidNfcTagManager extends NfcTagManager {

    private static final String TAG = "AndroidNfcTagManager";

    private final Activity mActivity;

    private final NfcAdapter mAdapter;

    /** The listener given to startDetect, told when detection starts and stops. */
    private NfcTagListener mDetectListener;

    private boolean mStarted;

    /** The tag being read by readTag, connected; null outside readTag. */
    private NfcF mNfcF;

    /**
     * @exception NfcTagNotSupportedException The device has no NFC adapter.
     */
    public AndroidNfcTagManager(Activity activity) throws NfcTagException {
        NfcLog.d(TAG, "AndroidNfcTagManager");
        mAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (mAdapter == null) {
            throw new NfcTagNotSupportedException();
        }
        mActivity = activity;
    }

    /**
     * Enables the foreground dispatch of NFC-F tags to the activity. Call it from the activity's
     * onResume, on the UI thread.
     *
     * @exception NfcTagIllegalModeException NFC is switched off.
     */
    @Override
    public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener)
            throws NfcTagException {
        NfcLog.d(TAG, "startDetect");
        if (mStarted) {
            throw new NfcTagAlreadyStartedException();
        }
        if (!mAdapter.isEnabled()) {
            throw new NfcTagIllegalModeException();
        }
        Intent intent = new Intent(mActivity, mActivity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The activity keeps the NFC intent as its own (setIntent) and reads its extras again.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            intent.putExtras(mActivity.getIntent().getExtras());
        }
        // The system fills the tag into the intent, so it must stay mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        mAdapter.enableForegroundDispatch(mActivity, pendingIntent,
                new IntentFilter[] {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                new String[][] {{NfcF.class.getName()}});
        mStarted = true;
        mDetectListener = listener;
        if (listener != null) {
            listener.started();
        }
    }

    /**
     * Disables the foreground dispatch. Call it from the activity's onPause.
     */
    @Override
    public void stopDetect() throws NfcTagException {
        NfcLog.d(TAG, "stopDetect");
        if (!mStarted) {
            throw new NfcTagNotStartedException();
        }
        mAdapter.disableForegroundDispatch(mActivity);
        mStarted = false;
        if (mDetectListener != null) {
            mDetectListener.stopped();
            mDetectListener = null;
        }
    }

    /**
     * Connects to the tag, runs the detectors on it and calls listener.dataRead() with the
     * detected tag. The tag is closed when this returns. Blocks the caller while the tag is read.
     *
     * @exception NfcTagNotSupportedException The tag is not an NFC-F tag.
     * @exception NfcTagIoException The tag cannot be connected.
     */
    public void readTag(Tag tag, NfcTagDetector[] detectors, NfcTagListener listener)
            throws NfcTagException {
        NfcLog.d(TAG, "readTag");
        NfcF nfcF = NfcF.get(tag);
        if (nfcF == null) {
            throw new NfcTagNotSupportedException();
        }
        try {
            nfcF.connect();
            nfcF.setTimeout(mType3Timeout);
        } catch (IOException e) {
            NfcLog.e(TAG, "ERROR:connect:" + e);
            throw new NfcTagIoException();
        }
        mNfcF = nfcF;
        mListener = listener;
        try {
            Type3Tag start = new Type3Tag(new NfcTag(this, tag.getId()),
                    nfcF.getManufacturer(), null);
            NfcTag found = detect(start, detectors);
            if (found != null && !found.equals(start)) {
                if (listener != null) {
                    listener.dataRead(found);
                }
                found.disconnect();
            }
        } finally {
            mListener = null;
            disconnectType3();
        }
    }

    @Override
    protected void disconnectType3() {
        NfcLog.d(TAG, "disconnectType3");
        if (mNfcF != null) {
            try {
                mNfcF.close();
            } catch (IOException e) {
                NfcLog.d(TAG, "ERROR:close:" + e);
            }
            mNfcF = null;
        }
    }

    /**
     * The system code Android polled the tag with is selected as it is; any other is polled.
     */
    @Override
    protected Type3Tag selectType3(int systemCode, int requestCode, int timeSlot)
            throws NfcTagException {
        NfcLog.d(TAG, "selectType3");
        NfcF nfcF = mNfcF;
        if (nfcF == null) {
            throw new NfcTagNotConnectedException();
        }
        byte[] sc = nfcF.getSystemCode();
        if (requestCode == 0 && sc != null && sc.length == 2
                && (((sc[0] & 0xff) << 8) | (sc[1] & 0xff)) == systemCode) {
            return new Type3Tag(new NfcTag(this, nfcF.getTag().getId()),
                    nfcF.getManufacturer(), null);
        }
        // Polling: length, 0x00, system code (high byte first), request code, time slot.
        byte[] res = transceiveType3(new byte[] {
                6, 0x00, (byte)(systemCode >> 8), (byte)systemCode, (byte)requestCode,
                (byte)timeSlot
        });
        // Response: length, 0x01, IDm, PMm, then the request data if asked for.
        if (res.length < 18 || (res[0] & 0xff) != res.length || res[1] != 0x01) {
            throw new NfcTagInvalidResponseException();
        }
        return new Type3Tag(new NfcTag(this, Arrays.copyOfRange(res, 2, 10)),
                Arrays.copyOfRange(res, 10, 18),
                (res.length > 18) ? Arrays.copyOfRange(res, 18, res.length) : null);
    }

    @Override
    protected byte[] transceiveType3(byte[] cmd) throws NfcTagException {
        NfcLog.d(TAG, "transceiveType3");
        NfcF nfcF = mNfcF;
        if (nfcF == null) {
            throw new NfcTagNotConnectedException();
        }
        if (cmd.length < 2 || (cmd[0] & 0xff) != cmd.length) {
            throw new NfcTagInvalidParamException();
        }
        try {
            return nfcF.transceive(cmd);
        } catch (TagLostException e) {
            throw new NfcTagDisconnectedException();
        } catch (IOException e) {
            NfcLog.d(TAG, "ERROR:transceive:" + e);
            throw new NfcTagIoException();
        }
    }
}
