package com.zenlenia.kjqsy.utils.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base screen: inflates the binding, then initViews → initData → initListeners.
 * Back (the screen's own back button and system back alike) goes through requestBackNavigation;
 * by default it finishes the page once.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    protected lateinit var binding: VB

    private var backHandled = false

    abstract fun createBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requestBackNavigation()
            }
        })
        initViews()
        initData()
        initListeners()
    }

    open fun initViews() {}

    open fun initData() {}

    open fun initListeners() {}

    /** The one back hook: screens override it to do their own leaving. */
    open fun requestBackNavigation() {
        if (backHandled) return
        backHandled = true
        finish()
    }

    /** Lets the next back be handled again (after a back that did not leave the page). */
    protected fun resetBackHandled() {
        backHandled = false
    }

    /** Screens that must not get an automatic popup ad return true. */
    open fun isAutoShowSuppressed(): Boolean = false
}
