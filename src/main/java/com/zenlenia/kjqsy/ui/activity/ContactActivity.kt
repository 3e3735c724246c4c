/*
 * Shows a contact screen with a fixed phone number and a back icon. No data is loaded. A debounced
 * tap on the back icon goes to requestBackNavigation, which is inherited from BaseActivity.
 */
package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityContactBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class ContactActivity : BaseActivity<ActivityContactBinding>() {

    override fun createBinding(): ActivityContactBinding {
        return ActivityContactBinding.inflate(layoutInflater)
    }

    override fun initData() {
    }

    override fun initViews() {
        binding.phoneText.text = "000-0000-0000"
    }

    override fun initListeners() {
        binding.backIcon.setOnDebouncedClickListener { onBackClicked() }
    }

    private fun onBackClicked() {
        requestBackNavigation()
    }
}
