package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityCopywritingBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

/**
 * Copywriting extraction screen.
 * Written from its callers with only what they use (the class); the screen's own work belongs to
 * the issue of job J8.
 */
class CopywritingActivity : BaseActivity<ActivityCopywritingBinding>() {
    override fun createBinding() = ActivityCopywritingBinding.inflate(layoutInflater)
}
