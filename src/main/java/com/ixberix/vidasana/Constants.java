/*
 * Supplies a table of named integer constants, one String and a few int arrays, split into nested
 * static classes by kind so that callers write qualified names such as Constants.layout.frag_home
 * or Constants.id.cart_list. No member runs logic; each is a static final field set once, when its
 * class is initialized. Only the styleable group reaches outside this file, taking its arrays from
 * R.styleable, while every other value is a literal written here. Within a group, fields are
 * listed by name rather than by value, so lines next to each other can carry unrelated numbers.
 */
package com.ixberix.vidasana;

/**
 * Declared final and holding only static members, so every value is reached through the class name
 * and no instance is ever needed to read one.
 */
public final class Constants {
    /**
     * Must match the package clause above character for character. Being a literal, it does not
     * change on its own if the package is moved, so the two have to be edited together.
     */
    public static final String PACKAGE_NAME = "com.ixberix.vidasana";

	/**
	 * Each kind gets its own nested class so that one simple name can exist in several kinds
	 * without clashing. For example, actionbar appears under both layout and id, terms_label under
	 * string and id, and viewer_logo under id and drawable, each with a different value. The
	 * qualifier a caller writes decides which one it gets.
	 */
	public static final class anim {
		/**
		 * A static final int set from a literal is a compile-time constant, so javac copies the
		 * number into each class that reads it. A change here takes effect in a caller only after
		 * that caller is recompiled. Reading the field also does not trigger initialization of the
		 * anim class.
		 */
		public static final int rotate = 0x7f04000f;
	}

	/**
	 * A group of one, built the same way as anim: a static final nested class whose only member is
	 * a literal int.
	 */
	public static final class raw {
		/**
		 * Because it is a constant expression, this value, like every literal int in this file,
		 * can serve as a case label in a switch statement. It can also be compared with == without
		 * any lookup.
		 */
		public static final int mystore = 0x7f050000;
	}

	/**
	 * Mixes two sorts of member: int[] fields, each taken from R.styleable, and plain int fields
	 * that give positions within the array declared just before them, counting up from 0. The
	 * positions are literals and so compile-time constants. The arrays are not, because their
	 * values come from another class when this one is initialized.
	 */
	public static final class styleable {
		/**
		 * Assigning an array copies the reference, not the elements, so this field and
		 * R.styleable.ActionBar name one and the same array. final fixes only the reference: an
		 * element written through either name is seen through the other. The first read of any
		 * array in this group initializes Constants.styleable, which reads the R.styleable fields
		 * at that moment.
		 */
		public static final int[] ActionBar = R.styleable.ActionBar;
		/**
		 * The only position given for the ActionBar array, naming its first slot. It is usable
		 * only while that array has at least one element; indexing an empty array at 0 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final int ActionBar_title = 0;
		/**
		 * Followed by four positions, 0 through 3, whose numeric order matches their name order
		 * here.
		 */
		public static final int[] PullToRefresh = R.styleable.PullToRefresh;
		/**
		 * Slot 0 of PullToRefresh. The attr group at the end holds four fields with the same ptr
		 * names, in the same order and with consecutive values. So name order, slot number and
		 * attr value order all line up: ptrAdapterViewBackground is slot 0 here and the lowest of
		 * the four attr values.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		/**
		 * The highest position for PullToRefresh. It can be used only if the array holds at least
		 * four elements; otherwise indexing at 3 throws.
		 */
		public static final int PullToRefresh_ptrMode = 3;
		/**
		 * Only one position follows this array, so slot 0 is the only index it defines.
		 */
		public static final int[] com_facebook_friend_picker_fragment = R.styleable.com_facebook_friend_picker_fragment;
		public static final int com_facebook_friend_picker_fragment_multi_select = 0;
		/**
		 * Four positions, 0 through 3, follow. For this array, alphabetical order and numeric
		 * order happen to agree.
		 */
		public static final int[] com_facebook_login_view = R.styleable.com_facebook_login_view;
		public static final int com_facebook_login_view_confirm_logout = 0;
		public static final int com_facebook_login_view_fetch_user_info = 1;
		public static final int com_facebook_login_view_login_text = 2;
		public static final int com_facebook_login_view_logout_text = 3;
		/**
		 * Seven positions, 0 through 6, follow and each number is used once. Because the lines are
		 * sorted by name, the values read 6, 4, 1, 0, 2, 5, 3 down the page. Slot 0 is
		 * show_pictures and slot 6 is done_button_background. A new position must take its number
		 * from the array's slot order, not from where its line sorts.
		 */
		public static final int[] com_facebook_picker_fragment = R.styleable.com_facebook_picker_fragment;
		/**
		 * The highest slot of the picker fragment array, so that array must hold seven or more
		 * elements for this index to be valid.
		 */
		public static final int com_facebook_picker_fragment_done_button_background = 6;
		public static final int com_facebook_picker_fragment_done_button_text = 4;
		public static final int com_facebook_picker_fragment_extra_fields = 1;
		public static final int com_facebook_picker_fragment_show_pictures = 0;
		public static final int com_facebook_picker_fragment_show_title_bar = 2;
		public static final int com_facebook_picker_fragment_title_bar_background = 5;
		public static final int com_facebook_picker_fragment_title_text = 3;
		/**
		 * Four positions, 0 through 3. As with the login view, sorting by name leaves them in
		 * numeric order.
		 */
		public static final int[] com_facebook_place_picker_fragment = R.styleable.com_facebook_place_picker_fragment;
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
		public static final int com_facebook_place_picker_fragment_results_limit = 1;
		public static final int com_facebook_place_picker_fragment_search_text = 2;
		public static final int com_facebook_place_picker_fragment_show_search_box = 3;
		/**
		 * Two positions whose name order reverses their numeric order: preset_size is slot 0 and
		 * is_cropped is slot 1.
		 */
		public static final int[] com_facebook_profile_picture_view = R.styleable.com_facebook_profile_picture_view;
		public static final int com_facebook_profile_picture_view_is_cropped = 1;
		public static final int com_facebook_profile_picture_view_preset_size = 0;
	}

	/**
	 * Thirteen literal ints, no two alike. ActionBar here is an int, while styleable.ActionBar is
	 * an int[], so the two cannot be swapped without a compile error at the call site.
	 */
	public static final class style {
		public static final int ActionBar = 0x7f0c005b;
		public static final int ActionBarHomeItem = 0x7f0c005d;
		public static final int ActionBarHomeLogo = 0x7f0c005e;
		public static final int ActionBarItem = 0x7f0c005c;
		public static final int ActionBarProgressBar = 0x7f0c005f;
		/**
		 * In both Animations families the values run Center, Left, Right, Reflect: 0x7f0c0062 to
		 * 0x7f0c0065 for PopDownMenu and 0x7f0c0067 to 0x7f0c006a for PopUpMenu. Name sorting
		 * lists Reflect before Right, even though its value is one higher in each family.
		 */
		public static final int Animations_PopDownMenu_Center = 0x7f0c0062;
		public static final int Animations_PopDownMenu_Left = 0x7f0c0063;
		public static final int Animations_PopDownMenu_Reflect = 0x7f0c0065;
		public static final int Animations_PopDownMenu_Right = 0x7f0c0064;
		public static final int Animations_PopUpMenu_Center = 0x7f0c0067;
		public static final int Animations_PopUpMenu_Left = 0x7f0c0068;
		public static final int Animations_PopUpMenu_Reflect = 0x7f0c006a;
		public static final int Animations_PopUpMenu_Right = 0x7f0c0069;
	}

	/**
	 * Every member is an int, not text. Passing one where a String is required fails to compile.
	 * Concatenating one with a String compiles, but yields the decimal digits of the number, not
	 * the words it is paired with.
	 */
	public static final class string {
		/**
		 * Shares its simple name with id.app_header_label, which has a different value. The nested
		 * class has to stay in the qualified name for a reader to know which of the two is meant.
		 */
		public static final int app_header_label = 0x7f070078;
		public static final int app_id = 0x7f070029;
		public static final int app_name = 0x7f07002a;
		public static final int appviewer = 0x7f070028;
		public static final int authenticating = 0x7f070090;
		public static final int authorize_field_card = 0x7f070073;
		public static final int authorize_field_ccv = 0x7f070072;
		public static final int authorize_login = 0x7f070038;
		public static final int authorize_tran_key = 0x7f070039;
		public static final int bitly_api_key = 0x7f07003b;
		public static final int bitly_username = 0x7f07003a;
		public static final int business_hours = 0x7f0700b2;
		public static final int buy = 0x7f0700a6;
		public static final int c2dm_sender_id = 0x7f070030;
		public static final int cancel = 0x7f0700ac;
		public static final int card_hint = 0x7f07006d;
		public static final int cart_item_desc_label = 0x7f07007a;
		public static final int com_facebook_choose_friends = 0x7f07004b;
		public static final int com_facebook_internet_permission_error_message = 0x7f07004f;
		public static final int com_facebook_internet_permission_error_title = 0x7f07004e;
		public static final int com_facebook_loading = 0x7f07004d;
		public static final int com_facebook_loginview_cancel_action = 0x7f070042;
		public static final int com_facebook_loginview_log_in_button = 0x7f07003e;
		public static final int com_facebook_loginview_log_out_action = 0x7f070041;
		public static final int com_facebook_loginview_log_out_button = 0x7f07003d;
		public static final int com_facebook_loginview_logged_in_as = 0x7f07003f;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f070040;
		public static final int com_facebook_nearby = 0x7f07004c;
		public static final int com_facebook_picker_done_button_text = 0x7f07004a;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f070048;
		public static final int com_facebook_placepicker_subtitle_format = 0x7f070047;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f070049;
		public static final int com_facebook_requesterror_password_changed = 0x7f070052;
		public static final int com_facebook_requesterror_permissions = 0x7f070054;
		public static final int com_facebook_requesterror_reconnect = 0x7f070053;
		public static final int com_facebook_requesterror_relogin = 0x7f070051;
		public static final int com_facebook_requesterror_web_login = 0x7f070050;
		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070045;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f070046;
		/**
		 * Its value falls in the same series as the other fields of this group. The field itself
		 * is therefore a handle like its neighbours, not a version count that can be compared
		 * numerically.
		 */
		public static final int db_version = 0x7f070066;
		public static final int description = 0x7f0700ad;
		public static final int details_title = 0x7f070056;
		public static final int direction_btn_text = 0x7f0700b1;
		public static final int edit = 0x7f0700a4;
		public static final int email = 0x7f0700a3;
		public static final int emailincorrect = 0x7f0700a0;
		public static final int enablegps = 0x7f07009d;
		public static final int error = 0x7f070093;
		public static final int errorempty = 0x7f070094;
		public static final int errorloadingappconfig = 0x7f07009a;
		public static final int errormessage = 0x7f070080;
		public static final int exit = 0x7f070096;
		public static final int expiration_hint = 0x7f07006f;
		public static final int facebook = 0x7f0700a8;
		public static final int facebook_confirmation_dialog_btn_text = 0x7f0700be;
		public static final int facebook_confirmation_dialog_error_msg = 0x7f0700bd;
		public static final int facebook_confirmation_dialog_succeed_msg = 0x7f0700bc;
		public static final int facebook_confirmation_dialog_title = 0x7f0700bb;
		public static final int fb_api_id = 0x7f07002b;
		public static final int fetchingappinfo = 0x7f070099;
		public static final int flurry_key = 0x7f07002c;
		public static final int forgot_pwd_label = 0x7f070077;
		public static final int fullname_hint = 0x7f070070;
		public static final int gps_no = 0x7f0700c3;
		public static final int gps_yes = 0x7f0700c2;
		public static final int image_description = 0x7f070064;
		public static final int infos = 0x7f070097;
		public static final int loading = 0x7f070098;
		public static final int loadingcart = 0x7f07009b;
		public static final int locator_search_results = 0x7f070062;
		public static final int login_button_text = 0x7f070071;
		public static final int login_error_message = 0x7f07008f;
		public static final int login_frag_header_label = 0x7f070074;
		public static final int login_hint = 0x7f07006a;
		public static final int logout_btn_label = 0x7f070079;
		public static final int maps_api_key = 0x7f07002f;
		public static final int menu_settings_title = 0x7f070061;
		public static final int more = 0x7f0700aa;
		public static final int new_loading = 0x7f070092;
		public static final int noappsdefinedyet = 0x7f0700ab;
		public static final int order = 0x7f0700a5;
		public static final int others = 0x7f0700b3;
		public static final int parking_not_found = 0x7f0700cd;
		public static final int parking_spot_saved = 0x7f0700cc;
		public static final int parkingname = 0x7f0700ca;
		public static final int password_hint = 0x7f070067;
		public static final int payment_disabled_dialog_btn = 0x7f07008e;
		public static final int payment_disabled_dialog_message = 0x7f07008d;
		public static final int payment_disabled_dialog_title = 0x7f07008c;
		public static final int payment_getway = 0x7f070037;
		public static final int paypal_account = 0x7f070032;
		public static final int paypal_id = 0x7f070031;
		public static final int paypal_password = 0x7f070035;
		public static final int paypal_signature = 0x7f070036;
		public static final int paypal_username = 0x7f070034;
		public static final int paypal_version = 0x7f070033;
		public static final int pleasewait = 0x7f070091;
		public static final int produc_property_pick_label = 0x7f070063;
		public static final int product_add_to_cart = 0x7f0700ce;
		public static final int product_properties_not_set = 0x7f070089;
		public static final int product_properties_not_set_btn = 0x7f07008b;
		public static final int product_properties_not_set_title = 0x7f07008a;
		/**
		 * The seven pull_to_refresh fields take every value from 0x7f070058 through 0x7f07005e
		 * exactly once. The four plain ones hold the lower four values and the three from_bottom
		 * ones the upper three.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f07005c;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f07005e;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f07005d;
		public static final int pull_to_refresh_pull_label = 0x7f070058;
		public static final int pull_to_refresh_refreshing_label = 0x7f07005a;
		public static final int pull_to_refresh_release_label = 0x7f070059;
		public static final int pull_to_refresh_tap_label = 0x7f07005b;
		/**
		 * By value this sits at 0x7f07007f, next to errormessage and successmessage, and apart
		 * from the other reset_password fields, which run from 0x7f070082 to 0x7f070088.
		 * Alphabetical grouping here says nothing about closeness of values.
		 */
		public static final int reset_password_failure_button = 0x7f07007f;
		public static final int reset_password_failure_message = 0x7f070088;
		public static final int reset_password_failure_title = 0x7f070087;
		public static final int reset_password_pending_message = 0x7f070083;
		public static final int reset_password_pending_title = 0x7f070084;
		public static final int reset_password_success_button = 0x7f070082;
		public static final int reset_password_success_message = 0x7f070085;
		public static final int reset_password_success_title = 0x7f070086;
		public static final int search_text_hint = 0x7f070065;
		public static final int setting_notification_title = 0x7f070060;
		public static final int splash_img_desc = 0x7f070057;
		public static final int splash_text = 0x7f070055;
		public static final int starttransaction = 0x7f07009c;
		public static final int success = 0x7f07009f;
		public static final int successmessage = 0x7f070081;
		public static final int terms_label = 0x7f070075;
		public static final int transactioncompleted = 0x7f0700a2;
		public static final int transactionfailed = 0x7f0700a1;
		public static final int tweet_btn_label = 0x7f070076;
		public static final int twi_api_key = 0x7f07002d;
		public static final int twi_api_secret = 0x7f07002e;
		public static final int twitter = 0x7f0700a9;
		public static final int twitter_confirmation_dialog_btn_text = 0x7f0700ba;
		public static final int twitter_confirmation_dialog_error_msg = 0x7f0700b9;
		public static final int twitter_confirmation_dialog_succeed_msg = 0x7f0700b8;
		public static final int twitter_confirmation_dialog_title = 0x7f0700b7;
		public static final int unabletosync = 0x7f070095;
		/**
		 * The last field of the string group by name, though not the highest value: several fields
		 * listed above it, such as parking_not_found, hold larger numbers.
		 */
		public static final int web = 0x7f0700a7;
	}

	/**
	 * Three fields whose values are consecutive and in the same order as their names, the lowest
	 * being 0x7f0d0000.
	 */
	public static final class menu {
		public static final int applist = 0x7f0d0000;
		public static final int browsermenu = 0x7f0d0001;
		public static final int menus = 0x7f0d0002;
	}

	/**
	 * Literal ints like the other groups. A caller that compares a stored layout value with one of
	 * these uses == on ints, and a match depends only on the numbers being equal.
	 */
	public static final class layout {
		public static final int action_item_horizontal = 0x7f030015;
		public static final int action_item_vertical = 0x7f030016;
		public static final int actionbar = 0x7f030017;
		public static final int actionbar_item = 0x7f030018;
		public static final int actionbar_item_button = 0x7f030019;
		public static final int applist_item = 0x7f03001a;
		public static final int authnet_credentials_dialog = 0x7f03001b;
		public static final int balloon_overlay = 0x7f03001c;
		public static final int cart_item_layout = 0x7f03001d;
		/**
		 * The com_facebook layout fields sit together by name, but their values are not
		 * consecutive: picker_activity_circle_row is 0x7f030020 while the next one listed,
		 * picker_list_row, is 0x7f030023.
		 */
		public static final int com_facebook_friendpickerfragment = 0x7f03001e;
		public static final int com_facebook_login_activity_layout = 0x7f03001f;
		public static final int com_facebook_picker_activity_circle_row = 0x7f030020;
		public static final int com_facebook_picker_list_row = 0x7f030023;
		public static final int com_facebook_picker_list_section_header = 0x7f030024;
		public static final int com_facebook_placepickerfragment = 0x7f030028;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f030029;
		public static final int com_facebook_usersettingsfragment = 0x7f03002a;
		public static final int custom_alert = 0x7f03002b;
		public static final int frag_applist = 0x7f03002d;
		public static final int frag_cart = 0x7f03002e;
		public static final int frag_contact = 0x7f03002f;
		public static final int frag_home = 0x7f030030;
		public static final int frag_locator = 0x7f030031;
		public static final int frag_login = 0x7f030032;
		public static final int frag_loyaltycard = 0x7f030033;
		public static final int frag_loyaltycard2 = 0x7f030034;
		public static final int frag_more = 0x7f030035;
		public static final int frag_news = 0x7f030036;
		public static final int frag_parking = 0x7f030037;
		public static final int frag_product = 0x7f030038;
		public static final int frag_reset_password = 0x7f030039;
		public static final int frag_settings = 0x7f03003a;
		public static final int frag_splash = 0x7f03003b;
		public static final int frag_webview = 0x7f03003c;
		public static final int fragment_tabs = 0x7f03003d;
		public static final int grid_adapter_item = 0x7f03003e;
		public static final int home = 0x7f03003f;
		public static final int horiz_separator = 0x7f030040;
		public static final int lateral_menu = 0x7f030041;
		public static final int locator_details = 0x7f030042;
		public static final int main = 0x7f030043;
		public static final int menu = 0x7f030044;
		public static final int menu_item = 0x7f030045;
		public static final int more_item = 0x7f030047;
		public static final int newslist_item = 0x7f030048;
		public static final int popup_horizontal = 0x7f03004a;
		public static final int popup_vertical = 0x7f03004b;
		public static final int product_details = 0x7f03004c;
		public static final int product_details_list_children = 0x7f03004d;
		public static final int product_grid_item = 0x7f03004e;
		public static final int product_subcategory_item = 0x7f03004f;
		public static final int pull_to_refresh_header = 0x7f030050;
		public static final int pull_to_refresh_header2 = 0x7f030051;
		public static final int settings_main = 0x7f030052;
		public static final int share_dialog = 0x7f030053;
		public static final int tabbar_item = 0x7f030057;
		public static final int twitter_share_layout = 0x7f030058;
	}

	/**
	 * The largest group. Since each field is a compile-time constant, a switch over an int can
	 * list several of them as case labels. Two labels with the same value in one switch would be
	 * rejected by the compiler.
	 */
	public static final class id {
		/**
		 * Names starting with a capital letter sort before lower-case ones in character order,
		 * which is why FrameLayout1 and RelativeLayout1 head the list.
		 */
		public static final int FrameLayout1 = 0x7f0b011a;
		public static final int RelativeLayout1 = 0x7f0b0064;
		public static final int actionbar = 0x7f0b00f5;
		public static final int actionbar_actions = 0x7f0b004a;
		public static final int actionbar_home = 0x7f0b0045;
		public static final int actionbar_home_bg = 0x7f0b0047;
		public static final int actionbar_home_btn = 0x7f0b0048;
		public static final int actionbar_home_is_back = 0x7f0b0049;
		public static final int actionbar_home_logo = 0x7f0b0046;
		public static final int actionbar_item = 0x7f0b0051;
		public static final int actionbar_menu_btn = 0x7f0b004c;
		public static final int actionbar_progress = 0x7f0b004b;
		public static final int actionbar_title = 0x7f0b004d;
		public static final int adress_label = 0x7f0b009a;
		public static final int app_grid = 0x7f0b008e;
		public static final int app_header_container = 0x7f0b008b;
		public static final int app_header_label = 0x7f0b008c;
		public static final int app_icon = 0x7f0b0053;
		public static final int app_name_label = 0x7f0b0054;
		public static final int arrow_down = 0x7f0b0112;
		public static final int arrow_up = 0x7f0b0111;
		public static final int authnet_auth_login_button = 0x7f0b0056;
		public static final int authnet_card_edit = 0x7f0b005a;
		public static final int authnet_ccv_edit = 0x7f0b005e;
		public static final int authnet_expiration_edit = 0x7f0b005f;
		public static final int authnet_fullname_edit = 0x7f0b0058;
		public static final int background_image = 0x7f0b00be;
		public static final int balloon_desc = 0x7f0b0063;
		public static final int balloon_disclosure = 0x7f0b0062;
		public static final int balloon_main_layout = 0x7f0b0060;
		public static final int balloon_title = 0x7f0b0061;
		/**
		 * both, pullDownFromTop and pullUpFromBottom hold the consecutive values 0x7f0b001b,
		 * 0x7f0b001c and 0x7f0b001d, yet they are spread far apart in the sorted list.
		 */
		public static final int both = 0x7f0b001b;
		public static final int button_edit = 0x7f0b0092;
		public static final int cancel_text = 0x7f0b00d2;
		public static final int card_layout = 0x7f0b00c4;
		public static final int cart_bg = 0x7f0b0093;
		public static final int cart_email = 0x7f0b0091;
		public static final int cart_header_container = 0x7f0b008f;
		public static final int cart_item_amount = 0x7f0b0068;
		public static final int cart_item_delete = 0x7f0b0065;
		public static final int cart_item_desc = 0x7f0b0067;
		public static final int cart_item_title = 0x7f0b0066;
		public static final int cart_list = 0x7f0b0095;
		public static final int cart_store = 0x7f0b0090;
		public static final int cart_total_label = 0x7f0b0096;
		public static final int checkedText_push = 0x7f0b00ee;
		public static final int choose_text = 0x7f0b00d6;
		public static final int color_text = 0x7f0b00e4;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0b006b;
		public static final int com_facebook_picker_activity_circle = 0x7f0b006a;
		public static final int com_facebook_picker_checkbox = 0x7f0b006d;
		public static final int com_facebook_picker_checkbox_stub = 0x7f0b0071;
		public static final int com_facebook_picker_done_button = 0x7f0b0074;
		public static final int com_facebook_picker_image = 0x7f0b006e;
		public static final int com_facebook_picker_list_view = 0x7f0b0069;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f0b006f;
		public static final int com_facebook_picker_row_activity_circle = 0x7f0b006c;
		public static final int com_facebook_picker_title = 0x7f0b0070;
		public static final int com_facebook_picker_title_bar = 0x7f0b0077;
		public static final int com_facebook_picker_title_bar_stub = 0x7f0b0076;
		public static final int com_facebook_placepickerfragment_search_box_stub = 0x7f0b0078;
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f0b007d;
		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0b007c;
		public static final int contact_mapview_container = 0x7f0b0098;
		public static final int custom_content_container = 0x7f0b0080;
		public static final int custom_message = 0x7f0b0081;
		public static final int custom_negative_button = 0x7f0b0085;
		public static final int custom_neutral_button = 0x7f0b0086;
		public static final int custom_positive_button = 0x7f0b0087;
		public static final int custom_progressbar = 0x7f0b0082;
		public static final int custom_progressbar_message = 0x7f0b0083;
		public static final int custom_separator = 0x7f0b007f;
		public static final int custom_title = 0x7f0b007e;
		public static final int desc_text = 0x7f0b00c8;
		public static final int directions_btn = 0x7f0b00fb;
		public static final int done_text = 0x7f0b00d4;
		public static final int door_name = 0x7f0b00e2;
		public static final int door_text = 0x7f0b00e1;
		public static final int email_btn = 0x7f0b00a1;
		public static final int email_input = 0x7f0b00c1;
		public static final int email_label = 0x7f0b00a3;
		public static final int email_sect_container = 0x7f0b00a0;
		public static final int facebook_sect_container = 0x7f0b00a8;
		public static final int fb_btn = 0x7f0b00a9;
		public static final int fb_label = 0x7f0b00ab;
		public static final int fb_sep = 0x7f0b00aa;
		public static final int forgotten_pwd_label = 0x7f0b00bc;
		public static final int free_text_label = 0x7f0b009b;
		public static final int grid_adapter_table = 0x7f0b00f8;
		/**
		 * Together with webview at 0x7f0b0008, one of the two lowest values in this group, well
		 * below the 0x7f0b004x range where most fields start.
		 */
		public static final int gridview = 0x7f0b0007;
		public static final int home_container_layout = 0x7f0b00f9;
		public static final int home_list = 0x7f0b00b2;
		public static final int home_logo = 0x7f0b00b1;
		public static final int iv_icon = 0x7f0b0042;
		public static final int letter_choosed = 0x7f0b00da;
		public static final int locator_list = 0x7f0b00b4;
		public static final int locator_main_container = 0x7f0b00b3;
		public static final int login_button = 0x7f0b00bb;
		public static final int login_input = 0x7f0b00b9;
		public static final int logout_btn = 0x7f0b008d;
		public static final int logout_menu_item = 0x7f0b0136;
		public static final int loyalty_image = 0x7f0b00c5;
		public static final int mail_sep = 0x7f0b00a2;
		public static final int main_actionbar = 0x7f0b00fc;
		public static final int main_container_layout = 0x7f0b00fd;
		public static final int map = 0x7f0b0099;
		/**
		 * menuList sorts before menu_badge because an upper-case L comes before an underscore in
		 * character order. Scanning by eye for menu_ fields can therefore skip it.
		 */
		public static final int menuList = 0x7f0b00ff;
		public static final int menu_badge = 0x7f0b0104;
		public static final int menu_icon = 0x7f0b0102;
		public static final int menu_text = 0x7f0b0103;
		public static final int menu_view_transparent = 0x7f0b0100;
		public static final int more_item_icon = 0x7f0b0107;
		public static final int more_item_text = 0x7f0b0108;
		public static final int more_list = 0x7f0b00cb;
		public static final int mysearch_action_cancel_btn = 0x7f0b004f;
		public static final int mysearch_action_container = 0x7f0b004e;
		public static final int mysearch_action_input = 0x7f0b0050;
		public static final int name_input = 0x7f0b00bf;
		public static final int name_layout = 0x7f0b00c6;
		public static final int name_text = 0x7f0b00c7;
		public static final int news_desc_label = 0x7f0b010b;
		public static final int news_list = 0x7f0b00d0;
		public static final int news_thumb = 0x7f0b0109;
		public static final int news_title_label = 0x7f0b010a;
		public static final int next_menu_item = 0x7f0b0137;
		public static final int no_data_container = 0x7f0b00cc;
		public static final int number_choosed = 0x7f0b00db;
		public static final int ok_button = 0x7f0b00c3;
		public static final int parking_choosed = 0x7f0b00d9;
		public static final int parking_spot = 0x7f0b00d8;
		public static final int parking_text = 0x7f0b00d3;
		public static final int password_input = 0x7f0b00ba;
		public static final int phone_input = 0x7f0b00c2;
		public static final int picker_floor = 0x7f0b00dd;
		public static final int picker_letter = 0x7f0b00de;
		public static final int picker_number = 0x7f0b00df;
		public static final int picker_subtitle = 0x7f0b007a;
		public static final int previous_menu_item = 0x7f0b0138;
		public static final int product_desc = 0x7f0b0114;
		public static final int product_grid_image = 0x7f0b011b;
		public static final int product_grid_label = 0x7f0b011c;
		public static final int product_list = 0x7f0b00e6;
		public static final int product_logo = 0x7f0b0113;
		public static final int product_price = 0x7f0b0115;
		public static final int product_property_list = 0x7f0b0116;
		public static final int product_scrollcontainer = 0x7f0b0117;
		public static final int product_sub_cat_separator = 0x7f0b011e;
		public static final int product_subcategory_scroll_container = 0x7f0b011f;
		public static final int product_subcategory_title = 0x7f0b011d;
		public static final int products_grid = 0x7f0b00e7;
		public static final int property_choose_label = 0x7f0b0118;
		public static final int property_spinner = 0x7f0b0119;
		public static final int pullDownFromTop = 0x7f0b001c;
		public static final int pullUpFromBottom = 0x7f0b001d;
		public static final int pull_header = 0x7f0b0125;
		public static final int pull_to_refresh_header = 0x7f0b0120;
		public static final int pull_to_refresh_image = 0x7f0b0122;
		public static final int pull_to_refresh_progress = 0x7f0b0121;
		public static final int pull_to_refresh_sub_text = 0x7f0b0126;
		public static final int pull_to_refresh_text = 0x7f0b0123;
		public static final int pull_to_refresh_updated_at = 0x7f0b0124;
		public static final int realtabcontent = 0x7f0b00f6;
		public static final int refresh_menu_item = 0x7f0b0139;
		public static final int reset_header_label = 0x7f0b00e9;
		public static final int reset_input = 0x7f0b00ea;
		public static final int reset_login_action = 0x7f0b00ed;
		public static final int reset_pwd_button = 0x7f0b00eb;
		public static final int reset_remembered_label = 0x7f0b00ec;
		public static final int results_textview = 0x7f0b00b5;
		public static final int root_view_menu = 0x7f0b00fe;
		public static final int screen = 0x7f0b0044;
		/**
		 * Another effect of character-order sorting: scrollView1 is listed before scroller because
		 * an upper-case V sorts before a lower-case e.
		 */
		public static final int scrollView1 = 0x7f0b0097;
		public static final int scroller = 0x7f0b010f;
		public static final int search_box = 0x7f0b0079;
		public static final int setting_actionbar = 0x7f0b0127;
		public static final int settings_frag_container = 0x7f0b0128;
		public static final int settings_menu_item = 0x7f0b013a;
		public static final int share_fb_btn = 0x7f0b0129;
		public static final int share_fb_label = 0x7f0b012a;
		public static final int share_mail_btn = 0x7f0b012d;
		public static final int share_mail_label = 0x7f0b012e;
		public static final int share_more_btn = 0x7f0b012f;
		public static final int share_more_label = 0x7f0b0130;
		public static final int share_twi_btn = 0x7f0b012b;
		public static final int share_twi_label = 0x7f0b012c;
		public static final int site_sep = 0x7f0b00a6;
		public static final int splash_img = 0x7f0b00f0;
		public static final int splash_text_label = 0x7f0b00f1;
		public static final int surname_input = 0x7f0b00c0;
		public static final int tabbar_icon = 0x7f0b0105;
		public static final int tabbar_label = 0x7f0b0106;
		public static final int tel_btn = 0x7f0b009d;
		public static final int tel_label = 0x7f0b009f;
		public static final int tel_sect_container = 0x7f0b009c;
		public static final int tel_sep = 0x7f0b009e;
		public static final int terms_label = 0x7f0b00b0;
		public static final int title_label = 0x7f0b00fa;
		public static final int tracks = 0x7f0b0110;
		public static final int tv_title = 0x7f0b0043;
		public static final int tweet_msg_label = 0x7f0b0132;
		public static final int tweet_send_btn = 0x7f0b0134;
		public static final int tweet_text_input = 0x7f0b0133;
		public static final int twit_btn = 0x7f0b00ad;
		public static final int twit_label = 0x7f0b00af;
		public static final int twit_sep = 0x7f0b00ae;
		public static final int twitter_sect_container = 0x7f0b00ac;
		public static final int viewer_infos_btn = 0x7f0b00bd;
		public static final int viewer_logo = 0x7f0b00b6;
		public static final int viewer_splash_img = 0x7f0b00ef;
		public static final int web_loading_progress = 0x7f0b00f3;
		public static final int web_webview = 0x7f0b00f4;
		public static final int website_btn = 0x7f0b00a5;
		public static final int website_label = 0x7f0b00a7;
		public static final int website_sect_container = 0x7f0b00a4;
		public static final int webview = 0x7f0b0008;
		public static final int zone_color = 0x7f0b00e5;
	}

	/**
	 * Literal ints, sorted by name. btn_share2 comes before btn_share_email because the digit 2
	 * sorts before an underscore.
	 */
	public static final class drawable {
		public static final int actionbar_back_indicator = 0x7f020072;
		public static final int actionbar_background = 0x7f020073;
		public static final int actionbar_btn = 0x7f020074;
		public static final int actionbar_btn_normal = 0x7f020075;
		public static final int actionbar_btn_pressed = 0x7f020076;
		public static final int arrow_l = 0x7f020078;
		public static final int arrow_r = 0x7f020079;
		public static final int balloon_disclosure = 0x7f02007b;
		public static final int balloon_overlay_bg_selector = 0x7f02007c;
		public static final int balloon_overlay_close = 0x7f02007d;
		public static final int balloon_overlay_focused = 0x7f02007e;
		public static final int balloon_overlay_unfocused = 0x7f02007f;
		public static final int bg_tabbar = 0x7f020085;
		public static final int boutton_lateral = 0x7f020087;
		public static final int btn_background = 0x7f020088;
		public static final int btn_email = 0x7f02008a;
		public static final int btn_facebook = 0x7f02008b;
		public static final int btn_info = 0x7f02008c;
		public static final int btn_logout = 0x7f02008e;
		public static final int btn_more = 0x7f02008f;
		public static final int btn_share = 0x7f020090;
		public static final int btn_share2 = 0x7f020091;
		public static final int btn_share_email = 0x7f020092;
		public static final int btn_share_facebook = 0x7f020093;
		public static final int btn_share_twitter = 0x7f020094;
		public static final int btn_tel = 0x7f020095;
		public static final int btn_twitter = 0x7f020096;
		public static final int btn_web = 0x7f020097;
		public static final int card_1 = 0x7f020099;
		public static final int close = 0x7f02009b;
		public static final int com_facebook_close = 0x7f0200a2;
		public static final int com_facebook_loginbutton_blue = 0x7f0200a6;
		public static final int com_facebook_place_default_icon = 0x7f0200b4;
		public static final int com_facebook_profile_default_icon = 0x7f0200b5;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f0200b6;
		public static final int com_facebook_profile_picture_blank_square = 0x7f0200b7;
		public static final int custom_progressbg = 0x7f0200d3;
		public static final int custom_tab_indicator_focused = 0x7f0200d4;
		public static final int custom_tab_indicator_selected = 0x7f0200d5;
		public static final int custom_tab_indicator_selected_focused = 0x7f0200d6;
		public static final int custom_tab_indicator_selected_pressed = 0x7f0200d7;
		public static final int custom_tab_indicator_unselected = 0x7f0200d8;
		public static final int custom_tab_indicator_unselected_focused = 0x7f0200d9;
		public static final int custom_tab_indicator_unselected_pressed = 0x7f0200da;
		public static final int facebook_icon = 0x7f0200db;
		public static final int ic_action_name = 0x7f0200dd;
		public static final int ic_cancel_search = 0x7f0200de;
		public static final int ic_edit = 0x7f0200df;
		public static final int ic_launcher = 0x7f0200e0;
		public static final int ic_locator_display_list = 0x7f0200e1;
		public static final int ic_pulltorefresh_arrow = 0x7f0200e6;
		public static final int ic_search_btn = 0x7f0200e8;
		public static final int ic_show_map_action = 0x7f0200e9;
		public static final int ic_tab_more_selected = 0x7f0200ea;
		public static final int ic_tab_more_unselected = 0x7f0200eb;
		public static final int ico_buy = 0x7f0200ec;
		public static final int ico_edit = 0x7f0200ed;
		public static final int ico_list = 0x7f0200ee;
		public static final int ico_locator = 0x7f0200ef;
		public static final int ico_more = 0x7f0200f0;
		public static final int ico_search = 0x7f0200f4;
		public static final int ico_share = 0x7f0200f5;
		public static final int icon_arrow = 0x7f0200f7;
		public static final int icon_default_apppreview = 0x7f0200f8;
		public static final int image_default_products = 0x7f0200f9;
		public static final int image_empty_cart = 0x7f0200fa;
		public static final int img_default_news_icon = 0x7f0200fc;
		public static final int launcher_icon = 0x7f0200fe;
		public static final int loginbg = 0x7f0200ff;
		public static final int marker = 0x7f020102;
		public static final int navigation_bottom_shadow = 0x7f020103;
		public static final int navigation_bottom_shadow1 = 0x7f020104;
		public static final int neosono_logo = 0x7f020105;
		public static final int no_data_available = 0x7f020106;
		public static final int pulltorefresh_down_arrow = 0x7f02010b;
		public static final int pulltorefresh_up_arrow = 0x7f02010c;
		public static final int splash_image = 0x7f020111;
		public static final int splashbg = 0x7f020112;
		/**
		 * The five tabbar fields take the consecutive values 0x7f020113 through 0x7f020117, in the
		 * same order as their names.
		 */
		public static final int tabbar_cart = 0x7f020113;
		public static final int tabbar_featured = 0x7f020114;
		public static final int tabbar_gifts = 0x7f020115;
		public static final int tabbar_products = 0x7f020116;
		public static final int tabbar_stores = 0x7f020117;
		public static final int twitter_bird = 0x7f020119;
		public static final int twitter_logo = 0x7f02011a;
		public static final int viewer_logo = 0x7f02011b;
		public static final int viewer_splash_image = 0x7f02011c;
		/**
		 * The last drawable by name and also the highest value in the group, 0x7f02011d.
		 */
		public static final int viewerbackgroung = 0x7f02011d;
	}

	/**
	 * Fifteen fields that between them use every value from 0x7f0a000f through 0x7f0a001d exactly
	 * once, though the sorted lines do not show them in that order.
	 */
	public static final class dimen {
		public static final int actionbar_height = 0x7f0a000f;
		public static final int actionbar_item_height = 0x7f0a0010;
		public static final int actionbar_item_width = 0x7f0a0011;
		public static final int com_facebook_loginview_height = 0x7f0a0019;
		public static final int com_facebook_loginview_padding_bottom = 0x7f0a0017;
		public static final int com_facebook_loginview_padding_left = 0x7f0a0014;
		public static final int com_facebook_loginview_padding_right = 0x7f0a0015;
		public static final int com_facebook_loginview_padding_top = 0x7f0a0016;
		public static final int com_facebook_loginview_text_size = 0x7f0a001a;
		public static final int com_facebook_loginview_width = 0x7f0a0018;
		/**
		 * The three preset sizes reverse their name order by value: large is 0x7f0a001d, normal
		 * 0x7f0a001c and small 0x7f0a001b.
		 */
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0a001d;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0a001c;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0a001b;
		/**
		 * The usersettingsfragment picture height and width hold the values 0x7f0a0013 and
		 * 0x7f0a0012. They come last by name but near the bottom of the range by value.
		 */
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f0a0013;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f0a0012;
	}

	/**
	 * Twelve literal ints. The six actionbar colors hold 0x7f060010 through 0x7f060015, in an
	 * order different from their names: actionbar_separator is the lowest.
	 */
	public static final class color {
		public static final int actionbar_background_end = 0x7f060013;
		public static final int actionbar_background_item_pressed_end = 0x7f060015;
		public static final int actionbar_background_item_pressed_start = 0x7f060014;
		public static final int actionbar_background_start = 0x7f060012;
		public static final int actionbar_separator = 0x7f060010;
		public static final int actionbar_title = 0x7f060011;
		public static final int com_facebook_blue = 0x7f060017;
		public static final int com_facebook_loginview_text_color = 0x7f06001b;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f060019;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f060018;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f06001a;
		/**
		 * The highest value in the color group, 0x7f06001c, though it is listed last only because
		 * of its name.
		 */
		public static final int splash_bgcolor = 0x7f06001c;
	}

	/**
	 * Four consecutive values, 0x7f010082 through 0x7f010085. Their order matches the positions 0
	 * through 3 given for PullToRefresh in the styleable group.
	 */
	public static final class attr {
		public static final int ptrAdapterViewBackground = 0x7f010082;
		public static final int ptrHeaderBackground = 0x7f010083;
		public static final int ptrHeaderTextColor = 0x7f010084;
		/**
		 * The highest of the four attr values. It pairs by order with ptrMode at slot 3 of
		 * PullToRefresh.
		 */
		public static final int ptrMode = 0x7f010085;
	}
}
