/*
 * Settings screen where each destructive choice (reset, clear cache, delete account, logout) first
 * opens a confirmation AlertDialog. The positive button runs the matching action and then reports
 * the click to GravityEngineAutoTrackHelper. The shared UserViewModel is created in initViews, and
 * resetApp, performLogout and performDeleteAccount all rely on it, so initViews must run before
 * any click reaches them. The cache size label is filled once at start and refreshed after
 * clearing.
 */
package com.zenlenia.kjqsy.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.kjqsy.databinding.ActivitySettingsBinding
import com.zenlenia.kjqsy.ui.viewmodel.UserViewModel
import com.zenlenia.kjqsy.utils.FileUtils
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

/**
 * 设置页面
 * 应用重置、清除缓存、注销账户、退出登录
 */
class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {
    override fun createBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel

    override fun initViews() {
        // ViewModelProvider(this) scopes the ViewModel to this activity, so the same instance
        // survives configuration changes.
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Computed only here and after clearCache, not on resume, so changes made on other screens
        // may not show.
        updateCacheSize()
    }

    override fun initData() {
    }

    override fun initListeners() {
        // 返回按钮
        binding.ivBack.setOnDebouncedClickListener {
            requestBackNavigation()
        }

        // 应用重置
        binding.menuReset.setOnDebouncedClickListener {
            showResetDialog()
        }

        // 清除缓存
        binding.menuClearCache.setOnDebouncedClickListener {
            showClearCacheDialog()
        }

        // 注销账户
        binding.menuDeleteAccount.setOnDebouncedClickListener {
            showDeleteAccountDialog()
        }

        // 退出登录
        binding.btnLogout.setOnDebouncedClickListener {
            // Logout checks the login state before opening its dialog, so a logged-out user only
            // gets a toast.
            if (PrefsManager.isLoggedIn()) {
                showLogoutDialog()
            } else {
                Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 显示注销账户确认对话框
     */
    private fun showDeleteAccountDialog() {
        // Account deletion does its own login check, so the menu entry returns after a toast
        // instead of showing the dialog.
        val isLoggedIn = PrefsManager.isLoggedIn()
        if (!isLoggedIn) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }

        AlertDialog.Builder(this)
            .setTitle("注销账户")
            .setMessage("注销账户后，您的所有数据将被清除且无法恢复，确定要注销吗？")
            .setPositiveButton("确认注销") { dialog, which ->
                performDeleteAccount()
                // The negative buttons pass a null listener, so only confirmations are tracked;
                // the action runs before tracking.
                GravityEngineAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 显示退出登录确认对话框
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setTitle("退出登录")
            .setMessage("确定要退出登录吗？")
            .setPositiveButton("退出") { dialog, which ->
                performLogout()
                GravityEngineAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 显示清除缓存确认对话框
     */
    private fun showClearCacheDialog() {
        AlertDialog.Builder(this)
            .setTitle("清除缓存")
            .setMessage("是否要清除缓存？")
            .setPositiveButton("清除") { dialog, which ->
                clearCache()
                GravityEngineAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 显示应用重置确认对话框
     */
    private fun showResetDialog() {
        AlertDialog.Builder(this)
            .setTitle("应用重置")
            .setMessage("您是否要对应用进行重置？重置将清除所有数据并退出登录。")
            .setPositiveButton("重置") { dialog, which ->
                resetApp()
                GravityEngineAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 重置应用
     */
    private fun resetApp() {
        // 清除所有本地数据
        PrefsManager.clearAll()
        // 清除缓存
        FileUtils.clearCache()
        // 退出登录
        viewModel.logout()
        // 提示用户
        Toast.makeText(this, "应用已重置", Toast.LENGTH_SHORT).show()
        // 跳转到启动页面
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the whole back stack, leaving the splash
        // screen as the only activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Also finishes this activity explicitly after the new task starts.
        finish()
    }

    /**
     * 更新缓存大小显示
     */
    private fun updateCacheSize() {
        // The raw size from getCacheSize is turned into display text by formatFileSize before it
        // is put in the label.
        val cacheSize = FileUtils.getCacheSize()
        val formattedSize = FileUtils.formatFileSize(cacheSize)
        binding.tvCacheSize.text = "缓存大小: $formattedSize"
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed; the label
        // is refreshed only after FileUtils.clearCache returns.
        lifecycleScope.launch {
            FileUtils.clearCache()
            updateCacheSize()  // 更新缓存大小显示
            Toast.makeText(this@SettingsActivity, "清除缓存成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 执行退出登录
     */
    private fun performLogout() {
        lifecycleScope.launch {
            viewModel.logout()
            Toast.makeText(this@SettingsActivity, "已退出登录", Toast.LENGTH_SHORT).show()
            // Closing the screen after logout returns the user to the previous activity, not to
            // the splash screen.
            finish()
        }
    }

    /**
     * 执行注销账户
     */
    private fun performDeleteAccount() {
        // Does the same logout, preference and cache clearing as resetApp, but then only finishes
        // this screen instead of restarting from the splash screen.
        lifecycleScope.launch {
            // 执行登出逻辑
            viewModel.logout()
            // 清除所有本地数据
            PrefsManager.clearAll()
            FileUtils.clearCache()
            // 提示用户
            Toast.makeText(this@SettingsActivity, "账户已注销", Toast.LENGTH_SHORT).show()
            // 关闭页面
            finish()
        }
    }
}
