/*
 * Shows a help screen that describes the live wallpaper and explains how to set it, filling four
 * text views from the string constants with the service_name resource put in. onCreate sets this
 * activity as the click listener for all three buttons. onClick routes by view id to open the
 * wallpaper chooser, open the settings screen, or simply close. It finishes the activity in each
 * of those three cases.
 */
package com.elvodex.livewallpaper.nook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvodex.livewallpaper.bibleversedaily.lite.R;

public class NookMain extends Activity implements View.OnClickListener {
   /**
    * This action is sent with no component, so the system starts whichever activity declares it.
    */
   public static final String ACTION_NOOK_LIVE_WALLPAPER_CHOOSER = "com.bn.nook.CHANGE_WALLPAPER";

   /**
    * onCreate fills %1$s with the service_name string resource.
    */
   private static final String LW_DESCRIPTION_TITLE = "%1$s Live Wallpaper";

   private static final String LW_DESCRIPTION_TEXT =
         "Refreshing bible verse daily. Renew your "
         + "faith daily with this Live Wallpaper. Bible verse is displayed on screen with inspiring background image.<br/>";

   private static final String INSTRUCTIONS_TITLE = "How to select this Live Wallpaper";

   private static final String INSTRUCTIONS_TEXT =
      "1. Press the <i>Open Live Wallpapers</i> button below.<br /><br />"
         + "2. Select the <i>Live Wallpapers</i> tab.<br /><br />"
         + "3. Select the <i>%1$s</i> live wallpaper icon.<br /><br />"
         + "4. Select <i>Set Wallpaper</i> to use it as your background.<br /><br /><br />"
         + "To change settings, select the <i>Configure Wallpaper</i> button on the preview screen or press"
         + " the <i>Go to Settings</i> button below.<br /><br />"
         + "Enjoy the live wallpaper!<br />";

   private Button openWallpaperMenuButton;
   private Button openThisWallpaperSettingsButton;
   private Button closeButton;

   private TextView descriptionTitleTv;
   private TextView descriptionBodyTv;
   private TextView instructionTitleTv;
   private TextView instructionBodyTv;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The views exist only after setContentView inflates nook_main, so the findViewById lookups
      // below must follow it.
      setContentView(R.layout.nook_main);

      openWallpaperMenuButton = (Button) findViewById(R.id.nook_main_open_wallpaper_menu_button);
      openThisWallpaperSettingsButton = (Button) findViewById(R.id.nook_main_open_this_lw_settings_button);
      closeButton = (Button) findViewById(R.id.nook_main_close_button);

      descriptionTitleTv = (TextView) findViewById(R.id.nook_main_description_title);
      descriptionBodyTv = (TextView) findViewById(R.id.nook_main_description_text);
      instructionTitleTv = (TextView) findViewById(R.id.nook_main_instructions_title);
      instructionBodyTv = (TextView) findViewById(R.id.nook_main_instructions_text);

      openWallpaperMenuButton.setOnClickListener(this);
      openThisWallpaperSettingsButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);

      descriptionTitleTv.setText(String.format(LW_DESCRIPTION_TITLE, getString(R.string.service_name)));
      // Html.fromHtml turns the br tag into a line break, since a TextView would otherwise show it
      // as literal text.
      descriptionBodyTv.setText(Html.fromHtml(LW_DESCRIPTION_TEXT));

      instructionTitleTv.setText(INSTRUCTIONS_TITLE);
      // Formatting runs before HTML parsing, so the service name lands inside the italic tags of
      // step 3 and shows in italics.
      instructionBodyTv.setText(Html.fromHtml(String.format(INSTRUCTIONS_TEXT, getString(R.string.service_name))));
   }

   private void openNookWallpaperMenu() {
      Intent intent = new Intent();
      intent.setAction(ACTION_NOOK_LIVE_WALLPAPER_CHOOSER);
      startActivity(intent);
   }

   private void openThisWallpaperSettings() {
      Intent intent = new Intent();
      // Package and class are named explicitly, so this opens Prefs in
      // com.elvodex.livewallpaper.bibleversedaily, not in this lite package.
      intent.setClassName("com.elvodex.livewallpaper.bibleversedaily", "com.elvodex.livewallpaper.bibleversedaily.Prefs");
      startActivity(intent);
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.nook_main_open_wallpaper_menu_button:
            openNookWallpaperMenu();
            // Finishing after starting the chooser takes this screen off the back stack, so
            // leaving the chooser does not return here.
            finish();
            break;

         case R.id.nook_main_open_this_lw_settings_button:
            openThisWallpaperSettings();
            finish();
            break;

         case R.id.nook_main_close_button:
            finish();
            break;
         // Clicks from any other view do nothing.
         default:
      }
   }
}
