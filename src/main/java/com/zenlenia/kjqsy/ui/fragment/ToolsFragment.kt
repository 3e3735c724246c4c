/*
 * Builds the tools screen and turns each tool row into a click that opens an activity. Eight audio
 * rows call AudioToolActivity.start, each with its own integer type code. The MD5 row instead
 * starts Md5ModifyActivity directly. The type code is the only thing that tells AudioToolActivity
 * which tool to show.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.kjqsy.databinding.FragmentToolsBinding
import com.zenlenia.kjqsy.ui.activity.AudioToolActivity
import com.zenlenia.kjqsy.ui.activity.Md5ModifyActivity
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch

/**
 * 工具Fragment
 * 显示工具列表
 */
class ToolsFragment : BaseFragment<FragmentToolsBinding>() {
    
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentToolsBinding {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself, so attaching it here would add it twice.
        return FragmentToolsBinding.inflate(inflater, container, false)
    }
    
    /**
     * 在执行工具操作前检查用户是否登录，登录后展示激励视频广告，奖励成功后执行操作
     */
private fun checkAndUseTool(action: () -> Unit) {
    lifecycleScope.launch {
        if (GuestLoginManager.ensureLoggedIn(requireContext())) {
            // 使用AdUnlockManager展示激励视频广告
            AdUnlockManager.showDirectRewardAd(
                activity = requireActivity(),
                location = "Reward_Android_AudioTrimUse",
                onUnlock = {
                    action() // 广告奖励成功后执行操作
                },
                onCancel = {}
            )
        }
    }
}
    
/**
 * Each audio row passes a fixed code from 1 to 8, and no code is shared between rows. A new audio
 * tool needs an unused code that AudioToolActivity also handles.
 */
override fun initListeners() {

binding.itemAudioCut.setOnDebouncedClickListener {
    // 音频裁剪，analysisType=2
    AudioToolActivity.start(requireContext(), 2)
}

binding.itemAudioSplice.setOnDebouncedClickListener {
    // 音频拼接，analysisType=3
    AudioToolActivity.start(requireContext(), 3)
}

binding.itemFormatConvert.setOnDebouncedClickListener {
    // 格式转换，analysisType=5
    AudioToolActivity.start(requireContext(), 5)
}

binding.itemAddBgm.setOnDebouncedClickListener {
    // 添加背景音乐，analysisType=6
    AudioToolActivity.start(requireContext(), 6)
}

binding.itemVolume.setOnDebouncedClickListener {
    // 音量调整，analysisType=4
    AudioToolActivity.start(requireContext(), 4)
}

binding.itemExtractAudio.setOnDebouncedClickListener {
    // 提取音频，analysisType=1
    AudioToolActivity.start(requireContext(), 1)
}

binding.itemShorten.setOnDebouncedClickListener {
    // 语音缩短，analysisType=7
    AudioToolActivity.start(requireContext(), 7)
}

binding.itemAudioModify.setOnDebouncedClickListener {
    // 音频修改，analysisType=8
    AudioToolActivity.start(requireContext(), 8)
}

// This row carries no type code; it uses a plain explicit Intent with no extras.
binding.itemMd5.setOnDebouncedClickListener {
    // MD5改变
    startActivity(Intent(requireContext(), Md5ModifyActivity::class.java))
}

}
}
