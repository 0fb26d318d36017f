/*
 * Robolectric tests for the NookMain activity. One test checks the texts the screen shows, several
 * of them built from the service_name string. The other clicks each of the three buttons and
 * checks which screen is started next. The helper clicked builds the activity, clicks one button
 * and asserts that the activity is finishing. It then returns the activity so the caller can read
 * the started intent from its shadow.
 */
package com.elvodex.livewallpaper.nook;

import android.content.Intent;
import android.widget.TextView;

import com.elvodex.livewallpaper.bibleversedaily.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NookMainTest {

	/**
	 * Each call sets up a fresh activity, so one click's started intent never mixes with
	 * another's, and every button must close the screen.
	 */
	private NookMain clicked(int buttonId) {
		NookMain activity = Robolectric.setupActivity(NookMain.class);
		activity.findViewById(buttonId).performClick();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void showsTheInstructionsWithTheServiceName() {
		NookMain activity = Robolectric.setupActivity(NookMain.class);
		String name = activity.getString(R.string.service_name);
		assertEquals(name + " Live Wallpaper", ((TextView) activity.findViewById(R.id.nook_main_description_title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.nook_main_description_text)).getText().toString().startsWith("Refreshing bible verse daily."));
		assertEquals("How to select this Live Wallpaper", ((TextView) activity.findViewById(R.id.nook_main_instructions_title)).getText().toString());
		// Only containment is checked, so the other instruction steps may change freely as long as
		// step 3 names the service.
		assertTrue(((TextView) activity.findViewById(R.id.nook_main_instructions_text)).getText().toString().contains("3. Select the " + name + " live wallpaper icon."));
	}

	@Test
	public void eachButtonOpensItsScreenAndFinishes() {
		Intent chooser = shadowOf(clicked(R.id.nook_main_open_wallpaper_menu_button)).getNextStartedActivity();
		assertEquals(NookMain.ACTION_NOOK_LIVE_WALLPAPER_CHOOSER, chooser.getAction());

		Intent settings = shadowOf(clicked(R.id.nook_main_open_this_lw_settings_button)).getNextStartedActivity();
		// The settings screen is reached by an explicit component in another package rather than
		// by an action, so both the package and the class name are asserted.
		assertEquals("com.elvodex.livewallpaper.bibleversedaily", settings.getComponent().getPackageName());
		assertEquals("com.elvodex.livewallpaper.bibleversedaily.Prefs", settings.getComponent().getClassName());

		// The close button starts nothing, so no next intent is queued, yet clicked still requires
		// the activity to finish.
		assertEquals(null, shadowOf(clicked(R.id.nook_main_close_button)).getNextStartedActivity());
	}
}
