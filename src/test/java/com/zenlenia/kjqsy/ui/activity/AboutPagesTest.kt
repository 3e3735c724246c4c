package com.zenlenia.kjqsy.ui.activity

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** About, contact, personal info, user agreement, web pages; guide screen. */
@RunWith(RobolectricTestRunner::class)
class AboutPagesTest {

    @Before
    fun setUp() {
        PrefsManager.clearAll()
    }

    @Test
    fun aboutMenusOpenTheirPages() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        fun open(id: Int) = activity.findViewById<View>(id).performClick().let { shadow.nextStartedActivity }

        val privacy = open(R.id.menu_privacy)
        assertEquals(WebActivity::class.java.name, privacy.component?.className)
        assertEquals("隐私政策", privacy.getStringExtra("title"))
        assertEquals(AboutActivity.privacyUrl, privacy.getStringExtra("url"))

        // The user-agreement menu opens the agreement page, not the home page.
        val agreement = open(R.id.menu_user_agreement)
        assertEquals("用户协议", agreement.getStringExtra("title"))
        assertEquals(AboutActivity.agreementUrl, agreement.getStringExtra("url"))

        assertEquals(AboutActivity.BEIAN_URL, open(R.id.tv_icp).getStringExtra("url"))
        assertEquals(ContactActivity::class.java.name, open(R.id.menu_contact).component?.className)
        assertEquals(PersonalInfoActivity::class.java.name, open(R.id.menu_personal_info).component?.className)
    }

    @Test
    fun staticPagesShowTheirTextAndBackCloses() {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        assertEquals("000-0000-0000", contact.findViewById<TextView>(R.id.tv_phone).text.toString())
        contact.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(contact.isFinishing)

        val agreement = Robolectric.buildActivity(UserAgreementActivity::class.java).setup().get()
        assertTrue(agreement.findViewById<TextView>(R.id.tv_content).text.startsWith("更新日期"))

        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(info.isFinishing)
    }

    /** The pager's current page carries [title]. */
    private fun guidePageShows(activity: GuideActivity, title: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
        val found = ArrayList<View>()
        page?.itemView?.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        assertTrue("page ${pager.currentItem} shows $title", found.isNotEmpty())
    }

    @Test
    fun guideWalksThreePagesThenOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val next = activity.findViewById<Button>(R.id.btn_next)
        val skip = activity.findViewById<Button>(R.id.btn_skip)
        val dots = activity.findViewById<android.widget.LinearLayout>(R.id.indicator_layout)
        assertEquals(3, dots.childCount)
        assertEquals("下一步", next.text.toString())
        guidePageShows(activity, "视频解析")
        next.performClick()
        guidePageShows(activity, "图片去水印")
        nextClick()
        next.performClick()
        guidePageShows(activity, "干净分享")
        assertEquals("开始使用", next.text.toString())
        assertEquals(View.GONE, skip.visibility)
        assertEquals(3, dots.childCount)
        nextClick()
        next.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(PrefsManager.getBoolean("first_open_done"))
        assertTrue(activity.isFinishing)
    }
}
