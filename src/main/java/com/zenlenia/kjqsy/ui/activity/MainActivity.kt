/*
 * Hosts four tab fragments and switches between them by hiding and showing them in one fragment
 * transaction. It also records an analytics event per tab view, asks guest members to log in on
 * the home tab, and shows a banner ad slot chosen by tab. initViews builds the fragment list and
 * posts the first selectTab. selectTab updates the fragment, icons (which also load the banner),
 * currentIndex, tracking and the login check, in that order. Banner state lives in two views that
 * trade active and pending roles, plus two handler runnables that onDestroy cancels.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zenlenia.kjqsy.R
import com.ixvavik.ad.gromore.widget.BannerView
import com.zenlenia.ad.BannerAdUtils
import com.zenlenia.app.common.GravityManager
import com.zenlenia.kjqsy.databinding.ActivityMainBinding
import com.zenlenia.kjqsy.ui.fragment.HomeFragment
import com.zenlenia.kjqsy.ui.fragment.MineFragment
import com.zenlenia.kjqsy.ui.fragment.RecordFragment
import com.zenlenia.kjqsy.ui.fragment.ToolsFragment
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import org.json.JSONObject

class MainActivity : BaseActivity<ActivityMainBinding>() {

    companion object {
        const val EXTRA_SWITCH_TAB = "extra_switch_tab"
        const val TAB_HOME = 0
        const val TAB_TOOLS = 1
        const val TAB_HISTORY = 2
        const val TAB_MINE = 3
    }

    /**
     * Indexed by the TAB_ constants, so the add order in initViews must match them.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Starts at TAB_HOME before any tab is shown, so a home tap before the posted initial
     * selection is ignored by switchTab.
     */
    private var currentIndex = 0

    /**
     * The active view is the one on screen; the pending view loads a new slot hidden and then
     * swaps roles with it. The location fields record which slot each view was loaded for.
     */
    private var activeBannerView: BannerView? = null
    private var pendingBannerView: BannerView? = null
    private var activeBannerLocation: String? = null
    private var pendingBannerLocation: String? = null
    private val bannerHandler = Handler(Looper.getMainLooper())
    private var bannerSwapRunnable: Runnable? = null
    private var bannerRetryRunnable: Runnable? = null
    /**
     * Blocks a second launch while one is queued or showing; cleared by the result callback or by
     * launchBindLogin when it gives up.
     */
    private var bindLoginLaunched = false
    private val bindLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            bindLoginLaunched = false
            Log.d(
                "MainActivity",
                if (it.resultCode == Activity.RESULT_OK) {
                    "guest vip bind login success"
                } else {
                    "guest vip bind login cancelled"
                }
            )
        }

    // Guest users with a membership are asked to log in so the membership gets bound to an account
    private fun checkBindLogin(position: Int) {
        if (position != TAB_HOME) return
        if (bindLoginLaunched) return

        val shouldForceLogin = PrefsManager.isGuestLogin() && PrefsManager.isVip()
        Log.d(
            "MainActivity",
            "home bind check: shouldForce=$shouldForceLogin, isGuest=${PrefsManager.isGuestLogin()}, isMember=${PrefsManager.isVip()}, userId=${PrefsManager.getString("user_id", "")}, guestUserId=${PrefsManager.getEffectiveUserId()}"
        )
        if (!shouldForceLogin) return

        bindLoginLaunched = true
        // Deferred to a posted message, so the activity can finish in between; launchBindLogin
        // checks for that.
        binding.root.post {
            launchBindLogin()
        }
    }

    private fun launchBindLogin() {
        if (isFinishing || isDestroyed) {
            // Reset so a later home selection can try again.
            bindLoginLaunched = false
            return
        }
        bindLoginLauncher.launch(
            Intent(this, LoginActivity::class.java).apply {
                putExtra("only_login", true)
            }
        )
    }

    private fun getTabIndexFromIntent(intent: Intent?): Int {
        // A value outside 0..3, such as 5 or the default -1, falls through to the boolean extra
        // and then to home.
        val index = intent?.getIntExtra(EXTRA_SWITCH_TAB, -1) ?: -1
        if (index in TAB_HOME..TAB_MINE) return index

        val switchToHistory = intent?.getBooleanExtra("switchToHistory", false) == true
        return if (switchToHistory) TAB_HISTORY else TAB_HOME
    }

    override fun createBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun initListeners() {
        binding.tabHome.setOnDebouncedClickListener { switchTab(TAB_HOME) }
        binding.tabTools.setOnDebouncedClickListener { switchTab(TAB_TOOLS) }
        binding.tabHistory.setOnDebouncedClickListener { switchTab(TAB_HISTORY) }
        binding.tabMine.setOnDebouncedClickListener { switchTab(TAB_MINE) }
    }

    override fun initViews() {
        val restored = supportFragmentManager.fragments
        // After recreation the FragmentManager has already restored these fragments, so reusing
        // them avoids adding a second copy to the container.
        fragments.add(restored.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment())
        fragments.add(restored.filterIsInstance<ToolsFragment>().firstOrNull() ?: ToolsFragment())
        fragments.add(restored.filterIsInstance<RecordFragment>().firstOrNull() ?: RecordFragment())
        fragments.add(restored.filterIsInstance<MineFragment>().firstOrNull() ?: MineFragment())
        activeBannerView = binding.bannerAdView
        pendingBannerView = binding.bannerAdSwapView
        binding.root.post { selectInitialTab() }
    }

    private fun selectInitialTab() {
        selectTab(getTabIndexFromIntent(intent))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stored so later reads of intent, such as a posted selectInitialTab, see the new extras.
        setIntent(intent)
        // Calls selectTab, not switchTab, so the same tab index still re-runs tracking, the banner
        // load and the login check.
        selectTab(getTabIndexFromIntent(intent))
    }

    override fun onDestroy() {
        // Pending retry or swap runnables would otherwise run against views of a destroyed
        // activity.
        bannerSwapRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRetryRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    fun showHistoryTab() {
        switchTab(TAB_HISTORY)
    }

    fun showHomeTab() {
        switchTab(TAB_HOME)
    }

    fun showToolsTab() {
        switchTab(TAB_TOOLS)
    }

    private fun switchTab(position: Int) {
        // Re-tapping the current tab does nothing.
        if (position == currentIndex) return
        selectTab(position)
    }

    private fun selectTab(position: Int) {
        showFragment(position)
        updateTabIcons(position)
        // Set after updateTabIcons, so loadBanner works from the position argument rather than
        // this field.
        currentIndex = position
        trackTabView(position)
        // Runs last, so the target fragment is already shown when the login screen is launched.
        checkBindLogin(position)
    }

    private fun trackTabView(index: Int) {
        val (tab, tabName) = when (index) {
            TAB_HOME -> "home" to "首页"
            TAB_TOOLS -> "tools" to "工具"
            TAB_HISTORY -> "history" to "历史记录"
            TAB_MINE -> "mine" to "我的"
            else -> return
        }
        val properties = JSONObject()
            .put("tab_name", tab)
            .put("tab_index", index)
        GravityManager.trackCustomEvent("main_tab_view", properties)
        GravityManager.trackTabPage(
            screenName = "com.zenlenia.kjqsy.ui.activity.MainActivity#$tab",
            title = tabName,
            url = "app://main/$tab",
            properties = properties
        )
    }

    private fun showFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every added fragment is hidden, including the target, and then the target is shown again
        // in the same transaction.
        fragments.forEach { fragment ->
            if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }

        // position must be 0..3, or this throws IndexOutOfBoundsException.
        val targetFragment = fragments[position]
        if (!targetFragment.isAdded) {
            transaction.add(R.id.fragment_container, targetFragment)
        }
        transaction.show(targetFragment)
        transaction.commit()
    }

    private fun updateTabIcons(position: Int) {
        val selectedColor = getColor(R.color.tab_selected)
        val unselectedColor = getColor(R.color.tab_unselected)

        binding.ivHome.setImageResource(if (position == TAB_HOME) R.drawable.ic_tab_home_selected else R.drawable.ic_tab_home)
        binding.tvHome.setTextColor(if (position == TAB_HOME) selectedColor else unselectedColor)

        binding.ivTools.setImageResource(if (position == TAB_TOOLS) R.drawable.ic_tab_tools_selected else R.drawable.ic_tab_tools)
        binding.tvTools.setTextColor(if (position == TAB_TOOLS) selectedColor else unselectedColor)

        binding.ivHistory.setImageResource(if (position == TAB_HISTORY) R.drawable.ic_tab_history_selected else R.drawable.ic_tab_history)
        binding.tvHistory.setTextColor(if (position == TAB_HISTORY) selectedColor else unselectedColor)

        binding.ivMine.setImageResource(if (position == TAB_MINE) R.drawable.ic_tab_mine_selected else R.drawable.ic_tab_mine)
        binding.tvMine.setTextColor(if (position == TAB_MINE) selectedColor else unselectedColor)

        // Each tab change reloads the banner for the new tab.
        loadBanner(getBannerLocation(position))
    }

    private fun getBannerLocation(position: Int): String? {
        return when (position) {
            TAB_HOME -> "Banner_Android_Home"
            TAB_TOOLS -> "Banner_Android_Tools"
            TAB_HISTORY -> "Banner_Android_History"
            else -> null
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on resume, so a change in membership status shows or hides the banner.
        loadBanner(getBannerLocation(currentIndex))
    }

    // Loads into the empty banner directly; otherwise loads into the hidden view and swaps once it has content
    private fun loadBanner(location: String?) {
        // A new request replaces any swap still polling for an older location.
        bannerSwapRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerSwapRunnable = null

        // With no slot or for members, retries stop and the host collapses to zero height.
        if (location == null || PrefsManager.isVip()) {
            bannerRetryRunnable?.let { bannerHandler.removeCallbacks(it) }
            bannerRetryRunnable = null
            binding.bannerHost.visibility = View.GONE
            setBannerHeight(0)
            return
        }

        binding.bannerHost.visibility = View.VISIBLE
        setBannerHeight(resources.getDimensionPixelSize(R.dimen.banner_height))

        val activeView = activeBannerView ?: binding.bannerAdView
        val pendingView = pendingBannerView ?: binding.bannerAdSwapView

        // The right ad is already on screen, so it is shown without a reload.
        if (activeBannerLocation == location && activeView.childCount > 0) {
            bannerRetryRunnable?.let { bannerHandler.removeCallbacks(it) }
            bannerRetryRunnable = null
            activeView.visibility = View.VISIBLE
            pendingView.visibility = View.INVISIBLE
            return
        }

        // An empty active view has nothing to keep on screen, so it loads in place and retries.
        // Otherwise the old ad stays visible while the pending view loads.
        if (activeView.childCount == 0) {
            activeBannerLocation = location
            activeView.visibility = View.VISIBLE
            BannerAdUtils.loadBanner(activeView, location)
            scheduleBannerRetry(activeView, location, attempt = 0)
        } else {
            pendingBannerLocation = location
            pendingView.visibility = View.INVISIBLE
            BannerAdUtils.loadBanner(pendingView, location)
            pendingView.visibility = View.INVISIBLE
            scheduleBannerSwap(activeView, pendingView, location, attempt = 0)
        }
    }

    /**
     * Retries run every 2.5 s. Attempts 0 through 4 each post one retry, so there are at most five
     * reloads over about 12.5 s.
     */
    private fun scheduleBannerRetry(bannerView: BannerView, location: String, attempt: Int) {
        bannerRetryRunnable?.let { bannerHandler.removeCallbacks(it) }
        if (attempt >= 5) {
            bannerRetryRunnable = null
            return
        }
        bannerRetryRunnable = Runnable {
            // Stops once the location changed, the views swapped roles, or the view received
            // content.
            if (activeBannerLocation == location && activeBannerView === bannerView && bannerView.childCount <= 0) {
                BannerAdUtils.loadBanner(bannerView, location)
                scheduleBannerRetry(bannerView, location, attempt + 1)
            } else {
                bannerRetryRunnable = null
            }
        }
        bannerHandler.postDelayed(bannerRetryRunnable!!, 2_500L)
    }

    private fun scheduleBannerSwap(
        activeView: BannerView,
        pendingView: BannerView,
        location: String,
        attempt: Int
    ) {
        // Polls every 200 ms. Attempts 0 through 30 give at most 31 checks, about 6.2 s. After
        // that it gives up, and the old ad stays active.
        bannerSwapRunnable = Runnable {
            // A newer loadBanner changed the pending location, so this poll is stale.
            if (pendingBannerLocation != location) {
                return@Runnable
            }
            if (pendingView.childCount > 0) {
                pendingView.visibility = View.VISIBLE
                activeView.visibility = View.INVISIBLE
                // References are swapped, so the next load goes into the view that was just
                // hidden.
                val oldView = activeBannerView
                activeBannerView = pendingView
                pendingBannerView = oldView
                activeBannerLocation = location
                pendingBannerLocation = null
            } else if (attempt < 30) {
                scheduleBannerSwap(activeView, pendingView, location, attempt + 1)
            }
        }
        bannerHandler.postDelayed(bannerSwapRunnable!!, 200L)
    }

    private fun setBannerHeight(heightPx: Int) {
        // With any other params type, the height is left as it is.
        val params = binding.bannerHost.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // An unchanged height is not reassigned, which avoids a new layout request.
        if (params.height == heightPx) {
            return
        }
        params.height = heightPx
        binding.bannerHost.layoutParams = params
    }
}
