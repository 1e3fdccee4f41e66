package com.draratro.nfc.wscale;

/**
 * A weighing scale measurement.
 */
public class WeighingScaleData {

    private int mWeight;

    /**
     * @param weight Weight in g.
     */
    protected WeighingScaleData(int weight) {
        mWeight = weight;
    }

    public int getWeight() {
        return mWeight;
    }
}
