/*
 * Exercises the wallpaper engine on the 320 by 470 surface from WallpaperHost. It covers
 * scrolling, the fetched verse and its layout, refetch timing, background changes on becoming
 * visible and the fixed preview. It also covers the preloaded verse shown when fetching fails or
 * there is no network. Each test gets a local verse server on a free port, reached through the
 * proxy settings, and stops it afterwards.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;


import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import votd.VotdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void startVerseServer() throws Exception {
		server = VotdServer.start(0);
		WallpaperHost.pointVerseServerAt(server.getAddress().getPort());
	}

	@After
	public void stopVerseServer() {
		server.stop(0);
	}

	@Test
	public void drawsScrolledBackgroundAndTheVerseOfTheDay() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		// centred after a surface change: a 470 px square background on a 320 px wide screen
		assertEquals(-75f, host.xOffset(), 0.01f);
		// xOffset 0 gives 0 and xOffset 1 gives -150, spanning the whole 150 px overhang.
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0f, host.xOffset(), 0.01f);
		host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-150f, host.xOffset(), 0.01f);

		host.awaitVerse();
		String shown = host.show();
		String[] verse = VotdServer.verseOfDay(LocalDate.now());
		// A fetched verse is wrapped in curly quotes with no raw ampersand left, then a blank line
		// and the reference the server gives for today.
		assertTrue(shown, shown.startsWith("\u201c") && !shown.contains("&"));
		assertTrue(shown, shown.endsWith("\u201d\n\n" + verse[0]));
		assertEquals("New International Version", host.sprite().bibleVerse.getVersion());
		// A successful fetch records its time, so the value is no longer NOT_SET.
		assertTrue(Prefs.getLastVerseUpdateTime(context) != Prefs.NOT_SET);
		assertTrue(host.drawn().contains("drawable/bg_01 scaled to 470 x 470"));
		assertTrue(host.drawn().contains("drawable/text_bg"));
		// the text panel is centred on the screen
		assertEquals(WallpaperHost.WIDTH, host.sprite().textBg.rect.left + host.sprite().textBg.rect.right, 1);
		assertEquals(WallpaperHost.HEIGHT, host.sprite().textBg.rect.centerY() * 2, 20);
	}

	@Test
	public void refetchesOnANewDayAndAtTheInstallsUpdateHour() throws Exception {
		Time inAnHour = new Time();
		inAnHour.set(java.time.Instant.now().toEpochMilli() + 3600000);
		// update_hour is set to the hour one hour from now, so the hourly check that fires after
		// idling one hour falls in that hour.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("update_hour", inAnHour.hour).commit();
		WallpaperHost host = new WallpaperHost(false);
		host.awaitVerse();
		long fetched = Prefs.getLastVerseUpdateTime(context);
		// a preview opened and closed meanwhile leaves the service's hourly check running
		host.service.onCreateEngine().onDestroy();

		// the hourly check at the update hour fetches again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		WallpaperHost.await(() -> Prefs.getLastVerseUpdateTime(context) > fetched);
		// The looper clock moved exactly one hour, so the second fetch is stamped within a second
		// of fetched plus 3600000 ms.
		assertEquals(fetched + 3600000, Prefs.getLastVerseUpdateTime(context), 1000);

		// becoming visible on a new day, past the update hour, fetches again
		long before = Prefs.getLastVerseUpdateTime(context);
		// 25 hours on is a new calendar day and, at the same clock time, past the update hour, so
		// becoming visible fetches again.
		ShadowSystemClock.advanceBy(Duration.ofHours(25));
		host.show();
		WallpaperHost.await(() -> Prefs.getLastVerseUpdateTime(context) > before);
		assertTrue(Prefs.getLastVerseUpdateTime(context) > before);
	}

	@Test
	public void chosenBackgroundIsLoadedWhenTheWallpaperIsNextVisible() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.show();
		// The new index is set while hidden; only the next show loads bg_02, the drawable for
		// index 1.
		host.engine.onVisibilityChanged(false);
		Prefs.setBackgroundIndex(context, 1);
		host.show();
		assertTrue(host.drawn().contains("drawable/bg_02 scaled"));
	}

	@Test
	public void previewStaysCentred() throws Exception {
		WallpaperHost host = new WallpaperHost(true);
		// A preview engine ignores scrolling, so the background stays at its centred -75 px.
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-75f, host.xOffset(), 0.01f);
	}

	@Test
	public void failedFetchShowsPreloadedVerseAndRetriesInAMinute() throws Exception {
		// With the server stopped, the fetch fails and leaves bibleVerse null; the next queued
		// main-looper task is the retry, 60000 ms from now.
		server.stop(0);
		WallpaperHost host = new WallpaperHost(false);
		host.awaitVerse();
		assertNull(host.sprite().bibleVerse);
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		assertEquals(60000, next - SystemClock.uptimeMillis());

		assertEquals(preloadedText(), host.show());
		assertEquals(Prefs.NOT_SET, Prefs.getLastVerseUpdateTime(context));
	}

	@Test
	public void offlineShowsPreloadedVerseWithoutFetching() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network no fetch is tried, so neither a verse nor a fetch time is
		// recorded.
		shadowOf(cm).setActiveNetworkInfo(null);
		WallpaperHost host = new WallpaperHost(false);
		host.awaitVerse();
		assertEquals(preloadedText(), host.show());
		assertEquals(Prefs.NOT_SET, Prefs.getLastVerseUpdateTime(context));
	}

	private String preloadedText() {
		int id = Prefs.getPreloadedVerseId(context);
		assertTrue(id >= 0 && id < 10);
		String[] verses = context.getResources().getStringArray(R.array.preloaded_verses);
		String[] references = context.getResources().getStringArray(R.array.preloaded_references);
		// Preloaded verses use straight quotes, unlike fetched ones, in the same quote, blank
		// line, reference layout; the id must index one of the first ten entries.
		return "\"" + verses[id] + "\"\n\n" + references[id];
	}
}
