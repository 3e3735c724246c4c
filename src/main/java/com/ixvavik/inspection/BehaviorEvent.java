/*
 * Lists the user and app behaviour events that the inspection code can name, and binds each one to
 * a fixed lowercase snake_case string.
 */
package com.ixvavik.inspection;

public enum BehaviorEvent {
    // 隐私相关
    VIEW_PRIVACY_POLICY("view_privacy_policy"),
    VIEW_USER_AGREEMENT("view_user_agreement"),
    PRIVACY_DIALOG_SHOWN("privacy_dialog_shown"),
    SCROLL_PRIVACY_POLICY_BOTTOM("scroll_privacy_policy_bottom"),
    SCROLL_USER_AGREEMENT_BOTTOM("scroll_user_agreement_bottom"),

    //app操作行为相关
    APP_BACKGROUND("app_background"),
    APP_FOREGROUND("app_foreground"),
    PERMISSION_GRANTED("permission_granted"),
    PAGE_VIEW("page_view"),
    BUTTON_CLICK("button_click"),

    // 游戏/商业化相关
    CLICK_PAYMENT("click_payment"),
    PAYMENT_SUCCESS("payment_success"),
    PAYMENT_CANCELLED("payment_cancelled"),
    PAYMENT_FAILED("payment_failed"),

    //默认问卷提交
    DEFAULT_SURVEY_SUBMIT("default_survey_submit"),

    //点击注销账号
    CLICK_UNREGISTER_ACCOUNT("click_unregister_account");

    /**
     * The field is public and final, so reading it directly gives the same string as getEventName.
     * The string is set per constant, so renaming a constant does not change it.
     */
    public final String eventName;

    BehaviorEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
