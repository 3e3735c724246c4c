/*
 * Holds integer Android resource identifiers, grouped by resource kind into nested holder classes:
 * drawables, view ids, layouts, strings and styles. Each holder and the outer class has a private
 * constructor, so none is ever instantiated and all access goes through the static fields. The
 * fields are public and static but not final, so their values come from these initializers unless
 * other code assigns them. A caller passes one of these ints to any platform API that takes a
 * resource identifier of the matching kind.
 */
package com.umeng.socialize.core;

/**
 * Umeng Social SDK 内置资源引用常量。
 */
public final class UmengShareResources {

    /**
     * Image resource identifiers; each value is a plain int passed wherever a drawable identifier
     * is expected.
     */
    public static final class drawable {
        public static int umeng_socialize_back_icon = 2131233414;
        public static int umeng_socialize_btn_bg = 2131233415;
        public static int umeng_socialize_copy = 2131233416;
        public static int umeng_socialize_copyurl = 2131233417;
        public static int umeng_socialize_delete = 2131233418;
        public static int umeng_socialize_edit_bg = 2131233419;
        public static int umeng_socialize_menu_default = 2131233421;
        public static int umeng_socialize_more = 2131233422;
        public static int umeng_socialize_share_music = 2131233423;
        public static int umeng_socialize_share_video = 2131233424;
        public static int umeng_socialize_share_web = 2131233425;

        /**
         * Private so the holder only serves as a namespace for its static fields.
         */
        private drawable() {}
    }

    /**
     * View identifiers, passed to view lookups by id.
     */
    public static final class id {
        public static int progress_bar_parent = 2131363236;
        public static int root = 2131363253;
        public static int socialize_image_view = 2131363308;
        public static int socialize_text_view = 2131363309;
        public static int umeng_back = 2131363793;
        public static int umeng_del = 2131363794;
        public static int umeng_image_edge = 2131363795;
        public static int umeng_share_btn = 2131363796;
        public static int umeng_share_icon = 2131363797;
        public static int umeng_socialize_follow = 2131363798;
        public static int umeng_socialize_follow_check = 2131363799;
        public static int umeng_socialize_share_bottom_area = 2131363800;
        public static int umeng_socialize_share_edittext = 2131363801;
        public static int umeng_socialize_share_titlebar = 2131363802;
        public static int umeng_socialize_share_word_num = 2131363803;
        public static int umeng_socialize_titlebar = 2131363804;
        public static int umeng_title = 2131363805;
        public static int umeng_web_title = 2131363806;
        public static int webView = 2131363834;

        private id() {}
    }

    /**
     * Layout identifiers, passed where a layout is inflated by resource id.
     */
    public static final class layout {
        public static int socialize_share_menu_item = 2131559078;
        public static int umeng_socialize_oauth_dialog = 2131559088;
        public static int umeng_socialize_share = 2131559089;

        private layout() {}
    }

    /**
     * String resource identifiers, not the text itself; the text is resolved through the platform
     * at runtime.
     */
    public static final class string {
        public static int umeng_socialize_sharetodouban = 2131886906;
        public static int umeng_socialize_sharetolinkin = 2131886907;
        public static int umeng_socialize_sharetorenren = 2131886908;
        public static int umeng_socialize_sharetosina = 2131886909;
        public static int umeng_socialize_sharetotencent = 2131886910;
        public static int umeng_socialize_sharetotwitter = 2131886911;

        private string() {}
    }

    public static final class style {
        public static int umeng_socialize_popup_dialog = 2131952890;
        /**
         * Listed after the popup style yet holding a smaller value; order in this class carries no
         * meaning, only each name-to-value pairing does.
         */
        public static int Theme_UMDefault = 2131952345;

        private style() {}
    }

    /**
     * Blocks instantiation of the outer holder, which carries no state of its own.
     */
    private UmengShareResources() {}
}
