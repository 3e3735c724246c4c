/*
 * Runs the report-and-predict round trip against the stub server started by StubRunner. After init
 * and consent, the SDK fetches its server config; only then is reportAndPredict called. It posts
 * to the 80240 and 80241 commands, and its prediction decides ad visibility. A plain device is
 * predicted as a normal user and shown ads, while one with developer settings and ADB on is not.
 */
package inspection

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.ixvavik.inspection.InspectionSDK
import com.ixvavik.inspection.PredictResult
import com.zenlenia.app.common.InspectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubRunner
import stub.StubServer

/** Report and predict through the stand-in inspection server; the prediction decides the ads. */
@RunWith(StubRunner::class)
@Config(application = Application::class)
class InspectionServerTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val detector: InspectionDetector get() = InspectionSDK.core.detector

    @get:Rule
    val cleanSdk = InspectionTestSupport.CleanSdk()

    private fun idleUntil(what: String, done: () -> Boolean) {
        // Polls for up to 15 s. When the deadline passes, check throws IllegalStateException
        // naming what was awaited.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun predict(): PredictResult {
        InspectionManager.initSdk(app)
        InspectionManager.activatePrivacy()
        // A positive emulator quota shows the server config has arrived, so reporting waits for
        // it.
        idleUntil("the server config") { detector.config.getQuota(AlertType.EMULATOR).quota > 0 }
        var result: PredictResult? = null
        var answered = false
        // The separate answered flag lets a callback with a null result end the wait, so
        // assertNotNull can catch it instead of the wait timing out.
        InspectionSDK.reportAndPredict { result = it; answered = true }
        idleUntil("the prediction") { answered }
        assertNotNull(result)
        InspectionSDK.loadServerConfig("""{"debug_enabled":true}""")
        return result!!
    }

    @Test
    fun plainDeviceIsReportedPredictedAndShownAds() {
        val result = predict()
        // Each request log entry starts with the method, then the host and path ending in the
        // command number.
        assertTrue(StubServer.REQUESTS.any { it.startsWith("POST inspection-api.example/inspection/api/80240") })
        assertTrue(StubServer.REQUESTS.any { it.startsWith("POST inspection-api.example/inspection/api/80241") })
        assertTrue(result.isNormalUser)
        assertTrue(InspectionManager.checkAdDecision("banner:home"))
    }

    @Test
    fun debuggingDeviceIsPredictedToHideAds() {
        @Suppress("DEPRECATION")
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1)
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        val result = predict()
        assertFalse(result.isNormalUser)
        assertFalse(InspectionManager.checkAdDecision("reward_direct:x"))
        assertEquals(result.isNormalUser, InspectionSDK.isNormalUser())
    }
}
