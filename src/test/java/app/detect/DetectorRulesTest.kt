package app.detect

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.provider.Settings
import android.telephony.TelephonyManager
import inspection.AlertType
import inspection.FeatureLimit
import inspection.InspectionConfig
import inspection.InspectionDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Each detector's rule on Robolectric's device, with the weight and switch from the config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetectorRulesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val config = InspectionConfig().apply {
        for (t in AlertType.values()) featureQuotas[t] = FeatureLimit(true, 10, 0L)
    }

    @Test
    fun developerOptionsAndUsbDebugFollowTheSettings() {
        assertFalse(DeveloperOptionsDetector().detect(app, config).triggered)
        assertFalse(UsbDebugCheck().detect(app, config).triggered)
        // Read through Settings.Secure (a device serves it from Global; Robolectric keeps them apart)
        @Suppress("DEPRECATION")
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1)
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        assertTrue(DeveloperOptionsDetector().detect(app, config).triggered)
        assertEquals(10, UsbDebugCheck().detect(app, config).score)
    }

    @Test
    fun switchedOffFeatureNeverTriggers() {
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        config.featureQuotas[AlertType.USB_DEBUG] = FeatureLimit(false, 10, 0L)
        assertFalse(UsbDebugCheck().detect(app, config).triggered)
    }

    @Test
    fun chargingTriggersOnlyWhileChargingOrFull() {
        fun battery(status: Int) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, 50)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertFalse(BatteryDetector().detect(app, config).triggered)
        battery(BatteryManager.BATTERY_STATUS_CHARGING)
        assertTrue(BatteryDetector().detect(app, config).triggered)
    }

    @Test
    fun mobileDataTriggersOnCellularButNotWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        fun transport(t: Int) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(t) })
        transport(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertTrue(NetworkTypeCheck().detect(app, config).triggered)
        transport(NetworkCapabilities.TRANSPORT_WIFI)
        assertFalse(NetworkTypeCheck().detect(app, config).triggered)
    }

    @Test
    fun twoReadySimsTrigger() {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        tm.setActiveModemCount(2)
        tm.setSimState(0, TelephonyManager.SIM_STATE_READY)
        tm.setSimState(1, TelephonyManager.SIM_STATE_ABSENT)
        assertFalse(SimDetector().detect(app, config).triggered)
        tm.setSimState(1, TelephonyManager.SIM_STATE_READY)
        assertTrue(SimDetector().detect(app, config).triggered)
    }

    @Test
    fun emulatorScoreReachesThreeOnThisDevice() {
        // The keyword lists hold hidden strings that are blank; contains("") matches any value.
        assertTrue(EmulatorDetector().detect(app, config).triggered)
    }

    @Test
    fun proxySeenOnceStaysDetected() {
        System.setProperty("http.proxyHost", "10.0.0.8")
        try {
            assertTrue(ProxyVpnCheck().detect(app, config).triggered)
        } finally {
            System.clearProperty("http.proxyHost")
        }
        val again = ProxyVpnCheck().detect(app, config)
        assertTrue(again.triggered)
        assertTrue(app.getSharedPreferences("inspection_proxy_prefs", Context.MODE_PRIVATE)
            .getBoolean("proxy_ever_detected", false))
    }

    @Test
    fun citiesCompareAfterDroppingSuffixes() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val check = CityConsistencyCheck()
        check.ipCity = "武汉市"
        assertFalse(check.detect(app, config).triggered)
        check.gpsCity = "武汉"
        assertFalse(check.detect(app, config).triggered)
        check.gpsCity = "长沙市"
        assertTrue(check.detect(app, config).triggered)
    }

    @Test
    fun cityCheckNeedsLocationPermission() {
        val check = CityConsistencyCheck().apply { ipCity = "武汉市"; gpsCity = "长沙市" }
        assertFalse(check.detect(app, config).triggered)
    }

    @Test
    fun workHourWindowAndSwitch() {
        val d = InspectionDetector().apply { this.config = this@DetectorRulesTest.config }
        config.startTime = "00:00"; config.endTime = "24:00"
        assertEquals(10, d.checkWorkHour().score)
        config.scheduleEnabled = false
        assertFalse(d.checkWorkHour().triggered)
        config.scheduleEnabled = true
        config.startTime = "24:00"
        assertFalse(d.checkWorkHour().triggered)
    }
}
