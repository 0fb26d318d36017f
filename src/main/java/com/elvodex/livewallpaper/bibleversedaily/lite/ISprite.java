/*
 * Contract for scene elements: per-frame update and draw with a horizontal scroll offset, position
 * reset, and animation callbacks.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.graphics.Canvas;
import android.view.animation.Animation;

public interface ISprite extends Animation.AnimationListener {
	
	public void draw(Canvas c, float xOffset);

	public void update(float xOffset);
	
	public void resetPosition(float left, float top);
}
