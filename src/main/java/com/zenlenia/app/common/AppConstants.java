/*
 * Defines fixed app identity strings and, in a nested holder, ad placement names. Every placement
 * name is a format, then Android, then a location, joined by underscores, for example
 * Banner_Android_Home. Constants ending in Repeat hold exactly the same string as their base
 * constant, so anything that compares or keys by value treats the two as one placement; only the
 * Java name differs. Both classes expose a singleton INSTANCE beside their static constants, and
 * neither holds any instance state.
 */
package com.zenlenia.app.common;

import org.jetbrains.annotations.NotNull;

public final class AppConstants {

    /**
     * Identifier for the app; channelId below carries the same string, so the two cannot be told
     * apart by value.
     */
    @NotNull
    public static final String appId = "andhdhtq";

    @NotNull
    public static final String channelId = "andhdhtq";

    /**
     * Held as text rather than a number; any ordering done on it is character by character, where
     * "9.0" comes after "10.0".
     */
    @NotNull
    public static final String appVersion = "9.0";

    /**
     * Singleton handle; all members are static, so it carries no data of its own.
     */
    @NotNull
    public static final AppConstants INSTANCE = new AppConstants();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private AppConstants() {
    }

    /**
     * 广告位名称常量（同名多位置用后缀 Repeat 区分）
     */
    public static final class PageEventNames {
        private PageEventNames() {
        }

        /**
         * Singleton handle for the holder; the string constants are static and reached without it.
         */
        @NotNull
        public static final PageEventNames INSTANCE = new PageEventNames();

        /** 开屏：冷启动 */
        @NotNull
        public static final String SplashColdStart = "Splash_Android_ColdStart";
        /** 开屏：热启动 */
        @NotNull
        public static final String SplashHotStart = "Splash_Android_HotStart";
        /**
         * Same value as SplashColdStart, so any map keyed by the string sees both as one
         * placement, and a switch using both as case labels would not compile because the labels
         * are equal.
         */
        @NotNull
        public static final String SplashColdStartRepeat = "Splash_Android_ColdStart";

        /** Banner：首页 */
        @NotNull
        public static final String BannerHome = "Banner_Android_Home";
        /** Banner：魔法去水印 */
        @NotNull
        public static final String BannerImageWatermark = "Banner_Android_ImageWatermark";
        /**
         * Identical to BannerImageWatermark; whichever name is used, the placement value is the
         * same.
         */
        @NotNull
        public static final String BannerImageWatermarkRepeat = "Banner_Android_ImageWatermark";
        /** Banner：工具 */
        @NotNull
        public static final String BannerTools = "Banner_Android_Tools";
        /** Banner：历史记录 */
        @NotNull
        public static final String BannerHistory = "Banner_Android_History";
        /** Banner：我的 */
        @NotNull
        public static final String BannerMine = "Banner_Android_Mine";

        /** Banner：各工具页 */
        @NotNull
        public static final String BannerButterflyExtract = "Banner_Android_ButterflyExtract";
        /**
         * Tool page banners take the tool name as the location segment, for example
         * Banner_Android_AudioTrim.
         */
        @NotNull
        public static final String BannerCopywritingExtract = "Banner_Android_CopywritingExtract";
        @NotNull
        public static final String BannerAudioTrim = "Banner_Android_AudioTrim";
        @NotNull
        public static final String BannerAudioSplice = "Banner_Android_AudioSplice";
        @NotNull
        public static final String BannerFormatConvert = "Banner_Android_FormatConvert";
        @NotNull
        public static final String BannerBackgroundMusic = "Banner_Android_BackgroundMusic";
        @NotNull
        public static final String BannerVolumeAdjust = "Banner_Android_VolumeAdjust";
        @NotNull
        public static final String BannerAudioExtract = "Banner_Android_AudioExtract";
        /**
         * The location segment here is ShortenPause, while the matching reward constant further
         * down uses MultiPause, so one name cannot be derived from the other.
         */
        @NotNull
        public static final String BannerShortenPause = "Banner_Android_ShortenPause";
        @NotNull
        public static final String BannerAudioModify = "Banner_Android_AudioModify";
        @NotNull
        public static final String BannerMD5Modify = "Banner_Android_MD5Modify";

        /** Banner：去水印 */
        @NotNull
        public static final String BannerRemoveWatermarkTutorialPopup = "Banner_Android_RemoveWatermarkTutorialPopup";
        /**
         * Each step of the watermark removal flow gets its own value by appending the step to
         * RemoveWatermark, such as RemoveWatermarkResultRename, so steps stay distinct when keyed
         * by string.
         */
        @NotNull
        public static final String BannerRemoveWatermarkLoading = "Banner_Android_RemoveWatermarkLoading";
        @NotNull
        public static final String BannerRemoveWatermarkResult = "Banner_Android_RemoveWatermarkResult";
        @NotNull
        public static final String BannerRemoveWatermarkResultDownloadPopup = "Banner_Android_RemoveWatermarkResultDownloadPopup";
        @NotNull
        public static final String BannerRemoveWatermarkResultDownloadSuccess = "Banner_Android_RemoveWatermarkResultDownloadSuccess";
        @NotNull
        public static final String BannerRemoveWatermarkResultCopyLink = "Banner_Android_RemoveWatermarkResultCopyLink";
        @NotNull
        public static final String BannerRemoveWatermarkResultSaveRecord = "Banner_Android_RemoveWatermarkResultSaveRecord";
        @NotNull
        public static final String BannerRemoveWatermarkResultRename = "Banner_Android_RemoveWatermarkResultRename";
        /** Banner：魔法去水印结果 - 下载弹窗 */
        @NotNull
        public static final String BannerImageWatermarkResultDownloadPopup = "Banner_Android_ImageWatermarkResultDownloadPopup";
        /** Banner：魔法去水印结果 - 下载成功 */
        @NotNull
        public static final String BannerImageWatermarkResultDownloadSuccess = "Banner_Android_ImageWatermarkResultDownloadSuccess";
        /** Banner：魔法去水印结果 - 重命名 */
        @NotNull
        public static final String BannerImageWatermarkResultRename = "Banner_Android_ImageWatermarkResultRename";
        /** Banner：魔法去水印结果 - 保存记录 */
        @NotNull
        public static final String BannerImageWatermarkResultSaveRecord = "Banner_Android_ImageWatermarkResultSaveRecord";

        /** Banner：文案提取 */
        @NotNull
        public static final String BannerCopywritingExtractLoading = "Banner_Android_CopywritingExtractLoading";
        /**
         * Result-page values use CopywritingResult without the Extract word that the loading entry
         * above carries, so a prefix match on CopywritingExtract finds only the loading entry and
         * the tool banner.
         */
        @NotNull
        public static final String BannerCopywritingResult = "Banner_Android_CopywritingResult";
        @NotNull
        public static final String BannerCopywritingResultCopy = "Banner_Android_CopywritingResultCopy";
        @NotNull
        public static final String BannerCopywritingResultExportPopup = "Banner_Android_CopywritingResultExportPopup";
        @NotNull
        public static final String BannerCopywritingResultExportSuccess = "Banner_Android_CopywritingResultExportSuccess";
        @NotNull
        public static final String BannerCopywritingResultCopySuccess = "Banner_Android_CopywritingResultCopySuccess";
        /**
         * Repeat of the copy-success placement with an identical value.
         */
        @NotNull
        public static final String BannerCopywritingResultCopySuccessRepeat = "Banner_Android_CopywritingResultCopySuccess";

        /** Banner：工具结果 */
        @NotNull
        public static final String BannerToolsResult = "Banner_Android_ToolsResult";
        /**
         * Tool result pages take their own values here; unlike the per-tool banners above, no tool
         * name appears in them.
         */
        @NotNull
        public static final String BannerToolsResultCopyLink = "Banner_Android_ToolsResultCopyLink";
        @NotNull
        public static final String BannerToolsResultDownloadSuccess = "Banner_Android_ToolsResultDownloadSuccess";

        /** 插屏：自动刷新 */
        @NotNull
        public static final String InterstitialAutoRefresh = "Interstitial_Android_AutoRefresh";
        /**
         * Same value as InterstitialAutoRefresh. The overlay constant below has the location
         * Reward_Overlay, so splitting its value on underscores gives four parts instead of the
         * usual three.
         */
        @NotNull
        public static final String InterstitialAutoRefreshRepeat = "Interstitial_Android_AutoRefresh";

        /** 插屏：激励浮层 */
        @NotNull
        public static final String InterstitialRewardOverlay = "Interstitial_Android_Reward_Overlay";
        /** 激励广告：去水印 */
        @NotNull
        public static final String RewardRemoveWatermarkUse = "Reward_Android_RemoveWatermarkUse";
        /**
         * Differs from RewardRemoveWatermarkUse only by ResultDownload in place of Use, keeping
         * the two placements separate.
         */
        @NotNull
        public static final String RewardRemoveWatermarkResultDownload = "Reward_Android_RemoveWatermarkResultDownload";
        /** 激励广告：魔法去水印 */
        @NotNull
        public static final String RewardImageWatermarkUse = "Reward_Android_ImageWatermarkUse";
        /** 激励广告：魔法去水印结果 - 下载 */
        @NotNull
        public static final String RewardImageWatermarkResultDownload = "Reward_Android_ImageWatermarkResultDownload";

        /** 激励广告：文案提取 */
        @NotNull
        public static final String RewardCopywritingUse = "Reward_Android_CopywritingUse";
        /**
         * Value differs from RewardCopywritingUse only in the last segment, Export instead of Use.
         */
        @NotNull
        public static final String RewardCopywritingResultExport = "Reward_Android_CopywritingResultExport";

        /** 激励广告：蝴蝶提取 */
        @NotNull
        public static final String RewardButterflyExtractUse = "Reward_Android_ButterflyExtractUse";

        /** 激励广告：声音剪辑 */
        @NotNull
        public static final String RewardAudioTrimUse = "Reward_Android_AudioTrimUse";

        /** 激励广告：声音拼接 */
        @NotNull
        public static final String RewardAudioSpliceUse = "Reward_Android_AudioSpliceUse";

        /** 激励广告：格式转换 */
        @NotNull
        public static final String RewardFormatConvertUse = "Reward_Android_FormatConvertUse";

        /** 激励广告：添加背景音乐 */
        @NotNull
        public static final String RewardBackgroundMusicUse = "Reward_Android_BackgroundMusicUse";

        /** 激励广告：调节音频音量 */
        @NotNull
        public static final String RewardVolumeAdjustUse = "Reward_Android_VolumeAdjustUse";

        /** 激励广告：提取声音 */
        @NotNull
        public static final String RewardAudioExtractUse = "Reward_Android_AudioExtractUse";

        /** 激励广告：缩短停顿 */
        @NotNull
        public static final String RewardMultiPauseUse = "Reward_Android_MultiPauseUse";

        /** 激励广告：音频修改 */
        @NotNull
        public static final String RewardAudioModifyUse = "Reward_Android_AudioModifyUse";

        /** 激励广告：MD5修改 */
        @NotNull
        public static final String RewardMD5ModifyUse = "Reward_Android_MD5ModifyUse";

        /** 激励广告：工具结果页下载文件 */
        @NotNull
        public static final String RewardToolsResultDownloadFile = "Reward_Android_ToolsResultDownloadFile";
        // Reward single-use repeat
        @NotNull
        public static final String RewardRemoveWatermarkUseRepeat = "Reward_Android_RemoveWatermarkUse";
        /**
         * Same string as RewardImageWatermarkUse.
         */
        @NotNull
        public static final String RewardImageWatermarkUseRepeat = "Reward_Android_ImageWatermarkUse";
        /**
         * Same string as RewardCopywritingUse.
         */
        @NotNull
        public static final String RewardCopywritingUseRepeat = "Reward_Android_CopywritingUse";
        /**
         * Same string as RewardAudioTrimUse.
         */
        @NotNull
        public static final String RewardAudioTrimUseRepeat = "Reward_Android_AudioTrimUse";

        /** Feed：首页 */
        @NotNull
        public static final String FeedHome = "Feed_Android_Home";
    }
}
