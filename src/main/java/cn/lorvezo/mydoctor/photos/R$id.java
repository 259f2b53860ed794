/*
 * Declares one holder class of public static final int constants, each binding a name to a fixed
 * numeric resource identifier that other code reads by name wherever such an id is expected.
 * Nothing is computed at run time: there are no methods and no instance state, and the class is
 * final. Each initializer is a literal, so every field is a compile-time constant that the Java
 * compiler copies into each caller's class file. A changed number therefore reaches a caller only
 * once that caller is recompiled too.
 */
package cn.lorvezo.mydoctor.photos;

/**
 * All members are static, so no instance is ever needed. Because the fields are constant
 * expressions, callers can use them directly as case labels in a switch statement.
 */
public final class R$id {
    /**
     * Entries are sorted by plain character order, which puts this one capitalised name ahead of
     * every lower-case one. A field's position in the list therefore tells nothing about its
     * numeric value.
     */
    public static final int BallPulse = 2131427345;
    /**
     * Shows that list order and numeric order differ: action0 is 2131428069, while the next field,
     * action_bar, is 2131427420, smaller by 649. Offsets or range checks built on list position
     * would not match the real values.
     */
    public static final int action0 = 2131428069;
    public static final int action_bar = 2131427420;
    /**
     * At 2131427328 this is the smallest value in the class, and the values that follow in numeric
     * order are action_bar_spinner (2131427329) and action_menu_divider (2131427330).
     */
    public static final int action_bar_activity_content = 2131427328;
    public static final int action_bar_container = 2131427419;
    public static final int action_bar_root = 2131427415;
    public static final int action_bar_spinner = 2131427329;
    public static final int action_bar_subtitle = 2131427389;
    public static final int action_bar_title = 2131427388;
    public static final int action_context_bar = 2131427421;
    public static final int action_divider = 2131428073;
    public static final int action_menu_divider = 2131427330;
    public static final int action_menu_presenter = 2131427331;
    public static final int action_mode_bar = 2131427417;
    public static final int action_mode_bar_stub = 2131427416;
    public static final int action_mode_close_button = 2131427390;
    public static final int activity_chooser_view_content = 2131427391;
    /**
     * At 2131428102 this is the largest value in the class. It comes right after uploading_pb
     * (2131428101), so the upload-related ids listed near the end of the file continue up to this
     * entry.
     */
    public static final int activity_uploadpic_layout_progressText = 2131428102;
    public static final int alertTitle = 2131427403;
    public static final int always = 2131427373;
    public static final int back_btn = 2131427653;
    public static final int base_list = 2131427602;
    public static final int base_pull_to_refresh = 2131427603;
    public static final int base_pull_to_refresh_for_list = 2131427605;
    public static final int base_recycler_view = 2131427606;
    public static final int beginning = 2131427370;
    public static final int bottom = 2131427384;
    /**
     * At 2131428097 this value sits just below upload_photo_count (2131428098), even though the
     * two fields are listed far apart.
     */
    public static final int btn_upload_photo = 2131428097;
    public static final int buttonPanel = 2131427398;
    public static final int cancel_action = 2131428070;
    public static final int cancel_btn = 2131428059;
    /**
     * center, centerCrop and centerInside here, together with fitCenter, fitEnd, fitStart, fitXY
     * and focusCrop further down, hold the unbroken run 2131427362 through 2131427369. The
     * alphabetical listing splits that one numeric block across two places.
     */
    public static final int center = 2131427362;
    public static final int centerCrop = 2131427363;
    public static final int centerInside = 2131427364;
    public static final int checkbox = 2131427412;
    /**
     * These five ids run from 2131427647 to 2131427651 in the order title, titlebottomline,
     * message, button1, button2. That is not the order in which they are listed, so the buttons
     * have the highest values despite appearing first.
     */
    public static final int choose_dialog_layout_button1 = 2131427650;
    public static final int choose_dialog_layout_button2 = 2131427651;
    public static final int choose_dialog_layout_message = 2131427649;
    public static final int choose_dialog_layout_title = 2131427647;
    public static final int choose_dialog_layout_titlebottomline = 2131427648;
    public static final int chronometer = 2131428075;
    public static final int collapseActionView = 2131427374;
    public static final int contentPanel = 2131427404;
    public static final int content_fl = 2131428084;
    public static final int content_layout = 2131427607;
    public static final int custom = 2131427410;
    public static final int customPanel = 2131427409;
    public static final int decor_content_parent = 2131427418;
    public static final int default_activity_button = 2131427394;
    public static final int disableHome = 2131427349;
    public static final int edit_query = 2131427422;
    public static final int empty_icon = 2131427643;
    public static final int empty_layout = 2131427608;
    public static final int empty_msg = 2131427644;
    public static final int end = 2131427371;
    public static final int end_padder = 2131428079;
    public static final int error_layout = 2131427609;
    public static final int expand_activities_button = 2131427392;
    public static final int expanded_menu = 2131427411;
    public static final int fitCenter = 2131427365;
    public static final int fitEnd = 2131427366;
    public static final int fitStart = 2131427367;
    public static final int fitXY = 2131427368;
    public static final int focusCrop = 2131427369;
    /**
     * Numbered in the order title (2131427639), message (2131427640), button1 (2131427641),
     * button2 (2131427642). The last of these is followed directly by empty_icon at 2131427643.
     */
    public static final int fragment_alertdialog_layout_button1 = 2131427641;
    public static final int fragment_alertdialog_layout_button2 = 2131427642;
    public static final int fragment_alertdialog_layout_message = 2131427640;
    public static final int fragment_alertdialog_layout_title = 2131427639;
    public static final int fragment_progressdialog_layout_loadingmsg = 2131427943;
    public static final int grid_view = 2131428093;
    public static final int home = 2131427332;
    public static final int homeAsUp = 2131427350;
    public static final int icon = 2131427396;
    public static final int id_bottom_ly = 2131428095;
    public static final int id_call_service = 2131427637;
    public static final int id_choose_dir = 2131428096;
    public static final int id_clip_layout = 2131428085;
    /**
     * id_crop_cancel (2131428086) and id_crop_selected (2131428087) follow straight on from
     * id_clip_layout at 2131428085.
     */
    public static final int id_crop_cancel = 2131428086;
    public static final int id_crop_selected = 2131428087;
    public static final int id_dir_item_count = 2131428038;
    public static final int id_dir_item_image = 2131428036;
    public static final int id_dir_item_name = 2131428037;
    public static final int id_gridView = 2131428089;
    public static final int id_item_image = 2131428002;
    public static final int id_item_select = 2131428003;
    public static final int id_tool_bar = 2131427612;
    public static final int ifRoom = 2131427375;
    public static final int image = 2131427393;
    public static final int image_view = 2131428088;
    public static final int img_list_view = 2131428081;
    public static final int imgs_listview = 2131428094;
    public static final int info = 2131428078;
    public static final int item_touch_helper_previous_elevation = 2131427333;
    public static final int line1 = 2131428074;
    public static final int line3 = 2131428076;
    public static final int listMode = 2131427346;
    public static final int list_item = 2131427395;
    public static final int loading = 2131427765;
    public static final int loading_msg = 2131427646;
    public static final int loading_view = 2131427645;
    public static final int media_actions = 2131428072;
    public static final int menu_tv = 2131427654;
    public static final int middle = 2131427372;
    public static final int multiply = 2131427357;
    /**
     * The four net_ ids take the consecutive values 2131427334 to 2131427337. They sit between
     * item_touch_helper_previous_elevation (2131427333) and progress_circular (2131427338).
     */
    public static final int net_content_view = 2131427334;
    public static final int net_empty_view = 2131427335;
    public static final int net_error_view = 2131427336;
    public static final int net_progress_view = 2131427337;
    public static final int never = 2131427376;
    public static final int none = 2131427351;
    public static final int normal = 2131427347;
    public static final int not_login_layout = 2131427611;
    public static final int parentPanel = 2131427400;
    public static final int photo_view = 2131428090;
    public static final int pick_camera_btn = 2131428091;
    public static final int progress_circular = 2131427338;
    public static final int progress_horizontal = 2131427339;
    public static final int progress_layout = 2131427610;
    public static final int pull_to_refresh_header = 2131427604;
    public static final int radio = 2131427414;
    public static final int scan_viewpager = 2131428082;
    public static final int screen = 2131427358;
    public static final int scrollIndicatorDown = 2131427408;
    public static final int scrollIndicatorUp = 2131427405;
    public static final int scrollView = 2131427406;
    /**
     * The search_ ids span 2131427423 (search_bar) to 2131427433 (search_voice_btn), but in a
     * different order: badge 424, button 425, edit_frame 426, mag_icon 427, plate 428, src_text
     * 429, close_btn 430, go_btn 432. submit_area, listed much lower, takes 431 inside that block.
     */
    public static final int search_badge = 2131427424;
    public static final int search_bar = 2131427423;
    public static final int search_button = 2131427425;
    public static final int search_close_btn = 2131427430;
    public static final int search_edit_frame = 2131427426;
    public static final int search_go_btn = 2131427432;
    public static final int search_mag_icon = 2131427427;
    public static final int search_plate = 2131427428;
    public static final int search_src_text = 2131427429;
    public static final int search_voice_btn = 2131427433;
    public static final int select_dialog_listview = 2131427434;
    public static final int select_galley_btn = 2131428092;
    public static final int shortcut = 2131427413;
    public static final int showCustom = 2131427352;
    public static final int showHome = 2131427353;
    public static final int showTitle = 2131427354;
    public static final int spacer = 2131427399;
    public static final int split_action_bar = 2131427343;
    /**
     * src_atop, src_in and src_over (2131427359 to 2131427361) continue directly after multiply
     * (2131427357) and screen (2131427358).
     */
    public static final int src_atop = 2131427359;
    public static final int src_in = 2131427360;
    public static final int src_over = 2131427361;
    public static final int status_bar_latest_event_content = 2131428071;
    public static final int submit_area = 2131427431;
    public static final int tabMode = 2131427348;
    public static final int text = 2131428077;
    public static final int text2 = 2131427682;
    public static final int textSpacerNoButtons = 2131427407;
    public static final int text_index = 2131428083;
    public static final int time = 2131427809;
    public static final int title = 2131427397;
    public static final int title_bg = 2131427652;
    public static final int title_template = 2131427402;
    public static final int title_tv = 2131427636;
    public static final int toast_img = 2131427655;
    public static final int toast_text = 2131427656;
    public static final int tool_bar_content = 2131427599;
    public static final int tool_bar_right_btn = 2131427601;
    public static final int tool_bar_title = 2131427600;
    public static final int top = 2131427385;
    public static final int topPanel = 2131427401;
    public static final int triangle = 2131427382;
    public static final int underline = 2131427383;
    public static final int up = 2131427344;
    /**
     * upload_photo_count, upload_photo_gridview, upload_photo_finish_iv and uploading_pb take
     * 2131428098 to 2131428101 in that order. The order is set by value, not by the alphabetical
     * order of the listing.
     */
    public static final int upload_photo_count = 2131428098;
    public static final int upload_photo_finish_iv = 2131428100;
    public static final int upload_photo_gridview = 2131428099;
    public static final int uploading_pb = 2131428101;
    public static final int useLogo = 2131427355;
    public static final int withText = 2131427377;
    /**
     * Listed last, yet its value 2131427356 lies between useLogo (2131427355) and multiply
     * (2131427357).
     */
    public static final int wrap_content = 2131427356;
}
