/*
 * Sizes, centers and draws the box behind the verse text. resetSize scales the box to the measured
 * text and calls resetPosition. resetPosition centers the box on screen and stores its padded
 * bounds in rect. draw stretches the bitmap into that rect, but only while the sprite is visible.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;

import java.util.Random;

public class TextBackground extends Sprite {
	float right;
	float bottom;
	
	Rect rect = new Rect();
	GradientDrawable gDrawableLTR;
	GradientDrawable gDrawableTTB;
	GradientDrawable gDrawableBTT;
	GradientDrawable gDrawableRTL;
	
	private float paddingTop = 0;
	private float paddingBottom = 0;
	public static final float PADDING_TOP = 5.0f;
	public static final float PADDING_BOTTOM = 10.0f;
	
	public TextBackground(Context context, ResourceManager rm, Random rnd) {
		super(context, rm, rnd);
		// The starting size comes from the bitmap, stretched 1.5 times across; resetSize later
		// replaces both values.
		this.width = (int)(rm.textBackground.getWidth()*1.5f);	
		this.height = rm.textBackground.getHeight();
		
		this.gDrawableLTR = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF});
		gDrawableLTR.setShape(GradientDrawable.RECTANGLE);
		gDrawableLTR.setGradientRadius((float)(Math.sqrt(2) * 200));
		gDrawableLTR.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	}
	
	@Override
	public void draw(Canvas c, float xOffset) {
		if (visible) {			
			update(xOffset);
			
			// A null source rect draws the whole bitmap, scaled to fill rect as last set by
			// resetPosition.
			c.drawBitmap(this.rm.textBackground, null, rect, null);
		}
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
	}

	@Override
	public void resetPosition(float ignoredLeft, float ignoredTop) {
		paddingTop = PADDING_TOP * rm.scale;
		paddingBottom = PADDING_BOTTOM * rm.scale;
		
		this.left = (rm.screenWidth - this.width)/2;
		this.top = (rm.screenHeight - this.height)/2;
		
		this.right = this.left + this.width;
		this.bottom = this.top + this.height;
		
		// The box grows 5 units up and 10 down, times rm.scale: a 260x130 box on a 480x800 screen
		// at scale 1 gives left 110 and top 335, so rect is (110, 330, 370, 475).
		rect.set((int)left, (int)(top - paddingTop), (int)right, (int)(bottom + paddingBottom));
		gDrawableLTR.setBounds(rect);
	}
	
	public void resetSize(int textWidth, int textHeight) {
		// Adds 30% to each side of the text, so 200x100 text gives a 260x130 box; resetPosition
		// ignores its arguments, so zeros suffice.
		this.width = (int)(textWidth * 1.3f);
		this.height = (int)(textHeight * 1.3f);
		this.resetPosition(0, 0);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
