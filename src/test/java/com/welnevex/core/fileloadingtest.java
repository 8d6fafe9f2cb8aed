/*
 * Tests fileloading's JNI entry points on a created game, reaching its private do… methods by name
 * through reflection. They check asset existence and loading with and without a size hint, dumping
 * an asset into the app's files folder, and storing and reading preferences, with results read
 * from nativeout.
 */
package com.welnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class fileloadingtest extends createdgame {
    /** Native code calls the private do… methods through JNI. */
    static boolean call(String name, Object... args) throws Exception {
        // The first declared method with the name is used, so overloads are not told apart; the
        // result is cast to Boolean, so every method called must return boolean.
        for (Method m : fileloading.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // A null receiver works because the do… methods are static.
                return (Boolean) m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void assetsLoadWholeOrUpToTheSizeHint() throws Exception {
        assertTrue(call("doFileExists", "data/level.txt"));
        assertFalse(call("doFileExists", "data/none.txt"));

        // A hint of -1 loads the whole 10-byte asset; a hint of 4 loads only its first 4 bytes.
        assertTrue(call("doLoadFile", "data/level.txt", -1));
        assertTrue(nativeout.has("fileloading.loadFile(\"data/level.txt\", 10 bytes, 10)"));
        assertTrue(call("doLoadFile", "data/level.txt", 4));
        assertTrue(nativeout.has("fileloading.loadFile(\"data/level.txt\", 4 bytes, 4)"));
        assertFalse(call("doLoadFile", "data/none.txt", -1));
    }

    @Test
    public void dumpNeedsItsFolderInStorage() throws Exception {
        // Dumping fails until the data folder exists in the files folder; after mkdir it succeeds
        // and writes the asset's exact contents.
        assertFalse(call("doDumpFile", "data/level.txt"));
        File dir = new File(m_controller.get().getFilesDir(), "data");
        assertTrue(dir.mkdir());
        assertTrue(call("doDumpFile", "data/level.txt"));
        assertEquals("level one\n", new String(Files.readAllBytes(new File(dir, "level.txt").toPath())));
    }

    @Test
    public void preferencesAreSentToNativeOnceStored() throws Exception {
        // Reading fails before anything is stored; once set, the value reaches native code through
        // loadPrefs.
        assertFalse(call("doGetPreferencesString", "options"));
        assertTrue(call("doSetPreferencesString", "options", "volume=3"));
        assertTrue(call("doGetPreferencesString", "options"));
        assertTrue(nativeout.has("fileloading.loadPrefs(\"options\", \"volume=3\")"));
    }
}
