/*
 * Full-screen fragment that inflates the second-screen layout and is closed with the captions key.
 * Its TextureView listener only logs when the surface becomes available and when it is destroyed;
 * nothing is drawn into it here. Key handling is split so the whole captions press is kept from
 * the base class: the down event is swallowed and the up event pops this fragment, while every
 * other key goes to super.
 */
package com.gartanix.videomeeting.conference.ui.home.localpresentation;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.databinding.SecondScreenBinding;
import com.gartanix.videomeeting.debug.MLog;

public class LocalPresentation extends BaseViewBindingFragment<SecondScreenBinding, EmptyPresenter> {

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected SecondScreenBinding getViewBinding(LayoutInflater inflater) {
        return SecondScreenBinding.inflate(inflater);
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // Consuming the down event keeps the base class from acting on the first half of the
        // captions press; onKeyUp finishes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CAPTIONS) {
            return true;
        }
        return super.onKeyDown(event);
    }

    @Override
    protected boolean onKeyUp(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_CAPTIONS) {
            // Closes on release, the half of the press that fires once even when the key is held
            // and down events repeat.
            pop();
            return true;
        }
        return super.onKeyUp(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinding.secVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                MLog.i(TAG, "onSurfaceTextureAvailable");
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                MLog.i(TAG, "onSurfaceTextureDestroyed");
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // surface is destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

}
