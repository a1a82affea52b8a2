/*
 * Immutable holder for one attribute's range: maximum, minimum, default and whether auto mode is
 * supported, all set by the constructor with no setters.
 */
package com.vellavio.mvccamerabase;

/**
 * @描述：相机属性范围类
 */
public class CameraAttributesRangeValue {
    private int maxValue;
    private int minValue;
    private int defaultValue;
    private boolean supportAuto;

    /**
     * Argument order is max first, then min; nothing checks that min is at most max or that the
     * default lies between them.
     */
    public CameraAttributesRangeValue(int maxValue, int minValue, int defaultValue,boolean supportAuto) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.supportAuto = supportAuto;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public boolean isSupportAuto() {
        return supportAuto;
    }

}
