package com.synelin.csr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synelin.csr.MyApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class DoDownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Job 6: the inclusive range 10..109 of a large image comes from the server into the file, which
	 * is closed once the download ends.
	 */
	@Test
	public void fetchesByteRangeFromServer() throws Exception {
		WallpaperServer.start();
		String dest = tmp.getRoot() + "/part/n1.jpg";
		DoDownload down = new DoDownload(0, 10, 109, MyApp.HOST_URL + "Nature/n1.jpg", dest);
		down.start();
		down.join(20000);
		byte[] whole = Files.readAllBytes(new File("stubs/wallpaper_lib/Nature/n1.jpg").toPath());
		assertArrayEquals(Arrays.copyOfRange(whole, 10, 110), Files.readAllBytes(new File(dest).toPath()));
		assertEquals(100, (int) down.getPercent());
		assertTrue(down.isFlag());
		assertFalse(isOpen(dest));
	}

	/** Whether this process holds the file open, read from /proc/self/fd. */
	private static boolean isOpen(String path) {
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(path))
					return true;
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}
}
