/*
 * Two touch callbacks: one with the touched area's item, one for misses.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.clickableareas;

public interface OnClickableAreaClickedListener<T> {
    void onClickableAreaTouched(T item);

    void onMissedClick();
}
