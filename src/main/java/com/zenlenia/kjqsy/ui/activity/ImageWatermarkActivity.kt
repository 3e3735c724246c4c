package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityImageWatermarkBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

/**
 * Image watermark removal screen (hosts ImageFragment).
 * Written from its callers with only what they use (the class); the screen's own work belongs to
 * the issue of job J6.
 */
class ImageWatermarkActivity : BaseActivity<ActivityImageWatermarkBinding>() {
    override fun createBinding() = ActivityImageWatermarkBinding.inflate(layoutInflater)
}
