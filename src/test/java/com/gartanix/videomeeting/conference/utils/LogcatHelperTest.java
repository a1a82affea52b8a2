/*
 * Checks that LogcatHelper.uploadFile returns false when the upload URL names a server that has
 * already stopped. Before the call, a small log file is written at SIP/log/logcat.log under the
 * public Documents directory.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertFalse;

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
    public void uploadFileFailsWhenTheServerIsGone() throws Exception {
        // Starting and then stopping the server leaves a real upload URL that no longer answers.
        LogUploadServer server = new LogUploadServer(tmp.newFolder("gone"));
        server.start();
        String url = server.uploadUrl();
        server.stop();
        File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "SIP/log/logcat.log");
        // The SIP/log folders are created first, because Files.write does not create missing
        // parent folders.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log\n".getBytes(StandardCharsets.UTF_8));
        LogcatHelper.setUploadUrl(url);
        try {
            assertFalse(LogcatHelper.uploadFile());
        } finally {
            // The upload URL is static state in LogcatHelper, so it is cleared even when the
            // assertion fails.
            LogcatHelper.setUploadUrl("");
        }
    }
}
