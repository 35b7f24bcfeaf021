package com.zt.publicmodule.core.widget.wheelpicker;

/**
 * 滚轮选择框的回调: the wheel scrolled to an item, the picker was confirmed with the chosen text
 * and index, or it was cancelled.
 */
public interface ISlideUpWheelPickerListener {

    void onItemSelected(int position);

    /**
     * text is the shown string of the item at position.
     */
    void onFinished(String text, int position);

    void onCancel();
}
