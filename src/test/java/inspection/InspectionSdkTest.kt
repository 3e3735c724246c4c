/*
 * Exercises the inspection SDK through InspectionManager. The tests cover how consent gates full
 * detection and queued behaviour events, and how the ad decision follows feature quotas, the
 * threshold and server-sent groups. They also cover fast permission-grant scoring, the city
 * comparison fed by IP and GPS, and the signal collectors. The CleanSdk rule starts each test from
 * a reset SDK. The detector is reached through InspectionSDK.core, so initSdk must run before
 * detector is read. Idling the main looper delivers the results the SDK posts to the main thread.
 */
package inspection

import android.Manifest
import android.app.Application
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import app.detect.IpLocationResult
import app.location.LocationAddress
import app.signals.SignalCollector
import com.ixvavik.inspection.BehaviorEvent
import com.ixvavik.inspection.InspectionSDK
import com.zenlenia.app.common.InspectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tracking.BehaviorTracker
import java.util.Locale

/** The inspection check through InspectionManager and the SDK's own engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InspectionSdkTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Read fresh on each access, because core is replaced after every test.
     */
    private val detector: InspectionDetector get() = InspectionSDK.core.detector

    @get:Rule
    val cleanSdk = InspectionTestSupport.CleanSdk()

    /**
     * Init and then consent, the order the consent test shows leads to full detection.
     */
    private fun startSdk() {
        InspectionManager.initSdk(app)
        InspectionManager.activatePrivacy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun consentStartsDetectionReplaysQueuedEventsAndTheEventReachesTheReport() {
        InspectionManager.initSdk(app)
        assertTrue(InspectionSDK.isInitialized())
        assertFalse(detector.fullCheckRunning)
        InspectionManager.trackEvent(BehaviorEvent.PRIVACY_DIALOG_SHOWN, "privacy_dialog")
        // After init alone, full detection is off and the event is only queued.
        assertEquals(1, InspectionSDK.core.pendingEvents.size)

        InspectionManager.activatePrivacy()
        // Consent starts full detection, stores the flag in the detector's prefs file and gives
        // the tracker the same detector. The set privacy-dialog show time shows the queued event
        // was replayed.
        assertTrue(detector.fullCheckRunning)
        assertTrue(app.getSharedPreferences("inspection_detector_v2", 0).getBoolean("privacy_consent_granted", false))
        val tracker = BehaviorTracker.getInstance()
        assertSame(detector, tracker.detector)
        assertTrue(tracker.privacyDialogShowTime > 0)

        InspectionManager.trackEvent(BehaviorEvent.VIEW_PRIVACY_POLICY, "privacy_dialog")
        // The feature result is posted to the main looper, so it appears only after idling.
        idle()
        assertTrue(detector.featureResults[AlertType.PRIVACY_POLICY_VIEW]!!.triggered)
        val data = InspectionSDK.collectFeatures()!!
        assertTrue(data.viewedPolicyQuickly)
        assertEquals(1, data.json.getJSONObject("behavior").getInt("quick_click_privacy_policy_on_first_launch"))
    }

    @Test
    fun storedConsentStartsFullDetectionAtInit() {
        // commit writes synchronously, so initSdk reads the stored consent.
        app.getSharedPreferences("inspection_detector_v2", 0).edit().putBoolean("privacy_consent_granted", true).commit()
        InspectionManager.initSdk(app)
        assertTrue(detector.fullCheckRunning)
    }

    @Test
    fun adDecisionFollowsTheLocalScoreThresholdAndServerGroups() {
        startSdk()
        // With no feature triggered, even a banner is allowed.
        assertTrue(InspectionManager.checkAdDecision("banner:home"))

        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        InspectionSDK.loadServerConfig("""{"features":{"usb_debug":{"quota":40}}}""")
        // With ADB on and a usb_debug quota of 40, the total is 40. That is under the default
        // threshold of 50, so the reward ad is still allowed.
        assertEquals(40, InspectionSDK.getTotalScore())
        assertEquals(50, InspectionSDK.getThreshold())
        assertTrue(InspectionManager.checkAdDecision("reward_direct:x"))

        InspectionSDK.loadServerConfig("""{"sensitivity":"aggressive"}""")
        // Aggressive sensitivity lowers the threshold to 35. The same total of 40 now passes it,
        // so the reward ad is refused.
        assertEquals(35, InspectionSDK.getThreshold())
        assertFalse(InspectionManager.checkAdDecision("reward_direct:x"))

        InspectionSDK.loadServerConfig("""{"enabled":false,"user_group":"allow_list_normal_user"}""")
        // A disabled config with an allow-list group allows ads, and collectFeatures returns null.
        assertTrue(InspectionManager.checkAdDecision("popup_banner:x"))
        assertEquals(null, InspectionSDK.collectFeatures())

        InspectionSDK.loadServerConfig("""{"user_group":"","restricted":true}""")
        // A restricted flag with an empty group refuses even the banner.
        assertFalse(InspectionManager.checkAdDecision("banner:home"))
    }

    @Test
    fun twoFastPermissionGrantsScore() {
        startSdk()
        InspectionSDK.loadServerConfig("""{"features":{"fast_permission_grant":{"quota":15}}}""")
        val tracker = BehaviorTracker.getInstance()
        InspectionSDK.trackPermissionGrant(Manifest.permission.CAMERA, 800)
        // One fast grant (800 ms) and one slow grant (5000 ms) report nothing yet.
        InspectionSDK.trackPermissionGrant(Manifest.permission.RECORD_AUDIO, 5000)
        assertFalse(tracker.reportedInspections.containsKey(AlertType.FAST_PERMISSION_GRANT))
        InspectionSDK.trackPermissionGrant(Manifest.permission.READ_CONTACTS, 600)
        // The second fast grant (600 ms) reports the feature at once with the configured quota of
        // 15.
        assertEquals(15, tracker.reportedInspections[AlertType.FAST_PERMISSION_GRANT]!!.score)
        // The tracker reports synchronously; the detector's own result comes through the main
        // looper.
        idle()
        assertTrue(detector.featureResults[AlertType.FAST_PERMISSION_GRANT]!!.triggered)
    }

    @Test
    fun ipCityAndGpsCityMeetInOneCityCheck() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startSdk()
        InspectionSDK.loadServerConfig("""{"features":{"city_mismatch":{"quota":30}}}""")
        // One object serves as both the city check and the location probe, so IP and GPS cities
        // meet in one place.
        assertSame(detector.cityCheck, detector.locationProbe)

        IpLocationListener(detector).onIpLocated(IpLocationResult().apply { city = "深圳市" })
        detector.locationFetcher.applyAddress(LocationAddress().apply { city = "武汉市"; province = "湖北省" })
        val mismatch = detector.featureResults[AlertType.CITY_MISMATCH]!!
        // The IP city and the GPS city differ, so the check triggers with the configured quota of
        // 30.
        assertTrue(mismatch.triggered)
        assertEquals(30, mismatch.score)

        detector.locationFetcher.applyAddress(LocationAddress().apply { city = "深圳"; province = "广东省" })
        // A GPS city name without the city suffix still matches the IP city, so the mismatch
        // clears.
        assertFalse(detector.featureResults[AlertType.CITY_MISMATCH]!!.triggered)
    }

    @Test
    fun gpsFixIsGeocodedIntoTheGpsCity() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startSdk()
        assertTrue(detector.locationStarted)
        val fetcher = detector.locationFetcher
        // The shadow geocoder returns this fixed address for any fix.
        shadowOf(fetcher.geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "湖北省"; locality = "武汉市"
        }))
        val lm = app.getSystemService(LocationManager::class.java)
        // A fix is fed to both providers, so whichever one the fetcher listens on receives it.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).simulateLocation(Location(provider).apply { latitude = 30.59; longitude = 114.30 })
        }
        val deadline = System.currentTimeMillis() + 5000
        // The wait is capped at 5 s; after a timeout the assertion below reports the wrong city
        // instead of hanging.
        while (!detector.gpsCityResolved && System.currentTimeMillis() < deadline) {
            idle(); Thread.sleep(20)
        }
        assertEquals("武汉市", detector.cityCheck.gpsCity)
    }

    @Test
    fun signalsAreCollectedForTheConfigRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis()
        })
        // collectGpsInfo reads back the simulated last fix: its latitude and the provider name
        // "gps".
        val gps = SignalCollector.collectGpsInfo(app)
        assertEquals(31.23, gps.getDouble("lat"), 1e-6)
        assertEquals("gps", gps.getString("provider"))
        val network = SignalCollector.collectNetworkInfo(app)
        assertTrue(network.has("type"))
        assertTrue(network.has("is_vpn_active"))
        assertNotNull(SignalCollector.collectDeviceInfo(app).getString("timezone"))
    }
}
