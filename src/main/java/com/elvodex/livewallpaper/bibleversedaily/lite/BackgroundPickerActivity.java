/*
 * Lets the user pick a wallpaper background from a horizontal Gallery of thumbnails. onCreate
 * reads the screen size, chooses the lite or pro thumbnail set, restores the saved index from
 * Prefs and wires three listeners. Selecting an item updates the preview and the pending index.
 * Clicking an item updates only the preview. The select button saves the pending index through
 * Prefs and closes the activity. The thumbnail arrays and mImageIds are parallel, so one gallery
 * position indexes all of them.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class BackgroundPickerActivity extends Activity {

	/**
	 * Position i here, in IMAGE_IDS_LITE and in mImageIds must name the same background; all three
	 * arrays hold 13 entries.
	 */
	static final Integer[] IMAGE_IDS_PRO = {
        R.drawable.bg_01_thumb,
        R.drawable.bg_02_thumb,
        R.drawable.bg_03_thumb,
        R.drawable.bg_04_thumb,
        R.drawable.bg_05_thumb,
        R.drawable.bg_06_thumb,
        R.drawable.bg_07_thumb,
        R.drawable.bg_08_thumb,
        R.drawable.bg_09_thumb,
        R.drawable.bg_10_thumb,
        R.drawable.bg_11_thumb,
        R.drawable.bg_12_thumb,
        R.drawable.bg_13_thumb,
	};

	/**
	 * Only the first two entries match the pro set; the rest use the _lite thumbnails.
	 */
	static final Integer[] IMAGE_IDS_LITE = {
        R.drawable.bg_01_thumb,
        R.drawable.bg_02_thumb,
        R.drawable.bg_03_thumb_lite,
        R.drawable.bg_04_thumb_lite,
        R.drawable.bg_05_thumb_lite,
        R.drawable.bg_06_thumb_lite,
        R.drawable.bg_07_thumb_lite,
        R.drawable.bg_08_thumb_lite,
        R.drawable.bg_09_thumb_lite,
        R.drawable.bg_10_thumb_lite,
        R.drawable.bg_11_thumb_lite,
        R.drawable.bg_12_thumb_lite,
        R.drawable.bg_13_thumb_lite
	};
	
    Integer[] mImageThumbIds;
	
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;
    Button mButton;	
    
    int mCurrentBg = 0;
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    /**
     * The pending choice. It reaches Prefs only when the select button is pressed.
     */
    int mSelectedBgIndex = 0;
    

    ImageView mImageView;
	
    /**
     * Full-size backgrounds. Background uses this array's length to wrap its cycling index, so
     * adding a background means extending both thumbnail arrays as well.
     */
    public static final Integer[] mImageIds = {
        R.drawable.bg_01,
        R.drawable.bg_02,
        R.drawable.bg_03,
        R.drawable.bg_04,
        R.drawable.bg_05,
        R.drawable.bg_06,
        R.drawable.bg_07,
        R.drawable.bg_08,
        R.drawable.bg_09,
        R.drawable.bg_10,
        R.drawable.bg_11,
        R.drawable.bg_12,
        R.drawable.bg_13
    };
    
    Gallery mGallery;

    /**
     * Initialize this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
            
        // Must run before the adapter is set, because getView sizes its items from mScreenHeight.
        setScreenDimensions();
        
		if (Prefs.isLite(this) == false) {
			mImageThumbIds = IMAGE_IDS_PRO;
		} else {
			mImageThumbIds = IMAGE_IDS_LITE;
		}

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();
	
		mSelectedBgIndex = Prefs.getBackgroundIndex(this);

		mGallery = (Gallery)findViewById(R.id.gallery);
		mImageView = (ImageView) findViewById(R.id.image_view);
		mButton = (Button) findViewById(R.id.button_select);
		mButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
				Prefs.setBackgroundIndex(BackgroundPickerActivity.this, mSelectedBgIndex);
				finish();
			}
		});
    	
        //Set the default image
        mImageView.setImageResource(mImageThumbIds[0]);    
        
        mGallery.setAdapter(new AddImgAdp(getApplicationContext()));
        
        // Starts the gallery on the saved background. A press without scrolling therefore saves
        // the same index again.
        mGallery.setSelection(mSelectedBgIndex);
        
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				mSelectedBgIndex = position;
				
            	mImageView.setImageResource(mImageThumbIds[position]);
            	mCurrentBg = mImageIds[position];	

        		// the lite version only allows the first two backgrounds
        		if ((Prefs.isLite(BackgroundPickerActivity.this) == true) && (position >= 2)) {
	        		mButton.setEnabled(false);
        		} else {
        			mButton.setEnabled(true);
        		}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
        	
			// A click changes only the preview; mSelectedBgIndex and the button state follow the
			// selection listener.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	mImageView.setImageResource(mImageThumbIds[position]);
            	mCurrentBg = mImageIds[position];
            	
            }
        }); 
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    
    public void  onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    private void setScreenDimensions() {
    	
    	Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        
        mScreenWidth = display.getWidth(); 
        mScreenHeight = display.getHeight(); 
    }
	 
    public class  AddImgAdp extends BaseAdapter { 
        
        int GalItemBg;    
        
       public  AddImgAdp(Context c) {
           // Reads the first GalleryTheme attribute as the item background, falling back to 0 when
           // it is not set. The array is recycled as soon as the id has been read.
           TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
           
           GalItemBg = typArray.getResourceId(0, 0);
           
           typArray.recycle();
       }

       public int  getCount() {
           return mImageThumbIds.length;
       }

       public Object  getItem(int  position) {
           // Items are identified by position alone; the adapter keeps no other data.
           return position;
       }

       public long  getItemId(int  position) {
           return position;
       }

       public View  getView(int  position, View  convertView, ViewGroup  parent) {
           ImageView  imgView = new ImageView (getApplicationContext());

           imgView.setImageResource(mImageThumbIds[position]);

           // Square cells sized at 23% of screen height. An 800-pixel screen gives 184 by 184.
           imgView.setLayoutParams(new Gallery.LayoutParams ((int)(mScreenHeight * 0.23f), (int)(mScreenHeight * 0.23f)));
           		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
           imgView.setBackgroundResource(GalItemBg);

           return imgView;
       }       
   }
	
}
