package com.zenlenia.kjqsy.ui.activity

import android.content.Context
import android.content.Intent
import com.zenlenia.kjqsy.databinding.ActivityAudioToolBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

/**
 * Audio tools screen; analysisType 1..8 picks the tool (ToolsFragment).
 * Written from its callers with only what they use (the class and start); the screen's own work
 * belongs to the issue of job J9.
 */
class AudioToolActivity : BaseActivity<ActivityAudioToolBinding>() {
    override fun createBinding() = ActivityAudioToolBinding.inflate(layoutInflater)

    companion object {
        const val EXTRA_ANALYSIS_TYPE = "analysis_type"

        fun start(context: Context, analysisType: Int) {
            context.startActivity(
                Intent(context, AudioToolActivity::class.java).putExtra(EXTRA_ANALYSIS_TYPE, analysisType)
            )
        }
    }
}
