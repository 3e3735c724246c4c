package com.zenlenia.kjqsy.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zenlenia.kjqsy.ui.viewmodel.UserViewModel
import com.zenlenia.kjqsy.utils.WxPayManager
import kotlinx.coroutines.launch

/**
 * 微信 SDK 回调页（授权登录）：把授权码交给 UserViewModel.wxLogin
 */
class WXEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    private val viewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxPayManager.initWxApi(this)
        if (WxPayManager.getApi()?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WxPayManager.getApi()?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            lifecycleScope.launch {
                viewModel.wxLogin(resp.code)
                finish()
            }
        } else {
            finish()
        }
    }
}
