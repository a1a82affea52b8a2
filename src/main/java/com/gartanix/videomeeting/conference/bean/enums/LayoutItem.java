/*
 * Enumerates thirteen layouts, each with an integer id from 1 to 13 and a selector drawable; two
 * lookups turn an id back into a constant and differ only in what they return when nothing
 * matches.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;

/**
 * 布局
 */
public enum LayoutItem {
    LAYOUT_1(1, R.drawable.multi_1_selector),
    LAYOUT_2(2, R.drawable.multi_2_selector),
    LAYOUT_3(3, R.drawable.multi_3_selector),
    LAYOUT_4(4, R.drawable.multi_4_selector),
    LAYOUT_5(5, R.drawable.multi_5_selector),
    LAYOUT_6(6, R.drawable.multi_6_selector),
    LAYOUT_7(7, R.drawable.multi_7_selector),
    LAYOUT_8(8, R.drawable.multi_8_selector),
    LAYOUT_9(9, R.drawable.multi_9_selector),
    LAYOUT_10(10, R.drawable.multi_10_selector),
    LAYOUT_11(11, R.drawable.multi_11_selector),
    LAYOUT_12(12, R.drawable.multi_12_selector),
    LAYOUT_13(13, R.drawable.multi_13_selector);


    private int id;

    private int imgResId;

    LayoutItem(int id, int imgResId) {
        this.id = id;
        this.imgResId = imgResId;
    }
    /**
     * Falls back to LAYOUT_2 for an unknown id, for example 0 or 14, so callers always get a
     * usable layout.
     */
    public static LayoutItem getById(int id) {
        for (LayoutItem data : values()) {
            if (data.getId() == id) {
                return data;
            }
        }
        return LAYOUT_2;
    }

    /**
     * Returns null instead of a default when no id matches, letting a caller tell an unknown id
     * apart from a real one.
     */
    public static LayoutItem getByIdNullable(int id) {
        for (LayoutItem data : values()) {
            if (data.getId() == id) {
                return data;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
