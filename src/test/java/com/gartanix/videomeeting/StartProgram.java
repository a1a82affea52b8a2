/*
 * Starts LocalServers under target/servers and prints their base URLs, then starts the program and
 * lets it run for half a second. It prints the visible texts of the window and of any dialog shown
 * over it, and draws both into target/start-screen.png.
 */
package com.gartanix.videomeeting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gartanix.videomeeting.conference.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, its host: `mvn -q test -Dtest=StartProgram`. Prints what
 * the screen shows and the dialog over it, and saves the window as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        ProgramHost host = new ProgramHost();
        LocalServers servers = new LocalServers(new File("target/servers"));
        try {
            servers.start();
            System.out.println("Servers: upgrade " + servers.upgrade.baseUrl() + ", provisioning "
                    + servers.provision.baseUrl() + ", relay " + servers.relay.baseUrl() + ", log upload "
                    + servers.logs.baseUrl());
            HomeActivity activity = host.start();
            // The condition never holds, so this just lets the program run for 500 ms.
            ProgramHost.runUntil(() -> false, 500);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + ProgramHost.visibleTexts(screen));
            Dialog dialog = ProgramHost.shownDialog();
            if (dialog != null) {
                System.out.println("Dialog: " + ProgramHost.visibleTexts(dialog.getWindow().getDecorView()));
            }
            // The bitmap takes the decor view's size, and the dialog is drawn onto the same canvas
            // after the screen.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                // The dialog is centred on the screen. A 600x300 dialog on the 960x540 window, for
                // example, is shifted by (180, 120).
                canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window saved as " + png.getAbsolutePath());
        } finally {
            // The program is stopped before the servers it talks to.
            host.stop();
            servers.stop();
        }
    }
}
