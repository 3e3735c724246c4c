/*
 * Drives the account panel of a tab screen: it shows either a sign-in prompt or member details
 * built from PrefsManager values, with an avatar, VIP expiry text and menu buttons that open other
 * activities. Two UserViewModel flows, isLoggedIn and userRight, are collected only while the view
 * is STARTED. onResume, onHiddenChanged and both login results funnel into refreshUserState, which
 * re-reads login state, redraws from prefs and requests user rights again. When rights arrive, the
 * expiry text is replaced with server data. A guest who turns out to be VIP is sent once to the
 * login page, guarded by bindLoginLaunched.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.model.UserRightResponse
import com.zenlenia.kjqsy.R
import com.bumptech.glide.Glide
import com.zenlenia.ad.BannerAdUtils
import com.zenlenia.kjqsy.databinding.FragmentMineBinding
import com.zenlenia.kjqsy.ui.activity.AboutActivity
import com.zenlenia.kjqsy.ui.activity.FeedbackActivity
import com.zenlenia.kjqsy.ui.activity.LoginActivity
import com.zenlenia.kjqsy.ui.activity.SettingsActivity
import com.zenlenia.kjqsy.ui.activity.VipActivity
import com.zenlenia.kjqsy.ui.viewmodel.UserViewModel
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MineFragment : BaseFragment<FragmentMineBinding>() {

    private val viewModel: UserViewModel by viewModels()

    /** 防止重复启动绑定登录页 */
    private var bindLoginLaunched = false

    /**
     * Registered as a property initializer because the Activity Result API needs launchers to
     * exist before the fragment is created; the result code is ignored, so even a cancelled login
     * triggers a refresh.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        refreshUserState()
    }

    private val bindLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Reset only here, so the bind prompt can fire again after the user returns from that
        // login page, whatever the outcome.
        bindLoginLaunched = false
        refreshUserState()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission redraws from prefs first. If the flow says logged out,
                // showLoggedOutInfo then overrides the view even when prefs still disagree.
                viewModel.isLoggedIn.collect { loggedIn ->
                    updateUserInfoView()
                    updateRefreshVisibility()
                    if (loggedIn) {
                        viewModel.fetchUserRight()
                    } else {
                        showLoggedOutInfo()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.userRight.collect { right ->
                    if ((PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) && right != null) {
                        showExpireText(right)
                        showBindPrompt(right)
                    }
                }
            }
        }

        // Draws once from cached prefs so the panel is filled before the first flow emission.
        updateUserInfoView()
        updateRefreshVisibility()
    }

    override fun initListeners() {
        binding.ivAvatar.setOnDebouncedClickListener {
            // Guests pass this check too, so tapping the avatar lets a guest upgrade to a real
            // login, while a fully logged-in user gets no action.
            if (!PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) launchLogin()
        }
        binding.userInfoArea.setOnDebouncedClickListener {
            if (!PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) launchLogin()
        }
        binding.ivRefresh.setOnDebouncedClickListener {
            if (PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) {
                Toast.makeText(requireContext(), "正在刷新会员信息...", Toast.LENGTH_SHORT).show()
                viewLifecycleOwner.lifecycleScope.launch { viewModel.fetchUserRight() }
            }
        }
        binding.btnVip.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), VipActivity::class.java))
        }
        binding.menuFeedback.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        binding.menuVip.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), VipActivity::class.java))
        }
        binding.menuAbout.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), AboutActivity::class.java))
        }
        binding.menuSettings.setOnDebouncedClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
    }

    override fun initBannerAd() {
        // 我的页面横幅广告：Banner_Android_Mine
        BannerAdUtils.loadBanner(binding.bannerAdMine, "Banner_Android_Mine")
    }

    /**
     * Show/hide fragment transactions do not call onResume, so this covers switching back to this
     * tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshUserState()
    }

    /**
     * Covers returning from another activity. Together with onHiddenChanged and the isLoggedIn
     * collector, this can request rights more than once per return.
     */
    override fun onResume() {
        super.onResume()
        refreshUserState()
    }

    /**
     * 展示逻辑：
     *
     *   未登录               → 点击登录
     *   游客登录（guest）     → 用户xxxxx + UserID xxxxx（PrefsManager.getEffectiveUserId()）
     *   手机号登录            → 会员信息：UserID xxxxx（手机号作为用户名）
     *   微信登录             → 会员信息：昵称（头像）+ UserID xxxxx
     */
    private fun updateUserInfoView() {
        // A guest session counts as signed in even when isLoggedIn() is false.
        if (!PrefsManager.isLoggedIn() && !PrefsManager.isGuestLogin()) {
            showLoggedOutInfo()
        } else {
            // 游客登录 / 手机号登录 / 微信登录 都展示UserID
            showMemberInfo()
        }
    }

    private fun showLoggedOutInfo() {
        binding.tvNickname.text = "点击登录"
        binding.tvNickname.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18f)
        binding.tvUserId.visibility = View.GONE
        binding.tvMemberStatus.visibility = View.GONE
        binding.ivRefresh.visibility = View.GONE
        loadAvatar()
    }

    /**
     * 会员信息展示：用户名 + UserID + 会员日期
     */
    private fun showMemberInfo() {
        binding.tvNickname.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16f)
        binding.tvUserId.visibility = View.VISIBLE
        binding.tvMemberStatus.visibility = View.VISIBLE

        val isGuest = PrefsManager.isGuestLogin()
        // 游客优先取 getEffectiveUserId，否则读 user_id
        val rawGuestId = if (isGuest) PrefsManager.getEffectiveUserId() else ""
        // For example, a guest whose effective id is blank falls back to user_id; if that is blank
        // too, uid becomes "0" and the view reads UserID: 0.
        val uidFromPrefs = if (isGuest && rawGuestId.isNotBlank()) {
            rawGuestId
        } else {
            PrefsManager.getString("user_id", "")
        }
        val uid = uidFromPrefs.ifBlank { "0" }

        val phone = PrefsManager.getString("phone", "")
        val nickname = PrefsManager.getString("nickname", "")

        // 用户名：游客登录显示“用户xxxxx”
        val username = when {
            isGuest -> "用户$uid"
            phone.isNotBlank() -> phone
            nickname.isNotBlank() -> nickname
            else -> "用户$uid"
        }

        binding.tvNickname.text = username
        binding.tvUserId.text = "UserID: $uid"
        // Cached VIP flag and date give an immediate value; showExpireText replaces it once server
        // rights arrive.
        binding.tvMemberStatus.text = formatMembership(PrefsManager.isVip(), getExpireDate())
        loadAvatar()
    }

    /** 头像加载：只有微信登录才显示头像URL，其余清空显示默认 */
    private fun loadAvatar() {
        val avatarUrl = PrefsManager.getString("avatar", "")
        val authType = PrefsManager.getString("auth_type", "")

        // 只有微信登录才加载头像
        if (PrefsManager.isLoggedIn() && authType == "weixin" && avatarUrl.isNotBlank()) {
            Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .circleCrop()
                .into(binding.ivAvatar)
        } else {
            // 非微信账号：清空头像，显示默认
            Glide.with(this).clear(binding.ivAvatar)
            // The request is cleared first so that a slower, earlier load cannot later replace
            // this default image.
            binding.ivAvatar.setImageResource(R.mipmap.ic_launcher)
        }
    }

    private fun getExpireDate(): String {
        val rawDate = PrefsManager.getString("vipendtime", "")
        // A stored value of 10 or more characters keeps only its first 10; a shorter or empty one
        // falls through to the timestamp.
        if (rawDate.length >= 10) return rawDate.take(10)
        // 回退到到期时间戳（Unix 秒）
        val ts = PrefsManager.getLong("expire_time", 0L)
        // Passing null skips the string branch, so only the seconds value is used and 0 yields
        // "--".
        return formatExpireDate(null, ts)
    }

    private fun showExpireText(rightData: UserRightResponse) {
        binding.tvMemberStatus.text = formatMembership(
            rightData.isVip(),
            formatExpireDate(rightData.vipendtime, rightData.vipendtimeStamp)
        )
    }

    /**
     * 账号绑定提示
     * 游客登录(guest) + 已是 VIP → Toast 提示并跳转登录页绑定会员权益
     */
    private fun showBindPrompt(userRightResponse: UserRightResponse) {
        // Rights can be fetched on every resume, refresh tap and login change, so without this
        // flag LoginActivity would be stacked repeatedly.
        if (bindLoginLaunched) return
        if (PrefsManager.isGuestLogin() && userRightResponse.isVip() && isAdded) {
            // activity 正在结束或已销毁时不跳转
            if (activity?.isFinishing == true) return
            // Checked before requireContext so no activity is started on a dying host; isAdded
            // above guards against a detached fragment.
            if (activity?.isDestroyed == true) return
            // Set before launching so an emission arriving while LoginActivity opens returns
            // early.
            bindLoginLaunched = true
            Toast.makeText(requireContext(), "请登录后绑定会员权益", Toast.LENGTH_SHORT).show()
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.putExtra("only_login", true)
            bindLoginLauncher.launch(intent)
        }
    }

    private fun formatMembership(isVip: Boolean, expireDate: String): String {
        return if (isVip) {
            "会员日期：$expireDate"
        } else {
            "你还不是会员哦~"
        }
    }

    private fun formatExpireDate(expiredDate: String?, expireTimeSec: Long): String {
        // Server string takes priority when at least 10 characters; a shorter one is not used and
        // the timestamp decides.
        if (!expiredDate.isNullOrBlank() && expiredDate.length >= 10) {
            return expiredDate.take(10)
        }
        // Zero or negative seconds means no known expiry and yields "--".
        if (expireTimeSec <= 0L) return "--"
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Seconds are multiplied by 1000 because Date takes milliseconds; formatting uses the
        // device time zone, so the shown day can differ between zones.
        return formatter.format(Date(expireTimeSec * 1000))
    }

    private fun updateRefreshVisibility() {
        binding.ivRefresh.visibility = if (PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun launchLogin() {
        loginLauncher.launch(Intent(requireContext(), LoginActivity::class.java))
    }

    private fun refreshUserState() {
        // Called first so the ViewModel's state is updated before the redraw; if isLoggedIn then
        // emits a new value, its collector redraws and may fetch again.
        viewModel.refreshLoginState()
        updateUserInfoView()
        updateRefreshVisibility()
        if (PrefsManager.isLoggedIn() || PrefsManager.isGuestLogin()) {
            // Launched in the view's lifecycle scope so the request is cancelled when the view is
            // destroyed; logged-out users skip the fetch.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.fetchUserRight() }
        }
    }
}
