/*
 * Prints each step rather than asserting it. It reports the action and component of the intent
 * LaunchActivity started, and the verse text the sprite shows once the fetch settles. It also says
 * whether that verse came from the network or the preloaded list, and gives the background's
 * resource entry name. Unlike the tests, it starts no local verse server, so whether a fetched
 * verse appears depends on the network the JVM can reach.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, doing the Android system's part and no more: opens
 * LaunchActivity as the launcher does, creates LiveWallpaperService with one engine taken through a
 * surface change and made visible, and prints what the wallpaper shows. Not part of the test run;
 * the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
		Intent preview = shadowOf(launch).getNextStartedActivity();
		ComponentName wallpaper = preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		System.out.println("LaunchActivity asked for " + preview.getAction() + " of " + wallpaper.getClassName());

		WallpaperHost host = new WallpaperHost(false);
		host.awaitVerse();
		String shown = host.show();
		BibleVerse verse = host.sprite().bibleVerse;
		System.out.println("The wallpaper shows:\n" + shown);
		// A null verse after awaitVerse means the fetch handed none to the sprite, which then
		// shows a preloaded one.
		System.out.println(verse == null ? "(a preloaded verse: the verse of the day could not be fetched)"
				: "(the verse of the day, " + verse.getVersion() + ")");
		System.out.println("Background: " + context.getResources().getResourceEntryName(Prefs.getBackgroundResId(context)));
	}
}
