package com.gartanix.videomeeting.debug;

import android.app.Activity;
import android.os.Bundle;

import com.gartanix.videomeeting.R;

/**
 * Started by HomeFragment when a call comes in while the app is in the background: starting it
 * brings the app's task to the front, and it then leaves HomeActivity, with the call-in screen, on top.
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        finish();
    }
}
