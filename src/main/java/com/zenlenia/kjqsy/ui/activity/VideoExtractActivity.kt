package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityVideoExtractBinding
import com.zenlenia.kjqsy.ui.fragment.VideoFragment
import com.zenlenia.kjqsy.utils.base.BaseActivity

/** Hosts the link-parse screen (VideoFragment), opened from the home tab. */
class VideoExtractActivity : BaseActivity<ActivityVideoExtractBinding>() {

    override fun createBinding() = ActivityVideoExtractBinding.inflate(layoutInflater)

    override fun initViews() {
        if (supportFragmentManager.findFragmentById(binding.videoFragmentContainer.id) == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.videoFragmentContainer.id, VideoFragment())
                .commit()
        }
    }
}
