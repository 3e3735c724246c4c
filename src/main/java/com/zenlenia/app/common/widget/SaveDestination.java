/*
 * Two choices for where a file is saved: phone storage or the photo gallery.
 */
package com.zenlenia.app.common.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 保存位置的选择。
 */
public enum SaveDestination {
    /** 保存到手机存储 */
    SAVE_TO_PHONE,
    /** 保存到手机相册 */
    SAVE_TO_GALLERY;

    /**
     * Built once from values() and returned unchanged by getEntries.
     */
    private static final EnumEntries<SaveDestination> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SaveDestination> getEntries() {
        return ENTRIES;
    }
}
