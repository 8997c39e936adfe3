/*
 * Feeds DownLoadProcess three urls from a local HttpServer, the middle one unknown to the server,
 * and records each listener callback. It checks that every url is started in list order and that
 * only the missing one fails. It also checks that progress is reported only for the two served
 * files and reaches their full length, and that each finished path holds exactly the served bytes.
 */
package com.zalvono.gerendai.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownLoadProcessTest {

	@Test
	public void downloadsEachUrlAndReportsTheFailedOne() throws Exception {
		final Map<String, byte[]> served = new HashMap<>();
		served.put("/a.bin", new byte[20000]);
		Arrays.fill(served.get("/a.bin"), (byte) 7);
		served.put("/b.txt", "second file".getBytes("UTF-8"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, so the missing path gets a bare 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		List<String> urls = Arrays.asList(base + "/a.bin", base + "/missing", base + "/b.txt");

		final List<String> started = new ArrayList<>();
		final Map<String, Integer> progress = new HashMap<>();
		final Map<String, String> finished = new HashMap<>();
		final List<String> failed = new ArrayList<>();
		DownLoadProcess process = new DownLoadProcess(RuntimeEnvironment.getApplication(), urls);
		process.setListener(new DownloadListener() {
			public void downloadStart(String url) {
				started.add(url);
			}

			public void onDownloadProgress(String url, int size, int all) {
				Integer most = progress.get(url);
				// Only the largest size seen per url is kept, so the check below holds whatever
				// order the reports come in.
				progress.put(url, most == null ? size : Math.max(most, size));
			}

			public void downloadFinished(String url, String path) {
				finished.put(url, path);
			}

			public void downloadFailed(String url, String error) {
				failed.add(url);
			}
		});
		process.startDownload();
		long end = System.currentTimeMillis() + 10000;
		// Three outcomes are expected, one per url; the main looper is idled on each pass so
		// posted callbacks run, with ten seconds as the limit.
		while (finished.size() + failed.size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);

		assertEquals(urls, started);
		assertEquals(Arrays.asList(base + "/missing"), failed);
		assertEquals(new HashSet<>(Arrays.asList(base + "/a.bin", base + "/b.txt")), progress.keySet());
		for (String path : new String[] {"/a.bin", "/b.txt"}) {
			String url = base + path;
			// For /a.bin the final size must be 20000, and for /b.txt it must be 11, the UTF-8
			// length of its text.
			assertEquals(Integer.valueOf(served.get(path).length), progress.get(url));
			assertArrayEquals(served.get(path), Files.readAllBytes(new File(finished.get(url)).toPath()));
		}
	}
}
