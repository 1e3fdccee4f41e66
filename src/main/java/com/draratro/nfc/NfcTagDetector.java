package com.draratro.nfc;

/**
 * Recognizes one class of tag. A manager hands each detector, in array order, the tag found so
 * far; see NfcTagManager#detect(NfcTag, NfcTagDetector[]).
 */
public abstract class NfcTagDetector {

    /**
     * @return The class of tag this detector makes. A result of exactly this class ends the
     *         search.
     */
    protected abstract Class getTagClass();

    /**
     * @param tag The tag found so far.
     * @return A tag of getTagClass() if recognized, another tag to hand on to the next detectors,
     *         or null if the tag cannot be of this kind.
     */
    protected abstract NfcTag detect(NfcTag tag);

    /**
     * @param tag The tag the failed detector was given.
     * @param detector A detector that returned null for the tag.
     * @return false if this detector would fail on the tag too and must be skipped.
     */
    protected boolean isDetectableAfterFailed(NfcTag tag, NfcTagDetector detector) {
        return true;
    }

    /**
     * Tells the manager's listener that the tag has been recognized, before its data is read.
     * The manager then reports an unknown tag if the pass ends without a result.
     */
    protected void callTagDetected(NfcTag tag) {
        NfcTagManager manager = tag.getManager();
        if (manager == null) {
            return;
        }
        manager.mTagDetectedCalled = true;
        NfcTagListener listener = manager.mListener;
        if (listener != null) {
            listener.tagDetected(tag);
        }
    }
}
