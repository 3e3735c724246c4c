/*
 * Drives a membership purchase screen. On start it loads the package list, and for signed-in
 * non-VIP users the coupons, from LoginApiService, then renders package cards. It keeps the
 * payable amount, the coupon box and a daily countdown in step with mutable selection fields.
 * Price and coupon state flow through selectPackage, updateCouponSection and updatePriceText;
 * updatePriceText sets isCouponAvailable, which the WeChat and Alipay order paths read to decide
 * whether a coupon id goes with the order. Back presses go through handleBack, which may wait for
 * loading to end, show a coupon dialog once per stored user key, or finish. After a successful
 * payment the user's rights are refreshed and the screen closes with RESULT_OK, sending guest
 * accounts through the login page first.
 */
package com.zenlenia.kjqsy.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenlenia.kjqsy.R
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.kjqsy.data.api.LoginApiService
import com.zenlenia.kjqsy.data.api.getCouponInfo
import com.zenlenia.kjqsy.databinding.ActivityVipBinding
import com.zenlenia.kjqsy.ui.dialog.MembershipDialog
import com.zenlenia.kjqsy.ui.viewmodel.UserViewModel
import com.zenlenia.kjqsy.utils.AliPayManager
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.PrefsManager
import com.zenlenia.kjqsy.utils.WxPayManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import kotlinx.coroutines.launch
import app.model.CouponInfo
import app.model.PayPackage
import java.util.Calendar

class VipActivity : BaseActivity<ActivityVipBinding>() {

    private val viewModel: UserViewModel by viewModels()

    // 套餐列表
    private var packages = listOf<PayPackage>()
    /**
     * Package currently in effect. It is null until loadData selects one, or when the index is out
     * of range, and both buy paths stop early while it is null.
     */
    private var selectedPackage: PayPackage? = null
    /**
     * Index into packages for the current selection; index 0 alone is enough to make a package
     * coupon-eligible in isPackageEligibleForCoupon.
     */
    private var selectedPackageIndex = 0

    // 优惠券信息
    private var coupons = listOf<CouponInfo>()
    /**
     * Numeric value of the first loaded coupon's price, or 0.0 when there is none or it does not
     * parse; every coupon check requires it to be above zero.
     */
    private var couponValue = 0.0
    /**
     * Id of that first coupon as text; it is sent with an order only when it parses as an Int and
     * isCouponAvailable is true.
     */
    private var couponId = ""

    // 支付方式
    private var isWechatPay = true

    // 协议勾选状态
    private var isAgree = true

    // 是否已经显示过优惠券弹窗
    private var hasShownCouponDialog = false
    // 优惠券是否可用
    private var isCouponAvailable = false
    // 是否正在加载数据（加载完成前不显示优惠券弹窗）
    private var isLoadingData = true
    // 是否有待显示的优惠券弹窗（数据加载完成后检查）
    private var pendingShowCouponDialog = false

    // 倒计时Handler
    private val countdownHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 1000 ms after refreshing the countdown; onResume starts it and onPause
     * removes it, so it only ticks while the screen is in the foreground.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            updateCountdown()
            countdownHandler.postDelayed(this, 1000)
        }
    }

    override fun createBinding(): ActivityVipBinding = ActivityVipBinding.inflate(layoutInflater)

    override fun initViews() {
        setupStatusBar()

        // 设置协议文字
        val privacyText = SpannableStringBuilder()
        privacyText.append("开通前请阅读")
        // Only the agreement title gets the primary color span; the whole text view stays the
        // click target that opens the agreement page.
        privacyText.append("《会员协议》", ForegroundColorSpan(resources.getColor(R.color.primary, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvPrivacy.text = privacyText

        // 初始化勾选图标
        binding.ivAgree.setImageResource(R.mipmap.ic_agree)

        // 检查是否已显示过优惠券弹窗
        val savedValue = if (PrefsManager.isLoggedIn()) {
            // The flag is read under a per-user key, so each user id sees the coupon dialog at
            // most once; signed-out users always start from "0".
            PrefsManager.getString(getCouponDialogKey(), "0")
        } else {
            "0"
        }
        hasShownCouponDialog = savedValue == "1"
        Log.d("VipActivity", "initViews: couponDialogKey=${getCouponDialogKey()}, 保存值=$savedValue, hasShownCouponDialog=$hasShownCouponDialog")

        // Runs after the dialog flag is restored, because the coupon rendering in loadData checks
        // hasShownCouponDialog.
        loadData()
    }

    override fun initListeners() {
        binding.btnBack.setOnDebouncedClickListener { requestBackNavigation() }

        // 支付方式切换
        binding.layoutWechatPay.setOnDebouncedClickListener {
            // Only the highlight changes here; the chosen method is read later, when the buy
            // button or the coupon dialog starts a payment.
            isWechatPay = true
            updatePaymentSelection()
        }

        binding.layoutAlipay.setOnDebouncedClickListener {
            isWechatPay = false
            updatePaymentSelection()
        }

        // 协议勾选切换
        binding.ivAgree.setOnDebouncedClickListener {
            isAgree = !isAgree
            binding.ivAgree.setImageResource(if (isAgree) R.mipmap.ic_agree else R.mipmap.ic_agree_un)
            updatePriceText() // 更新金额显示
        }

        // 协议点击事件
        binding.tvPrivacy.setOnDebouncedClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "会员协议")
            intent.putExtra("url", AboutActivity.getMemberAgreementUrl())
            startActivity(intent)
        }

        // 立即购买（唤起支付）
        binding.layoutBuy.setOnDebouncedClickListener {
            // Buy checks run in order: agreement accepted, then a package selected, then the
            // payment method picks the order path.
            if (!isAgree) {
                Toast.makeText(this, "请先同意会员协议", Toast.LENGTH_SHORT).show()
                return@setOnDebouncedClickListener
            }
            if (selectedPackage == null) {
                Toast.makeText(this, "请选择会员套餐", Toast.LENGTH_SHORT).show()
                return@setOnDebouncedClickListener
            }

            // 唤起支付宝/微信支付
            if (isWechatPay) {
                doWxPay()
            } else {
                doAlipay()
            }
        }
    }

    override fun requestBackNavigation() {
        handleBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Login is opened with this code from refreshVipStatus after a guest pays; only a
        // successful login ends the screen, while a cancelled login leaves the user here.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // 登录成功，通知来源页面刷新，本页关闭
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses post rather than postDelayed so the countdown text updates at once when the screen
        // becomes visible.
        countdownHandler.post(countdownRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops the self-reposting countdown so it does not keep updating the views while paused.
        countdownHandler.removeCallbacks(countdownRunnable)
    }

    // ==================== Private Methods ====================

    /**
     * 临时测试入口：模拟支付成功，直接进入游客绑定登录流程。
     */
    private fun simulatePurchaseForBindTest() {
        Log.e("VipActivity", "TEMP bind test: bypass real pay, start bind login flow")
        lifecycleScope.launch {
            if (!PrefsManager.isGuestLogin()) {
                Log.e("VipActivity", "TEMP bind test: guest login not found, ensure visitor login first")
                val ensureSuccess = GuestLoginManager.ensureGuestLogin(this@VipActivity)
                if (!ensureSuccess) {
                    Log.e("VipActivity", "TEMP bind test: visitor login failed")
                    Toast.makeText(this@VipActivity, "游客登录失败，请重试", Toast.LENGTH_SHORT).show()
                    return@launch
                }
            }
            Log.e(
                "VipActivity",
                "TEMP bind test: open login page, guestUserId=${PrefsManager.getEffectiveUserId()}, userId=${PrefsManager.getString("user_id", "")}"
            )
            Toast.makeText(
                this@VipActivity,
                "测试模式：模拟购买成功，请登录绑定游客会员",
                Toast.LENGTH_SHORT
            ).show()
            val intent = Intent(this@VipActivity, LoginActivity::class.java).apply {
                putExtra("only_login", true)
            }
            startActivityForResult(intent, REQUEST_CODE_LOGIN)
        }
    }

    private fun setupStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // 设置顶部栏的 padding 以适应状态栏
        val statusBarHeight = getStatusBarHeight()
        val topBar = binding.vipTopBar
        topBar.setPadding(topBar.paddingLeft, topBar.paddingTop + statusBarHeight, topBar.paddingRight, topBar.paddingBottom)
    }

    private fun getStatusBarHeight(): Int {
        // Reads the system dimension by name; when it is not found the height falls back to 0 and
        // no padding is added.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 未登录时提示并跳转登录页
     */
    private fun checkLogin(): Boolean {
        if (PrefsManager.isLoggedIn()) {
            return true
        }
        Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    private fun loadData() {
        Log.d("VipActivity", "开始加载数据...")
        // Set before the coroutine starts so that a back press during loading is deferred by
        // handleBack instead of finishing the screen.
        isLoadingData = true

        lifecycleScope.launch {
            // 加载套餐列表
            val packagesResult = com.zenlenia.kjqsy.data.api.LoginApiService.getProductInfo()
            packagesResult.onSuccess { list ->
                packages = list
                Log.d("VipActivity", "产品加载成功，packages.size=${packages.size}")
                renderPackages()
                if (packages.isNotEmpty()) selectPackage(0)
            }.onFailure { Log.d("VipActivity", "获取产品信息失败: ${it.message}"); Toast.makeText(this@VipActivity, "获取产品信息失败: ${it.message}", Toast.LENGTH_SHORT).show() }

            // 加载优惠券（非登录普通用户时清空）
            if (!isLoggedInNonVip()) {
                coupons = emptyList()
                couponValue = 0.0
                couponId = ""
                updateCouponSection()
            } else {
                // On failure the coupon fields keep their earlier values, which on first load are
                // 0.0 and empty, so no discount appears.
                val couponResult = com.zenlenia.kjqsy.data.api.LoginApiService.getCouponInfo()
                couponResult.onSuccess { couponList ->
                    coupons = couponList
                    Log.d("VipActivity", "优惠券加载成功，coupons.size=${coupons.size}")
                    if (coupons.isNotEmpty()) {
                        // Only the first coupon is used. For example, a price of "50" gives
                        // couponValue 50.0, while a price that does not parse leaves 0.0 and turns
                        // off every coupon path.
                        couponValue = coupons[0].price.toDoubleOrNull() ?: 0.0
                        couponId = coupons[0].id
                        Log.d("VipActivity", "couponValue=$couponValue, couponId=$couponId")
                    }
                    updateCouponSection()
                }.onFailure { Log.d("VipActivity", "获取优惠券失败") }
            }

            // 数据加载完成，标记加载状态为完成
            isLoadingData = false
            // Loading counts as finished whatever the two requests returned, so a deferred back
            // press is always acted on here.
            Log.d("VipActivity", "数据加载完成，isLoadingData=false")

            // 检查是否有待显示的优惠券弹窗
            if (pendingShowCouponDialog) {
                Log.d("VipActivity", "检测到有待显示的优惠券弹窗")
                // Cleared before the check so the deferred back press is handled only once.
                pendingShowCouponDialog = false
                checkAndShowCouponDialog()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderPackages() {
        // Clears old cards first so that calling this again after a new package list does not
        // duplicate them.
        binding.layoutPackages.removeAllViews()
        packages.forEachIndexed { index, pkg ->
            val cardView = LayoutInflater.from(this).inflate(R.layout.item_vip_package, binding.layoutPackages, false)
            val params = cardView.layoutParams as LinearLayout.LayoutParams
            // Only cards after the first get a start margin, spacing the cards without a leading
            // gap.
            if (index > 0) {
                params.marginStart = resources.getDimensionPixelSize(R.dimen.dimen_12)
            }
            cardView.layoutParams = params

            cardView.findViewById<TextView>(R.id.pkgTitle)?.text = pkg.title
            cardView.findViewById<TextView>(R.id.pkgPrice)?.text = pkg.getRealPriceText()
            cardView.findViewById<TextView>(R.id.pkgOldPrice)?.let { oldPriceView ->
                val originalPrice = pkg.originalPrice.toDoubleOrNull()
                // The old price appears only when the original price is higher than the real
                // price, and an unparsable real price counts as 0. For example, original "298"
                // with real "198" shows it, while equal prices hide it.
                if (originalPrice != null && originalPrice > (pkg.realPrice.toDoubleOrNull() ?: 0.0)) {
                    oldPriceView.text = "￥" + pkg.getOriginalPriceText()
                    oldPriceView.visibility = View.VISIBLE
                } else {
                    oldPriceView.visibility = View.GONE
                }
            }

            cardView.setOnClickListener {
                selectPackage(index)
            }

            binding.layoutPackages.addView(cardView)
        }
    }

    /**
     * Card children are added in package order, so child i matches packages[i]. The selected card
     * gets the selected background and the others the normal one, then the price and coupon box
     * are recomputed for the new package. getOrNull turns an out-of-range index into a null
     * selection.
     */
    private fun selectPackage(index: Int) {
        selectedPackageIndex = index
        selectedPackage = packages.getOrNull(index)
        for (i in 0 until binding.layoutPackages.childCount) {
            val child = binding.layoutPackages.getChildAt(i)
            child.setBackgroundResource(if (i == index) R.drawable.bg_package_selected else R.drawable.bg_package_normal)
        }
        updatePriceText()
        updateCouponVisibility()
    }

    /**
     * 是否是已登录的普通（非VIP）用户
     */
    private fun isLoggedInNonVip(): Boolean {
        return PrefsManager.isLoggedIn() && !PrefsManager.isVip()
    }

    /**
     * 优惠券只能用于终身会员套餐
     */
    private fun isPackageEligibleForCoupon(): Boolean {
        // Coupons apply only to the first package, or to any package flagged long-term or whose
        // title or product name contains the lifetime word; with nothing selected the answer is
        // false.
        val pkg = selectedPackage ?: return false
        // 根据下标 = 0 或者 "终身" 字眼判断是终身会员
        return selectedPackageIndex == 0 || pkg.isLongTerm ||
                pkg.title.contains("终身") || pkg.productName.contains("终身")
    }

    /**
     * 优惠券是否可用于支付：登录普通用户 + 终身会员 + 有优惠券 + 已显示过优惠券弹窗
     */
    private fun isCouponDialogEligible(): Boolean {
        // Requires the coupon dialog to have been shown already, so no discount reaches the price
        // or the order until that dialog has appeared once for this user key.
        return isLoggedInNonVip() &&
               isPackageEligibleForCoupon() &&
               couponValue > 0 &&
               hasShownCouponDialog
    }

    /**
     * 获取优惠券弹窗是否已显示的存储Key
     */
    private fun getCouponDialogKey(): String {
        // For example, user_id "123" gives "ShowCouponDialog_123", and an empty id gives
        // "ShowCouponDialog_guest".
        val userId = PrefsManager.getString("user_id", "")
        return "ShowCouponDialog_${userId.ifEmpty { "guest" }}"
    }

    @SuppressLint("SetTextI18n")
    private fun updateCouponSection() {
        // 非登录普通用户不显示优惠券
        if (!isLoggedInNonVip()) {
            // For signed-out users and VIPs the box is hidden and isCouponAvailable cleared before
            // the price is recomputed.
            binding.layoutCoupon.visibility = View.GONE
            isCouponAvailable = false
            updatePriceText()
            return
        }

        // 只有显示过优惠券弹窗后（hasShownCouponDialog = true），才显示优惠券框
        if (hasShownCouponDialog && couponValue > 0 && isPackageEligibleForCoupon()) {
            // 计算优惠价格
            val originalPrice = selectedPackage?.realPrice?.toDoubleOrNull() ?: 0.0
            // For example, a real price of "198" with couponValue 50.0 shows 50, 148 and 198;
            // "%.0f" rounds each to a whole number, so 49.9 shows as 50.
            val discountedPrice = originalPrice - couponValue
            // 更新到支付界面的优惠券框
            binding.tvCouponValue.text = "%.0f".format(couponValue)
            binding.tvCouponPrice.text = "%.0f".format(discountedPrice)
            binding.tvOriginalPrice.text = "%.0f".format(originalPrice)
            binding.layoutCoupon.visibility = View.VISIBLE
        } else {
            binding.layoutCoupon.visibility = View.GONE
        }
        // updatePriceText runs on every path so the payable amount and isCouponAvailable follow
        // the new state of the coupon box.
        updatePriceText()
    }

    /**
     * 检查并显示优惠券弹窗
     * - 登录会员没开通 + 没弹过优惠券弹框：弹优惠券 → 关闭后回到VIP支付页让购买
     * - 不满足条件：直接关闭VIP界面
     */
    private fun checkAndShowCouponDialog() {
        // Called only after loading has finished, either from handleBack or from loadData for a
        // deferred back press, so the coupon and package lists are final here.
        Log.d("VipActivity", "checkAndShowCouponDialog: hasShownCouponDialog=$hasShownCouponDialog, couponValue=$couponValue, coupons.size=${coupons.size}, packages.size=${packages.size}")

        // 没登录或者是VIP身份，直接关闭
        if (!isLoggedInNonVip()) {
            finish()
            return
        }

        // 没弹过优惠券弹框，如果同时有优惠券可用，弹优惠券
        if (!hasShownCouponDialog && couponValue > 0 && coupons.isNotEmpty() && packages.isNotEmpty()) {
            Log.d("VipActivity", "满足条件，显示优惠券弹窗")
            // 标记为已显示
            PrefsManager.saveString(getCouponDialogKey(), "1")
            hasShownCouponDialog = true
            // The screen stays open here instead of finishing, so the back-press state is reset to
            // let the next press be handled again.
            resetBackHandled() // 重置后退键标记，允许下次后退时重新处理
            showCouponDialog()
            return
        }

        // 不满足条件，直接关闭
        Log.d("VipActivity", "不满足条件，直接关闭")
        // Reached when the dialog was already shown or there is no coupon or package, so a back
        // press after the dialog leaves the screen.
        finish()
    }

    /**
     * 后退处理
     * - 没登录/是VIP: 直接finish
     * - 数据还在加载中且未弹过优惠券: 标记待显示，等加载完再弹
     * - 否则走优惠券弹窗检查逻辑
     */
    private fun handleBack() {
        val isLoggedIn = PrefsManager.isLoggedIn()
        val isVip = PrefsManager.isVip()
        Log.d("VipActivity", "handleBack: isLoggedIn=$isLoggedIn, isVip=$isVip, isLoadingData=$isLoadingData, hasShownCouponDialog=$hasShownCouponDialog, couponValue=$couponValue, coupons.size=${coupons.size}, packages.size=${packages.size}")

        // 没登录或是VIP，直接finish
        if (!isLoggedIn || isVip) {
            finish()
            return
        }

        // 数据还在加载中，标记待显示，等加载完再弹
        if (isLoadingData && !hasShownCouponDialog) {
            Log.d("VipActivity", "数据还在加载中，标记待显示优惠券弹窗")
            pendingShowCouponDialog = true
            resetBackHandled()
            return
        }

        // 数据加载完成，走原有检查逻辑
        checkAndShowCouponDialog()
    }

    /**
     * Re-checks the lists because coupons[0] and packages[0] are indexed directly below.
     */
    private fun showCouponDialog() {
        // 再次检查条件
        if (!isLoggedInNonVip() || coupons.isEmpty() || packages.isEmpty()) {
            finish()
            return
        }

        val dialog = MembershipDialog(this, coupons[0], packages[0])
        dialog.setSelectListener { _ ->
            // 弹窗选的是会员方案（1 月度 / 2 年度），优惠只用于首个套餐：选中套餐并用本页所选的支付方式支付
            selectPackage(0)
            isAgree = true
            binding.ivAgree.setImageResource(R.mipmap.ic_agree)
            updatePaymentSelection()
            updatePriceText() // 确保价格显示正确

            // 关闭弹窗并调起支付
            dialog.dismiss()
            // Uses the payment method already chosen on this page; the dialog only triggers the
            // order.
            if (isWechatPay) doWxPay() else doAlipay()
        }
        // 关闭弹窗后刷新界面，让用户能继续购买
        dialog.setOnDismissListener {
            // With hasShownCouponDialog now true, this shows the coupon box and the discounted
            // price, so a user who closes the dialog can still buy at the coupon price.
            updateCouponSection()
        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun updatePriceText() {
        // With no package selected the previous text stays.
        val pkg = selectedPackage ?: return
        val originalPrice = pkg.realPrice.toDoubleOrNull() ?: 0.0

        // 使用统一的条件判断函数，只有到支付界面优惠券框时才应用优惠
        isCouponAvailable = isCouponDialogEligible()
        val price = if (isCouponAvailable) {
            originalPrice - couponValue
        } else {
            originalPrice
        }

        // For example, 198.0 minus a 50.0 coupon shows "148"; without eligibility it shows "198".
        binding.tvPayPrice.text = "%.0f".format(price)
    }

    companion object {
        const val REQUEST_CODE_PAY = 1002
        private const val REQUEST_CODE_LOGIN = 1003
    }

    /**
     * 微信支付流程：
     * 1. 检查微信是否安装
     * 2. 调接口下单
     * 3. 调起微信支付
     */
    private fun doWxPay() {
        // A signed-out user is first signed in as a guest. On success the method calls itself
        // again, now past this check; on failure nothing further happens.
        if (!PrefsManager.isLoggedIn()) {
            // 游客未登录，自动登录
            lifecycleScope.launch {
                val ensureSuccess = com.zenlenia.kjqsy.utils.GuestLoginManager.ensureGuestLogin(this@VipActivity)
                if (ensureSuccess) doWxPay()  // 登录成功再执行支付
            }
            return
        }
        val pkg = selectedPackage ?: return

        // 1. 检查微信是否安装
        WxPayManager.initWxApi(this)
        if (!WxPayManager.isWxAppInstalled()) {
            Toast.makeText(this, "未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
            return
        }

        // 显示进度弹窗
        val progressDialog = AdLoadingDialog(this, "Banner_Android_Tools")
        progressDialog.setMessage("正在创建订单...")
        // The dialog cannot be cancelled and is dismissed on success, failure and exception, so it
        // never stays up once the order call returns or throws.
        progressDialog.setCancelable(false)
        progressDialog.show()

        // 2. 调接口下单
        lifecycleScope.launch {
            try {
                // The coupon goes with the order only when updatePriceText marked it usable and
                // its id parses as an Int; otherwise null is sent and no discount is requested.
                val couponId = if (isCouponAvailable && this@VipActivity.couponId.isNotEmpty()) {
                    this@VipActivity.couponId.toIntOrNull()
                } else null

                // A product id that does not parse as an Int falls back to package id 1.
                val packageId = pkg.productId.toIntOrNull() ?: 1
                com.zenlenia.kjqsy.data.api.LoginApiService.wxUnifiedOrder(packageId, couponId)
                    .onSuccess { wxOrder ->
                        progressDialog.dismiss()
                        Log.d("VipActivity", "下单成功: ${wxOrder.outtradeno}")

                        // 3. 调起微信支付
                        WxPayManager.pay(this@VipActivity, wxOrder) { isSuccess, message ->
                            runOnUiThread {
                                if (isSuccess) {
                                    Toast.makeText(this@VipActivity, "支付成功", Toast.LENGTH_SHORT).show()
                                    // refreshVipStatus then fetches rights and either closes the
                                    // screen or sends guests to login.
                                    refreshVipStatus()
                                } else {
                                    Toast.makeText(this@VipActivity, message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    .onFailure { error ->
                        progressDialog.dismiss()
                        Log.e("VipActivity", "下单失败: ${error.message}")
                        Toast.makeText(this@VipActivity, "下单失败: ${error.message}", Toast.LENGTH_SHORT).show()
                    }
            } catch (e: Exception) {
                progressDialog.dismiss()
                Log.e("VipActivity", "支付异常", e)
                Toast.makeText(this@VipActivity, "支付异常: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 支付宝支付流程：调接口下单后拉起支付宝支付
     */
    private fun doAlipay() {
        // Same guest sign-in and retry as doWxPay; there is no installed-app check for Alipay.
        if (!PrefsManager.isLoggedIn()) {
            // 游客未登录，自动登录
            lifecycleScope.launch {
                val ensureSuccess = com.zenlenia.kjqsy.utils.GuestLoginManager.ensureGuestLogin(this@VipActivity)
                if (ensureSuccess) doAlipay()
            }
            return
        }
        val pkg = selectedPackage ?: return

        // 显示进度弹窗
        val progressDialog = AdLoadingDialog(this, "Banner_Android_Tools")
        progressDialog.setMessage("正在创建订单...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        // 调接口下单
        lifecycleScope.launch {
            try {
                // The coupon and package id follow the same rules as in doWxPay.
                val couponId = if (isCouponAvailable && this@VipActivity.couponId.isNotEmpty()) {
                    this@VipActivity.couponId.toIntOrNull()
                } else null

                val packageId = pkg.productId.toIntOrNull() ?: 1
                com.zenlenia.kjqsy.data.api.LoginApiService.aliUnifiedOrder(packageId, couponId)
                    .onSuccess { aliOrder ->
                        progressDialog.dismiss()
                        Log.d("VipActivity", "支付宝下单成功: ${aliOrder.outtradeno}")

                        // 拉起支付宝支付
                        AliPayManager.pay(this@VipActivity, aliOrder) { isSuccess, message ->
                            runOnUiThread {
                                if (isSuccess) {
                                    Toast.makeText(this@VipActivity, "支付成功", Toast.LENGTH_SHORT).show()
                                    refreshVipStatus()
                                } else {
                                    Toast.makeText(this@VipActivity, message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    .onFailure { error ->
                        progressDialog.dismiss()
                        Log.e("VipActivity", "支付宝下单失败: ${error.message}")
                        Toast.makeText(this@VipActivity, "下单失败: ${error.message}", Toast.LENGTH_SHORT).show()
                    }
            } catch (e: Exception) {
                progressDialog.dismiss()
                Log.e("VipActivity", "支付宝支付异常", e)
                Toast.makeText(this@VipActivity, "支付异常: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 刷新 VIP 状态
     */
    private fun refreshVipStatus() {
        lifecycleScope.launch {
            try {
                // 从服务端拉取最新的用户权限信息
                viewModel.fetchUserRight()
                Log.d("VipActivity", "会员状态已刷新")
                // Guest buyers are sent to a login-only page; when that page returns RESULT_OK,
                // onActivityResult passes RESULT_OK on and finishes.
                if (PrefsManager.isGuestLogin()) {
                    Toast.makeText(this@VipActivity, "请登录后绑定会员权益", Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@VipActivity, LoginActivity::class.java).apply {
                        putExtra("only_login", true)
                    }
                    startActivityForResult(intent, REQUEST_CODE_LOGIN)
                } else {
                    // 发结果通知来源页面刷新
                    setResult(RESULT_OK)
                    finish()
                }
            } catch (e: Exception) {
                Log.e("VipActivity", "刷新会员状态异常", e)
                // 异常情况也通知来源页面刷新
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Only hour, minute and second are set, so endOfDay keeps the current milliseconds and the
     * difference is whole seconds until 23:59:59 today. For example, at 22:30:15 diff is 5384000
     * ms, giving 01, 29 and 44. When diff is not positive the last text stays.
     */
    private fun updateCountdown() {
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis

        // 计算当天 23:59:59 的时间
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endOfDay = calendar.timeInMillis

        val diff = endOfDay - now

        if (diff > 0) {
            // The divisors are Int products that fit easily, and diff is a Long, so the division
            // is done in Long before the toInt.
            val hours = (diff / (1000 * 60 * 60)).toInt()
            val minutes = ((diff % (1000 * 60 * 60)) / (1000 * 60)).toInt()
            val seconds = ((diff % (1000 * 60)) / 1000).toInt()

            binding.tvCountdownHour.text = String.format("%02d", hours)
            binding.tvCountdownMin.text = String.format("%02d", minutes)
            binding.tvCountdownSec.text = String.format("%02d", seconds)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCouponVisibility() {
        // 非登录普通用户不显示优惠券
        if (!isLoggedInNonVip()) {
            binding.layoutCoupon.visibility = View.GONE
            return
        }
        // 只有显示过优惠券弹窗后（hasShownCouponDialog = true），才显示优惠券框
        if (hasShownCouponDialog && couponValue > 0 && isPackageEligibleForCoupon()) {
            // 计算优惠价格
            val originalPrice = selectedPackage?.realPrice?.toDoubleOrNull() ?: 0.0
            val discountedPrice = originalPrice - couponValue
            // 更新到支付界面的优惠券框
            binding.tvCouponValue.text = "%.0f".format(couponValue)
            binding.tvCouponPrice.text = "%.0f".format(discountedPrice)
            binding.tvOriginalPrice.text = "%.0f".format(originalPrice)
            binding.layoutCoupon.visibility = View.VISIBLE
        } else {
            binding.layoutCoupon.visibility = View.GONE
        }
        updatePriceText()
    }

    private fun updatePaymentSelection() {
        // Exactly one option gets the selected background, chosen by isWechatPay.
        binding.layoutWechatPay.setBackgroundResource(
            if (isWechatPay) R.drawable.bg_payment_selected else R.drawable.bg_payment_normal
        )
        binding.layoutAlipay.setBackgroundResource(
            if (isWechatPay) R.drawable.bg_payment_normal else R.drawable.bg_payment_selected
        )
    }
}
