package com.zenlenia.kjqsy.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zenlenia.app.common.widget.SaveDestination

object PermissionUtils {

    /**
     * Below Android Q a gallery save writes a plain file into public storage, which needs
     * WRITE_EXTERNAL_STORAGE; from Q on it goes through MediaStore and needs no permission.
     */
    fun isLegacySaveToGallery(destination: SaveDestination): Boolean =
        destination == SaveDestination.SAVE_TO_GALLERY && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
}
