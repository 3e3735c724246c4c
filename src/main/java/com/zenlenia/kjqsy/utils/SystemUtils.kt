/*
 * Stateless helpers over Android system services, most using the application context from
 * App.accessor. They cover network checks, the soft keyboard, the clipboard, settings, browser and
 * share intents, permission requests and package version lookup. Each call queries the system
 * afresh and shares nothing with the others, so they can be called in any order. The
 * Activity-based ones need a live Activity.
 */
package com.zenlenia.kjqsy.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.zenlenia.app.common.App

object SystemUtils {

    // True only for connected mobile network types
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val cm = App.accessor.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which short-circuits to false.
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected &&
                (info.type == ConnectivityManager.TYPE_MOBILE ||
                 info.type == ConnectivityManager.TYPE_MOBILE_DUN ||
                 info.type == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                 info.type == ConnectivityManager.TYPE_MOBILE_MMS ||
                 info.type == ConnectivityManager.TYPE_MOBILE_SUPL)
    }

    /**
     * Any connected network type counts, unlike isNetworkAvailable.
     */
    fun isNetworkConnected(): Boolean {
        val cm = App.accessor.appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * Tests NET_CAPABILITY_VALIDATED. No active network, or any exception, gives false.
     */
    fun isNetworkValidated(): Boolean {
        return try {
            val cm = App.accessor.appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            val caps = cm.getNetworkCapabilities(network)
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        } catch (_: Exception) {
            false
        }
    }

    fun isWifiConnected(): Boolean {
        val cm = App.accessor.appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Decides from the active network's type alone.
        return info != null && info.type == android.net.ConnectivityManager.TYPE_WIFI
    }

    fun showKeyboard(view: View) {
        // The input method service comes from the application context. requestFocus comes first
        // because showSoftInput acts on the focused view, and SHOW_IMPLICIT marks the request as
        // not user-initiated.
        val imm = App.accessor.appContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        // With no focused view there is no window token, so the call does nothing.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun copyToClipboard(text: String) {
        val clipboard = App.accessor.appContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The "text" label is only the clip's description; the copied content is the text
        // argument.
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

    fun getClipboardText(): String {
        val clipboard = App.accessor.appContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        // Reads only the first item. No clip, no items or a non-text item all give "".
        return if (clip != null && clip.itemCount > 0) {
            clip.getItemAt(0).text?.toString() ?: ""
        } else {
            ""
        }
    }

    fun openAppSettings(activity: Activity) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: URI targets this app's own details page in system settings.
            data = android.net.Uri.parse("package:${activity.packageName}")
        }
        activity.startActivity(intent)
    }

    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).apply {
            // NEW_TASK is needed because the activity is started from the application context. If
            // no app can handle the URL, ActivityNotFoundException reaches the caller.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        App.accessor.appContext.startActivity(intent)
    }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // Results arrive in the activity's onRequestPermissionsResult with the same requestCode.
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The chooser, titled "分享", lists apps that accept plain text.
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }

    fun getVersionName(): String {
        return try {
            val ctx = App.accessor.appContext
            val pkgInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // "1.0.0" covers both a null versionName and a failed lookup.
            pkgInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }
    }

    fun getVersionCode(): Long {
        return try {
            val ctx = App.accessor.appContext
            val pkgInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // API 28 and later return the full long code, and older versions widen the int code.
            // Any failure gives 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pkgInfo.longVersionCode
            else @Suppress("DEPRECATION") pkgInfo.versionCode.toLong()
        } catch (e: Exception) {
            1L
        }
    }

    fun getDeviceId(): String {
        // Reads only the stored device_id entry and never triggers a lookup, so it stays "" until
        // something has saved an ID.
        return com.zenlenia.kjqsy.utils.PrefsManager.getString("device_id", "")
    }
}
