/*
 * Clicks each button on the lite settings screen and checks the activity it starts or that it
 * finishes. It also checks that Prefs, on an install with no upgrade bought, sends the user here
 * and closes. A fresh controller is built per test, since JUnit creates a new instance for each,
 * and destroyed afterwards.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lite settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
	private final SettingsActivity activity = controller.get();

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void sceneOpensThePicker() {
		activity.findViewById(R.id.button_scene).performClick();
		assertEquals(BackgroundPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensTheUrlAndCloseFinishes() {
		activity.findViewById(R.id.button_more_wallpapers).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.getString(R.string.get_more_live_wallpapers_url), view.getDataString());
		assertTrue(activity.isFinishing());

		// A second screen is started because the first is already finishing after the more button.
		SettingsActivity other = Robolectric.setupActivity(SettingsActivity.class);
		other.findViewById(R.id.button_close).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void prefsOnALiteInstallOpensTheLiteSettings() {
		// Nothing in this class buys the upgrade, so the install is lite and Prefs redirects.
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		assertEquals(SettingsActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs.isFinishing());
	}
}
