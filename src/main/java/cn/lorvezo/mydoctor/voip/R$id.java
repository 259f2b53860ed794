/*
 * Gives named int constants that other code can use in place of raw identifier numbers. The class
 * has no methods and no mutable state, so readers only fetch fields and there is no call order to
 * keep. Each field is a public static final int set from an integer literal, which makes it a
 * compile-time constant. A Java compiler copies such a value into every class that reads it, so a
 * changed number reaches those readers only after they are recompiled. Being constant expressions,
 * the fields can also serve as case labels in a switch.
 */
package cn.lorvezo.mydoctor.voip;

/**
 * Final, so it cannot be subclassed; with no constructor declared Java adds a default one, but an
 * instance holds nothing because every field is static.
 */
public final class R$id {
    /**
     * Fields are listed by name, not by value, so declaration order says nothing about numeric
     * order: BallPulse is 2131427345 while action0 just below is 2131428069. Code that needs value
     * order must sort by value itself.
     */
    public static final int BallPulse = 2131427345;
    /**
     * Eleven fields spread through the list, action0 through end_padder, take the contiguous run
     * 2131428069 to 2131428079: cancel_action 2131428070, media_actions 2131428072, line1
     * 2131428074, chronometer 2131428075 and info 2131428078 are among them.
     */
    public static final int action0 = 2131428069;
    public static final int action_bar = 2131427420;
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
     * These four values form the run 2131427591 to 2131427594, but in declared order they read
     * 592, 594, 593, 591 in their last digits. Sorting these names and sorting their values give
     * different orders.
     */
    public static final int activity_voipwaitingdoc_layout_anim = 2131427592;
    public static final int activity_voipwaitingdoc_layout_cancelcall = 2131427594;
    public static final int activity_voipwaitingdoc_layout_doctoricon = 2131427593;
    public static final int activity_voipwaitingdoc_layout_usericon = 2131427591;
    public static final int alertTitle = 2131427403;
    /**
     * always, collapseActionView, ifRoom, never and withText hold consecutive values 2131427373 to
     * 2131427377, and their alphabetical order matches their numeric order.
     */
    public static final int always = 2131427373;
    public static final int animlayout = 2131427972;
    public static final int answer_status = 2131427582;
    public static final int back_btn = 2131427653;
    public static final int base_list = 2131427602;
    public static final int base_pull_to_refresh = 2131427603;
    public static final int base_pull_to_refresh_for_list = 2131427605;
    public static final int base_recycler_view = 2131427606;
    /**
     * beginning, end and middle take 2131427370, 2131427371 and 2131427372, so end sits
     * numerically between the other two.
     */
    public static final int beginning = 2131427370;
    public static final int bottom = 2131427384;
    public static final int btn_hangup = 2131427585;
    public static final int btn_switchcarma = 2131427578;
    public static final int buttonPanel = 2131427398;
    public static final int cameraSwitch_text = 2131427584;
    public static final int cancel_action = 2131428070;
    /**
     * The eight names from center to focusCrop run without a gap from 2131427362 to 2131427369.
     * Numerically this run follows the multiply, screen and src_ names, which end at 2131427361.
     */
    public static final int center = 2131427362;
    public static final int centerCrop = 2131427363;
    public static final int centerInside = 2131427364;
    public static final int checkbox = 2131427412;
    /**
     * In value order the choose-dialog fields run title 2131427647, titlebottomline 2131427648,
     * message 2131427649, button1 2131427650 and button2 2131427651. That is not the order in
     * which they are declared.
     */
    public static final int choose_dialog_layout_button1 = 2131427650;
    public static final int choose_dialog_layout_button2 = 2131427651;
    public static final int choose_dialog_layout_message = 2131427649;
    public static final int choose_dialog_layout_title = 2131427647;
    public static final int choose_dialog_layout_titlebottomline = 2131427648;
    public static final int chronometer = 2131428075;
    public static final int closecameraimage = 2131427590;
    public static final int collapseActionView = 2131427374;
    public static final int contentPanel = 2131427404;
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
     * Like the choose-dialog group, the alert-dialog fields count up from title 2131427639 through
     * message 2131427640 and button1 2131427641 to button2 2131427642.
     */
    public static final int fragment_alertdialog_layout_button1 = 2131427641;
    public static final int fragment_alertdialog_layout_button2 = 2131427642;
    public static final int fragment_alertdialog_layout_message = 2131427640;
    public static final int fragment_alertdialog_layout_title = 2131427639;
    /**
     * Its value 2131427980 is one below warningtext1 at 2131427981, although its name does not
     * share the prefix of the errormsg fields. A search by that prefix therefore misses this
     * field.
     */
    public static final int fragment_fragment_voip_errormsg_layout_image = 2131427980;
    /**
     * The four doctoranim fields take 2131427973 to 2131427976, doctoricon 2131427977, cancel
     * 2131427978 and goon 2131427979. Numerically, cancel comes before goon even though goon is
     * declared last.
     */
    public static final int fragment_voip_callnetwarning_layout_cancel = 2131427978;
    public static final int fragment_voip_callnetwarning_layout_doctoranim = 2131427973;
    public static final int fragment_voip_callnetwarning_layout_doctoranim2 = 2131427974;
    public static final int fragment_voip_callnetwarning_layout_doctoranim3 = 2131427975;
    public static final int fragment_voip_callnetwarning_layout_doctoranim4 = 2131427976;
    public static final int fragment_voip_callnetwarning_layout_doctoricon = 2131427977;
    public static final int fragment_voip_callnetwarning_layout_goon = 2131427979;
    public static final int fragment_voip_errormsg_layout_buttonsll = 2131427984;
    public static final int fragment_voip_errormsg_layout_cancel = 2131427985;
    public static final int fragment_voip_errormsg_layout_ok = 2131427983;
    public static final int fragment_voip_errormsg_layout_warningtext1 = 2131427981;
    public static final int fragment_voip_errormsg_layout_warningtext2 = 2131427982;
    /**
     * home (2131427332) and the net_ fields (2131427334 to 2131427337) fall near the low end of
     * this class's values, far from the names declared around them.
     */
    public static final int home = 2131427332;
    public static final int homeAsUp = 2131427350;
    public static final int icon = 2131427396;
    public static final int id_call_service = 2131427637;
    public static final int id_tool_bar = 2131427612;
    public static final int ifRoom = 2131427375;
    public static final int image = 2131427393;
    public static final int info = 2131428078;
    public static final int item_touch_helper_previous_elevation = 2131427333;
    public static final int line1 = 2131428074;
    public static final int line3 = 2131428076;
    /**
     * listMode, normal and tabMode take 2131427346 to 2131427348. Right after them come
     * disableHome 2131427349 through useLogo 2131427355 and then wrap_content 2131427356.
     */
    public static final int listMode = 2131427346;
    public static final int list_item = 2131427395;
    public static final int ll_statusbar = 2131427580;
    public static final int localimage = 2131427588;
    public static final int loading_msg = 2131427646;
    public static final int loading_view = 2131427645;
    public static final int macSwitch_text = 2131427587;
    public static final int media_actions = 2131428072;
    public static final int menu_tv = 2131427654;
    public static final int middle = 2131427372;
    public static final int multiply = 2131427357;
    /**
     * net_content_view, net_empty_view, net_error_view and net_progress_view take 2131427334 to
     * 2131427337. progress_circular 2131427338 and progress_horizontal 2131427339 follow them.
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
    public static final int progress_circular = 2131427338;
    public static final int progress_horizontal = 2131427339;
    public static final int progress_layout = 2131427610;
    public static final int pull_to_refresh_header = 2131427604;
    public static final int radio = 2131427414;
    /**
     * Each radio field pairs numerically with a text field declared far away: radiobt_cameraSwitch
     * 2131427583 with cameraSwitch_text 2131427584, and radiobt_macSwitch 2131427586 with
     * macSwitch_text 2131427587.
     */
    public static final int radiobt_cameraSwitch = 2131427583;
    public static final int radiobt_macSwitch = 2131427586;
    public static final int rl_toolsbar = 2131427579;
    public static final int screen = 2131427358;
    public static final int scrollIndicatorDown = 2131427408;
    public static final int scrollIndicatorUp = 2131427405;
    public static final int scrollView = 2131427406;
    public static final int search_badge = 2131427424;
    /**
     * The search fields sit between edit_query 2131427422 and select_dialog_listview 2131427434.
     * In that range submit_area 2131427431 falls between search_close_btn 2131427430 and
     * search_go_btn 2131427432.
     */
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
    public static final int shortcut = 2131427413;
    public static final int showCustom = 2131427352;
    public static final int showHome = 2131427353;
    public static final int showTitle = 2131427354;
    public static final int spacer = 2131427399;
    public static final int split_action_bar = 2131427343;
    public static final int src_atop = 2131427359;
    public static final int src_in = 2131427360;
    public static final int src_over = 2131427361;
    public static final int status_bar_latest_event_content = 2131428071;
    public static final int submit_area = 2131427431;
    /**
     * surfaceview_main opens the contiguous run 2131427577 to 2131427590. That run also covers
     * btn_switchcarma 578, time_chronometer 581, btn_hangup 585 and closecameraimage 590, which
     * are declared all over the list.
     */
    public static final int surfaceview_main = 2131427577;
    public static final int surfaceviewcontainer_local = 2131427589;
    public static final int tabMode = 2131427348;
    public static final int text = 2131428077;
    public static final int text1 = 2131427681;
    public static final int text2 = 2131427682;
    public static final int textSpacerNoButtons = 2131427407;
    public static final int time = 2131427809;
    public static final int time_chronometer = 2131427581;
    public static final int title = 2131427397;
    public static final int title_bg = 2131427652;
    public static final int title_template = 2131427402;
    public static final int title_tv = 2131427636;
    public static final int toast_img = 2131427655;
    public static final int toast_text = 2131427656;
    /**
     * tool_bar_content, tool_bar_title and tool_bar_right_btn take 2131427599 to 2131427601. The
     * base_ and layout fields continue from 2131427602 up to id_tool_bar at 2131427612.
     */
    public static final int tool_bar_content = 2131427599;
    public static final int tool_bar_right_btn = 2131427601;
    public static final int tool_bar_title = 2131427600;
    public static final int top = 2131427385;
    public static final int topPanel = 2131427401;
    public static final int triangle = 2131427382;
    public static final int underline = 2131427383;
    public static final int up = 2131427344;
    public static final int useLogo = 2131427355;
    /**
     * The incoming fields run doctoranim 2131427986 to 2131427989, doctoricon 2131427990,
     * callername 2131427991, warningtext 2131427992, answercall 2131427993 and rejectcall
     * 2131427994.
     */
    public static final int voip_in_connecting_layout_answercall = 2131427993;
    public static final int voip_in_connecting_layout_callername = 2131427991;
    public static final int voip_in_connecting_layout_doctoranim = 2131427986;
    public static final int voip_in_connecting_layout_doctoranim2 = 2131427987;
    public static final int voip_in_connecting_layout_doctoranim3 = 2131427988;
    public static final int voip_in_connecting_layout_doctoranim4 = 2131427989;
    public static final int voip_in_connecting_layout_doctoricon = 2131427990;
    public static final int voip_in_connecting_layout_rejectcall = 2131427994;
    public static final int voip_in_connecting_layout_warningtext = 2131427992;
    /**
     * The outgoing group continues straight on from the incoming one at 2131427995. msg takes
     * 2131428000 and hangup 2131428001, so declaration order and value order differ here as well.
     */
    public static final int voip_out_connecting_layout_doctoranim = 2131427995;
    public static final int voip_out_connecting_layout_doctoranim2 = 2131427996;
    public static final int voip_out_connecting_layout_doctoranim3 = 2131427997;
    public static final int voip_out_connecting_layout_doctoranim4 = 2131427998;
    public static final int voip_out_connecting_layout_doctoricon = 2131427999;
    public static final int voip_out_connecting_layout_hangup = 2131428001;
    public static final int voip_out_connecting_layout_msg = 2131428000;
    public static final int withText = 2131427377;
    public static final int wrap_content = 2131427356;
}
