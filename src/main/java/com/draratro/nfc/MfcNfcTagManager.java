package com.draratro.nfc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockData;
import com.felicanetworks.mfc.BlockDataList;
import com.felicanetworks.mfc.BlockList;
import com.felicanetworks.mfc.CyclicData;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.RandomData;
import com.draratro.nfc.err.NfcTagAlreadyStartedException;
import com.draratro.nfc.err.NfcTagBusyException;
import com.draratro.nfc.err.NfcTagDisconnectedException;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.err.NfcTagInvalidParamException;
import com.draratro.nfc.err.NfcTagIoException;
import com.draratro.nfc.err.NfcTagNoResourcesException;
import com.draratro.nfc.err.NfcTagNotAvailableException;
import com.draratro.nfc.err.NfcTagNotInitializedException;
import com.draratro.nfc.err.NfcTagNotStartedException;
import com.draratro.nfc.err.NfcTagNotSupportedException;
import com.draratro.nfc.err.NfcTagPermissionException;
import com.draratro.nfc.err.NfcTagRfBusyException;
import com.draratro.nfc.err.NfcTagTimeoutException;
import com.draratro.nfc.err.NfcTagUnknownException;
import com.draratro.nfc.err.NfcTagUnknownTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * <p><code>MfcNfcTagManager</code> is the manager for FeliCa.<br>
 * This class uses FeliCa Mobile Devices Library to detect/read/write FeliCa.<br>
 */
public class MfcNfcTagManager extends NfcTagManager {
	/**
	 * A plain tag is used because this class cannot rely on a class name in the logs.
	 */
	private static final String TAG = "MfcNfcTagManager";
	/**
	 * When true, myAssert throws AssertionError even if the JVM runs without -ea, so a state
	 * mismatch stops the caller instead of going on.
	 */
	private static final boolean ENABLE_ASSERT = true;
	/**
	 * When true, detect and disconnectType3 refuse to run on any thread but the worker thread.
	 */
	private static final boolean CHECK_THREAD = true;

	/** Error notification level: All notifications are OFF . */
	public static final int ERROR_NOTIFICATION_NORMAL = 0;
	/**  Error notification level: MFC error notification is ON . */
	public static final int ERROR_NOTIFICATION_MFC = 1;
	/**  Error notification level: RFS busy notification is ON . */
	public static final int ERROR_NOTIFICATION_MFC_RFBUSY = 2;
	/**  Error notification level: 'disconnected' notification is ON . */
	public static final int ERROR_NOTIFICATION_MFC_DETAIL = 3;

	// state
	private static int STATE_INIT = 0;
	/**
	 * The state values rise along the lifecycle, and the code compares them with <, <= and >=, so
	 * a new state must keep this order.
	 */
	private static int STATE_STARTED = 1;
	private static int STATE_CONNECTING = 2;
	private static int STATE_CONNECTED = 3;
	private static int STATE_ACTIVATING = 4;
	private static int STATE_ACTIVATED = 5;
	private static int STATE_OPENED = 6;
	private Context mContext;
	private MfcPermit[] mPermits;
	private boolean mEnableSelectRetry = false;
	/**
	 * Volatile because the binder callbacks, the FeliCa event listener, the worker and the caller
	 * of stopDetect all read it.
	 */
	private volatile int mState = STATE_INIT;
	private final Object mSync = new Object();
	private Thread mThread;
	private boolean mDetectOnce = false;
	private NfcTagDetector[] mDetectors;
	private String[] mCurrentPermits;
	private Felica mFelica;
	/**
	 * The worker bumps this when it ends, so FeliCa events from an earlier run no longer match and
	 * are ignored.
	 */
	private volatile int mCurrentSessionId = 0;
	private int mErrorNotificationLevel = ERROR_NOTIFICATION_NORMAL;
	private boolean mInterrupted;
	private boolean mReconnect;

	private MfcNfcTagManager() {
	}

	protected MfcNfcTagManager(Context context, MfcPermit[] permits,
			int errorNotificationLevel, boolean checkLibVer)
			throws NfcTagException {
		NfcLog.d(TAG, "MfcNfcTagManager");
		if (context == null || permits == null) {
			throw new NullPointerException();
		}
		if (checkLibVer) {
			// Check library version
			try {
				// A null version counts as unsupported, and so does a FelicaException. A version
				// starting with "1." is only marked as old here, and callers decide whether to
				// reject it.
				String mfc_ver = getMFCVersion(context);
				if (mfc_ver == null) {
					throw new NfcTagNotSupportedException();
				} else if (mfc_ver.startsWith("1.")) {
					// With the old library, selectType3 skips setSelectTimeout.
					mIsOldMfc = true;
				}
			} catch (FelicaException e) {
				throw new NfcTagNotSupportedException();
			}
		}
		mContext = context;
		mPermits = permits;
		mErrorNotificationLevel = errorNotificationLevel;
		return;
	}

	/**
	 * Constructs <code>MfcNfcTagManager</code> instance.
	 *
	 * @param context A context.
	 * @param permits The array of MfcPermit instance.
	 * @throws NfcTagException
	 * @exception NfcTagNotSupportedException Thrown when MFC version is not supported.
	 * @exception NullPointerException Thrown when context and/or permits are null.
	 * @see MfcPermit
	 */
	public MfcNfcTagManager(Context context, MfcPermit[] permits)
			throws NfcTagException {
		this(context, permits, ERROR_NOTIFICATION_NORMAL);
	}

	/**
	 * Constructs <code>MfcNfcTagManager</code> instance.
	 *
	 * @param context A context.
	 * @param permits The array of MfcPermit instance.
	 * @param errorNotificationLevel Error notification level.
	 * 	By specifying notification level, error notification will be ON.
	 * @throws NfcTagException
	 * @exception NfcTagNotSupportedException Thrown when MFC version is not supported.
	 * @exception NullPointerException Thrown when context and/or permits are null.
	 * @see #ERROR_NOTIFICATION_NORMAL
	 * @see #ERROR_NOTIFICATION_MFC
	 * @see #ERROR_NOTIFICATION_MFC_RFBUSY
	 * @see #ERROR_NOTIFICATION_MFC_DETAIL
	 * @see MfcPermit
	 */
	public MfcNfcTagManager(Context context, MfcPermit[] permits,
			int errorNotificationLevel) throws NfcTagException {
		// Only the public constructors reject the old library. The protected ones with checkLibVer
		// still accept it.
		this(context, permits, errorNotificationLevel, true);
		if (mIsOldMfc) {
			throw new NfcTagNotSupportedException();
		}
	}

	protected MfcNfcTagManager(Context context, MfcPermit[] permits,
			boolean checkLibVer) throws NfcTagException {
		this(context, permits, ERROR_NOTIFICATION_NORMAL, checkLibVer);
	}

	/**
	 * Starts detection of FeliCa.<br>
	 * <p>
	 * When a tag is detected, <code>dataRead()</code> of <code>NfcTagListener</code> instance is called with the detected tag instance.<br>
	 * When an error is occured, <code>errorOccurred()</code> of <code>NfcTagListener</code> instance is called with <code>NfcTagException</code> instance.<br>
	 * Detection is stopped by {@link #stopDetect()} .<br>
	 * <p>
	 * This method does not block the caller thread.<br>
	 * Please do not call <code>stopDetect()</code> within your application's thread.<br>
	 * Stopping process will wait until processing of the detected card is finished.<br>
	 *
	 * @param detectors	the array of <code>NfcTagDetector</code> instance.
	 * 	You may use <code>Type3TagDetector</code> but custom implementation class is recommended.
	 *   The priority order of tag detection is decided with this array(index 0 is highest priority).<br>
	 *   NOTE:<br>
	 *   When <code>Type3Tag</code> is detected, <code>NfcTagException</code> is notified via errorOccurred() of <code>NfcTagListener</code>.
	 * @param listener	the <code>NfcTagListener</code> instance to be notified.
	 * @throws NfcTagException code
	 * @throws NfcTagAlreadyStartedException Thrown when detection is already started.
	 * @throws NfcTagNoResourcesException Thrown when FeliCa access service cannot connect to this instance.
	 * @see NfcTagDetector
	 * @see NfcTagListener
	 * @see Type3Tag
	 * @see Type3TagDetector
	 */
	public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener)
			throws NfcTagException {
		startDetect(detectors, listener, false);
	}

	/**
	 * Stops detection and disconnects FeliCa access service.<br>
	 *
	 * @throws NfcTagException
	 * @see #startDetect(NfcTagDetector[], NfcTagListener)
	 * @throws NfcTagNotStartedException Thrown when not started.
	 */
	public void stopDetect() throws NfcTagException {
		NfcLog.d(TAG, "stopDetect");
		// A detectOnce run cannot be stopped here, because its worker cleans itself up when its
		// single pass ends.
		if (mState < STATE_STARTED || mDetectOnce) {
			NfcLog.d(TAG, "ERROR: Not Started");
			throw new NfcTagNotStartedException();
		}
		if (mThread != null) {
			// mInterrupted is set before the interrupt so checkInterrupted can raise it again if a
			// listener callback used up the thread's interrupt flag.
			mInterrupted = true;
			mThread.interrupt();
			try {
				// This waits for the worker to finish, including listener.stopped(), before the
				// service is unbound.
				mThread.join();
			} catch (InterruptedException e) {
				NfcLog.d(TAG, "ERROR:" + e);
			}
			mThread = null;
		}
		mDetectors = null;
		mListener = null;
		// STARTED here means the last rebind failed, so no service is bound.
		if (mState != STATE_STARTED) {
			mMfcConnection.disconnect();
		}
		changeState(STATE_INIT);
		return;
	}

	/**
	 * Starts detection of <code>Type3Tag</code>.<br>
	 * <p>
	 * When a tag is detected, <code>dataRead()</code> of <code>NfcTagListener</code> is called with the detected tag instance.<br>
	 * When an error is occured, <code>errorOccurred()</code> of <code>NfcTagListener</code> is called with <code>NfcTagException</code> instance.<br>
	 * <p>
	 * This method does not block the caller thread.<br>
	 * Please do not call {@link #stopDetect()} within your application's thread.<br>
	 * Stopping process will wait until processing of the detected card is finished.<br>
	 *
	 * @param detectors	the array of NfcTagDetector instance.
	 * 	You may use Type3TagDetector but custom implementation class is recommended.
	 *   The priority order of tag detection is decided with this array(index 0 is highest priority).<br>
	 *   NOTE:<br>
	 *   When Type3Tag is detected, NfcTagException is notified via errorOccurred() of NfcTagListener.
	 * @param listener	 the NfcTagListener instance to be notified.
	 * @param detectOnce If detectOnce is true, detection is executed only once.
	 * @throws NfcTagException
	 * @throws NfcTagAlreadyStartedException Thrown when detection is already started.
	 * @throws NfcTagNoResourcesException Thrown when FeliCa access service cannot connect to this instance.
	 * @see NfcTagDetector
	 * @see NfcTagListener
	 * @see Type3Tag
	 * @see Type3TagDetector
	 */
	public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener,
			boolean detectOnce) throws NfcTagException {
		NfcLog.d(TAG, "startDetect");
		if (mState >= STATE_STARTED) {
			throw new NfcTagAlreadyStartedException();
		}
		// STARTED must be set before connect(), because connect asserts it.
		changeState(STATE_STARTED);
		mDetectors = detectors;
		mListener = listener;
		mDetectOnce = detectOnce;
		mInterrupted = false;
		mReconnect = false;
		mMfcConnection.connect();
		// connect() falls back to INIT only when bindService fails. Otherwise the state is
		// CONNECTING until onServiceConnected runs.
		if (mState == STATE_INIT) {
			throw new NfcTagNoResourcesException();
		}
		mThread = new Thread(mWorker);
		mThread.start();
		return;
	}

	/**
	 * Enables Type3 select retry on receiving timeout.<br>
	 *
	 * @param enable	 If enable is true, select retry is enabled.
	 */
	public void enableSelectRetry(boolean enable) {
		mEnableSelectRetry = enable;
	}

	/**
	 * Detects the tag with the specified class from active FeliCa.<br>
	 *
	 * @param tag NfcTag instance of activate FeliCa.
	 * @param detectors Type3TagDetector instance for detection.
	 * @return tag an appropriate Tag instance if the specified tag can be detected. If not, return null.
	 */
	protected NfcTag detect(NfcTag tag, NfcTagDetector[] detectors) {
		NfcLog.d(TAG, "detect");
		// This flag is cleared for each pass and checked at the end to report an unknown tag.
		mTagDetectedCalled = false;
		if(CHECK_THREAD) {
			if (!Thread.currentThread().equals(mThread)) {
				NfcLog.e(TAG, "ERROR:not worker thread:" + Thread.currentThread().getId() + ":" + mThread.getId());
				return null;
			}
		}
		boolean[] disabled = new boolean[detectors.length];
		for (int i = 0; i < detectors.length; i++) {
			if (detectors[i] == null)
				continue;
			// A detector is tried only if its tag class is the current tag's class or a subclass
			// of it.
			if (!tag.getClass().isAssignableFrom(detectors[i].getTagClass()))
				continue;
			if (disabled[i])
				continue;
			try {
				if (!startMfcAccess(detectors[i])) {
					NfcLog.e(TAG, "ERROR:startMfcAccess");
					return null;
				}
			} catch (NfcTagException e) {
				NfcLog.d(TAG, "Exception:startMfcAccess:" + e);
				if (mListener != null) {
					mListener.errorOccurred(e);
					checkInterrupted();
				}
				return null;
			}
			// startMfcAccess returns true only in OPENED, so every detector runs with FeliCa open.
			myAssert(mState == STATE_OPENED);
			NfcTag ret = detectors[i].detect(tag);
			if (ret != null) {
				NfcLog.d(TAG, "Detect:" + ret.getClass());
				// A result of a different class than the detector's own tag class becomes the
				// input for the remaining detectors. Only a result of exactly its class ends the
				// search.
				if (!ret.getClass().equals(detectors[i].getTagClass())) {
					tag = ret;
					continue;
				}
				return ret;
			} else {
				// After a failure, later detectors that say they cannot follow this one are
				// skipped.
				for (int j = i + 1; j < detectors.length; j++) {
					if (detectors[j] != null && !detectors[j].isDetectableAfterFailed(tag,
							detectors[i]))
						disabled[j] = true;
				}
			}
		}
		// If the flag was set during this pass and no detector returned a final tag, the listener
		// is told the tag is unknown.
		if (mTagDetectedCalled) {
			NfcLog.d (TAG, "unknown tag");
			mListener.errorOccurred(new NfcTagUnknownTagException());
			checkInterrupted();
		}
		return null;
	}

	protected void connectType3() throws NfcTagException {
		NfcLog.d(TAG, "connectType3");
	}

	protected void disconnectType3() throws NfcTagException {
		NfcLog.d(TAG, "disconnectType3");
		if(CHECK_THREAD) {
			if (!Thread.currentThread().equals(mThread)) {
				NfcLog.e(TAG, "ERROR:not worker thread");
				throw new NfcTagIllegalModeException();
			}
		}
		// The caller must already have activated FeliCa.
		myAssert(mState >= STATE_ACTIVATED);
		inactivateFelica();
	}

	protected Type3Tag selectType3(int systemCode, int requestCode, int realCount)
			throws NfcTagException {
		NfcLog.d(TAG, "selectType3");
		if (mState != STATE_OPENED) {
			throw new NfcTagIllegalModeException();
		}
		try {
			if (!mIsOldMfc)
				mFelica.setSelectTimeout(mType3SelectTimeout);
			int retry;
			if (mEnableSelectRetry) {
				retry = mType3SelectRetryCount;
			} else {
				retry = 0;
			}
			// The loop makes retry + 1 attempts. For example, a retry count of 2 allows three
			// selects, and a timeout on the last attempt is rethrown.
			for (int i = 0; i <= retry; i++) {
				try {
					mFelica.select(1, systemCode);
					break;
				} catch (FelicaException e) {
					// 7: timeout
					if (e.getType() == 7 && i < retry) {
						NfcLog.d(TAG, "ERROR:select:timeout->retry");
					} else {
						throw e;
					}
				}
			}
			byte[] idm = mFelica.getIDm();
			// The tag has an IDm only after a successful select.
			return new Type3Tag(new NfcTag(this, idm), null, null);
		} catch (FelicaException e) {
			NfcLog.d(TAG, "ERROR:select:" + e.getID() + ":" + e.getType());
			if (e.getType() == 7) {
				throw new NfcTagTimeoutException();
			} else if (e.getType() == 50) {
				throw new NfcTagPermissionException();
			} else if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_DETAIL
					&& e.getType() == 47) {
				// At DETAIL level, type 47 also makes the worker unbind and rebind the service
				// after this pass.
				mReconnect = true;
				throw new NfcTagDisconnectedException();
			}
			throw new NfcTagIoException();
		}
	}

	protected byte[] transceiveType3(byte[] cmd) throws NfcTagException {
		NfcLog.d(TAG, "transceiveType3");
		if (mState != STATE_OPENED) {
			throw new NfcTagIllegalModeException();
		}
		// cmd[0] must equal the whole command length, so a command is at most 255 bytes long.
		// cmd[1] picks the operation, and only 0x06 and 0x08 are handled.
		if (cmd.length < 2 || (cmd[0] & 0xff) != cmd.length) {
			throw new NfcTagInvalidParamException();
		} else if ((cmd[1] & 0xff) == 0x06) {
			return readType3(cmd);
		} else if ((cmd[1] & 0xff) == 0x08) {
			return writeType3(cmd);
		} else {
			throw new NfcTagNotSupportedException();
		}
	}

	private byte[] readType3(byte[] cmd) throws NfcTagException {
		NfcLog.d(TAG, "readType3");
		// Layout: [0] length, [1] command code, [2..9] eight IDm bytes, [10] service count, then 2
		// bytes per service code, then the block count, then the block list.
		if (cmd.length < 11) {
			throw new NfcTagInvalidParamException();
		}
		int nofServices = (int) (cmd[10] & 0xff);
		if (nofServices < 1 || nofServices > 14) {
			throw new NfcTagInvalidParamException();
		}
		// This checks only up to the block count byte. For example, 2 services need at least 11 +
		// 4 + 1 = 16 bytes.
		if (cmd.length < 11 + nofServices * 2 + 1) {
			throw new NfcTagInvalidParamException();
		}
		int[] serviceCodes = parseServiceList(cmd, 11, nofServices);
		int nofBlocks = (int) (cmd[11 + nofServices * 2] & 0xff);
		// With 14 blocks, the response is 13 + 14 * 16 = 237 bytes, so it still fits in the
		// one-byte length field. A count of 0 is accepted and gives a 13-byte response.
		if (nofBlocks > 14) {
			throw new NfcTagInvalidParamException();
		}
		int blockListLen = calcBlockListLength(cmd, 11 + nofServices * 2 + 1, nofBlocks);
		if (cmd.length < 11 + nofServices * 2 + 1 + blockListLen) {
			throw new NfcTagInvalidParamException();
		}
		BlockList blockList = parseBlockList(cmd, 11 + nofServices * 2 + 1, serviceCodes, nofBlocks);
		try {
			mFelica.setRetryCount(mType3RetryCount);
			mFelica.setTimeout(mType3Timeout);
			Data[] data = mFelica.read(blockList);
			// Response layout: length, code 0x07, the IDm copied from the command, two zero status
			// bytes, the block count, then 16 bytes per block.
			byte[] res = new byte[13 + nofBlocks * 16];
			res[0] = (byte)res.length;
			res[1] = (byte)0x07;
			System.arraycopy(cmd, 2, res, 2, 8);
			res[10] = (byte)0x00;
			res[11] = (byte)0x00;
			res[12] = (byte)nofBlocks;
			for (int i = 0; i < nofBlocks; i++) {
				// 1: random data, 2: cyclic data
				if (data[i].getType() == 1) {
					byte[] rdata = ((RandomData)data[i]).getBytes();
					System.arraycopy(rdata, 0, res, 13 + i * 16, 16);
				} else if (data[i].getType() == 2) {
					byte[] cdata = ((CyclicData)data[i]).getBytes();
					System.arraycopy(cdata, 0, res, 13 + i * 16, 16);
				}
				else {
					throw new NfcTagIoException();
				}
			}
			return res;
		} catch (FelicaException e) {
			NfcLog.d(TAG, "ERROR:read:" + e.getID() + ":" + e.getType());
			if (e.getType() == 7) {
				throw new NfcTagTimeoutException();
			} else if (e.getType() == 32) {
				throw new NfcTagPermissionException();
			} else if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_DETAIL
					&& e.getType() == 47) {
				mReconnect = true;
				throw new NfcTagDisconnectedException();
			}
			throw new NfcTagIoException();
		}
	}

	private byte[] writeType3(byte[] cmd) throws NfcTagException {
		NfcLog.d(TAG, "writeType3");
		if (cmd.length < 11) {
			throw new NfcTagInvalidParamException();
		}
		int nofServices = (int) (cmd[10] & 0xff);
		// With 10 services and 10 three-byte elements, a write command is 11 + 20 + 1 + 30 + 160 =
		// 222 bytes, which is within the 255-byte limit of the length byte.
		if (nofServices < 1 || nofServices > 10) {
			throw new NfcTagInvalidParamException();
		}
		if (cmd.length < 11 + nofServices * 2 + 1) {
			throw new NfcTagInvalidParamException();
		}
		int[] serviceCodes = parseServiceList(cmd, 11, nofServices);
		int nofBlocks = (int) (cmd[11 + nofServices * 2] & 0xff);
		if (nofBlocks > 10) {
			throw new NfcTagInvalidParamException();
		}
		int blockListLen = calcBlockListLength(cmd, 11 + nofServices * 2 + 1, nofBlocks);
		// The 16-byte data blocks follow the block list directly, one for each block.
		if (cmd.length < 11 + nofServices * 2 + 1 + blockListLen + nofBlocks * 16) {
			throw new NfcTagInvalidParamException();
		}
		BlockList blockList = parseBlockList(cmd, 11 + nofServices * 2 + 1, serviceCodes, nofBlocks);
		BlockDataList blockDataList = parseBlockData(cmd,
				11 + nofServices * 2 + 1 + blockListLen, blockList);
		try {
			mFelica.setRetryCount(mType3RetryCount);
			mFelica.setTimeout(mType3Timeout);
			mFelica.write(blockDataList);
			// The write response has no data: length 12, code 0x09, the IDm, and two zero status
			// bytes.
			byte[] res = new byte[12];
			res[0] = (byte)res.length;
			res[1] = (byte)0x09;
			System.arraycopy(cmd, 2, res, 2, 8);
			res[10] = (byte)0x00;
			res[11] = (byte)0x00;
			return res;
		} catch (FelicaException e) {
			NfcLog.d(TAG, "ERROR:write:" + e.getID() + ":" + e.getType());
			if (e.getType() == 7) {
				throw new NfcTagTimeoutException();
			} else if (e.getType() == 32) {
				throw new NfcTagPermissionException();
			} else if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_DETAIL
					&& e.getType() == 47) {
				mReconnect = true;
				throw new NfcTagDisconnectedException();
			}
			throw new NfcTagIoException();
		}
	}

	private static int[] parseServiceList(byte[] cmd, int offset, int len) {
		int[] res = new int[len];
		for (int i = 0; i < res.length; i++) {
			int tmp = offset + i * 2;
			// Service codes are little-endian. For example, bytes 0x0B 0x00 give 0x000B.
			res[i] = (int)(cmd[tmp + 0] & 0xff) | ((int)(cmd[tmp + 1] & 0xff) << 8);
		}
		return res;
	}

	private static int calcBlockListLength(byte[] cmd, int offset, int nofBlocks) throws NfcTagException {
		int pos = offset;
		for (int i = 0; i < nofBlocks; i++) {
			// Both bytes are checked before the first byte is read, so a short command throws
			// instead of reading past the end.
			if (pos + 2 > cmd.length) {
				throw new NfcTagInvalidParamException();
			}
			// Bit 7 clear means a 3-byte element and bit 7 set a 2-byte one. For example, elements
			// 0x80 0x01 and 0x00 0x02 0x00 give a length of 5.
			if ((cmd[pos] & 0x80) == 0x00) {
				// 3-byte block list element
				pos += 3;
				if (pos > cmd.length) {
					throw new NfcTagInvalidParamException();
				}
			}
			else {
				// 2-byte block list element
				pos += 2;
			}
		}
		return pos - offset;
	}

	private static BlockList parseBlockList(byte[] cmd, int offset, int[] sc, int nofBlocks) throws NfcTagException {
		BlockList res = new BlockList();
		int pos = offset;
		for (int i = 0; i < nofBlocks; i++) {
			int len = (int)(cmd[pos++] & 0xff);
			// The low nibble indexes the service list given in the command.
			int sl = len & 0x0f;
			if (sl >= sc.length)
				throw new NfcTagInvalidParamException();
			int sc2 = sc[sl];
			int bc = (int)(cmd[pos++] & 0xff);
			// The high nibble must be exactly 0x00 or 0x80. A byte such as 0x90 passes the length
			// check but is rejected here.
			int al = len & 0xf0;
			if (al == 0x00) {
				// 3-byte block list element
				bc |= ((int)(cmd[pos++] & 0xff) << 8);
			}
			else if (al == 0x80) {
				// 2-byte block list element
			}
			else {
				throw new NfcTagInvalidParamException();
			}
			Block block = new Block(sc2, bc);
			res.add(block);
		}
		return res;
	}

	private static BlockDataList parseBlockData(byte[] cmd, int offset, BlockList blockList)
	throws NfcTagException {
		BlockDataList res = new BlockDataList();
		for (int i = 0; i < blockList.size(); i++) {
			byte[] buf = new byte[16];
			System.arraycopy(cmd, offset + i * 16, buf, 0, 16);
			Block block = (Block)blockList.get(i);
			// 1: random service, 2: cyclic service
			if (block.getType() == 1) {
				RandomData data = new RandomData(buf);
				BlockData blockData = new BlockData(block, data);
				res.add(blockData);
			} else if (block.getType() == 2) {
				CyclicData data = new CyclicData(buf);
				BlockData blockData = new BlockData(block, data);
				res.add(blockData);
			} else {
				throw new NfcTagInvalidParamException();
			}
		}
		return res;
	}

	private void doDetect(NfcTagDetector[] detectors) {
		// The detection chain starts from a Type3Tag without an IDm. If the same object comes
		// back, nothing was found.
		Type3Tag activeFelica = new Type3Tag(new NfcTag(this, null), null, null);
		NfcTag tag = detect(activeFelica, detectors);
		if (tag == null || tag.equals(activeFelica)) {
			try {
				inactivateFelica();
			} catch (NfcTagException e) {
				NfcLog.d(TAG, "ERROR:inactivateFelica:" + e);
			}
			return;
		}
		if (mListener != null) {
			mListener.dataRead(tag);
			checkInterrupted();
		}
		// The tag is disconnected as soon as dataRead returns, so the listener must finish its
		// access inside dataRead.
		tag.disconnect();
		return;
	}

	private boolean startMfcAccess(NfcTagDetector detector)
			throws NfcTagException {
		NfcLog.d(TAG, "startMfcAccess");
		String[] permits = getPermits(detector);
		if (permits == null) {
			throw new NfcTagPermissionException();
		}
		// FeliCa is activated again when the permits change or when it is not active yet. The
		// earlier activation is dropped first.
		if (!isSamePermits(permits, mCurrentPermits)
				|| mState == STATE_CONNECTED) {
			inactivateFelica();
			startActivateFelica(permits);
			synchronized (mSync) {
				// finished() or errorOccurred() on the event listener moves the state out of
				// ACTIVATING and calls notifyAll.
				while (mState == STATE_ACTIVATING) {
					try {
						mSync.wait();
					} catch (InterruptedException e) {
						NfcLog.e(TAG, "interrupted");
						// The state is reset and the interrupt is raised again, so the worker loop
						// ends instead of waiting for activation.
						changeState(STATE_CONNECTED);
						Thread.currentThread().interrupt();
						return false;
					}
				}
				// CONNECTED here means errorOccurred ended the activation.
				if (mState <= STATE_CONNECTED) {
					return false;
				}
			}
			mCurrentPermits = permits;
			myAssert(mState == STATE_ACTIVATED);
		}
		// Open only from ACTIVATED. If FeliCa is already OPENED with the same permits, it is
		// reused as it is.
		if (mState == STATE_ACTIVATED) {
			try {
				// The RF busy check runs only at RFBUSY level or higher.
				if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_RFBUSY
						&& mFelica.getRFSState()) {
					NfcLog.d(TAG, "getRFSState:****RF_ON****");
					inactivateFelica();
					throw new NfcTagRfBusyException();
				}
			} catch (FelicaException e) {
				NfcLog.e(TAG, "ERROR:getRFSState:" + e.getID() + ":"
						+ e.getType());
				inactivateFelica();
				throw new NfcTagIoException();
			}
			try {
				mFelica.open();
			} catch (FelicaException e) {
				NfcLog.e(TAG, "ERROR:open:" + e.getID() + ":" + e.getType());
				inactivateFelica();
				if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_DETAIL) {
					if (e.getType() == 47) {
						mReconnect = true;
						throw new NfcTagDisconnectedException();
					} else if (e.getType() == 31) {
						throw new NfcTagNotInitializedException();
					} else if (e.getType() == 55) {
						throw new NfcTagNotAvailableException();
					}
				}
				throw new NfcTagIoException();
			}
			changeState(STATE_OPENED);
			NfcLog.d(TAG, "opened");
		}
		myAssert(mState == STATE_OPENED);
		return true;
	}

	/**
	 * Activation finishes asynchronously, and startMfcAccess waits for the event listener.
	 */
	private void startActivateFelica(String[] permits) throws NfcTagException {
		NfcLog.d(TAG, "startActivateFelica");
		myAssert(mState == STATE_CONNECTED);
		changeState(STATE_ACTIVATING);
		try {
			NfcLog.d(TAG, "activateFelica");
			MyFelicaEventListener listener = new MyFelicaEventListener(
					mCurrentSessionId);
			mFelica.activateFelica(permits, listener);
		} catch (FelicaException e) {
			NfcLog.e(TAG, "ERROR:activateFelica:" + e.getType() + ":" + e);
			changeState(STATE_CONNECTED);
			if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_DETAIL
					&& e.getType() == 47) {
				mReconnect = true;
				throw new NfcTagDisconnectedException();
			}
			throw new NfcTagIoException();
		}
	}

	private void inactivateFelica() throws NfcTagException {
		NfcLog.d(TAG, "inactivateFelica");
		// Steps down in order: close, then inactivate. If a step fails, the state stays where it
		// was.
		if (mState == STATE_OPENED) {
			try {
				mFelica.close();
			} catch (FelicaException e) {
				NfcLog.e(TAG, "ERROR:close:" + e);
				throw new NfcTagIoException();
			}
			changeState(STATE_ACTIVATED);
		}
		if (mState == STATE_ACTIVATED) {
			try {
				mFelica.inactivateFelica();
			} catch (FelicaException e) {
				NfcLog.e(TAG, "ERROR:inactivateFelica:" + e);
				throw new NfcTagIoException();
			}
			// Clearing the permits makes the next access activate FeliCa again.
			mCurrentPermits = null;
			changeState(STATE_CONNECTED);
		}
		myAssert(mState == STATE_CONNECTED);
	}

	private static boolean isSamePermits(String[] permits1, String[] permits2) {
		// A null list never matches, so the first access always activates.
		if (permits1 == null || permits2 == null) {
			return false;
		}
		if (permits1.length != permits2.length) {
			return false;
		}
		for (int i = 0; i < permits1.length; i++) {
			if (!permits1[i].equals(permits2[i])) {
				return false;
			}
		}
		return true;
	}

	private String[] getPermits(NfcTagDetector detector) {
		String[] permits = null;
		for (int i = 0; i < mPermits.length; i++) {
			// The first permit whose detector class is the detector's class or a superclass of it
			// wins, so the order of the array matters.
			if (mPermits[i].getDetectorClass().isAssignableFrom(
					detector.getClass())) {
				permits = mPermits[i].getPermits();
				break;
			}
		}
		return permits;
	}

	private void myAssert(boolean expr) {
		if(ENABLE_ASSERT) {
			if (!expr) {
				throw new AssertionError();
			}
		}
	}

	private void changeState(int newState) {
		NfcLog.d(TAG, "**** state:" + newState);
		mState = newState;
	}

	private boolean mIsOldMfc;

	protected String getMFCVersion(Context context) throws FelicaException {
		return Felica.getMFCVersion(context);
	}

	private final class MyFelicaEventListener implements FelicaEventListener {
		private final int mSessionId;

		public MyFelicaEventListener(int sessionId) {
			mSessionId = sessionId;
		}

		public void errorOccurred(int error, String message, AppInfo appinfo) {
			NfcLog.e(TAG, "ERROR:errorOccurred:id=" + error);
			synchronized (mSync) {
				// The state is changed only for the current run's activation. Events from a
				// listener of an earlier run are ignored.
				if (mState == STATE_ACTIVATING && mCurrentSessionId == mSessionId) {
					changeState(STATE_CONNECTED);
					mSync.notifyAll();
				}
			}
			// The state is updated above even when notifications are off.
			if (mErrorNotificationLevel < ERROR_NOTIFICATION_MFC)
				return;
			NfcTagException exp;
			if (error == 4) {
				exp = new NfcTagPermissionException();
			} else if (error == 3) {
				exp = new NfcTagNoResourcesException();
			} else if (error == 7) {
				exp = new NfcTagBusyException();
			} else {
				exp = new NfcTagUnknownException();
			}
			if (mListener != null) {
				mListener.errorOccurred(exp);
				checkInterrupted();
			}
		}

		public void finished() {
			NfcLog.d(TAG, "finished");
			synchronized (mSync) {
				if (mState == STATE_ACTIVATING
						&& mCurrentSessionId == mSessionId) {
					changeState(STATE_ACTIVATED);
					mSync.notifyAll();
				}
			}
		}
	}

	private final Runnable mWorker = new Runnable() {
		public void run() {
			NfcLog.d(TAG, "run");
			// The listener is captured here, so stopped() is still called after stopDetect sets
			// mListener to null.
			NfcTagListener listener = mListener;
			synchronized (mSync) {
				while (mState == STATE_CONNECTING) {
					try {
						mSync.wait();
					} catch (InterruptedException e) {
						NfcLog.d(TAG, "Connection:interrupted");
						return;
					}
				}
				// INIT after the wait means the service could not be bound.
				if (mState == STATE_INIT) {
					return;
				}
				if (listener != null) {
					listener.started();
					checkInterrupted();
				}
			}
			boolean wait = false;
			NfcLog.d(TAG, "connected");
			myAssert(mState == STATE_CONNECTED);
			while (!Thread.currentThread().isInterrupted()) {
				if (wait) {
					try {
						// Polling sleeps between passes but not before the first one.
						Thread.sleep(mPollingInterval);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (!mReconnect) {
					doDetect(mDetectors);
				}
				if (mDetectOnce) break;
				// mReconnect is set where a call fails with type 47 at DETAIL level. The service
				// is unbound and bound again.
				if (mReconnect) {
					NfcLog.d(TAG, "**** reconnecting");
					if (listener != null) {
						listener.errorOccurred(new NfcTagDisconnectedException());
						checkInterrupted();
					}
					mReconnect = false;
					if (mState != STATE_STARTED) {
						mMfcConnection.disconnect();
					}
					changeState(STATE_STARTED);
					mMfcConnection.connect();
					if (mState == STATE_INIT) {
						// If binding fails, mReconnect stays set, so the next pass tries again.
						mReconnect = true;
						changeState(STATE_STARTED);
					} else {
						synchronized (mSync) {
							while (mState == STATE_CONNECTING) {
								try {
									mSync.wait();
								} catch (InterruptedException e) {
									NfcLog.d(TAG, "Connection:interrupted");
									return;
								}
							}
							if (mState == STATE_INIT) {
								return;
							}
							NfcLog.d(TAG, "reconnected");
						}
					}
				}
				wait = true;
			}
			mCurrentSessionId++;
			// A detectOnce run releases its own resources, because stopDetect refuses it.
			if (mDetectOnce) {
				mThread = null;
				mDetectors = null;
				mListener = null;
				mMfcConnection.disconnect();
				changeState(STATE_INIT);
			}
			if(listener != null) {
				listener.stopped();
			}
		}
	};

	private final class FelicaServiceConnection implements ServiceConnection {
		public void connect() {
			NfcLog.d(TAG, "connect");
			myAssert(mState == STATE_STARTED);
			Intent intent = new Intent();
			intent.setClass(mContext, Felica.class);
			changeState(STATE_CONNECTING);
			// On success, onServiceConnected later moves the state from CONNECTING to CONNECTED
			// and wakes the waiters.
			if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				NfcLog.e(TAG, "ERROR:bindService()");
				changeState(STATE_INIT);
			}
			return;
		}

		public void disconnect() {
			NfcLog.d(TAG, "disconnect");
			mContext.unbindService(this);
		}

		public void onServiceConnected(ComponentName n, IBinder b) {
			NfcLog.d(TAG, "onServiceConnected");
			mFelica = ((Felica.LocalBinder) b).getInstance();
			synchronized (mSync) {
				// A connection that arrives after stopDetect has reset the state does not change
				// it.
				if (mState == STATE_CONNECTING) {
					changeState(STATE_CONNECTED);
					mSync.notifyAll();
				}
			}
		}

		public void onServiceDisconnected(ComponentName n) {
			NfcLog.d(TAG, "onServiceDisconnected");
		}
	}

	private final FelicaServiceConnection mMfcConnection = new FelicaServiceConnection();

	/**
	 * This raises the interrupt again on the current thread after stopDetect, so the worker loop
	 * and its waits still end.
	 */
	private void checkInterrupted() {
		if(mInterrupted) {
			NfcLog.d(TAG, "**** interrupted");
			mInterrupted = false;
			Thread.currentThread().interrupt();
		}
	}
}
