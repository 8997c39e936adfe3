/*
 * Drives one cache row through CacheFilesDatabase: adding a url stores its path with an access
 * time close to now, adding the same url again replaces the path, and removing returns the last
 * path, after which both lookup and a second removal give null.
 */
package com.zalvono.gerendai.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CacheFilesDatabaseTest {

	@Test
	public void addUpdateAndRemoveByUrl() {
		TimeZone saved = TimeZone.getDefault();
		// A zone whose local time is 14:xx now, so a 12-hour stamp would be twelve hours off.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is 14 minus the UTC hour, e.g. at 03 UTC it is GMT+11:00 and at 20 UTC
		// GMT-06:00, so local time reads 14 whatever the hour.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
		try {
			CacheFilesDatabase db = new CacheFilesDatabase(RuntimeEnvironment.getApplication(), "cache.db", null, 1);
			String url = "http://files.test/a.apk";
			assertTrue(db.addCacheFile(url, "/cache/a1"));
			CacheFilesDatabase.CacheInfo info = db.getUrlInfo(url);
			assertEquals("/cache/a1", info.cachePath);
			assertTrue(Math.abs(System.currentTimeMillis() - info.lastAccessTime.getTime()) < 60000);

			assertTrue(db.addCacheFile(url, "/cache/a2"));
			assertEquals("/cache/a2", db.getUrlInfo(url).cachePath);

			assertEquals("/cache/a2", db.removeCacheFile(url));
			assertNull(db.getUrlInfo(url));
			assertNull(db.removeCacheFile(url));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
