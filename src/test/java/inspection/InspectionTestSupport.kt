/*
 * Resets the inspection SDK's static state between Robolectric tests and stops its worker
 * executors. CleanSdk packages this as a JUnit rule. Before a test it clears the singletons and
 * points PrefsManager at the new application. After a test it shuts the workers down, drains the
 * main looper and clears the singletons again.
 */
package inspection

import android.os.Looper
import com.ixvavik.inspection.InspectionSDK
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracking.BehaviorTracker
import java.util.concurrent.TimeUnit

/** The SDK keeps its state in statics, which outlive one Robolectric test: start each test clean. */
object InspectionTestSupport {
    fun resetSdk() {
        InspectionSDK.initialized = false
        InspectionSDK.core = null
        InspectionSDK.config = null
        InspectionDetector.instance = null
        BehaviorTracker.instance = null
        DeviceIdProvider.cachedUuid = null
        DeviceIdProvider.cachedAndroidId = null
    }

    /**
     * Stops the detector's worker threads (IP location, geocoding, server calls) and runs what they
     * posted, so no late result of one test reaches Robolectric while it sets up the next; then
     * forgets the SDK, so later test classes start their own.
     */
    fun stopWorkers() {
        // Without a core there are no workers to stop, so only the reset runs.
        val detector = InspectionSDK.core?.detector ?: return resetSdk()
        listOfNotNull(
            detector.ipLocationService?.singleThreadExecutor, detector.ipLocationService?.workerPool,
            detector.locationFetcher?.executor, detector.predictor?.client?.executor
        ).forEach { it.shutdownNow(); it.awaitTermination(10, TimeUnit.SECONDS) }
        // Idling only after every pool has stopped runs their last posts now, not during the next
        // test's setup.
        shadowOf(Looper.getMainLooper()).idle()
        resetSdk()
    }

    /** The inspection tests' setup and teardown: a clean SDK and prefs before, stopped workers after. */
    class CleanSdk : ExternalResource() {
        override fun before() {
            resetSdk()
            // PrefsManager is bound to this test's fresh application.
            PrefsManager.init(RuntimeEnvironment.getApplication())
        }

        override fun after() = stopWorkers()
    }
}
