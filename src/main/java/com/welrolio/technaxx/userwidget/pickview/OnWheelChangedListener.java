package com.welrolio.technaxx.userwidget.pickview;

/**
 * Told each time the centred item of a WheelView changes, whether by a drag, a fling or
 * setCurrentItem. The values are item indexes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
