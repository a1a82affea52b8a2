/*
 * Spins an ImageView endlessly about its own center, one full turn every 3000 ms at constant
 * speed.
 */
package com.vellavio.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimUtil {
    public static void rotateAnim(ImageView imageView){
        RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // Keeps the view at the animation's final transform once the animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);//无限循环
        rotateAnimation.setInterpolator(new LinearInterpolator());//匀速
        imageView.startAnimation(rotateAnimation);
    }
}
