/*
 * Presents the integers from minValue to maxValue inclusive as wheel items, with index 0 being
 * minValue.
 */
package com.velronex.etcall.common.view.wheel;

/**
 * 数字滚轮适配器：min 到 max 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width in characters of the longer end, counting a minus sign: -5 to 10 gives 2.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
