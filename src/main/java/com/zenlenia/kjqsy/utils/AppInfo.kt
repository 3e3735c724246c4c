/*
 * Collects app and device identifiers for the rest of the app: signing-certificate digests, a
 * device description string, the distribution channel, the install source, the Android ID and the
 * OAID. Signatures, device info and channel are computed on first use and held in memory fields,
 * where an empty string means not yet computed; refreshCache recomputes all four. The Android ID
 * and OAID are read only after PrefsManager.hasAgreedPrivacy returns true, and they are persisted
 * through PrefsManager. Consent must therefore be recorded before cachePrivacyIdentifiers,
 * getDeviceId or getOaid can yield a real value.
 */
package com.zenlenia.kjqsy.utils

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.zenlenia.app.common.App

object AppInfo {

    private val tag = "AppInfo"

    /**
     * In-memory caches filled lazily by the getters below. Because "" also means not computed, a
     * digest lookup that fails and returns "" is repeated on every later call.
     */
    private var sha1 = ""
    private var md5 = ""
    private var deviceInfo = ""
    private var channel = ""

    fun getSha1(): String {
        return sha1.ifEmpty { sha1Signature().also { sha1 = it } }
    }

    fun getMd5(): String {
        return md5.ifEmpty { md5Signature().also { md5 = it } }
    }

    /**
     * Whole seconds since the epoch, truncated, so 1234567 ms gives "1234".
     */
    fun getTimestamp(): String {
        return (System.currentTimeMillis() / 1000).toString()
    }

    fun getDeviceInfo(): String {
        return deviceInfo.ifEmpty { buildDeviceInfo().also { deviceInfo = it } }
    }

    fun getVersionName(): String {
        return SystemUtils.getVersionName()
    }

    fun getChannel(): String {
        return channel.ifEmpty { readChannel().also { channel = it } }
    }

    /**
     * A stored value wins. Otherwise loadDeviceId reads and saves the Android ID, or returns ""
     * before privacy consent.
     */
    fun getDeviceId(): String {
        val saved = PrefsManager.getString("device_id", "")
        if (saved.isNotBlank()) return saved
        return loadDeviceId()
    }

    /**
     * A one-time step after consent, guarded by its flag. The flag is set even if the Android ID
     * came back blank, and getDeviceId still retries through loadDeviceId in that case.
     */
    fun cachePrivacyIdentifiers() {
        if (!PrefsManager.hasAgreedPrivacy()) return
        if (PrefsManager.getBoolean("privacy_identifiers_cached", false)) return
        loadDeviceId()
        PrefsManager.putBoolean("privacy_identifiers_cached", true)
    }

    /**
     * API 30 and later use getInstallSourceInfo, and earlier versions use the deprecated call. A
     * null installer name or any exception gives "".
     */
    fun getInstallerPackage(): String {
        return try {
            val pm = App.accessor.appContext.packageManager
            val pkg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(App.accessor.appContext.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(App.accessor.appContext.packageName)
            }
            pkg ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * fetchOaid runs first so the stored value is in place. "0" comes back both before consent and
     * when no usable OAID was found.
     */
    fun getOaid(): String {
        fetchOaid()
        return PrefsManager.getString("oaid", "0")
    }

    /**
     * Unlike the getters, this recomputes all four caches unconditionally and replaces any earlier
     * values.
     */
    fun refreshCache() {
        sha1 = sha1Signature()
        md5 = md5Signature()
        deviceInfo = buildDeviceInfo()
        channel = readChannel()
    }

    private fun buildDeviceInfo(): String {
        val brand = Build.BRAND ?: ""
        val product = Build.PRODUCT
        val model = Build.MODEL ?: ""
        val version = Build.VERSION.RELEASE ?: ""
        val metrics = App.accessor.appContext.resources.displayMetrics
        // Pipe-separated, with the screen size as width*height, e.g.
        // "brand|product|model|13|1080*2400".
        return "$brand|$product|$model|$version|${metrics.widthPixels}*${metrics.heightPixels}"
    }

    private fun readChannel(): String {
        return try {
            val pkgName = App.accessor.appContext.packageName
            val pm = App.accessor.appContext.packageManager
            val appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
            // UMENG_CHANNEL wins over CHANNEL, and blank values are skipped. When neither key has
            // a value or the lookup throws, the result is "baidu".
            appInfo.metaData?.getString("UMENG_CHANNEL")?.takeIf { it.isNotBlank() }
                ?: appInfo.metaData?.getString("CHANNEL")?.takeIf { it.isNotBlank() }
        } catch (_: Exception) {
            null
        } ?: "baidu".takeIf { it.isNotBlank() }
        ?: "app"
    }

    /**
     * Hex MD5 of the first signer's certificate bytes only. API 28 and later read
     * signingInfo.apkContentsSigners, and older versions read the deprecated signatures array. No
     * signers or any exception gives "", which getMd5 does not keep as a cached value.
     */
    private fun md5Signature(): String {
        return try {
            val packageName = App.accessor.appContext.packageName
            val pm = App.accessor.appContext.packageManager
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.signingInfo?.apkContentsSigners ?: emptyArray()
            } else {
                @Suppress("DEPRECATION")
                info.signatures ?: emptyArray()
            }
            if (signatures.isNotEmpty()) {
                val md5 = java.security.MessageDigest.getInstance("MD5")
                md5.update(signatures[0].toByteArray())
                val digest = md5.digest()
                digest.toHex()
            } else {
                ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Same certificate lookup as md5Signature; only the digest differs, SHA1 here.
     */
    private fun sha1Signature(): String {
        return try {
            val packageName = App.accessor.appContext.packageName
            val pm = App.accessor.appContext.packageManager
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.signingInfo?.apkContentsSigners ?: emptyArray()
            } else {
                @Suppress("DEPRECATION")
                info.signatures ?: emptyArray()
            }
            if (signatures.isNotEmpty()) {
                val sha1 = java.security.MessageDigest.getInstance("SHA1")
                sha1.update(signatures[0].toByteArray())
                val digest = sha1.digest()
                digest.toHex()
            } else {
                ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Masking with 0xFF stops sign extension, and padding keeps two digits per byte: byte -1
     * becomes "ff" rather than "ffffffff", and byte 10 becomes "0a".
     */
    private fun ByteArray.toHex(): String {
        return this.joinToString("") {
            Integer.toHexString(it.toInt() and 0xFF).let { hex ->
                if (hex.length == 1) "0$hex" else hex
            }
        }.lowercase()
    }

    // Reads the Android ID only after privacy consent and caches it
    @Synchronized
    private fun loadDeviceId(): String {
        // Checked again inside the lock, so two threads that both missed in getDeviceId read and
        // save the ID only once.
        PrefsManager.getString("device_id", "").takeIf { it.isNotBlank() }?.let { return it }
        // Before consent nothing is read or saved, so a call after consent still does the lookup.
        if (!PrefsManager.hasAgreedPrivacy()) return ""
        val id = readAndroidId()
        // A blank ID is not saved, which leaves the next call free to try again.
        if (id.isNotBlank()) {
            PrefsManager.saveDeviceId(id)
            Log.d(tag, "device id cached")
        } else {
            Log.w(tag, "device id resolve failed")
        }
        return id
    }

    @SuppressLint("HardwareIds")
    private fun readAndroidId(): String {
        return try {
            Settings.Secure.getString(
                App.accessor.appContext.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    // Fetches the OAID once after privacy consent; "0" marks an empty result
    @Synchronized
    private fun fetchOaid() {
        if (!PrefsManager.hasAgreedPrivacy()) return
        // Set after the first attempt whatever its outcome, so a failed read is not retried later.
        if (PrefsManager.getBoolean("oaid_fetched", false)) return
        var oaidValue: String? = null
        try {
            // Catching Throwable also covers errors such as linkage failures, not just exceptions.
            // Blank and "0" are both treated as no value.
            oaidValue = DeviceConfig.getOaid(App.accessor.appContext)?.takeIf { it.isNotBlank() && it != "0" }
        } catch (e: Throwable) {
            Log.e(tag, "read oaid failed", e)
        }
        // Stored as "0" when absent, which matches the default that getOaid reads with.
        val out = oaidValue ?: "0"
        PrefsManager.putString("oaid", out)
        PrefsManager.putBoolean("oaid_fetched", true)
        Log.d(tag, "oaid cached: ${if (out == "0") "empty" else "success"}")
    }
}
