package com.elvodex.livewallpaper.bibleversedaily.lite;

public final class R {
    public static final class array {
        public static final int bg_array = 0x7f050004;
        public static final int interval_entries = 0x7f050000;
        public static final int interval_values = 0x7f050001;
        public static final int preloaded_references = 0x7f050006;
        public static final int preloaded_verses = 0x7f050005;
        public static final int version_entries = 0x7f050002;
        public static final int version_values = 0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_01 = 0x7f020000;
        public static final int bg_01_thumb = 0x7f020001;
        public static final int bg_02 = 0x7f020002;
        public static final int bg_02_thumb = 0x7f020003;
        public static final int bg_03 = 0x7f020004;
        public static final int bg_03_thumb = 0x7f020005;
        public static final int bg_03_thumb_lite = 0x7f020006;
        public static final int bg_04 = 0x7f020007;
        public static final int bg_04_thumb = 0x7f020008;
        public static final int bg_04_thumb_lite = 0x7f020009;
        public static final int bg_05 = 0x7f02000a;
        public static final int bg_05_thumb = 0x7f02000b;
        public static final int bg_05_thumb_lite = 0x7f02000c;
        public static final int bg_06 = 0x7f02000d;
        public static final int bg_06_thumb = 0x7f02000e;
        public static final int bg_06_thumb_lite = 0x7f02000f;
        public static final int bg_07 = 0x7f020010;
        public static final int bg_07_thumb = 0x7f020011;
        public static final int bg_07_thumb_lite = 0x7f020012;
        public static final int bg_08 = 0x7f020013;
        public static final int bg_08_thumb = 0x7f020014;
        public static final int bg_08_thumb_lite = 0x7f020015;
        public static final int bg_09 = 0x7f020016;
        public static final int bg_09_thumb = 0x7f020017;
        public static final int bg_09_thumb_lite = 0x7f020018;
        public static final int bg_10 = 0x7f020019;
        public static final int bg_10_thumb = 0x7f02001a;
        public static final int bg_10_thumb_lite = 0x7f02001b;
        public static final int bg_11 = 0x7f02001c;
        public static final int bg_11_thumb = 0x7f02001d;
        public static final int bg_11_thumb_lite = 0x7f02001e;
        public static final int bg_12 = 0x7f02001f;
        public static final int bg_12_thumb = 0x7f020020;
        public static final int bg_12_thumb_lite = 0x7f020021;
        public static final int bg_13 = 0x7f020022;
        public static final int bg_13_thumb = 0x7f020023;
        public static final int bg_13_thumb_lite = 0x7f020024;
        public static final int bn_btn = 0x7f020025;
        public static final int bn_btn_normal = 0x7f020026;
        public static final int bn_btn_pressed = 0x7f020027;
        public static final int bn_main_bg = 0x7f020028;
        public static final int bn_text_panel_bg = 0x7f020029;
        public static final int icon = 0x7f02002a;
        public static final int icon_lw_picker = 0x7f02002b;
        public static final int text_bg = 0x7f02002c;
    }
    public static final class id {
        public static final int button_close = 0x7f070010;
        public static final int button_full_version = 0x7f07000e;
        public static final int button_more_wallpapers = 0x7f07000f;
        public static final int button_scene = 0x7f07000d;
        public static final int button_select = 0x7f070002;
        public static final int buttons_holder = 0x7f070009;
        public static final int gallery = 0x7f070001;
        public static final int image_view = 0x7f070000;
        public static final int nook_main_close_button = 0x7f07000c;
        public static final int nook_main_description_text = 0x7f070006;
        public static final int nook_main_description_title = 0x7f070005;
        public static final int nook_main_instructions_text = 0x7f070008;
        public static final int nook_main_instructions_title = 0x7f070007;
        public static final int nook_main_open_this_lw_settings_button = 0x7f07000b;
        public static final int nook_main_open_wallpaper_menu_button = 0x7f07000a;
        public static final int nook_main_panel = 0x7f070003;
        public static final int text_holder = 0x7f070004;
    }
    public static final class layout {
        public static final int gallery_layout = 0x7f030000;
        public static final int main = 0x7f030001;
        public static final int nook_main = 0x7f030002;
        public static final int settings_activity_layout = 0x7f030003;
    }
    public static final class string {
        public static final int app_name = 0x7f060014;
        public static final int description = 0x7f060016;
        public static final int get_more_live_wallpapers_string = 0x7f060018;
        public static final int get_more_live_wallpapers_url = 0x7f06001b;
        public static final int reference_01 = 0x7f06000a;
        public static final int reference_02 = 0x7f06000b;
        public static final int reference_03 = 0x7f06000c;
        public static final int reference_04 = 0x7f06000d;
        public static final int reference_05 = 0x7f06000e;
        public static final int reference_06 = 0x7f06000f;
        public static final int reference_07 = 0x7f060010;
        public static final int reference_08 = 0x7f060011;
        public static final int reference_09 = 0x7f060012;
        public static final int reference_10 = 0x7f060013;
        public static final int service_name = 0x7f060015;
        public static final int settings_title = 0x7f060017;
        public static final int sku_market_prefix = 0x7f06001a;
        public static final int sku_name = 0x7f060019;
        public static final int upsell_message = 0x7f06001c;
        public static final int upsell_message_part_2 = 0x7f06001d;
        public static final int verse_01 = 0x7f060000;
        public static final int verse_02 = 0x7f060001;
        public static final int verse_03 = 0x7f060002;
        public static final int verse_04 = 0x7f060003;
        public static final int verse_05 = 0x7f060004;
        public static final int verse_06 = 0x7f060005;
        public static final int verse_07 = 0x7f060006;
        public static final int verse_08 = 0x7f060007;
        public static final int verse_09 = 0x7f060008;
        public static final int verse_10 = 0x7f060009;
    }
    public static final class styleable {
        public static final int[] GalleryTheme = {
            0x0101004c
        };
        public static final int GalleryTheme_android_galleryItemBackground = 0;
    }
    public static final class xml {
        public static final int settings = 0x7f040000;
        public static final int wallpaper = 0x7f040001;
    }
}
