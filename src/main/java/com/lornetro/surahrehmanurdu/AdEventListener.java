package com.lornetro.surahrehmanurdu;

/**
 * The banner listener of InstructionActivity.
 */
public class AdEventListener extends AdLoadListener {

    public AdEventListener(InstructionActivity activity) {
        super(activity);
    }
}
