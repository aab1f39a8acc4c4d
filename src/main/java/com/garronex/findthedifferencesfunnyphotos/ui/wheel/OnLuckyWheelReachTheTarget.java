package com.garronex.findthedifferencesfunnyphotos.ui.wheel;

/**
 * Called once when a turn of the wheel ends.
 */
public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
