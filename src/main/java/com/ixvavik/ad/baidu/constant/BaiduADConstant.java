/*
 * String keys for Baidu ad placements: one log tag plus location names for banner, feed, splash,
 * interstitial and reward slots. Every location value follows the pattern
 * Type_Android_Place_Baidu, so the first segment always matches the section the constant sits in.
 * All members are public static final Strings, so the compiler inlines them into any class that
 * reads them. No code in this class reads them itself.
 */
package com.ixvavik.ad.baidu.constant;

/**
 * 百度广告常量类
 * 
 */
public class BaiduADConstant {
    
    // 百度广告TAG
    public static final String TAG = "BAIDU_AD";
    
    /**************** banner ****************/
    public static final String BANNER_CONTROLLER_LOCATION = "Banner_Android_Controller_Baidu";
    /**
     * Device and Device2 are two separate keys with distinct values, as are the Home, Room and
     * Mine pairs below, so each numbered variant names its own slot.
     */
    public static final String BANNER_DEVICE_LOCATION = "Banner_Android_Device_Baidu";
    public static final String BANNER_DEVICE2_LOCATION = "Banner_Android_Device2_Baidu";
    public static final String BANNER_HOME_LOCATION = "Banner_Android_Home_Baidu";
    public static final String BANNER_HOME2_LOCATION = "Banner_Android_Home2_Baidu";
    public static final String BANNER_ROOM_LOCATION = "Banner_Android_Room_Baidu";
    public static final String BANNER_ROOM2_LOCATION = "Banner_Android_Room2_Baidu";
    public static final String BANNER_BRAND_LOCATION = "Banner_Android_Brand_Baidu";
    public static final String BANNER_MATCH_LOCATION = "Banner_Android_Match_Baidu";
    public static final String BANNER_MINE_LOCATION = "Banner_Android_Mine_Baidu";
    public static final String BANNER_MINE2_LOCATION = "Banner_Android_Mine2_Baidu";
    /**
     * Weather is the last banner key; the values are plain literals with no shared prefix
     * constant, so each one must be edited by hand.
     */
    public static final String BANNER_WEATHER_LOCATION = "Banner_Android_Weather_Baidu";



    /**************** feed ****************/
    public static final String FEED_ASSISTANT_LOCATION = "Feed_Android_Assistant_Baidu";
    /**
     * The feed section has just two keys: Assistant and Dialog.
     */
    public static final String FEED_DIALOG_LOCATION = "Feed_Android_Dialog_Baidu";

    /**************** splash ****************/
    public static final String SPLASH_LOCATION = "Splash_Android_Splash_Baidu";


    /**************** interstitial ****************/
    public static final String INTERSTITIAL_BRAND_LOCATION = "Interstitial_Android_Brand_Baidu";
    public static final String INTERSTITIAL_ROOM_LOCATION = "Interstitial_Android_Room_Baidu";
    /**
     * The value spells DeviceType as one word, while the constant name splits it as DEVICE_TYPE;
     * the same holds for the reward key below.
     */
    public static final String INTERSTITIAL_DEVICE_TYPE_LOCATION = "Interstitial_Android_DeviceType_Baidu";
    public static final String INTERSTITIAL_HOME_LOCATION = "Interstitial_Android_Home_Baidu";
    public static final String INTERSTITIAL_ACTIVATE_LOCATION = "Interstitial_Android_Activate_Baidu";
    /**
     * Foreground and Activate are interstitial keys like the rest; their values differ only in the
     * place segment.
     */
    public static final String INTERSTITIAL_FOREGROUND_LOCATION = "Interstitial_Android_Foreground_Baidu";



    /**************** reward ****************/
    public static final String REWARD_BRAND_SELECT_LOCATION = "Reward_Android_Brand_Select_Baidu";
    /**
     * Reward values add a fourth segment after the place, such as Select, Card, Success, OnOff or
     * Click, so a place can carry several reward keys.
     */
    public static final String REWARD_ROOM_SELECT_LOCATION = "Reward_Android_Room_Select_Baidu";
    public static final String REWARD_DEVICE_TYPE_SELECT_LOCATION = "Reward_Android_DeviceType_Select_Baidu";
    public static final String REWARD_ADD_DEVICE_CARD_LOCATION = "Reward_Android_AddDevice_Card_Baidu";
    public static final String REWARD_ADD_DEVICE_LOCATION = "Reward_Android_AddDevice_Baidu";
    public static final String REWARD_ADD_DEVICE_SUCCESS_LOCATION = "Reward_Android_AddDevice_Success_Baidu";
    /**
     * Home and Control both use the Device_OnOff suffix; only their place segment tells them
     * apart.
     */
    public static final String REWARD_HOME_DEVICE_ONOFF_LOCATION = "Reward_Android_Home_Device_OnOff_Baidu";
    public static final String REWARD_CONTROL_DEVICE_ONOFF_LOCATION = "Reward_Android_Control_Device_OnOff_Baidu";
    public static final String REWARD_CONTROL_DEVICE_CLICK_LOCATION = "Reward_Android_Control_Device_Click_Baidu";
}
