package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityVideoExtractBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

/**
 * Video link parse screen (hosts VideoFragment).
 * Written from its callers with only what they use (the class); the screen's own work belongs to
 * the issue of job J3.
 */
class VideoExtractActivity : BaseActivity<ActivityVideoExtractBinding>() {
    override fun createBinding() = ActivityVideoExtractBinding.inflate(layoutInflater)
}
