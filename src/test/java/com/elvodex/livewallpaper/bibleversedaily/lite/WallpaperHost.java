/*
 * Builds one wallpaper engine ready for the tests and reads its state back by reflection. The
 * constructor sets the wall clock, creates the service and its engine, and plants an engine
 * wrapper and the drawing flag. It then runs onCreate, onSurfaceCreated and onSurfaceChanged in
 * that order. The other methods read private fields named mBibleVerseSprite and mXOffset and the
 * surface's canvas, so renaming those fields breaks the tests.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android system's part for the wallpaper, which Robolectric lacks: creates the service,
 * attaches one engine to a surface that can be drawn on, and reads back what it shows.
 */
final class WallpaperHost {
	static final int WIDTH = 320;
	/**
	 * The tests expect the background scaled to 470 x 470, the surface height, leaving a 150 px
	 * overhang on the 320 px width.
	 */
	static final int HEIGHT = 470;

	final LiveWallpaperService service;
	final WallpaperService.Engine engine;

	WallpaperHost(boolean preview) throws Exception {
		// A device's clock shows the date; Robolectric's starts at the epoch.
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = service.onCreateEngine();

		// The system's engine wrapper says whether this is the preview; its constructor needs a
		// WallpaperManager that Robolectric cannot make at sdk 35, so only its state is set.
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance builds the wrapper without running any constructor, so only the fields
		// set below hold values.
		Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		// The window's surface is ready to draw on.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);

		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
	}

	/** Points the verse service's fixed host at a server on this machine. */
	static void pointVerseServerAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		// 1000 rounds of 10 ms give about ten seconds: the sleep gives background threads time,
		// and the idle runs what they posted. A timeout returns quietly, so callers assert after
		// waiting.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	BibleVerseSprite sprite() {
		return ReflectionHelpers.getField(service, "mBibleVerseSprite");
	}

	/** Waits until the fetch has handed a verse, or none, to the sprite, which then leaves its loading text. */
	void awaitVerse() throws Exception {
		await(() -> sprite().resetVerseFlag || !sprite().textLayout.getText().toString().startsWith("Loading"));
	}

	/** Makes the wallpaper visible and runs two frames; returns the text the sprite then shows. */
	String show() {
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		return sprite().textLayout.getText().toString();
	}

	/** What the frames drawn so far put on the surface. */
	String drawn() {
		// The shadow canvas description accumulates every draw since the surface was made, so the
		// tests check it with contains.
		Canvas canvas = ReflectionHelpers.getField(shadowOf(engine.getSurfaceHolder().getSurface()), "canvas");
		return shadowOf(canvas).getDescription();
	}

	float xOffset() {
		return ReflectionHelpers.getField(engine, "mXOffset");
	}
}
