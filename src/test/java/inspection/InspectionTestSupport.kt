package inspection

import com.ixvavik.inspection.InspectionSDK
import tracking.BehaviorTracker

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
}
