package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityRecordBinding
import com.zenlenia.kjqsy.ui.fragment.RecordFragment
import com.zenlenia.kjqsy.utils.base.BaseActivity

/** Hosts the records screen outside MainActivity. */
class RecordActivity : BaseActivity<ActivityRecordBinding>() {

    override fun createBinding() = ActivityRecordBinding.inflate(layoutInflater)

    override fun initViews() {
        if (supportFragmentManager.findFragmentById(binding.recordFragmentContainer.id) == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.recordFragmentContainer.id, RecordFragment())
                .commit()
        }
    }
}
