/*
 * Robolectric tests that feed timed TrackEvents to a fresh BehaviorTracker and check which
 * AlertTypes land in its reportedInspections, along with counters such as policyViewed and
 * settingsPolicyClicks. Every event carries an explicit millisecond timestamp offset from
 * appLaunchTime, so each gap a rule judges is set by the test. The payment tests advance the main
 * looper before checking for an incomplete payment. The last test drives activity lifecycles
 * through an ActivityTracker that writes to the same singleton. @Config runs everything under a
 * plain android.app.Application.
 */
package tracking

import android.app.Activity
import android.app.Application
import app.inspection.ActivityTracker
import inspection.AlertType
import inspection.FeatureLimit
import inspection.InspectionConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

/** The behaviour rules (B01 policy view, B02 quick background, B04 rapid clicks, payment incomplete, B08). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BehaviorTrackerTest {
    private lateinit var t: BehaviorTracker
    private val launch = 1_000_000L

    @Before
    fun setUp() {
        // Dropping the singleton keeps getInstance from returning a tracker that still holds an
        // earlier test's reports and counters.
        BehaviorTracker.instance = null
        t = BehaviorTracker.getInstance()
        t.config = InspectionConfig().apply {
            // Every AlertType gets the same FeatureLimit, so no rule below runs under different
            // limits.
            for (type in AlertType.values()) featureQuotas[type] = FeatureLimit(true, 20, 0L)
        }
        t.appLaunchTime = launch
    }

    private fun reported(type: AlertType) = t.reportedInspections.containsKey(type)

    @Test
    fun threeClicksUnderASecondApartAreRapid() {
        t.recordEvent(TrackEvents.BUTTON_CLICK, launch, null)
        t.recordEvent(TrackEvents.PAGE_NAVIGATION, launch + 2000, null)
        t.recordEvent(TrackEvents.BUTTON_CLICK, launch + 2500, null)
        // Clicks at +0 and +2500 are 2.5 s apart, with a navigation between them, and nothing is
        // reported yet.
        assertFalse(reported(AlertType.RAPID_CLICKS))
        // This click lands 400 ms after the previous one and brings the report.
        t.recordEvent(TrackEvents.BUTTON_CLICK, launch + 2900, null)
        assertTrue(reported(AlertType.RAPID_CLICKS))
        assertTrue(t.reportedInspections[AlertType.RAPID_CLICKS]!!.score in 1..20)
    }

    @Test
    fun policyOpenedFromTheDialogWithinTheThreshold() {
        t.recordEvent(TrackEvents.PRIVACY_DIALOG_SHOWN, launch, "privacy_dialog")
        // The agreement opened 6 s after the dialog is not counted: agreementViewed stays 0.
        t.recordEvent(TrackEvents.VIEW_USER_AGREEMENT, launch + 6000, "privacy_dialog")
        assertFalse(reported(AlertType.PRIVACY_POLICY_VIEW))
        // Recorded after the +6000 event but stamped +2000, it still counts as a policy view from
        // the dialog.
        t.recordEvent(TrackEvents.VIEW_PRIVACY_POLICY, launch + 2000, "privacy_dialog")
        assertTrue(reported(AlertType.PRIVACY_POLICY_VIEW))
        assertEquals(1, t.policyViewed)
        assertEquals(0, t.agreementViewed)
    }

    @Test
    fun policyOpenedFromSettingsCountsAsSettingsView() {
        t.recordEvent(TrackEvents.PRIVACY_DIALOG_SHOWN, launch, "privacy_dialog")
        t.recordEvent(TrackEvents.VIEW_PRIVACY_POLICY, launch + 1000, "settings")
        assertFalse(reported(AlertType.PRIVACY_POLICY_VIEW))
        assertTrue(reported(AlertType.SETTINGS_VIEW))
        assertEquals(1, t.settingsPolicyClicks)
    }

    @Test
    fun backgroundAndBackSoonAfterLaunch() {
        t.recordEvent(TrackEvents.APP_BACKGROUND, launch + 2000, null)
        t.recordEvent(TrackEvents.APP_FOREGROUND, launch + 4000, null)
        // Leaving for 2 s and coming back 4 s after launch is reported; the next test, away for 10
        // s, is not.
        assertTrue(reported(AlertType.APP_LAUNCH_BACKGROUND))
    }

    @Test
    fun backgroundAndBackLateIsNormal() {
        t.recordEvent(TrackEvents.APP_BACKGROUND, launch + 2000, null)
        t.recordEvent(TrackEvents.APP_FOREGROUND, launch + 12_000, null)
        assertFalse(reported(AlertType.APP_LAUNCH_BACKGROUND))
    }

    @Test
    fun paymentCancelledOrNeverCompletedIsIncomplete() {
        t.recordEvent(TrackEvents.CLICK_PAYMENT, launch, "alipay")
        t.recordEvent(TrackEvents.PAYMENT_SUCCESS, launch + 5000, "alipay")
        // idleFor runs the main-looper tasks due in the next 31 s; the payment that succeeded
        // stays unreported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(reported(AlertType.PAYMENT_INCOMPLETE))

        t.recordEvent(TrackEvents.CLICK_PAYMENT, launch, "wechat")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(reported(AlertType.PAYMENT_INCOMPLETE))
    }

    @Test
    fun paymentCancelIsIncomplete() {
        t.recordEvent(TrackEvents.CLICK_PAYMENT, launch, "alipay")
        t.recordEvent(TrackEvents.PAYMENT_CANCELLED, launch + 3000, "alipay")
        assertTrue(reported(AlertType.PAYMENT_INCOMPLETE))
    }

    @Test
    fun activityStartedBeforeRegistrationDoesNotCountAsBackground() {
        val app = RuntimeEnvironment.getApplication()
        // setup() creates, starts and resumes splash before ActivityTracker is registered, so the
        // tracker never sees it start.
        val splash = Robolectric.buildActivity(Activity::class.java).setup()
        app.registerActivityLifecycleCallbacks(ActivityTracker())
        val main = Robolectric.buildActivity(Activity::class.java).setup()
        // main is still started when splash stops, and firstBackgroundTime stays 0.
        splash.pause().stop()
        assertEquals(0L, t.firstBackgroundTime)
        main.pause().stop()
        assertTrue(t.firstBackgroundTime > 0)
    }
}
