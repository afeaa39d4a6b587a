/*
 * Checks under Robolectric that FileUtils makes a named cache folder directly inside the external
 * cache dir, creates a nested folder, sums sizes across subfolders and formats byte counts as
 * megabytes.
 */
package com.obtetix.lib.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void cacheFolderIsMadeAndItsSizeSummedAndWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = FileUtils.getCacheDir(context, "ime-images");
        assertTrue(folder.isDirectory());
        assertEquals(context.getExternalCacheDir(), folder.getParentFile());

        File nested = new File(folder, "gif");
        assertTrue(FileUtils.createFolderIfNecessary(nested));
        sized(new File(folder, "a.png"), 1024 * 1024);
        sized(new File(nested, "b.gif"), 512 * 1024);
        // a.png is 1048576 bytes and gif/b.gif is 524288, so 1572864 shows that the nested
        // folder's file is counted.
        assertEquals(1572864, FileUtils.getFileSize(folder));
        assertEquals(1024 * 1024, FileUtils.getFileSize(new File(folder, "a.png")));
        // 1572864 / 1048576 gives 1.5, which is written with two decimals; zero, below, is written
        // with none.
        assertEquals("1.50Mb", FileUtils.formetFileSize(FileUtils.getFileSize(folder)));
        assertEquals("0.50Mb", FileUtils.formetFileSize(512 * 1024));
        assertEquals("0Mb", FileUtils.formetFileSize(0));
    }

    /**
     * setLength gives the file exactly that many bytes without writing them.
     */
    private static void sized(File file, long length) throws Exception {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(length);
        out.close();
    }
}
