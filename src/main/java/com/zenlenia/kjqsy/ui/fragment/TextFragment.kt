/*
 * Shows a text content view with share, save and copy buttons. Share and copy read the current
 * text of tvContent and skip their action when it is empty. Save shows a confirmation toast. Every
 * click is reported to GravityEngineAutoTrackHelper after its action. BaseFragment supplies the
 * binding through inflateBinding and calls initListeners to attach the handlers.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.kjqsy.databinding.FragmentTextBinding
import com.zenlenia.kjqsy.utils.SystemUtils
import com.zenlenia.kjqsy.utils.base.BaseFragment

class TextFragment : BaseFragment<FragmentTextBinding>() {
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTextBinding {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // system.
        return FragmentTextBinding.inflate(inflater, container, false)
    }


    override fun initListeners() {
        // 分享按钮
        binding.btnShare.setOnClickListener {
            val content = binding.tvContent.text.toString()
            if (content.isNotEmpty()) {
                SystemUtils.shareText(requireActivity(), content)
            }
            // Tracking sits outside the emptiness check, so clicks on empty content are still
            // recorded.
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // 保存按钮
        binding.btnSave.setOnClickListener {
            Toast.makeText(requireContext(), "文案已保存", Toast.LENGTH_SHORT).show()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // 复制按钮
        binding.btnCopy.setOnClickListener {
            val content = binding.tvContent.text.toString()
            if (content.isNotEmpty()) {
                SystemUtils.copyToClipboard(content)
                Toast.makeText(requireContext(), "文案已复制到剪贴板", Toast.LENGTH_SHORT).show()
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
