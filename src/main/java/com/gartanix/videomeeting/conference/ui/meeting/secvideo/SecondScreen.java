/*
 * A Presentation that fills a secondary Display with a full-screen TextureView and keeps the
 * screen on while it is shown. The isSend and isLocal flags, set in the constructor, select the
 * branch taken in the surface callbacks. onCreate inflates the layout and then calls init, which
 * attaches the listener to the inflated view. The callbacks log when the surface becomes available
 * and when it is destroyed.
 */
package com.gartanix.videomeeting.conference.ui.meeting.secvideo;

import android.app.Presentation;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Display;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;

import com.gartanix.videomeeting.databinding.SecondScreenBinding;
import com.gartanix.videomeeting.debug.MLog;

/**
 * 双屏异显
 */

public class SecondScreen extends Presentation {
    private final static String TAG = "SecondScreen";
    private boolean isSend;
    private boolean isLocal;
    private SecondScreenBinding binding;
    public SecondScreen(Context outerContext, Display display,boolean isSend,boolean isLocal) {
        // The Display chosen by the caller decides which screen this window appears on.
        super(outerContext, display);
        this.isSend = isSend;
        this.isLocal = isLocal;
    }

    private void init() {
        binding.secVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                MLog.i(TAG, "onSurfaceTextureAvailable");
                if(isLocal){
                }else{
                    if(isSend){
                    }else{
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                MLog.i(TAG, "onSurfaceTextureDestroyed");
                if(isLocal){
                    // Returning true in every branch tells the TextureView to release the
                    // SurfaceTexture itself after this callback.
                    return true;
                }else{
                    if(isSend){
                        return true;
                    }else{
                        return true;
                    }
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    public void setSend(boolean isSend) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = SecondScreenBinding.inflate(getLayoutInflater()); //加载布局
        setContentView(binding.getRoot()); // 设置显示
        // init needs binding, so it can only run after the inflate above.
        init();
    }


}
