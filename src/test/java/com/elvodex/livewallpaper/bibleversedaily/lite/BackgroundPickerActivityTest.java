/*
 * Checks the background picker: a gallery of 13 backgrounds whose selection drives the select
 * button, which stores the chosen index and closes the screen. In the lite build only the first
 * two positions may be selected.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.os.Looper;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerActivityTest {
	private final BackgroundPickerActivity activity = Robolectric.setupActivity(BackgroundPickerActivity.class);
	private final Gallery gallery = activity.findViewById(R.id.gallery);

	/**
	 * setSelection alone leaves the change pending; requesting layout and idling the main looper
	 * lets the gallery's queued selection callback reach the activity before the assertions.
	 */
	private void select(int position) {
		gallery.setSelection(position);
		gallery.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectStoresTheChosenBackground() {
		assertEquals(13, gallery.getAdapter().getCount());
		select(1);
		activity.findViewById(R.id.button_select).performClick();
		assertEquals(1, Prefs.getBackgroundIndex(RuntimeEnvironment.getApplication()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void liteDisablesSelectFromTheThirdBackground() {
		select(2);
		assertFalse(activity.findViewById(R.id.button_select).isEnabled());
		select(1);
		assertTrue(activity.findViewById(R.id.button_select).isEnabled());
	}
}
