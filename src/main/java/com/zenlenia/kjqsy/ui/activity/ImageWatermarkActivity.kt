/*
 * Shows ImageFragment inside this screen's container. initViews adds it only when the container
 * holds no fragment, because after recreation the fragment manager restores the earlier one and a
 * second replace would rebuild it.
 */
package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityImageWatermarkBinding
import com.zenlenia.kjqsy.ui.fragment.ImageFragment
import com.zenlenia.kjqsy.utils.base.BaseActivity

/** Hosts the image watermark-removal screen (ImageFragment), opened from the home tab. */
class ImageWatermarkActivity : BaseActivity<ActivityImageWatermarkBinding>() {

    override fun createBinding() = ActivityImageWatermarkBinding.inflate(layoutInflater)

    override fun initViews() {
        if (supportFragmentManager.findFragmentById(binding.imageFragmentContainer.id) == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.imageFragmentContainer.id, ImageFragment())
                .commit()
        }
    }
}
