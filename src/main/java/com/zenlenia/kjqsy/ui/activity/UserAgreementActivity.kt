/*
 * Displays a fixed Chinese-language user agreement in tvContent, and tapping the back icon calls
 * requestBackNavigation.
 */
package com.zenlenia.kjqsy.ui.activity

import com.zenlenia.kjqsy.databinding.ActivityUserAgreementBinding
import com.zenlenia.kjqsy.utils.base.BaseActivity

class UserAgreementActivity : BaseActivity<ActivityUserAgreementBinding>() {

    /**
     * The terms are a hard-coded raw string, so changing them means editing this literal; the
     * triple-quoted form keeps line breaks and the leading spaces of the lettered sub-items
     * exactly as written.
     */
    private fun getAgreementText(): String {
        return """更新日期：2025年1月1日
生效日期：2025年1月1日

欢迎使用"通用去水印"应用！

一、服务条款的确认和接纳
1.1 本应用各项服务的所有权和运营权归本应用开发者所有。
1.2 用户在使用本应用提供的各项服务之前，应仔细阅读本服务条款。
1.3 用户一旦注册使用本应用的服务，即视为用户已了解并完全同意本服务条款各项内容。

二、服务简介
2.1 本应用是一款专业的图片、视频去水印工具，致力于为用户提供便捷的内容净化服务。
2.2 本应用提供的服务包括：视频链接解析、图片水印去除、手动擦除等功能。

三、用户注册
3.1 用户注册成功后，本应用将给予每个用户一个用户帐号及相应的密码。
3.2 用户对帐号和密码安全负全部责任。

四、使用规则
4.1 用户在使用本应用服务过程中，必须遵循以下原则：
   (a) 遵守中国有关的法律和法规；
   (b) 不得为任何非法目的而使用网络服务系统；
   (c) 遵守所有与网络服务有关的网络协议、规定和程序；
   (d) 不得利用本应用服务进行任何可能对互联网正常运转造成不利影响的行为；
   (e) 不得利用本应用服务传输任何骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗性的、淫秽性的、威胁性的、伤害性的、种族歧视性的等信息资料。

五、隐私保护
5.1 本应用重视对用户隐私的保护，保护隐私是本应用的一项基本政策。
5.2 本应用不会公开、编辑或透露用户的注册信息及保存在本应用中的非公开内容。

六、免责声明
6.1 用户明确同意其使用本应用网络服务所存在的风险将完全由其自己承担。
6.2 本应用不保证服务一定能满足用户的要求，也不保证服务不会中断。

七、服务变更、中断或终止
7.1 如因系统维护或升级的需要而需暂停网络服务，本应用将尽可能事先进行通告。

八、法律管辖
8.1 本条款的订立、执行和解释及争议的解决均应适用中国法律。"""
    }

    override fun createBinding(): ActivityUserAgreementBinding {
        return ActivityUserAgreementBinding.inflate(layoutInflater)
    }

    /**
     * tvContent is filled straight from getAgreementText, so binding must already be inflated
     * here.
     */
    override fun initViews() {
        binding.ivBack.setOnClickListener {
            requestBackNavigation()
        }

        binding.tvContent.text = getAgreementText()
    }

    /**
     * Setting a listener replaces any earlier one on ivBack, so a click calls
     * requestBackNavigation once, whichever of initViews or this method runs last.
     */
    override fun initListeners() {
        binding.ivBack.setOnClickListener {
            requestBackNavigation()
        }
    }
}
