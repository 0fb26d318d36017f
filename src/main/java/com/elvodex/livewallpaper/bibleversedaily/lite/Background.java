/*
 * Draws the wallpaper's background bitmap and, when cycling is enabled in Prefs, moves to the next
 * background once the configured interval has passed. Each draw calls update, which checks the
 * deadline in nextBgCycleTime. When the deadline is due, update reschedules it, increments and
 * saves the background index, and asks rm to load the bitmap again. width and height are then
 * refreshed from the new bitmap.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;

import java.util.Random;

public class Background extends Sprite {
	float scrollFactor = 0.58f;
	
	private int currentBgIndex = 0;
	private boolean enableCycle = false;
	private long cycleInterval = 1 * 60 * 60 * 1000;
	private long nextBgCycleTime = Prefs.NOT_SET;
	
	public Background(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		width = rm.backgroundBitmap.getWidth();
		height = rm.backgroundBitmap.getHeight();	
		resetBgCycle();
	}
	
	/**
	 * With cycling off, the deadline is never compared, because shouldCycleBg tests enableCycle
	 * first.
	 */
	private void resetBgCycle() {
		enableCycle = Prefs.getEnableCycle(context);
		cycleInterval = Prefs.getCycleInterval(context);

		if (enableCycle) {
			nextBgCycleTime = System.currentTimeMillis() + cycleInterval;
		} else {
			nextBgCycleTime = Prefs.NOT_SET;
		}
	}

	// Re-read cycle settings and the current background index
	public void onPreferenceChanged(String key) {
		if (key.equals("enable_cycle") || key.equals("cycle_interval")) {
			resetBgCycle();
		}
		// The index is re-read on every preference change, whatever the key.
		currentBgIndex = Prefs.getBackgroundIndex(context);
	}

	private void setNextBackground() {
		currentBgIndex++;
		// Wraps after the last of the 13 full-size ids, so index 12 becomes 0.
		if (currentBgIndex >= BackgroundPickerActivity.mImageIds.length) {
			currentBgIndex = 0;
		}
		Prefs.setBackgroundIndex(context, currentBgIndex);
	}
	
	private void reloadBackground() {
		rm.loadBackground();
	}

	@Override
	public void draw(Canvas c, float xOffset) {
		update(xOffset);
		
		if (rm.bitmapsLoaded) {
			c.drawBitmap(rm.backgroundBitmap, left + xOffset, top, null);
		}
	}
	
	private boolean shouldCycleBg() {
		return enableCycle && (System.currentTimeMillis() > nextBgCycleTime);
	}
	
	private void cycleToNextBg() {
        setNextBackground();
        reloadBackground();

        width = rm.backgroundBitmap.getWidth();
		height = rm.backgroundBitmap.getHeight();	
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
		
        // The deadline is rescheduled from the current time before switching, so one late frame
        // cannot trigger several switches in a row.
        if (shouldCycleBg()) {
        	resetBgCycle();
        	cycleToNextBg();
        }
	}
	
	@Override
	public void resetPosition(float ignoredLeft, float ignoredTop) {
		if (rm.backgroundBitmap != null) {
			left = 0f;
			// Centers the bitmap vertically with integer division. A 1000-pixel bitmap on an
			// 800-pixel screen gives top = -100.
			top = -(rm.backgroundBitmap.getHeight() - ResourceManager.screenHeight) / 2;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) { }
	@Override
	public void onAnimationRepeat(Animation animation) { }
	@Override
	public void onAnimationStart(Animation animation) { }	
}
