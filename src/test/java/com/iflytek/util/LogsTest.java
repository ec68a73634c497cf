/*
 * Checks Logs, which writes each line to logcat and, once saving is on, to files in a folder,
 * opening a new file when the current one passes the set size. Robolectric's ShadowLog captures
 * the logcat side, and the files are read back from a temp folder. Each test closes the file in
 * finally, so Logs' static state keeps no open file for later tests.
 */
package com.iflytek.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    @Test
    public void writesLogcatAndRollsTheFileOverPastItsSize() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        // A limit of 100 is passed within three lines, so the newest file must hold the third line
        // but not the first.
        Logs.setFileSize(100);
        Logs.setSaveFlag(true, dir.getPath());
        try {
            Logs.d("IatIes", "first line of the session log");
            Logs.d("IatIes", "second line of the session log");
            Logs.d("IatIes", "third line of the session log");
        } finally {
            Logs.closeFile();
        }
        assertEquals("third line of the session log", ShadowLog.getLogsForTag("IatIes").get(2).msg);

        File[] files = dir.listFiles();
        // Sorting by name puts the newest file last only if file names sort in creation order.
        Arrays.sort(files);
        String latest = new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
        assertTrue(latest.endsWith("[IatIes][d]third line of the session log\n"));
        assertFalse(latest.contains("first line"));
    }

    @Test
    public void lineAfterTheNextFileCannotBeOpenedStillReachesLogcat() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        Logs.setFileSize(10);
        Logs.setSaveFlag(true, dir.getPath());
        // This folder does not exist inside the fresh temp dir. After the first line fills the
        // 10-size file, the next file must be opened there; the last logcat entry shows that
        // logging still goes on.
        Logs.setSaveFlag(true, new File(dir, "gone/logs").getPath());
        try {
            Logs.d("IatIes", "line that fills the file");
            Logs.d("IatIes", "line after the folder went away");
        } finally {
            Logs.closeFile();
        }
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("IatIes");
        assertEquals("line after the folder went away", lines.get(lines.size() - 1).msg);
    }
}
