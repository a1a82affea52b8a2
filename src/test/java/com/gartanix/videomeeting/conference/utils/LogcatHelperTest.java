package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.gartanix.servers.LogUploadServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadFileSendsTheLogFileToTheServer() throws Exception {
        File received = tmp.newFolder("received");
        LogUploadServer server = new LogUploadServer(received);
        server.start();
        try {
            // The JVM has no logcat tool, so the dump fails and the last one (as a meeting leaves it)
            // is what gets uploaded.
            File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    "SIP/log/logcat.log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "12-16 04:00:00.000  100  100 I MeetingFragment: end\n".getBytes(StandardCharsets.UTF_8));
            LogcatHelper.setUploadUrl(server.uploadUrl());

            assertTrue(LogcatHelper.uploadFile());

            File[] files = received.listFiles();
            assertEquals(1, files.length);
            assertTrue(files[0].getName().matches("logcat_.+_\\d{14}\\.log"));
            assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(files[0].toPath()));
        } finally {
            server.stop();
            LogcatHelper.setUploadUrl("");
        }
    }

    @Test
    public void uploadFileFailsWhenTheServerIsGone() throws Exception {
        LogUploadServer server = new LogUploadServer(tmp.newFolder("gone"));
        server.start();
        String url = server.uploadUrl();
        server.stop();
        File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "SIP/log/logcat.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log\n".getBytes(StandardCharsets.UTF_8));
        LogcatHelper.setUploadUrl(url);
        try {
            assertFalse(LogcatHelper.uploadFile());
        } finally {
            LogcatHelper.setUploadUrl("");
        }
    }
}
