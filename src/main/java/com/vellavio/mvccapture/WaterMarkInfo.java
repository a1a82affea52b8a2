/*
 * Holds watermark text, colour, font size and position. The size and position getters divide the
 * stored values by a scale factor. Text, colour and toString report the values unchanged.
 */
package com.vellavio.mvccapture;

public class WaterMarkInfo {
    protected String text;      //水印的内容
    protected float textSize;   //水印字体大小
    protected float top;        //水印显示位置的 y 坐标
    protected float left;       //水印显示位置的 x 坐标
    protected float scale;      //水印字体按比例缩放值
    protected int textColor;    //水印字体颜色


    public WaterMarkInfo(float top, float left, String text , float textSize , int textColor, float scale) {
        this.text = text;
        this.top = top;
        this.left = left;
        this.textSize = textSize;
        this.textColor = textColor;
        this.scale = scale;
        // A zero or negative scale becomes 1.0, so the getters never divide by zero and never flip
        // sign.
        if(scale <= 0) {
            //未主动修改缩放系数
            this.scale = 1.0f;
        }
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        // Example: textSize 40 with scale 2 returns 20; top and left are divided the same way.
        return textSize / scale;
    }

    public float getTop() {
        return top / scale;
    }

    public float getLeft() {
        return left / scale;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public java.lang.String toString() {
        return "WaterMarkInfo{" +
                "text='" + text + '\'' +
                ", textSize=" + textSize +
                ", top=" + top +
                ", left=" + left +
                ", scale=" + scale +
                ", textColor=" + textColor +
                '}';
    }
}
