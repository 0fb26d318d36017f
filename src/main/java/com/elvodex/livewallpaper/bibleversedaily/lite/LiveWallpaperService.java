/*
 * Runs a live wallpaper that draws a background and a Bible verse over it, holding the shared
 * ResourceManager, Background, sprite and current verse at service level so every engine draws the
 * same state. On create it loads resources, starts a verse fetch and schedules an hourly update
 * check on the main Handler. Verses are fetched on a worker thread, stored in mBibleVerse, then
 * posted back through the Handler to the sprite. Each engine redraws every 40 ms while visible and
 * reacts to preference changes and launcher scrolling.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class LiveWallpaperService extends WallpaperService {
	public static final String TAG = "Bible Verse";	
	/**
	 * Created with the service, so every runnable posted here runs on that thread, including the
	 * sprite update that follows a background fetch.
	 */
	private final Handler mHandler = new Handler();
	private Random mGenerator;
	
	private ResourceManager mResManager;
	/**
	 * Hour of day (0 to 23) at which the hourly check refetches the verse; static and rewritten
	 * from Prefs.getUpdateHour whenever an engine is constructed.
	 */
	public static int HOUR_TO_UPDATE;
	
	private Background mBackground;
	private BibleVerseSprite mBibleVerseSprite;
	/**
	 * Written by the fetch thread and read on the Handler thread; null means no verse has been
	 * obtained yet or the last fetch produced none.
	 */
	private BibleVerse mBibleVerse;
	
	private final Runnable mCheckForUpdateRunnable = new Runnable() {
		public void run() {
			checkForNeedUpdate();
		}
	};
	
	/**
	 * Hands the latest verse to the sprite. When it is null, a check is queued for 60000 ms (one
	 * minute); because checkForNeedUpdate refetches whenever mBibleVerse is null, a failed fetch
	 * is retried each minute until one succeeds.
	 */
	private final Runnable mSetBibleVerseRunnable = new Runnable() {
		public void run() {
			mBibleVerseSprite.setBibleVerse(mBibleVerse);
			
			if (mBibleVerse == null) {
				mHandler.removeCallbacks(mCheckForUpdateRunnable);
				mHandler.postDelayed(mCheckForUpdateRunnable, 60000);
			}
		}
	};
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mGenerator = new Random(System.currentTimeMillis());
		mResManager = new ResourceManager(getApplicationContext());
		mResManager.loadResources();
		// Needs mGenerator, so it must come after the Random is created.
		setPreloadedVerseId();
		// Both drawers take mResManager, so they are built after loadResources.
		mBackground = new Background(getApplicationContext(), mResManager, mGenerator);
		mBibleVerseSprite = new BibleVerseSprite(getApplicationContext(), mResManager, mGenerator);
		
		startBibleVerseThread();

		// Check for bible verse update every hour
		mHandler.removeCallbacks(mCheckForUpdateRunnable);
		// 3600000 ms is one hour; removing first keeps a single pending check.
		mHandler.postDelayed(mCheckForUpdateRunnable, 3600000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending runnables are removed so none runs after the resources are unloaded below.
		mHandler.removeCallbacks(mSetBibleVerseRunnable);
		mHandler.removeCallbacks(mCheckForUpdateRunnable);

		mResManager.unloadResources();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}
	
	/**
	 * Per-surface engine; it only draws and schedules, while all image and verse state stays in
	 * the enclosing service.
	 */
	class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private boolean mVisible;
		private float mXOffset;	
		/**
		 * Set when a single background is picked with cycling off; the bitmap is reloaded on the
		 * next show rather than inside the listener.
		 */
		private boolean mReloadBackground = false;

		private final Runnable mDrawEverything = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		
		LiveWallpaperEngine() {
			// Stores into a static, so the hour is shared by all engines.
			HOUR_TO_UPDATE = Prefs.getUpdateHour(getApplicationContext());
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			prefs.registerOnSharedPreferenceChangeListener(this);
			setPreferences(prefs);
		}
		
		private void setPreferences(SharedPreferences prefs) {}

		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			setPreferences(prefs);
			mBackground.onPreferenceChanged(key);

			if (key.equals("background_v2") && !Prefs.getEnableCycle(getApplicationContext())) {
				mReloadBackground = true;
			}
			
			// A new version choice triggers an immediate refetch.
			if (key.equals("bible_version")) {
				startBibleVerseThread();
			}
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		
			setTouchEventsEnabled(true);
		}
	
		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawEverything);
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		}
	
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			
			if (visible) {
				// Fetches again when no verse update is recorded for today, per
				// Prefs.shouldUpdateVerse.
				if (Prefs.shouldUpdateVerse(getApplicationContext())) {
					startBibleVerseThread();
				}
				
				mHandler.removeCallbacks(mDrawEverything);
				if (mReloadBackground && !Prefs.getEnableCycle(getApplicationContext())) {
					mResManager.loadBackground();
					mReloadBackground = false;
				}
				// drawFrame reschedules itself while mVisible is true, so this restarts the draw
				// loop.
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawEverything);
			}
		}
	
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			mHandler.removeCallbacks(mDrawEverything);
			mResManager.setDimensions();
			mBackground.resetPosition(0, 0);
			mBibleVerseSprite.resetPosition(0, 0);
			
			// Centres the oversized background: a 960 px bitmap on a 480 px screen gives -(960 -
			// 480) * 0.5 = -240.
			mXOffset = -(mResManager.backgroundBitmap.getWidth() - ResourceManager.screenWidth) * 0.5f;
			drawFrame();
		}
	
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			
			mVisible = false;
			mHandler.removeCallbacks(mDrawEverything);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			// Preview and landscape stay centred at 0.5; otherwise the launcher's 0 to 1 offset
			// pans across the extra width, e.g. 1.0 with 960/480 gives -480.
			float pos = isPreview() || !ResourceManager.isPortrait() ? 0.5f : xOffset; 
			
			mXOffset = -(mResManager.backgroundBitmap.getWidth() - ResourceManager.screenWidth) * pos;
		}
		
		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
		}
		
		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;

			try {
				c = holder.lockCanvas();
				// lockCanvas can return null while the surface is not ready; that frame is skipped
				// but the next one is still scheduled.
				if (c != null) {
					c.save();
					
					// Clear the screen to black
					c.drawColor(Color.BLACK);
					
					if (mResManager.bitmapsLoaded) {
						mBackground.draw(c, mXOffset);
						mBibleVerseSprite.draw(c, mXOffset);
					}

					c.restore();
				}
			} finally {
				// Posting in finally releases the canvas even if drawing throws.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
	
			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawEverything);
			if (mVisible) {
				// 40 ms is about 25 frames per second; the loop stops once mVisible turns false.
				mHandler.postDelayed(mDrawEverything, 40);
			}
		}
	}

	
	private void startBibleVerseThread() {
		Thread t = new Thread() {
			public void run() {
				JSONParser parser = new JSONParser(getApplicationContext());
				parser.runParser();
				mBibleVerse = parser.getBibleVerse();
				
				mHandler.removeCallbacks(mSetBibleVerseRunnable);
				mHandler.post(mSetBibleVerseRunnable);
			}
		};
		
		// When offline nothing is fetched, but the current verse is still posted, so a null verse
		// starts the one-minute retry.
		if (isOnline()) {
			t.start();
		} else {
			mHandler.removeCallbacks(mSetBibleVerseRunnable);
			mHandler.post(mSetBibleVerseRunnable);
		}
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection still being set up counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	private void checkForNeedUpdate() {
		Time time = new Time();
		time.setToNow();
		
		if (time.hour == HOUR_TO_UPDATE || mBibleVerse == null) {
			startBibleVerseThread();
			setPreloadedVerseId();
		}
		
		// Check for bible verse update every hour
		mHandler.removeCallbacks(mCheckForUpdateRunnable);
		mHandler.postDelayed(mCheckForUpdateRunnable, 3600000);
	}
	
	private void setPreloadedVerseId() {
		long lastUpdateInMillis = Prefs.getPreloadedVerseIdUpdateTime(getApplicationContext());
		// 24 * 60 * 60 * 1000 = 86400000 ms, so a new preloaded id is chosen at most once per day.
		if ((System.currentTimeMillis() - lastUpdateInMillis) > (24 * 60 * 60 * 1000)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			
			// Random id from 0 to 9; the time stored alongside it is in milliseconds despite the
			// key's name.
			editor.putInt("preloaded_verse_id", mGenerator.nextInt(10));
			editor.putLong("preloaded_verse_update_hour", System.currentTimeMillis());
			editor.commit();
		}
	}
}
