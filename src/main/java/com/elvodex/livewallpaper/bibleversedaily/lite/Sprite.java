package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;

import java.util.Random;

public abstract class Sprite implements ISprite{
	// variables shared by all Sprite subclasses
	// state vars
	protected boolean visible;
	protected int type;
	final static int LOCATION_SKY = 0;
	final static int LOCATION_EVENING_SKY = 1;
	final static int LOCATION_OCEAN = 2;
	final static int LOCATION_SPACE = 3;
	
	final static int FLYING_LEFT = 0;
	final static int FLYING_RIGHT = 1;
	
	// position vars
	protected float left, top;
	protected int width, height;
	
	// animation delays
	final static int ANIMATION_DELAY = 50; // delay in ms between sprite animation checks
	protected float speed;
	protected long lastDrawnTime, drawDelta;
	protected long savedTime = 0; // last time sprite animation was performed
	protected float offset = 0; // x - offset due to scrolling
	protected float drawDelay = 1;
	// animation control vars
	protected int numFrames;
	protected int index = 0;
	
	protected Context context;
	protected ResourceManager rm;
	protected Random gen;
	
	
	public Sprite(Context context, ResourceManager rm, Random gen) {
		this.context = context;
		this.rm = rm;
		this.gen = gen;
		visible = true;
	}
    
	public Sprite(Context context, ResourceManager rm, Random gen, float distanceFactor) {
		this.context = context;
		this.rm = rm;
		this.gen = gen;
		visible = true;
	}

	@Override
	public void update(float xOffset) {
		offset = xOffset;

		long timeNow = System.currentTimeMillis();
		// The frame index advances at most once per ANIMATION_DELAY (50 ms), whatever the frame
		// rate.
		if(	timeNow - savedTime >= ANIMATION_DELAY ) {
			index++;
			savedTime = timeNow;
		}
		// index is not reset here, so onAnimationEnd fires on every later update until something
		// resets it; with numFrames at 0 it fires on the first update.
		if (index >= numFrames) {
			onAnimationEnd(null);
		}
	}
	
	public float getCenterX(){
		// Includes the scroll offset, unlike getLeft. width / 2 is integer division, e.g. width 5
		// adds 2.
		return left+offset+width/2;
	}
	
	public float getCenterY(){
		return top+height/2;
	}
	
	public int getType(){
		return type;
	}
	
	public float getLeft(){
		return left;
	}

	public float getTop(){
		return top;
	}

	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public void setType(int type){
		this.type = type;
	}

	public void setLeft(int left){
		this.left = left;
	}
	
	public void setTop(int top){
		this.top = top;
	}

	public void setWidth(int width){
		this.width = width;
	}

	public void setHeight(int height){
		this.height = height;
	}
	
	 /**Returns whether coordinates are within the sprite's bounds
     * @param x The x-coordinate
     * @param y The y-coordinate
     * @return whether or not the given coordinates are within the sprite's bounds
     */
    public boolean isWithinBounds(float x, float y) {
    	// Comparisons are strict, so points on the edges count as outside.
    	return x>left && x<left+width && y>top && y < top + height; 
    }
}
