package com.gartanex.doors;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int main_button_color_list = 0x7f080000;
	}

	public static final class dimen {
		public static final int padding_large = 0x7f050002;
		public static final int padding_main_buttons = 0x7f050003;
		public static final int padding_medium = 0x7f050001;
		public static final int padding_small = 0x7f050000;
	}

	public static final class drawable {
		public static final int close = 0x7f020000;
		public static final int coming_soon_background = 0x7f020001;
		public static final int coming_soon_home_button_state_list = 0x7f020002;
		public static final int coming_soon_home_off = 0x7f020003;
		public static final int coming_soon_home_on = 0x7f020004;
		public static final int door0 = 0x7f020005;
		public static final int door1 = 0x7f020006;
		public static final int door10 = 0x7f020007;
		public static final int door11 = 0x7f020008;
		public static final int door12 = 0x7f020009;
		public static final int door13 = 0x7f02000a;
		public static final int door15 = 0x7f02000b;
		public static final int door16 = 0x7f02000c;
		public static final int door17 = 0x7f02000d;
		public static final int door19 = 0x7f02000e;
		public static final int door2 = 0x7f02000f;
		public static final int door20 = 0x7f020010;
		public static final int door22 = 0x7f020011;
		public static final int door23 = 0x7f020012;
		public static final int door24 = 0x7f020013;
		public static final int door26 = 0x7f020014;
		public static final int door27 = 0x7f020015;
		public static final int door28 = 0x7f020016;
		public static final int door29 = 0x7f020017;
		public static final int door3 = 0x7f020018;
		public static final int door4 = 0x7f020019;
		public static final int door5 = 0x7f02001a;
		public static final int door6 = 0x7f02001b;
		public static final int door7 = 0x7f02001c;
		public static final int door9 = 0x7f02001d;
		public static final int facebook_icon = 0x7f02001e;
		public static final int ic_launcher = 0x7f02001f;
		public static final int main_doctor = 0x7f020020;
		public static final int main_facebook = 0x7f020021;
		public static final int main_logo1 = 0x7f020022;
		public static final int main_logo2 = 0x7f020023;
		public static final int main_logo3 = 0x7f020024;
		public static final int main_logo4 = 0x7f020025;
		public static final int main_logo5 = 0x7f020026;
		public static final int main_logo6 = 0x7f020027;
		public static final int main_logo7 = 0x7f020028;
		public static final int main_logo8 = 0x7f020029;
		public static final int main_logo_animation = 0x7f02002a;
		public static final int main_logo_timemachine = 0x7f02002b;
		public static final int main_menu_background = 0x7f02002c;
		public static final int main_menu_button_background = 0x7f02002d;
		public static final int main_menu_button_tail = 0x7f02002e;
		public static final int main_twitter = 0x7f02002f;
		public static final int select_level_background = 0x7f020030;
	}

	public static final class id {
		public static final int adView = 0x7f090002;
		public static final int button_load_game = 0x7f09000b;
		public static final int button_more_games = 0x7f09000c;
		public static final int button_start_game = 0x7f090009;
		public static final int coming_soon_text = 0x7f090000;
		public static final int game_surfaceView = 0x7f090003;
		public static final int imageView1 = 0x7f090001;
		public static final int main_buttons = 0x7f090008;
		public static final int main_doctor = 0x7f09000d;
		public static final int main_facebook = 0x7f090005;
		public static final int main_logo = 0x7f090004;
		public static final int main_logo2 = 0x7f090006;
		public static final int main_select_level_layout = 0x7f09000a;
		public static final int main_twitter = 0x7f090007;
		public static final int main_video_intro = 0x7f09000e;
		public static final int select_level_buttonReturnToMainMenu = 0x7f09000f;
		public static final int select_levels_grid = 0x7f090010;
		public static final int selectlevel_item_image = 0x7f090011;
		public static final int selectlevel_item_text = 0x7f090012;
	}

	public static final class layout {
		public static final int coming_soon = 0x7f030000;
		public static final int game = 0x7f030001;
		public static final int main_menu = 0x7f030002;
		public static final int main_video = 0x7f030003;
		public static final int select_levels = 0x7f030004;
		public static final int selectlevel_item = 0x7f030005;
	}

	public static final class raw {
		public static final int intro = 0x7f040000;
		public static final int mainmenu_theme = 0x7f040001;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int app_name_icon = 0x7f060001;
		public static final int app_url = 0x7f060002;
		public static final int back = 0x7f060003;
		public static final int coming_soon_message = 0x7f06000d;
		public static final int content_description = 0x7f060010;
		public static final int main_menu_continue = 0x7f060009;
		public static final int main_menu_new_game = 0x7f060008;
		public static final int main_menu_quit_message = 0x7f06000c;
		public static final int main_menu_quit_title = 0x7f06000b;
		public static final int main_menu_select_level_button = 0x7f06000a;
		public static final int more_games = 0x7f060006;
		public static final int more_games_link = 0x7f060007;
		public static final int no = 0x7f060005;
		public static final int restart = 0x7f06000e;
		public static final int social_message = 0x7f06000f;
		public static final int yes = 0x7f060004;
	}

	public static final class style {
		public static final int AppTheme = 0x7f070000;
		public static final int ComingSoonTheme = 0x7f070004;
		public static final int IntroTheme = 0x7f070002;
		public static final int MainTheme = 0x7f070001;
		public static final int SelectLevelsTheme = 0x7f070003;
	}
}
