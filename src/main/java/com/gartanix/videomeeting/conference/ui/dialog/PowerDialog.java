/*
 * Full-screen power menu offering sleep, reboot and shutdown, built on BaseSystemDialog so it also
 * closes on the close-system-dialogs broadcast. onCreate inflates the layout, sizes the window,
 * wires the buttons and registers a receiver for a custom power-key action; onStop unregisters
 * that receiver and drops the reference. Each button dismisses the dialog before acting. The
 * static reboot, shutdown and sleep helpers can be called without a dialog instance.
 */
package com.gartanix.videomeeting.conference.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.databinding.PowerDialogBinding;

import java.lang.reflect.Method;

public class PowerDialog extends BaseSystemDialog {

    /**
     * Content provider address that reboot writes to before restarting.
     */
    public static final Uri CAMERA_CONFIG_URI = Uri.parse("content://com.yuerin.camera/config");

    public PowerDialog(@NonNull Context context) {
        super(context, R.style.dialog_full_screen);
    }

    private void initView(final PowerDialogBinding binding) {
        // Shutdown holds the initial focus, and all three buttons get the base class focus
        // highlight.
        binding.btnShutdown.requestFocus();
        setViewScale(binding.btnReboot);
        setViewScale(binding.btnShutdown);
        setViewScale(binding.btnSleep);

        binding.btnSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sleep();
            }
        });

        binding.btnReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                reboot(getContext());
            }
        });

        binding.btnShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shutdown(getContext());
            }
        });

        // A tap on the root, outside the buttons, only closes the menu.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes name=closeAi to the camera config provider, then reboots. The three-argument
     * ContentResolver.update that takes a Bundle exists only from API 30 (R), hence the version
     * check. Below that level the write is skipped; a provider error is only logged, and the
     * reboot still runs. PowerManager.reboot throws SecurityException without the REBOOT
     * permission, and that exception is not caught here.
     */
    public static void reboot(Context context){
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", "closeAi");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.getContentResolver().update(CAMERA_CONFIG_URI, contentValues, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.getSystemService(PowerManager.class).reboot(null);
    }

    private BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A power-key broadcast closes the menu and shuts down directly, without a button
            // press.
            if ("com.yuerin.key.power".equals(intent.getAction())) {
                dismiss();
                shutdown(context);
            }
        }
    };

    private void registerBroadcast() {
        if (powerKeyReceiver != null) {
            IntentFilter intent = new IntentFilter("com.yuerin.key.power");
            this.getContext().registerReceiver(powerKeyReceiver, intent);
        }
    }

    /**
     * Calls PowerManager's non-public shutdown(boolean, String, boolean) through reflection, with
     * false, "userrequested", false. If the method is missing or the call is refused, the
     * exception is logged and the device keeps running.
     */
    public static void shutdown(Context context) {
        try {
            PowerManager powerManager = context.getSystemService(PowerManager.class);
            Method shutdown = powerManager.getClass().getMethod("shutdown", new Class[]{boolean.class, String.class, boolean.class});
            shutdown.invoke(powerManager, false, "userrequested", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a shell input command in a separate process and returns without waiting for it; a
     * failure to start the process is only logged.
     */
    public static void sleep(){
        try {
            Runtime.getRuntime().exec("input keyevent 26");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterBroadcast() {
        try {
            this.getContext().unregisterReceiver(powerKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate registers the base close-system-dialogs receiver before the layout is
        // set.
        super.onCreate(savedInstanceState);
        PowerDialogBinding binding = PowerDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        window.setType(2038);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -1;
        initView(binding);
        registerBroadcast();
    }

    @Override
    protected void onStop() {
        // The power-key receiver is unregistered before super.onStop removes the base receiver.
        // Clearing the field afterwards makes registerBroadcast skip registration if it is reached
        // again.
        unregisterBroadcast();
        super.onStop();
        powerKeyReceiver = null;
    }
}
