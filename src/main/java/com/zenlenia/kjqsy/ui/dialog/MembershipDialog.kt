/*
 * Shows a membership offer priced from a coupon and a package, lets the user pick monthly or
 * yearly and toggle agreement, and passes the choice to the registered listener on join. onCreate
 * sizes the window and then calls bindViews, which wires every view and finally paints yearly as
 * selected to match the isMonthlyPlan default. The listener must be set before the join tap, since
 * the safe call drops the choice when it is null.
 */
package com.zenlenia.kjqsy.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import app.model.CouponInfo
import app.model.PayPackage
import com.zenlenia.kjqsy.R

/**
 * 会员弹窗
 *
 * 选择监听器在选中月度方案时收到 1，否则收到 2。
 */
class MembershipDialog(
    context: Context,
    private val coupon: CouponInfo,
    private val vipPackage: PayPackage
) : Dialog(context, R.style.dialogTheme) {

    /**
     * Starts true, so join works without touching the agreement icon; each tap on the icon flips
     * it.
     */
    private var agreed = true
    /**
     * False means yearly, matching the yearly option painted selected at the end of bindViews.
     */
    private var isMonthlyPlan = false
    private var selectListener: ((Int) -> Unit)? = null

    fun setSelectListener(listener: (Int) -> Unit) {
        this.selectListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.membership_dialog)

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.dialogAnimation)
            setGravity(Gravity.CENTER)
        }

        bindViews()
    }

    private fun bindViews() {
        val priceText = findViewById<TextView>(R.id.priceText)
        val originalPriceText = findViewById<TextView>(R.id.originalPriceText)
        val realPriceText = findViewById<TextView>(R.id.realPriceText)
        val discountText = findViewById<TextView>(R.id.discountText)
        val ivAgree = findViewById<ImageView>(R.id.agreeIcon)
        val tvAgreement = findViewById<TextView>(R.id.agreementText)

        val monthlyOption = findViewById<LinearLayout>(R.id.monthlyOption)
        val yearlyOption = findViewById<LinearLayout>(R.id.yearlyOption)
        val monthlyCheck = findViewById<ImageView>(R.id.monthlyCheck)
        val yearlyCheck = findViewById<ImageView>(R.id.yearlyCheck)

        val btnJoin = findViewById<View>(R.id.joinButton)
        val ivClose = findViewById<ImageView>(R.id.closeButton)

        ivAgree.setImageResource(R.mipmap.checked)

        // Unparseable price strings fall back to 0.0 instead of throwing.
        val newPrice = coupon.price.toDoubleOrNull() ?: 0.0
        val realPrice = vipPackage.realPrice.toDoubleOrNull() ?: 0.0
        // For a package realPrice "30" and coupon price "18", discount is 12.0.
        val discount = realPrice - newPrice

        // toInt truncates toward zero, so 19.9 is shown as 19.
        priceText.text = newPrice.toInt().toString()
        originalPriceText.text = discount.toInt().toString()
        realPriceText.text = realPrice.toInt().toString()
        discountText.text = discount.toInt().toString()

        val agreementText = "开通前请阅读《会员协议》"
        val spannable = SpannableStringBuilder(agreementText)
        // The agreement text is 12 characters; indices 6 to 12 cover the bracketed title at its
        // end, which gets the colour here and the click handler below.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#F2A825")),
            6,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Toast.makeText(context, "会员协议", Toast.LENGTH_SHORT).show()
                    GravityEngineAutoTrackHelper.trackViewOnClick(widget, "")
                }
            },
            6,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvAgreement.text = spannable
        // LinkMovementMethod is needed for the TextView to deliver taps to the ClickableSpan.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()

        ivAgree.setOnDebouncedClickListener {
            agreed = !agreed
            ivAgree.setImageResource(if (agreed) R.mipmap.agree_checked else R.mipmap.unchecked)
        }

        monthlyOption.setOnDebouncedClickListener {
            isMonthlyPlan = true
            updateSelectedMembershipOption(monthlyCheck, yearlyCheck, monthlyOption, yearlyOption)
        }

        yearlyOption.setOnDebouncedClickListener {
            isMonthlyPlan = false
            updateSelectedMembershipOption(yearlyCheck, monthlyCheck, yearlyOption, monthlyOption)
        }

        btnJoin.setOnDebouncedClickListener {
            if (agreed) {
                // The listener gets 1 for monthly and 2 for yearly; without agreement only a toast
                // is shown.
                selectListener?.invoke(if (isMonthlyPlan) 1 else 2)
            } else {
                Toast.makeText(context, "请先同意会员协议", Toast.LENGTH_SHORT).show()
            }
        }

        ivClose.setOnDebouncedClickListener {
            dismiss()
        }

        // Applies the initial yearly selection so the visuals agree with isMonthlyPlan before any
        // option is clicked.
        updateSelectedMembershipOption(yearlyCheck, monthlyCheck, yearlyOption, monthlyOption)
    }

    /**
     * Both option click handlers reuse this by swapping argument order, so exactly one check icon
     * and one highlighted background are shown at a time.
     */
    private fun updateSelectedMembershipOption(
        selectedCheck: ImageView,
        unselectedCheck: ImageView,
        selectedOption: LinearLayout,
        unselectedOption: LinearLayout
    ) {
        selectedCheck.setImageResource(R.mipmap.checked)
        unselectedCheck.setImageResource(R.mipmap.unchecked)
        selectedOption.setBackgroundResource(R.drawable.option_selected)
        unselectedOption.setBackgroundResource(android.R.color.transparent)
    }
}
