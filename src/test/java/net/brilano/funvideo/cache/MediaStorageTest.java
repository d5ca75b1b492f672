/*
 * Backdates empty files in the movies and GIF folders of MediaStorage, runs cleanExpiredFiles and
 * checks which files are left. It shows both the 12-hour age limit and the rule that a folder
 * needs more than 10 entries to be cleaned.
 */
package net.brilano.funvideo.cache;

import net.brilano.funvideo.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The clean-up at start: files older than 12 h go, but only from folders with more than 10 entries. */
@RunWith(RobolectricTestRunner.class)
public class MediaStorageTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Creates an empty file if none exists and sets its modification time age milliseconds into
     * the past.
     */
    static File file(String dir, String name, long age) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void oldFilesLeaveOnlyFullFolders() throws Exception {
        MediaStorage storage = MediaStorage.getInstance();
        // 13 h is 46,800,000 ms, an hour past the 12 h limit.
        long old = 13 * 3600 * 1000L;
        File fresh = file(storage.getMoviesDir(), "fresh.mp4", 0);
        // The movies folder ends with 11 entries (fresh plus ten old), one more than 10, while the
        // GIF folder has just one.
        for (int i = 0; i < 10; i++) {
            file(storage.getMoviesDir(), i + ".mp4", old);
        }
        File lone = file(storage.getGifDir(), "old.gif", old);
        MediaStorage.cleanExpiredFiles();
        assertTrue(fresh.exists());
        assertFalse(new File(storage.getMoviesDir(), "0.mp4").exists());
        assertTrue(lone.exists());
    }
}
