package com.gartanix.videomeeting.conference.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.gartanix.servers.UpgradeServer;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private static final byte[] NEW_PACKAGE = {4, 5, 6, 7};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpgradeServer server;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        File packages = tmp.newFolder("packages");
        Files.write(new File(packages, "sip-1.0.0(100).apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(packages, "sip-1.1.0(110).apk").toPath(), NEW_PACKAGE);
        server = new UpgradeServer(packages);
        server.start();
        UpgradeManager.setCheckNewUrlPrefix(server.checkNewUrl());
        UpgradeManager.getInstance().setNewVersionHandler(new INewVersionHandler() {
            @Override
            public void onCheckedNewVersion(String versionInfo) {
                results.add(versionInfo == null ? "none" : versionInfo);
            }

            @Override
            public int readCheckScope() {
                return 2;
            }

            @Override
            public long readNextCheckTime() {
                return 0;
            }

            @Override
            public void writeNextCheckTime(long nextCheckTime) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String checkFrom(String currentVersion) throws InterruptedException {
        UpgradeManager.getInstance().setCurrentVersionName(currentVersion);
        UpgradeManager.getInstance().checkNew(true);
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void newerVersionIsFoundDownloadedAndInstalled() throws Exception {
        assertEquals("1.1.0(110)", checkFrom("1.0.0(100)"));
        assertTrue(UpgradeManager.getInstance().hasNewVersion());

        ProgramHost host = new ProgramHost();
        try {
            HomeActivity activity = host.start();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // what the upgrade dialog's button does
            DownloadFileManager.getInstance().setContext(activity);
            DownloadFileManager.getInstance().downloadApk();

            // After the download the user is asked to allow installing unknown apps.
            ShadowActivity shadow = shadowOf(activity);
            assertTrue(ProgramHost.runUntil(() -> shadow.peekNextStartedActivityForResult() != null, 10_000));
            ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
            assertEquals(1001, ask.requestCode);
            File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SIP/SIP.apk");
            assertArrayEquals(NEW_PACKAGE, Files.readAllBytes(apk.toPath()));

            // The user allows it and comes back: the package goes to the installer.
            shadow.receiveResult(ask.intent, Activity.RESULT_OK, null);
            ProgramHost.runUntil(() -> false, 100);
            Intent install = shadow.getNextStartedActivity();
            while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = shadow.getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.gartanix.videomeeting.fileprovider", install.getData().getAuthority());
        } finally {
            host.stop();
        }
    }

    @Test
    public void noneWhenTheVersionIsCurrent() throws Exception {
        assertEquals("none", checkFrom("1.1.0(110)"));
        assertNull(UpgradeManager.getInstance().getNewVerEntity());
        assertFalse(UpgradeManager.getInstance().hasNewVersion());
    }
}
