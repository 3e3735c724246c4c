/*
 * Shows the personal info screen: it inflates its view binding and wires only the back icon, which
 * calls requestBackNavigation, while view and data setup stay empty.
 */
package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityPersonalInfoBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

/**
 * 个人信息页面
 */
class PersonalInfoActivity : BaseActivity<ActivityPersonalInfoBinding>() {
    override fun createBinding(): ActivityPersonalInfoBinding {
        return ActivityPersonalInfoBinding.inflate(layoutInflater)
    }


    /**
     * Empty, so no user data is loaded or shown here.
     */
    override fun initViews() {
    }

    override fun initData() {
    }

    override fun initListeners() {
        // 返回按钮
        binding.ivBack.setOnDebouncedClickListener {
            requestBackNavigation()
        }
    }
}
