package inspection;

/**
 * 巡检特征类型。type 为特征编码（T.. 设备/环境，B.. 行为），key 为上报评分明细中的名称。
 */
public enum AlertType {
    WORK_HOUR("T01", "work_hour"),
    PROXY_VPN("T02", "proxy_vpn"),
    POWER_CONNECTED("T03", "power_connected"),
    MOBILE_NETWORK("T04", "mobile_network"),
    SIM("T05", "sim"),
    CITY_MISMATCH("T06", "city_mismatch"),
    DEVELOPER_OPTIONS("T07", "developer_options"),
    USB_DEBUG("T08", "usb_debug"),
    EMULATOR("T09", "emulator"),
    PRIVACY_POLICY_VIEW("B01", "privacy_policy_view"),
    APP_LAUNCH_BACKGROUND("B02", "app_launch_background"),
    FAST_PERMISSION_GRANT("B03", "fast_permission_grant"),
    RAPID_CLICKS("B04", "rapid_clicks"),
    PAYMENT_INCOMPLETE("B05", "payment_incomplete"),
    SURVEY_SUBMIT("B06", "survey_submit"),
    UNREGISTER_CLICK("B07", "unregister_click"),
    SETTINGS_VIEW("B08", "settings_view");

    public final String type;
    public final String key;

    AlertType(String type, String key) {
        this.type = type;
        this.key = key;
    }
}
