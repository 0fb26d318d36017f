/*
 * Runs the wallpaper's full-version paths. Before each test a local verse server starts and the
 * HTTP proxy is pointed at it. The app_upgrade purchase state is then set, and a transaction
 * restore makes Prefs report a non-lite install. The purchase state is static, so tearDown clears
 * it to keep it out of other tests, and stops the server.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.elvodex.billing.Consts.PurchaseState;
import com.elvodex.billing.InAppBillingService;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import votd.VotdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full version, bought from the store stand-in by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void buyUpgrade() throws Exception {
		server = VotdServer.start(0);
		WallpaperHost.pointVerseServerAt(server.getAddress().getPort());

		InAppBillingService.setPurchaseState("app_upgrade", PurchaseState.PURCHASED);
		InAppBillingService store = new InAppBillingService();
		store.setContext(context);
		// The restore has updated the stored upgrade by the time it returns, which the assertion
		// right after relies on.
		store.restoreTransactions();
		assertFalse(Prefs.isLite(context));
	}

	@After
	public void tearDown() {
		InAppBillingService.setPurchaseState("app_upgrade", null);
		server.stop(0);
	}

	@Test
	public void prefsScreenEnablesPickerOrIntervalAsCyclingSays() {
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		// A full install stays on this screen, where a lite one would be sent to SettingsActivity;
		// with cycling off the picker is usable and the interval is not.
		assertNull(shadowOf(prefs).getNextStartedActivity());
		assertFalse(prefs.isFinishing());
		assertTrue(prefs.findPreference("background_picker").isEnabled());
		assertFalse(prefs.findPreference("cycle_interval").isEnabled());

		((CheckBoxPreference) prefs.findPreference("enable_cycle")).setChecked(true);
		// Once the check box is ticked, the picker turns off and the interval turns on.
		assertFalse(prefs.findPreference("background_picker").isEnabled());
		assertTrue(prefs.findPreference("cycle_interval").isEnabled());

		Preference picker = prefs.findPreference("background_picker");
		picker.getOnPreferenceClickListener().onPreferenceClick(picker);
		assertEquals(BackgroundPickerActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		Preference more = prefs.findPreference("get_more");
		more.getOnPreferenceClickListener().onPreferenceClick(more);
		assertEquals(context.getString(R.string.get_more_live_wallpapers_url), shadowOf(prefs).getNextStartedActivity().getDataString());
	}

	@Test
	public void cyclingMovesToTheNextBackgroundAfterTheInterval() throws Exception {
		// The interval is stored as a string of milliseconds: 900000 is 15 minutes.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("enable_cycle", true).putString("cycle_interval", "900000").commit();
		WallpaperHost host = new WallpaperHost(false);
		host.show();
		assertEquals(0, Prefs.getBackgroundIndex(context));

		// One millisecond past the interval, the next show moves the index from 0 to 1, drawn as
		// bg_02 since the drawable names count from 01.
		ShadowSystemClock.advanceBy(Duration.ofMillis(900001));
		host.show();
		assertEquals(1, Prefs.getBackgroundIndex(context));
		assertTrue(host.drawn().contains("drawable/bg_02"));
	}

	@Test
	public void bibleVersionChangeFetchesTheVerseInThatVersion() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		// The first fetch runs off the main thread, so the test waits; the default version is the
		// New International Version.
		WallpaperHost.await(() -> host.sprite().bibleVerse != null);
		assertEquals("New International Version", host.sprite().bibleVerse.getVersion());

		// Setting bible_version to "9" leads to a new fetch in the King James Version; await gives
		// up silently after ten seconds, so the assertion that follows is what reports a failure.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("bible_version", "9").commit();
		WallpaperHost.await(() -> "King James Version".equals(host.sprite().bibleVerse.getVersion()));
		assertEquals("King James Version", host.sprite().bibleVerse.getVersion());
	}
}
