package com.ixvavik.ad;

/**
 * Resource ID table: each constant is a 32-bit resource ID laid out as 0xPPTTEEEE (package, type,
 * entry). 0x7f is the application package, and each nested class below has its own type byte. The
 * fields are static but not final, so they are not compile-time constants and cannot be used as
 * switch case labels. Compare them with if/else instead.
 */
public final class R_2 {
    /**
     * Holds only static members, so the private constructor stops instantiation. Each nested class
     * follows the same pattern.
     */
    private R_2() {}

    /**
     * Attribute IDs use type byte 0x04. The styleable arrays below must repeat these exact values,
     * so an ID changed here has to change there too.
     */
    public static final class attr {
        private attr() {}

        /**
         * Every ID is 0x7f04 followed by the entry index. For example, 0x7f040028 is entry 0x0028
         * (40) of the attr type.
         */
        public static int adLocation = 0x7f040028;
        public static int alphaOffsetStep = 0x7f040032;
        public static int autoHide = 0x7f040045;
        public static int banner_pageChangeDuration = 0x7f04006c;
        public static int banner_pointAutoPlayAble = 0x7f04006d;
        public static int banner_pointAutoPlayInterval = 0x7f04006e;
        public static int banner_pointContainerBackground = 0x7f04006f;
        public static int banner_pointContainerLeftRightPadding = 0x7f040070;
        public static int banner_pointDrawable = 0x7f040071;
        public static int banner_pointGravity = 0x7f040072;
        public static int banner_pointLeftRightMargin = 0x7f040073;
        public static int banner_pointTopBottomMargin = 0x7f040074;
        public static int banner_tipTextColor = 0x7f040075;
        public static int banner_tipTextSize = 0x7f040076;
        public static int banner_transitionEffect = 0x7f040077;
        public static int frameColor = 0x7f040264;
        public static int margin = 0x7f0403c9;
        public static int scaleOffsetStep = 0x7f0404b9;
        public static int strokeWidth = 0x7f04051c;
        public static int textColor = 0x7f04057d;
        public static int yOffsetStep = 0x7f040604;
    }
    /**
     * Color IDs use type byte 0x06. They are distinct from the attr IDs even where names look
     * alike.
     */
    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f060050;
        public static int colorPrimary = 0x7f060051;
        public static int colorPrimaryDark = 0x7f060052;
        public static int common_half_alpha = 0x7f06005e;
        public static int common_white = 0x7f06005f;
        public static int default_window_bg = 0x7f060060;
        public static int demo_draw_btn_back = 0x7f060061;
        public static int demo_white = 0x7f060062;
        public static int title = 0x7f06038a;
        public static int tt_trans_half_black = 0x7f0603cd;
        public static int white = 0x7f0603db;
    }
    /**
     * Dimension IDs use type byte 0x07.
     */
    public static final class dimen {
        private dimen() {}

        public static int rippleRadius = 0x7f070471;
        public static int rippleStrokeWidth = 0x7f070472;
        public static int swipe_card_offset = 0x7f07047a;
    }

    /**
     * Drawable IDs use type byte 0x08.
     */
    public static final class drawable {
        private drawable() {}

        public static int ad_cover_btn_bg = 0x7f080333;
        public static int arror_foreground = 0x7f080334;
        public static int border_input_box = 0x7f0803a3;
        public static int btn_bg_blue = 0x7f0803a4;
        public static int btn_bg_blue_playable = 0x7f0803a5;
        public static int btn_bg_check = 0x7f0803a6;
        public static int btn_bg_creative = 0x7f0803a7;
        public static int btn_bg_red = 0x7f0803a8;
        public static int btn_bg_state = 0x7f0803a9;
        public static int call = 0x7f0803b2;
        public static int cat = 0x7f0803eb;
        public static int circle_big_red = 0x7f0803ec;
        public static int circle_solid_main = 0x7f0803ed;
        public static int common_lock_bg = 0x7f080401;
        public static int common_sticker_header_bg_shape = 0x7f080402;
        public static int demo_adapter = 0x7f080403;
        public static int demo_dislike_icon = 0x7f080404;
        public static int demo_mute = 0x7f080405;
        public static int demo_native = 0x7f080406;
        public static int demo_tools = 0x7f080407;
        public static int demo_video = 0x7f080408;
        public static int dislike_icon = 0x7f08040e;
        public static int downloadicon = 0x7f08040f;
        public static int draw_back = 0x7f080410;
        public static int draw_forward = 0x7f080411;
        public static int feed_live_ad_status_icon = 0x7f080462;
        public static int feed_live_icon_red = 0x7f080463;
        public static int ic_launcher_background = 0x7f08076e;
        public static int ic_lock_charge_four = 0x7f080772;
        public static int ic_lock_charge_one = 0x7f080773;
        public static int ic_lock_charge_three = 0x7f080774;
        public static int ic_lock_charge_two = 0x7f080775;
        public static int ic_lock_cross_one = 0x7f080776;
        public static int ic_lock_icon = 0x7f080777;
        public static int ic_lock_logo = 0x7f080778;
        public static int ic_lock_setting = 0x7f080779;
        public static int lock_battery_charging_30 = 0x7f080933;
        public static int lock_battery_charging_60 = 0x7f080934;
        public static int lock_battery_charging_90 = 0x7f080935;
        public static int mediation_btn_bg_creative = 0x7f080954;
        public static int play_arrow = 0x7f0809a4;
        public static int splash_banner = 0x7f0809cf;
        public static int splash_bg = 0x7f0809d0;
        /**
         * Entry numbers follow name order as text, not numeric order. tex10 to tex15 (0x7f0809d5
         * to 0x7f0809da) come before tex2 (0x7f0809db). Computing tex0 + n only works for n = 0 or
         * 1, so look each frame up by name.
         */
        public static int tex0 = 0x7f0809d3;
        public static int tex1 = 0x7f0809d4;
        public static int tex10 = 0x7f0809d5;
        public static int tex11 = 0x7f0809d6;
        public static int tex12 = 0x7f0809d7;
        public static int tex13 = 0x7f0809d8;
        public static int tex14 = 0x7f0809d9;
        public static int tex15 = 0x7f0809da;
        public static int tex2 = 0x7f0809db;
        public static int tex3 = 0x7f0809dc;
        public static int tex4 = 0x7f0809dd;
        public static int tex5 = 0x7f0809de;
        public static int tex6 = 0x7f0809df;
        public static int tex7 = 0x7f0809e0;
        public static int tex8 = 0x7f0809e1;
        public static int tex9 = 0x7f0809e2;
        public static int tt_ad_cover_btn_begin_bg = 0x7f0809e5;
        public static int tt_appdownloader_app_icon = 0x7f0809fa;
        public static int tt_dislike = 0x7f080a0a;
        public static int tt_mute = 0x7f080a26;
    }

    /**
     * View ID values use type byte 0x0a. id.listitem_ad_express (0x7f0a04d1) and
     * layout.listitem_ad_express (0x7f0d0246) share a name but are different resources, so passing
     * one where the other is expected finds nothing or the wrong thing. The same holds for
     * id.app_name versus string.app_name.
     */
    public static final class id {
        private id() {}

        public static int accordion = 0x7f0a0030;
        public static int ad_contentPanel = 0x7f0a004a;
        public static int ad_title_creative_btn_layout = 0x7f0a0053;
        public static int alpha = 0x7f0a005b;
        public static int app_info = 0x7f0a0061;
        public static int app_name = 0x7f0a0062;
        public static int author_name = 0x7f0a006a;
        public static int btn_listitem_creative = 0x7f0a00ce;
        public static int btn_listitem_remove = 0x7f0a00cf;
        public static int btn_listitem_stop = 0x7f0a00d0;
        public static int btn_native_creative = 0x7f0a00d1;
        public static int cube = 0x7f0a0121;
        public static int defaultEffect = 0x7f0a012d;
        public static int depth = 0x7f0a0132;
        public static int fade = 0x7f0a019b;
        public static int flip = 0x7f0a01a9;
        public static int icon_source_layout = 0x7f0a01cd;
        public static int img_native_dislike = 0x7f0a01d5;
        public static int iv_listitem_dislike = 0x7f0a0201;
        public static int iv_listitem_dislike_layout = 0x7f0a0202;
        public static int iv_listitem_icon = 0x7f0a0203;
        public static int iv_listitem_image = 0x7f0a0204;
        public static int iv_listitem_image1 = 0x7f0a0205;
        public static int iv_listitem_image2 = 0x7f0a0206;
        public static int iv_listitem_image3 = 0x7f0a0207;
        public static int iv_listitem_video = 0x7f0a0208;
        public static int iv_native_ad_logo = 0x7f0a020a;
        public static int iv_native_icon = 0x7f0a020b;
        public static int iv_native_image = 0x7f0a020c;
        public static int layout_image_group = 0x7f0a04c5;
        public static int listitem_ad_express = 0x7f0a04d1;
        public static int package_size = 0x7f0a0583;
        public static int pb_load_more_progress = 0x7f0a058d;
        public static int permissions_content = 0x7f0a0591;
        public static int permissions_url = 0x7f0a0592;
        public static int privacy_agreement = 0x7f0a059f;
        public static int reg_url = 0x7f0a05ad;
        public static int rotate = 0x7f0a05b6;
        public static int stack = 0x7f0a0600;
        public static int tt_ad_logo = 0x7f0a0654;
        public static int tt_id_render_tag = 0x7f0a0661;
        public static int tv_listitem_ad_desc = 0x7f0a06b8;
        public static int tv_listitem_ad_source = 0x7f0a06b9;
        public static int tv_listitem_ad_title = 0x7f0a06ba;
        public static int tv_load_more_tip = 0x7f0a06bb;
        public static int tv_native_ad_desc = 0x7f0a06bc;
        public static int tv_native_ad_title = 0x7f0a06bd;
        public static int tv_source_desc_layout = 0x7f0a06c1;
        public static int version_name = 0x7f0a07e5;
        public static int zoom = 0x7f0a0807;
        public static int zoomCenter = 0x7f0a0808;
        public static int zoomFade = 0x7f0a0809;
        public static int zoomStack = 0x7f0a080a;
    }
    /**
     * Integer resource IDs use type byte 0x0b. These name the resource, not the value. Read the
     * duration through Resources.getInteger, never use the field itself as milliseconds.
     */
    public static final class integer {
        private integer() {}

        public static int charge_battery_anim_frame_duration = 0x7f0b0006;
        public static int charge_drag_anim_frame_duration = 0x7f0b0007;
        public static int charge_slide_torch_duration = 0x7f0b0008;
        public static int lock_cross_duration = 0x7f0b0011;
    }
    /**
     * Layout IDs use type byte 0x0d.
     */
    public static final class layout {
        private layout() {}

        public static int item_feed_ad_banner = 0x7f0d0187;
        public static int listitem_ad_express = 0x7f0d0246;
        public static int load_more_view = 0x7f0d0248;
        public static int mediation_listitem_ad_download_btn_layout = 0x7f0d025c;
        public static int mediation_listitem_ad_group_pic = 0x7f0d025d;
        public static int mediation_listitem_ad_icon_source_layout = 0x7f0d025e;
        public static int mediation_listitem_ad_large_pic = 0x7f0d025f;
        public static int mediation_listitem_ad_large_video = 0x7f0d0260;
        public static int mediation_listitem_ad_small_pic = 0x7f0d0261;
        public static int mediation_listitem_ad_title_creative_btn_layout = 0x7f0d0262;
        public static int mediation_listitem_ad_vertical_pic = 0x7f0d0263;
        public static int native_ad = 0x7f0d0293;
    }
    /**
     * Mipmap IDs use type byte 0x0f.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int add_bg = 0x7f0f0000;
        public static int add_icon = 0x7f0f0001;
        public static int app_icon = 0x7f0f0002;
        public static int heart_icon = 0x7f0f0007;
        public static int icon = 0x7f0f000b;
        public static int msg_icon = 0x7f0f001a;
        public static int search_icon = 0x7f0f001b;
        public static int share_icon = 0x7f0f001c;
    }
    /**
     * String IDs use type byte 0x12. string.i is kept exactly as named.
     */
    public static final class string {
        private string() {}

        public static int ad_mediation_id = 0x7f12001c;
        public static int admob_adapter_banner = 0x7f12001d;
        public static int admob_adapter_full = 0x7f12001e;
        public static int admob_adapter_interstitial = 0x7f12001f;
        public static int admob_adapter_reward = 0x7f120020;
        public static int admob_app_id = 0x7f120021;
        public static int admob_banner_id = 0x7f120022;
        public static int admob_full_video_id = 0x7f120023;
        public static int admob_interstitial_id = 0x7f120024;
        public static int admob_reward_video_id = 0x7f120025;
        public static int app_name = 0x7f12002b;
        public static int banner_bidding_media_id = 0x7f12002f;
        public static int banner_media_id = 0x7f120030;
        public static int demo_ad = 0x7f120097;
        public static int demo_reward_feedback = 0x7f120098;
        public static int draw_express_media_id = 0x7f12009d;
        public static int draw_native_media_id = 0x7f12009e;
        public static int express_native_ad = 0x7f1200d7;
        public static int feed_express_media_id = 0x7f1200da;
        public static int feed_native_media_id = 0x7f1200db;
        public static int full_media_id = 0x7f1200df;
        public static int i = 0x7f120148;
        public static int init_csj_sdk = 0x7f120151;
        public static int init_mediation_csj_sdk = 0x7f120152;
        public static int interstitial_full_full_media_id = 0x7f120154;
        public static int interstitial_full_interstitial_media_id = 0x7f120155;
        public static int live_fans_text = 0x7f120181;
        public static int live_feed_btn = 0x7f120182;
        public static int live_watch_text = 0x7f120185;
        public static int load_full_interaction_horizontal = 0x7f120186;
        public static int load_full_interaction_vertical = 0x7f120187;
        public static int load_horizontal_fullscreen_video = 0x7f120188;
        public static int load_vertical_fullscreen_video = 0x7f120189;
        public static int main_menu_adapter = 0x7f12019f;
        public static int main_menu_banner = 0x7f1201a0;
        public static int main_menu_banner_kotlin = 0x7f1201a1;
        public static int main_menu_banner_native = 0x7f1201a2;
        public static int main_menu_banner_webview = 0x7f1201a3;
        public static int main_menu_csj_splash = 0x7f1201a4;
        public static int main_menu_draw = 0x7f1201a5;
        public static int main_menu_draw_kotlin = 0x7f1201a6;
        public static int main_menu_draw_native = 0x7f1201a7;
        public static int main_menu_draw_webview = 0x7f1201a8;
        public static int main_menu_feed = 0x7f1201a9;
        public static int main_menu_feed_ec_mall = 0x7f1201aa;
        public static int main_menu_feed_icon_ad = 0x7f1201ab;
        public static int main_menu_feed_kotlin = 0x7f1201ac;
        public static int main_menu_feed_list_view = 0x7f1201ad;
        public static int main_menu_feed_listview = 0x7f1201ae;
        public static int main_menu_feed_recycler_view = 0x7f1201af;
        public static int main_menu_feed_recyclerview = 0x7f1201b0;
        public static int main_menu_feed_webview = 0x7f1201b1;
        public static int main_menu_feed_webview_list = 0x7f1201b2;
        public static int main_menu_full = 0x7f1201b3;
        public static int main_menu_full_interaction = 0x7f1201b4;
        public static int main_menu_full_interaction_half = 0x7f1201b5;
        public static int main_menu_full_native = 0x7f1201b6;
        public static int main_menu_full_webview = 0x7f1201b7;
        public static int main_menu_interaction = 0x7f1201b8;
        public static int main_menu_interaction_native = 0x7f1201b9;
        public static int main_menu_interaction_webview = 0x7f1201ba;
        public static int main_menu_new_interaction = 0x7f1201bb;
        public static int main_menu_new_interaction_kotlin = 0x7f1201bc;
        public static int main_menu_reward = 0x7f1201bd;
        public static int main_menu_reward_kotlin = 0x7f1201be;
        public static int main_menu_reward_native = 0x7f1201bf;
        public static int main_menu_reward_webview = 0x7f1201c0;
        public static int main_menu_splash = 0x7f1201c1;
        public static int main_menu_splash_half = 0x7f1201c2;
        public static int main_menu_splash_hand = 0x7f1201c3;
        public static int main_menu_splash_horizontal = 0x7f1201c4;
        public static int main_menu_splash_kotlin = 0x7f1201c5;
        public static int main_menu_splash_native = 0x7f1201c6;
        public static int main_menu_splash_shake = 0x7f1201c7;
        public static int main_menu_splash_slideup = 0x7f1201c8;
        public static int main_menu_splash_twist = 0x7f1201c9;
        public static int main_menu_splash_webview = 0x7f1201ca;
        public static int main_menu_splash_webview_horizontal = 0x7f1201cb;
        public static int main_menu_stream = 0x7f1201cc;
        public static int main_menu_tools = 0x7f1201cd;
        public static int main_sdk_version_tip = 0x7f1201ce;
        public static int mopub_adapter_banner = 0x7f1201ee;
        public static int mopub_adapter_full = 0x7f1201ef;
        public static int mopub_adapter_interstitial = 0x7f1201f0;
        public static int mopub_adapter_reward = 0x7f1201f1;
        public static int pull_canceled = 0x7f120265;
        public static int release_to_unlock = 0x7f120269;
        public static int reward_media_id = 0x7f12026e;
        public static int show_full_interaction = 0x7f12027e;
        public static int show_fullscreen_video = 0x7f12027f;
        public static int slide_up_to_unlock = 0x7f120282;
        public static int splash_media_id = 0x7f120283;
        public static int start_show_ad = 0x7f120284;
    }
    /**
     * Style IDs use type byte 0x13.
     */
    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f13000c;
        public static int BannerMineStyle = 0x7f13000d;
        public static int EditTextStyle = 0x7f13013b;
        public static int InputBoxStyle = 0x7f13015e;
        public static int PrimaryButton = 0x7f130184;
        public static int Theme_Dialog_TTDownload = 0x7f130284;
        public static int Theme_Light = 0x7f130286;
        public static int Theme_Light_NoActionBar = 0x7f130287;
        public static int Theme_Splash = 0x7f1302d8;
        public static int native_insert_dialog = 0x7f1304e3;
        public static int sig_transparent_style = 0x7f1304e5;
    }
    /**
     * Each int[] below is an attribute set for obtainStyledAttributes. Each Name_attr int is an
     * index into that array, not a resource ID. Every index must point at the slot holding the
     * matching attr ID, so reordering an array without renumbering its indices makes TypedArray
     * reads return the wrong attribute.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * For example, BGABanner_banner_tipTextSize is 0x0a (10), and BGABanner[10] is 0x7f040076,
         * which equals attr.banner_tipTextSize.
         */
        public static int BGABanner_banner_pageChangeDuration = 0x00000000;
        public static int BGABanner_banner_pointAutoPlayAble = 0x00000001;
        public static int BGABanner_banner_pointAutoPlayInterval = 0x00000002;
        public static int BGABanner_banner_pointContainerBackground = 0x00000003;
        public static int BGABanner_banner_pointContainerLeftRightPadding = 0x00000004;
        public static int BGABanner_banner_pointDrawable = 0x00000005;
        public static int BGABanner_banner_pointGravity = 0x00000006;
        public static int BGABanner_banner_pointLeftRightMargin = 0x00000007;
        public static int BGABanner_banner_pointTopBottomMargin = 0x00000008;
        public static int BGABanner_banner_tipTextColor = 0x00000009;
        public static int BGABanner_banner_tipTextSize = 0x0000000a;
        public static int BGABanner_banner_transitionEffect = 0x0000000b;
        /**
         * Index 1 of BannerView selects 0x7f04006b. That value has no constant in attr above, so
         * banner_indicatorGravity is matched only through the array.
         */
        public static int BannerView_adLocation = 0x00000000;
        public static int BannerView_banner_indicatorGravity = 0x00000001;
        /**
         * FeedAdBannerView and FeedView use the same indices over arrays with identical contents:
         * 0 is adLocation, 1 is autoHide. Changing one does not change the other.
         */
        public static int FeedAdBannerView_adLocation = 0x00000000;
        public static int FeedAdBannerView_autoHide = 0x00000001;
        public static int FeedView_adLocation = 0x00000000;
        public static int FeedView_autoHide = 0x00000001;
        /**
         * RadioButtonView index 3 reads BannerView-independent slot 0x7f04057d, which is
         * attr.textColor.
         */
        public static int RadioButtonView_frameColor = 0x00000000;
        public static int RadioButtonView_margin = 0x00000001;
        public static int RadioButtonView_strokeWidth = 0x00000002;
        public static int RadioButtonView_textColor = 0x00000003;
        /**
         * SwipCardsView indices 0 to 2 map to alphaOffsetStep, scaleOffsetStep and yOffsetStep in
         * that order. Index 2 gives 0x7f040604.
         */
        public static int SwipCardsView_alphaOffsetStep = 0x00000000;
        public static int SwipCardsView_scaleOffsetStep = 0x00000001;
        public static int SwipCardsView_yOffsetStep = 0x00000002;
        /**
         * Twelve entries in ascending ID order, 0x7f04006c through 0x7f040077, one per index
         * constant 0x00 to 0x0b.
         */
        public static int[] BGABanner = {
            0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f,
            0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073,
            0x7f040074, 0x7f040075, 0x7f040076, 0x7f040077
        };
        /**
         * Ascending order: adLocation (0x7f040028) comes before 0x7f04006b. The array is shared
         * and mutable, so writing into it changes what every later obtainStyledAttributes call
         * reads.
         */
        public static int[] BannerView = {
            0x7f040028, 0x7f04006b
        };
        /**
         * Same two IDs as FeedView, kept as a separate array object.
         */
        public static int[] FeedAdBannerView = {
            0x7f040028, 0x7f040045
        };
        public static int[] FeedView = {
            0x7f040028, 0x7f040045
        };
        /**
         * Ascending: frameColor, margin, strokeWidth, textColor.
         */
        public static int[] RadioButtonView = {
            0x7f040264, 0x7f0403c9, 0x7f04051c, 0x7f04057d
        };
        /**
         * Ascending: alphaOffsetStep, scaleOffsetStep, yOffsetStep.
         */
        public static int[] SwipCardsView = {
            0x7f040032, 0x7f0404b9, 0x7f040604
        };
    }
    /**
     * XML resource IDs use type byte 0x15. These name the path and config files, so the IDs must
     * stay in step with the XML that references them by name.
     */
    public static final class xml {
        private xml() {}

        public static int bd_file_paths = 0x7f150001;
        public static int file_paths = 0x7f150003;
        public static int gdt_file_path = 0x7f150004;
        public static int mb_provider_paths = 0x7f150006;
        public static int network_config = 0x7f150007;
        public static int pangle_file_paths = 0x7f150008;
        public static int sigmob_provider_paths = 0x7f150009;
        public static int xiaomi_provider_paths = 0x7f15000a;
    }
}
