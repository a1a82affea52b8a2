/*
 * Runs the update check against a local UpgradeServer that serves two package files, the newer one
 * named 1.1.0(110). setUp writes both packages, starts the server, points UpgradeManager's check
 * URL prefix at it and installs a handler that puts each check result into a queue. checkFrom sets
 * the current version, calls checkNew(true) and waits for that result, so it relies on setUp
 * having run first. The manager is a shared singleton, and each setUp replaces its handler;
 * tearDown stops the server.
 */
package com.gartanix.videomeeting.conference.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.gartanix.servers.UpgradeServer;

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

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private static final byte[] NEW_PACKAGE = {4, 5, 6, 7};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpgradeServer server;
    /**
     * Holds at most 4 results, and add throws IllegalStateException once it is full.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        File packages = tmp.newFolder("packages");
        Files.write(new File(packages, "sip-1.0.0(100).apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(packages, "sip-1.1.0(110).apk").toPath(), NEW_PACKAGE);
        server = new UpgradeServer(packages);
        server.start();
        // This must be set before any check, so that requests reach the local server.
        UpgradeManager.setCheckNewUrlPrefix(server.checkNewUrl());
        UpgradeManager.getInstance().setNewVersionHandler(new INewVersionHandler() {
            @Override
            public void onCheckedNewVersion(String versionInfo) {
                // ArrayBlockingQueue rejects null elements, so a null result is stored as "none".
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
        // poll returns null after 10 s, so a callback that never comes fails the assertion instead
        // of blocking the test.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void noneWhenTheVersionIsCurrent() throws Exception {
        // The current version matches the newest package name, so the handler gets null and no
        // new-version entity is kept.
        assertEquals("none", checkFrom("1.1.0(110)"));
        assertNull(UpgradeManager.getInstance().getNewVerEntity());
        assertFalse(UpgradeManager.getInstance().hasNewVersion());
    }
}
