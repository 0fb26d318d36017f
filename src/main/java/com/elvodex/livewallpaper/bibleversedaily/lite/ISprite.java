package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.graphics.Canvas;
import android.view.animation.Animation;

public abstract interface ISprite extends Animation.AnimationListener {
	
	public abstract void draw(Canvas c, float xOffset);

	public abstract void update(float xOffset);
	
	public abstract void resetPosition(float left, float top);
}
