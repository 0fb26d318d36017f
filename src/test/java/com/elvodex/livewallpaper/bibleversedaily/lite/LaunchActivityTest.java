/*
 * Checks LaunchActivity's two outcomes. It asks for the live-wallpaper preview of
 * LiveWallpaperService with startActivityForResult and finishes once a result comes back. When no
 * activity can take that intent, it shows a problem dialog instead and finishes after the positive
 * button.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void opensThisWallpapersPreviewAndFinishesWhenItReturns() {
		LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
		ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.intent.getAction());
		ComponentName component = preview.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		assertEquals(LiveWallpaperService.class.getName(), component.getClassName());
		assertFalse(activity.isFinishing());

		// The result is cancelled and carries no data, yet the activity still finishes.
		shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheProblemDialogWhenNothingTakesThePreview() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for intents that
		// no registered activity resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Problem Loading Live Wallpaper", shadowOf(dialog).getTitle().toString());
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's dialog handling run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
