/*
 * Exercises Settings › About from the home screen, the way a person reaches it. setUp starts the
 * program behind its licence dialog and tearDown stops it, so each test runs on a fresh activity.
 * The upgrade and log tests each start their own stub server over a temporary folder. They point
 * the program's static URLs at it and stop it in a finally block. The tests cover the version and
 * site name shown, the upgrade offered from About and later from the upgrade service, and the log
 * upload that five clicks on the version reveal.
 */
package com.gartanix.videomeeting;

import static com.gartanix.videomeeting.HomeScreenDriver.click;
import static com.gartanix.videomeeting.HomeScreenDriver.lastToast;
import static com.gartanix.videomeeting.HomeScreenDriver.openSettings;
import static com.gartanix.videomeeting.HomeScreenDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.gartanix.servers.LogUploadServer;
import com.gartanix.servers.UpgradeServer;
import com.gartanix.videomeeting.conference.constants.Constants;
import com.gartanix.videomeeting.conference.service.UpgradeService;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.setting.about.AboutFragment;
import com.gartanix.videomeeting.conference.ui.setting.sitename.SiteNameConfigFragment;
import com.gartanix.videomeeting.conference.upgrade.UpgradeManager;
import com.gartanix.videomeeting.conference.utils.LogcatHelper;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Settings › About: the version, the device's site name and its page, the upgrade, the hidden log upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsAboutJobTest {
    /**
     * Gives each test its own folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // start() returns only after the licence dialog has appeared, so every test begins with
        // that dialog as the latest one.
        activity = host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens Settings by its tab, clicks the About row, and waits until the About fragment exists
     * with a view.
     */
    private AboutFragment openAbout() throws InterruptedException {
        click(openSettings(activity), R.id.ll_about);
        return waitFor(activity, AboutFragment.class);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSiteNamePage() throws Exception {
        // Set before About is opened, since the assert right after opening expects this text.
        ShadowSystemProperties.override(Constants.KEY_SITE_NAME, "Room 4B"); // as the device holds it
        AboutFragment about = openAbout();
        assertEquals("Room 4B", ((TextView) about.requireView().findViewById(R.id.tv_site_name)).getText().toString());
        // Checked non-null first, so an empty version field can't match a missing version name.
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertNotNull(versionName);
        assertEquals(versionName, ((TextView) about.requireView().findViewById(R.id.tv_version)).getText().toString());

        click(about, R.id.layout_site_name);
        SiteNameConfigFragment siteName = waitFor(activity, SiteNameConfigFragment.class);
        // isVisible requires the page to be added, not hidden, and laid out.
        assertTrue(siteName.isVisible());
    }

    @Test
    public void upgradeFindsDownloadsAndInstallsTheNewerPackage() throws Exception {
        // The dialog assert below expects 99.0.0, the version in this file name.
        File packages = tmp.newFolder("packages");
        byte[] apk = "a newer package".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(packages, "sip-99.0.0(9900).apk").toPath(), apk);
        UpgradeServer server = new UpgradeServer(packages);
        server.start();
        try {
            UpgradeManager.setCheckNewUrlPrefix(server.checkNewUrl());
            // Marks external storage as mounted, because the download is later read back from the
            // external files folder.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The running-task list reports this activity as the top one.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            // Kept so that any later latest dialog other than this one marks the upgrade offer.
            Dialog licence = ShadowDialog.getLatestDialog();

            click(openAbout(), R.id.layout_upgrade);
            assertTrue(ProgramHost.runUntil(() -> ShadowDialog.getLatestDialog() != licence, 10_000));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.update_dialog_version_text) + "99.0.0",
                    ((TextView) offer.findViewById(R.id.versionText)).getText().toString());
            // Accepting the offer starts the download.
            offer.findViewById(R.id.updateButton).performClick();

            // downloaded, then the unknown-sources permission is asked for before installing
            ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
            // A one-element array lets the lambda store its find. Once asked[0] is set, the
            // short-circuit stops later polls from taking another started activity.
            assertTrue(ProgramHost.runUntil(() -> asked[0] != null
                    || (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 10_000));
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].intent.getAction());
            // The downloaded file must hold exactly the bytes the stub served.
            File downloaded = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SIP/SIP.apk");
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

            // Cleared so that the next started activity read below is the install intent and not
            // an earlier one.
            shadowOf(activity).clearNextStartedActivities();
            // Stands in for the person granting the unknown-sources permission.
            shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK, null);
            // A condition that never holds just runs the main looper for about 200 ms.
            ProgramHost.runUntil(() -> false, 200);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The standard MIME type of an Android package.
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Stops the stub even when an assertion failed.
            server.stop();
        }
    }

    /** The upgrade service's own checks go on reaching it after an upgrade check from About, once About is left. */
    @Test
    public void serviceOffersAnUpgradeFoundAfterAboutWasLeft() throws Exception {
        // The folder starts empty, so the check made from About finds nothing newer.
        File packages = tmp.newFolder("packages");
        UpgradeServer server = new UpgradeServer(packages);
        server.start();
        try {
            UpgradeManager.setCheckNewUrlPrefix(server.checkNewUrl());
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            // Creates the upgrade service alongside the activity, so its checks exist while About
            // is open and after it closes.
            Robolectric.buildService(UpgradeService.class).create(); // as the application starts it

            AboutFragment about = openAbout();
            click(about, R.id.layout_upgrade);
            // With no newer package, the check ends in the last-version toast.
            assertTrue(ProgramHost.runUntil(() -> activity.getString(R.string.last_version).equals(lastToast()), 10_000));
            click(about, R.id.btn_cancel);
            // A null host means About has been removed from the activity.
            assertTrue(ProgramHost.runUntil(() -> about.getHost() == null, 5_000));

            // The newer package appears only after About is gone, so the offer below can only come
            // from the check made outside About.
            Files.write(new File(packages, "sip-99.0.0(9900).apk").toPath(), "a newer package".getBytes(StandardCharsets.UTF_8));
            Dialog licence = ShadowDialog.getLatestDialog();
            host.controller.windowFocusChanged(true); // the service offers it only over a screen in front
            UpgradeManager.getInstance().checkNew(true); // the service's timed check
            assertTrue(ProgramHost.runUntil(() -> ShadowDialog.getLatestDialog() != licence, 10_000));
            assertEquals(activity.getString(R.string.update_dialog_version_text) + "99.0.0",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.versionText)).getText().toString());
        } finally {
            // Ends the manager's automatic checks whether or not the test passed, before the stub
            // goes away.
            UpgradeManager.getInstance().stopAutoCheck();
            server.stop();
        }
    }

    @Test
    public void fiveClicksOnTheVersionShowTheLogUploadWhichSendsTheLog() throws Exception {
        // The stub writes each upload into this folder, which should end up with exactly one file.
        File received = tmp.newFolder("received");
        // Counted down only after About is gone, so the upload's reply cannot arrive while About
        // is open.
        CountDownLatch aboutLeft = new CountDownLatch(1);
        LogUploadServer server = new LogUploadServer(received) {
            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                try {
                    // If the latch is never counted down, the wait gives up after 10 s and the
                    // upload is handled anyway.
                    aboutLeft.await(10, TimeUnit.SECONDS); // the result comes once About is gone
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so the interrupt is wrapped.
                    throw new IOException(e);
                }
                super.handle(exchange);
            }
        };
        server.start();
        try {
            LogcatHelper.setUploadUrl(server.uploadUrl());
            // the JVM has no logcat: the last dump (as a meeting leaves it) is what is sent
            File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SIP/log/logcat.log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "12-16 04:00:00.000  100  100 I MeetingFragment: end\n".getBytes(StandardCharsets.UTF_8));
            AboutFragment about = openAbout();
            // This test sets no site name, so the row shows empty text.
            assertEquals("no site name on the device", "", ((TextView) about.requireView().findViewById(R.id.tv_site_name)).getText().toString());
            View upload = about.requireView().findViewById(R.id.layout_upload_log);
            // The upload row starts hidden.
            assertEquals(View.GONE, upload.getVisibility());

            // Each click also runs the main looper for about 100 ms before the next one.
            for (int i = 0; i < 5; i++) {
                click(about, R.id.layout_version);
            }
            assertEquals(View.VISIBLE, upload.getVisibility());
            upload.performClick();
            about.requireView().findViewById(R.id.btn_cancel).performClick(); // About is left at once: the result still shows
            assertTrue(ProgramHost.runUntil(() -> about.getHost() == null, 5_000));
            // Releases the stub's held request now that About is detached.
            aboutLeft.countDown();

            // The toast text expected when the upload succeeds.
            assertTrue(ProgramHost.runUntil(() -> "上传成功".equals(lastToast()), 10_000));
            assertEquals(1, received.listFiles().length);
            // The uploaded file must match the log dump byte for byte.
            assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(received.listFiles()[0].toPath()));
        } finally {
            server.stop();
            // Clears the static upload URL, so later tests don't keep this stopped stub's address.
            LogcatHelper.setUploadUrl("");
        }
    }
}
