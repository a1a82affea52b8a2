/*
 * Fits a target aspect ratio, scaleWidth:scaleHeight, into either the full physical display size
 * from getRealMetrics or a given width and height, giving the largest size of that ratio that
 * fits. getRealSize returns both sides. getRealWidth and getRealHeight each return one side and
 * shrink it only when that side is too long for the ratio. With a null context, the requested
 * values come back cast to int.
 */
package com.vellavio.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

public class DisplayUtil {

    /*
    获取屏幕相关物理尺寸
     */
    public static void getScreenRelatedInformation(Context context){
        DisplayMetrics metrics;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;//像素
            int height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
        }
    }


    /*
    获取屏幕的绝对宽高，去除navigation bar、status bar、display cutout以外
    */
    public static void getRealScreenRelatedInformation(Context context){
        DisplayMetrics metrics;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int width = metrics.widthPixels;//像素
            int height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
        }
    }

    public static void getRealScreenRelatedInformation(Context context, float scaleWidth,float  scaleHeight){
        DisplayMetrics metrics;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int width = metrics.widthPixels;//像素
            int height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
        }
    }

    /**
     * Starts from the requested size, so a null context or a missing WindowManager returns that
     * size cast to int.
     */
    public static Size getRealSize(Context context, float scaleWidth, float scaleHeight){
        Size size = new Size((int)scaleWidth, (int)scaleHeight);
        if (context==null){
            return size;
        }
        DisplayMetrics metrics;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            float width = metrics.widthPixels;//像素
            float height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
            // For example, a 1920x1080 screen with 4:3 gives 1.78 > 1.33, so width becomes
            // 1080*4/3 = 1440 and the size is 1440x1080. A 1080x1920 screen with 16:9 gives 0.56 <
            // 1.78, so height becomes 1080/1.78 = 607.5, truncated to 607. Equal ratios leave the
            // screen size as it is.
            float lateralRatio = width/height;
            // A scaleHeight of 0 makes ratio infinite in float math, so height becomes 0 instead
            // of throwing.
            float ratio = scaleWidth/scaleHeight;
            if (lateralRatio > ratio) {
                //横向宽度
                width = height * ratio;
            }else if (lateralRatio < ratio) {
                //纵向高度
                height = width / ratio;
            }
            size = new Size((int)width,(int)height);

        }
        return size;
    }

    /**
     * Returns the full screen width unless the screen is relatively wider than the ratio, in which
     * case the width is height*ratio. The height is never adjusted here.
     */
    public static int getRealWidth(Context context, float scaleWidth, float scaleHeight){
        int width = (int)scaleWidth;//像素
        if (context==null){
            return width;
        }
        DisplayMetrics metrics;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;//像素
            int height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
            // width and height are ints here. Casting width first makes this a float division; in
            // integer math, 1920/1080 would be 1.
            float lateralRatio = (float) width/height;
            float ratio = scaleWidth/scaleHeight;
            if (lateralRatio > ratio) {
                //横向宽度
                width = (int) (height * ratio);
            }
        }
        return width;
    }

    /**
     * Height counterpart of getRealWidth: height shrinks to width/ratio only when the screen is
     * relatively taller than the ratio, e.g. 1080x1920 with 16:9 gives 607.
     */
    public static int getRealHeight(Context context, float scaleWidth, float scaleHeight)  {
        int height = (int)scaleHeight;//像素
        if (context==null){
            return height;
        }
        DisplayMetrics metrics;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager!=null){
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            float width = metrics.widthPixels;//像素
            height = metrics.heightPixels;//像素
            int densityDpi = metrics.densityDpi;//每英寸像素数, 240, 320, 480
            float density = metrics.density;//屏幕密度，logical density of the display, 1.5, 2.0, 3.0.
            float scaleDensity = metrics.scaledDensity;
            float lateralRatio = (float) width/height;
            float ratio = scaleWidth/scaleHeight;
            if (lateralRatio < ratio) {
                //纵向高度
                height = (int) (width / ratio);
            }
        }
        return height;
    }

    /**
     * Applies the same rule as getRealHeight(Context, ...) to a width and height given by the
     * caller instead of the display, so it needs no Context.
     */
    public static int getRealHeight(float width, float height, float scaleWidth, float scaleHeight){
        int height_ = (int)height;//像素

        float lateralRatio = ((float) width)/height;
        float ratio = scaleWidth/scaleHeight;
        if (lateralRatio < ratio) {
            //纵向高度
            height_ = (int) (width / ratio);
        }
        return height_;
    }

    /**
     * Width counterpart: shrinks to height*ratio only when the area is relatively wider than the
     * ratio, e.g. 1920x1080 with 4:3 gives 1440.
     */
    public static int getRealWidth(float width, float height, float scaleWidth, float scaleHeight){
        int width_ = (int)width;//像素
        float lateralRatio = ((float) width)/height;
        float ratio = scaleWidth/scaleHeight;
        if (lateralRatio > ratio) {
            //横向宽度
            width_ = (int) (height * ratio);
        }
        return width_;
    }
}
