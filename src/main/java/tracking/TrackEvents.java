/*
 * Holds the int codes passed to BehaviorTracker.recordEvent, grouped as privacy dialog, lifecycle,
 * permission, general, payment, and survey or unregister events, with nameOf giving each code a
 * log name. Codes run from 1 to 17 without gaps, and recordEvent acts on them through its switch.
 * The permission codes have no case there, so they are only logged. Any code outside 1–17 makes
 * nameOf throw NullPointerException, which recordEvent hits when it logs after its switch. That
 * means a new event code needs a matching case here before recordEvent can handle it without
 * throwing.
 */
package tracking;

/**
 * 用户行为事件类型常量
 */
public abstract class TrackEvents {

    // ==================== 首屏隐私弹窗行为事件 ====================

    /** 查看隐私政策 */
    public static final int VIEW_PRIVACY_POLICY = 1;
    /** 查看用户协议 */
    public static final int VIEW_USER_AGREEMENT = 2;
    /** 首屏隐私弹窗展示 */
    public static final int PRIVACY_DIALOG_SHOWN = 3;
    /** 滑动到隐私政策底部 */
    public static final int SCROLL_PRIVACY_TO_BOTTOM = 4;
    /** 滑动到用户协议底部 */
    public static final int SCROLL_AGREEMENT_TO_BOTTOM = 5;

    // ==================== 应用生命周期事件 ====================

    /** 应用进入后台 */
    public static final int APP_BACKGROUND = 6;
    /** 应用从后台切换到前台 */
    public static final int APP_FOREGROUND = 7;

    // ==================== 权限相关事件 ====================

    /** 权限申请通过 */
    public static final int PERMISSION_GRANTED = 8;
    /** 权限申请被拒绝 */
    public static final int PERMISSION_DENIED = 9;

    // ==================== 通用行为事件 ====================

    /** 页面跳转 */
    public static final int PAGE_NAVIGATION = 10;
    /** 普通按钮点击 */
    public static final int BUTTON_CLICK = 11;

    // ==================== 下单行为事件 ====================

    /** 点击支付按钮 */
    public static final int CLICK_PAYMENT = 12;
    /** 点击支付后支付成功 */
    public static final int PAYMENT_SUCCESS = 13;
    /** 点击支付后主动取消 */
    public static final int PAYMENT_CANCELLED = 14;
    /** 点击支付后支付失败 */
    public static final int PAYMENT_FAILED = 15;

    // ==================== 满意度与注销行为事件 ====================

    /** 满意度评测未修改直接提交 */
    public static final int DEFAULT_SURVEY_SUBMIT = 16;
    /** 点击注销账号入口 */
    public static final int CLICK_UNREGISTER_ACCOUNT = 17;
    /**
     * Maps each known code to a lowercase name for log lines; recordEvent and recordPolicyView
     * call it on every logged event.
     */
    public static String nameOf(int type) {
        switch (type) {
            case VIEW_PRIVACY_POLICY:       return "view_privacy_policy";
            case VIEW_USER_AGREEMENT:       return "view_user_agreement";
            case PRIVACY_DIALOG_SHOWN:      return "privacy_dialog_shown";
            case SCROLL_PRIVACY_TO_BOTTOM:  return "scroll_privacy_policy_bottom";
            case SCROLL_AGREEMENT_TO_BOTTOM:return "scroll_user_agreement_bottom";
            case APP_BACKGROUND:            return "app_background";
            case APP_FOREGROUND:            return "app_foreground";
            case PERMISSION_GRANTED:        return "permission_granted";
            case PERMISSION_DENIED:         return "permission_denied";
            case PAGE_NAVIGATION:           return "page_navigation";
            case BUTTON_CLICK:              return "button_click";
            case CLICK_PAYMENT:             return "click_payment";
            case PAYMENT_SUCCESS:           return "payment_success";
            case PAYMENT_CANCELLED:         return "payment_cancelled";
            case PAYMENT_FAILED:            return "payment_failed";
            case DEFAULT_SURVEY_SUBMIT:     return "default_survey_submit";
            case CLICK_UNREGISTER_ACCOUNT:  return "click_unregister_account";
            // An unknown code throws NullPointerException instead of returning a placeholder name.
            default:                        throw new NullPointerException();
        }
    }
}
