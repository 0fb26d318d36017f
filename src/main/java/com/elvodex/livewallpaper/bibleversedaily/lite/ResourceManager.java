/*
 * Measures the display once into static fields, derives scale factors from it, and loads or
 * recycles the background and text-panel bitmaps. The constructor stores Resources in a static
 * field and calls setDimensions before any bitmap is loaded, because loadBackground sizes the
 * background by maxDimension. calculateMinMaxValues fills screen sizes through reflection on newer
 * API levels and falls back to display metrics, then reduces them to maxDimension and
 * minDimension. Because the size fields are static, every instance and static helper sees the
 * values from the most recent setDimensions call. bitmapsLoaded is false while bitmaps are being
 * replaced or freed and true only after a load finishes.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ResourceManager {
	private static final String LOGTAG = "ResourceManager";
    
	// Drawing vars
    public static final Bitmap.Config BITMAP_CONFIG_LOW = Bitmap.Config.ARGB_4444;
    public static final Bitmap.Config BITMAP_CONFIG_DEFAULT = Bitmap.Config.ARGB_8888;
    public static final Bitmap.Config FAST_BITMAP_CONFIG = Bitmap.Config.RGB_565; // no transparency support
    public static final float MDPI_WIDTH = 320f; // the default device screen width for which graphics are drawn
    public static int screenWidth; // width of the physical screen
    public static int screenHeight; // height of the physical screen
    public static int smallestScreenWidth; // these differ from screenWidth/screenHeight depending on orientation,
    public static int smallestScreenHeight; // because a device that supports orientation switching reports
    public static int largestScreenWidth;	// swapped width and height in landscape and portrait
    public static int largestScreenHeight;
    public static int maxDimension; // larger of largestScreenWidth and largestScreenHeight
    public static int minDimension; // smaller of smallestScreenWidth and smallestScreenHeight
    public static float scale; // display density
    public static float trueScale; // scale that is proportional to the screen size, calculated as (minDimension / MDPI_WIDTH)
    /**
     * For example, maxDimension 1920 gives 1.5 and maxDimension 800 gives 0.625.
     */
    public static float scaleDownTo; // maxDimension relative to 1280 px
    public static int orientation; // current configuration orientation
    
    // backgrounds, buttons and panels
    public Bitmap backgroundBitmap;
    public Bitmap textBackground;
    
    // state vars for loading/purging
    public boolean bitmapsLoaded;
    
    // used to de-serialize images that won't be scaled
    static BitmapFactory.Options options = new BitmapFactory.Options();
    
    private Context context;
    /**
     * Static and set only by the constructor, so static helpers such as getBitmapSize and
     * calculateMinMaxValues need an instance to have been created first.
     */
    private static Resources resources;
    
    public ResourceManager(Context context) {
    	this.context = context;
        resources = context.getResources();
        bitmapsLoaded = false;
        // define scale BEFORE loading any resources!
        setDimensions();
    }
    
    /**
     * calculateMinMaxValues must run before trueScale and scaleDownTo are computed, since both
     * read minDimension and maxDimension. Calling it again refreshes orientation after a
     * configuration change.
     */
    public void setDimensions() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		calculateMinMaxValues(display);
		
        // and use this one to scale UI elements
        scale = resources.getDisplayMetrics().density;
        // For example, minDimension 480 gives 480 / 320 = 1.5.
        trueScale = ResourceManager.minDimension / MDPI_WIDTH;
        
        orientation = resources.getConfiguration().orientation;
        
        scaleDownTo = ResourceManager.maxDimension / 1280f;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private static void calculateMinMaxValues(Display display) {
        // determine real screen size (on Honeycomb 3.0+)
		if (Build.VERSION.SDK_INT >= 13) {
			try {
				Point size = new Point();
			    Class clazz = display.getClass();
			    // getSize is looked up by reflection so the call compiles against SDKs that lack
			    // it; any failure falls to the display-metrics branch.
			    Method getSizeMethod = clazz.getMethod("getSize", Point.class);
			    getSizeMethod.invoke(display, size);
			    ResourceManager.screenWidth = size.x;
			    ResourceManager.screenHeight = size.y;
			} catch (Exception e) {
				ResourceManager.screenWidth = ResourceManager.resources.getDisplayMetrics().widthPixels;
				ResourceManager.screenHeight = ResourceManager.resources.getDisplayMetrics().heightPixels;
			}
		} else {
			ResourceManager.screenWidth = ResourceManager.resources.getDisplayMetrics().widthPixels;
			ResourceManager.screenHeight = ResourceManager.resources.getDisplayMetrics().heightPixels;
		}
		// get smallest and largest sizes (on Jellybean 4.1+)
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				Point outSmallestSize = new Point();
				Point outLargestSize = new Point();
				Class clazz = display.getClass();
				// getCurrentSizeRange fills the smallest and largest sizes the display reports
				// across orientations, so the results do not depend on the current rotation.
				Method getCurrentSizeRangeMethod = clazz.getMethod("getCurrentSizeRange", Point.class, Point.class);
				getCurrentSizeRangeMethod.invoke(display, outSmallestSize, outLargestSize);
				ResourceManager.smallestScreenWidth = outSmallestSize.x;
				ResourceManager.smallestScreenHeight = outSmallestSize.y;
				ResourceManager.largestScreenWidth = outLargestSize.x;
				ResourceManager.largestScreenHeight = outLargestSize.y;
			} catch (Exception e) {
				// Without a size range, smallest and largest both equal the current screen size,
				// so maxDimension and minDimension reflect only the current orientation.
				ResourceManager.smallestScreenWidth = ResourceManager.screenWidth;
				ResourceManager.smallestScreenHeight = ResourceManager.screenHeight;
				ResourceManager.largestScreenWidth = ResourceManager.screenWidth;
				ResourceManager.largestScreenHeight = ResourceManager.screenHeight;
			}
		} else {
			ResourceManager.smallestScreenWidth = ResourceManager.screenWidth;
			ResourceManager.smallestScreenHeight = ResourceManager.screenHeight;
			ResourceManager.largestScreenWidth = ResourceManager.screenWidth;
			ResourceManager.largestScreenHeight = ResourceManager.screenHeight;
		}
		// For example, a largest size of 1280x1230 gives maxDimension 1280, and a smallest size of
		// 720x670 gives minDimension 670.
		ResourceManager.maxDimension = Math.max(ResourceManager.largestScreenWidth, ResourceManager.largestScreenHeight);
		ResourceManager.minDimension = Math.min(ResourceManager.smallestScreenWidth, ResourceManager.smallestScreenHeight);
    }
    
    /**
     * Any orientation other than landscape or square, including undefined, counts as portrait.
     */
    public static boolean isPortrait() {
    	if (ResourceManager.orientation == Configuration.ORIENTATION_LANDSCAPE
    			|| ResourceManager.orientation == Configuration.ORIENTATION_SQUARE) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    public static boolean isTablet() {
    	// Needs both sides at least 600 px and a density of exactly 1.5; a 600x1024 screen at
    	// density 1.0 returns false.
    	if (ResourceManager.screenWidth >= 600 && ResourceManager.screenHeight >= 600 && ResourceManager.scale == 1.5f) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	public static boolean isXoom() {
    	// Checks raw pixels only, with no density test.
    	if (ResourceManager.screenWidth >= 800 && ResourceManager.screenHeight >= 800) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	/**
	 * Reads ids through the application context, so it works without an instance; entries that are
	 * not resource references come back as -1.
	 */
	public static int[] getResourceIds(int typedArrayId) {
		TypedArray arr = CustomApplication.getContext().getResources()
				.obtainTypedArray(typedArrayId);
		int[] drawableIds = new int[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			drawableIds[i] = arr.getResourceId(i, -1);
		}
		// The TypedArray must not be used after recycle, which is why the ids are copied out
		// first.
		arr.recycle();

		return drawableIds;
	}
    
    /**
     * Load the image resources into the Bitmaps
     */
    public void loadResources() {
    	bitmapsLoaded = false;
    	
    	// load the background bitmap
    	loadBackground();
    	
    	// load the text background
        textBackground = loadBitmap(R.drawable.text_bg);
    	
        bitmapsLoaded = true;
    }
    /**
     * The old background is freed before the new one is decoded so both are not held in memory at
     * once.
     */
    public void loadBackground() {
    	bitmapsLoaded = false;
    	
        // purge the background bitmap, if applicable
    	backgroundBitmap = unloadBitmap(backgroundBitmap);
    	System.gc();
        
        // (re)load the background bitmap
        int backgroundResourceId = Prefs.getBackgroundResId(context);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = BITMAP_CONFIG_DEFAULT;
        // Decoding at native pixel size leaves all scaling to the explicit createScaledBitmap step
        // below.
        options.inScaled = false; // prevent automatic scaling based on screen density
        
        Bitmap bitmap =	BitmapFactory.decodeResource(ResourceManager.resources, backgroundResourceId, options);
        // Scaled to a square of maxDimension on each side, for example 1280x1280, so the image
        // covers the screen in either orientation.
        backgroundBitmap = Bitmap.createScaledBitmap(bitmap, ResourceManager.maxDimension,
        		ResourceManager.maxDimension, true);
        // createScaledBitmap can return the source itself when sizes already match, so the source
        // is recycled only when a separate copy was made.
        if (backgroundBitmap.getWidth() != bitmap.getWidth()
        		|| backgroundBitmap.getHeight() != bitmap.getHeight()) {
        	bitmap.recycle();
        }
        
        bitmapsLoaded = true;
    }
    
    public Bitmap loadBitmap(int resId) {
    	return loadBitmap(resId, BITMAP_CONFIG_DEFAULT);
    }
    /**
     * Renders the drawable at its intrinsic size into a new bitmap of the given config; the caller
     * owns the result and frees it with unloadBitmap.
     */
    public Bitmap loadBitmap(int resId, Bitmap.Config bitmapConfig) {
    	Drawable sprite = resources.getDrawable(resId);
    	int width = sprite.getIntrinsicWidth();
    	int height = sprite.getIntrinsicHeight();
    	
    	Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
    	Canvas canvas = new Canvas(bitmap);
    	sprite.setBounds(0, 0, width, height);
    	sprite.draw(canvas);
    	
    	return bitmap;
    }
    
    /**
     * inJustDecodeBounds makes decodeResource read only the header, so the returned {width,
     * height} costs no pixel memory.
     */
    public static int[] getBitmapSize(int resId) {
    	int[] size = new int[2];
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true; // tells BitmapFactory to simply return Options, not image
	    options.inScaled = false; // prevent scaling
	    BitmapFactory.decodeResource(resources, resId, options);
	    size[0] = options.outWidth;
	    size[1] = options.outHeight;
	    
	    return size;
    }
    
    /**
     * Both bitmaps are recycled and their fields set to null, so a later loadResources call
     * rebuilds them from scratch.
     */
    public void unloadResources() {
    	bitmapsLoaded = false;
    	
    	// unload the background bitmap
    	backgroundBitmap = unloadBitmap(backgroundBitmap);
    	
    	// unload the text background
        textBackground = unloadBitmap(textBackground);
    	
    	System.gc();
    }
    
    /**
     * Each slot is replaced in place with null so the caller's array holds no recycled bitmaps; a
     * null array is ignored.
     */
    public static void unloadBitmaps(Bitmap[] bitmaps) {
    	if (bitmaps != null) {
	    	for (int i=0; i<bitmaps.length; i++) {
	    		bitmaps[i] = unloadBitmap(bitmaps[i]);
	    	}
    	}
    }
    /**
     * Always returns null so callers can recycle and clear a field in one assignment.
     */
    public static Bitmap unloadBitmap(Bitmap bitmap) {
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
    	return null;
    }
}
