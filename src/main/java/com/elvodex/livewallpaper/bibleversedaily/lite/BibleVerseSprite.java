/*
 * Draws the current verse as centered, wrapped serif italic text over a TextBackground.
 * setBibleVerse only stores the verse and raises resetVerseFlag. The next draw rebuilds the layout
 * through setTextLayout and draws nothing that frame; later draws render the new text. With no
 * verse set, setTextLayout uses the preloaded verse chosen in Prefs.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.animation.Animation;

import java.util.Random;

public class BibleVerseSprite extends Sprite {

	public DynamicLayout textLayout;
	public TextPaint textPaint;
	TextBackground textBg;
	public BibleVerse bibleVerse;
	boolean resetVerseFlag = false;

	public BibleVerseSprite(Context context, ResourceManager rm, Random gen) {
		super(context, rm, gen);

		textBg = new TextBackground(context, rm, gen);
		
		Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		textPaint = new TextPaint();
		textPaint.setARGB(235, 0, 0, 0);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(18f * ResourceManager.scale);
		textPaint.setTypeface(typeface);

		int smallDimension = ResourceManager.minDimension;
		
		// Wrap width is 460 when the screen's smaller side is at least 480, otherwise 96% of that
		// side, so a 320-pixel side gives 307.
		if (smallDimension >= 480) {
			this.width = 460;
		} else { 
			this.width = (int)(smallDimension - (smallDimension * 0.04f));
		}
		
		String s = "Loading Bible Verse...";
		textLayout = new DynamicLayout(s, textPaint,
				width,
				Layout.Alignment.ALIGN_CENTER,
                1.0f,
                1.0f,
                false);
		
		// The loading text gives height a value before any verse is set.
		height = textLayout.getHeight();
	}

	@Override
	public void draw(Canvas c, float xOffset) {
		if (resetVerseFlag) {
			setTextLayout();
			resetVerseFlag = false;
		} else {
			if (visible) {
				update(xOffset);
				textBg.draw(c, xOffset);

				c.save();

				int textLayoutWidth = textLayout.getWidth();
				int textLayoutHeight = textLayout.getHeight();
				// Integer division centers the layout on screen. A 460-wide layout on a 480-wide
				// screen starts at x = 10. The text ignores xOffset, while textBg receives it.
				float xPosition = (ResourceManager.screenWidth - textLayoutWidth) / 2;
			    float yOffset = (ResourceManager.screenHeight - textLayoutHeight) / 2;
				c.translate(xPosition, yOffset);
		
				textLayout.draw(c);
				c.restore();
			}
		}
	}

	@Override
	public void update(float xOffset) {
		super.update(xOffset);
	}

	public void resetPosition(float ignoredLeft, float ignoredTop) {
		textBg.resetSize(width, height);
	}
	
	public void setTextLayout() {
		String text = "";
		
		if (bibleVerse == null) {
			BibleVerse tempBv = BibleVerse.getPreloadedBibleVerse(context, Prefs.getPreloadedVerseId(context));
			// Only preloaded verses get surrounding quote marks.
			text = "\"" + tempBv.getVerseText() + "\"" +  "\n\n" + tempBv.getReference();			
		} else {
			text = bibleVerse.getVerseText() + "\n\n" + bibleVerse.getReference();
		}

		textLayout = null;
		textLayout = new DynamicLayout(text, textPaint,
		        width, Layout.Alignment.ALIGN_CENTER,
		        1.0f,
		        1.0f,
		        false);
		height = textLayout.getHeight();
		// The background box is resized to the new text height, so it follows the wrapped line
		// count.
		textBg.resetSize(width, height);		
	}
	
	public void setPreferences(String key) {

	}

	public void setBibleVerse(BibleVerse bVerse) {
		this.bibleVerse = bVerse;
		this.resetVerseFlag = true;
	}

	@Override
	public void onAnimationStart(Animation animation) {		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
