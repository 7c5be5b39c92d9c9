/*
 * Builds the agreement consent dialog shown before the various login flows, the styled clickable
 * text inside it, and the pages its links open. A get…ProtocolText method builds the text,
 * createDialogTextView puts that text into an inflated view, and createProtocolDialog wraps the
 * view with agree and disagree buttons. Colours and the login agreement link come from
 * UserModuleConfigInstance.initConfig when it is set, with fixed fallbacks otherwise. Every text
 * variant starts with the same lead-in and login agreement link. The variants differ in their
 * closing sentence, in whether the link colour is configurable, and, for quick login, in an extra
 * carrier agreement link.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.utils.UserModuleConfigInstance

object ProtocolStatusDialogUtils {

    /**
     * Each button dismisses the dialog first and then runs its callback. A null callback leaves
     * that button doing nothing beyond dismissing.
     */
    fun createProtocolDialog(
        context: Context,
        view: View,
        agreementClick: (() -> Unit)?,
        disagreeClick: (() -> Unit)? = null
    ): EasyBikeDialog {
        val initConfig = UserModuleConfigInstance.initConfig
        // When initConfig is null, each of these four colours falls back to 0 and is passed to the
        // builder unchanged.
        val alertConfirmStyleBgColor = initConfig?.alertConfirmStyleBgColor ?: 0
        val alertCancelStyleBgColor = initConfig?.alertCancelStyleBgColor ?: 0
        val alertConfirmStyleTextColor = initConfig?.alertConfirmStyleTextColor ?: 0
        val alertCancelStyleTextColor = initConfig?.alertCancelStyleTextColor ?: 0
        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.user_protocol_dialog_title))
            .setView(view)
            .setPositiveButton(context.getString(R.string.login_quick_login_agreement_first_text)) { dialog, _ ->
                dialog.dismiss()
                agreementClick?.invoke()
            }
            .setPositiveButtonBgColor(alertConfirmStyleBgColor)
            .setPositiveButtonTextColor(alertConfirmStyleTextColor)
            .setNegativeButton(context.getString(R.string.user_disagree)) { dialog, _ ->
                dialog.dismiss()
                disagreeClick?.invoke()
            }
            .setNegativeButtonBgColor(alertCancelStyleBgColor)
            .setNegativeButtonTextColor(alertCancelStyleTextColor)
            .setStyle(2)
            .create()
    }

    /**
     * The layout is inflated without a parent. If dialog_content_tv is not found, the safe call
     * skips setup and the bare view is returned without text.
     */
    fun createDialogTextView(context: Context, stringBuilder: SpannableStringBuilder): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.user_view_dialog_text_view, null)
        view.findViewById<TextView>(R.id.dialog_content_tv)?.also {
            // A link movement method is needed so the click spans in the text react to taps.
            it.movementMethod = CustomLinkMovementMethod.getInstance()
            it.text = stringBuilder
            // A transparent highlight keeps a tapped link from being painted with a selection
            // background.
            it.highlightColor =
                ContextCompat.getColor(it.context, android.R.color.transparent)
        }
        return view
    }

    /**
     * Text for device login: the lead-in, the login agreement link and the standard closing
     * sentence.
     */
    fun getProtocolTextOfDeviceLogin(context: Context): SpannableStringBuilder {
        val initConfig = UserModuleConfigInstance.initConfig
        // The configured link colour is used only when it is non-zero. For example, a config value
        // of 0 or a null config both give R.color.tab_color_text_select.
        val alertProtocolLinkColor =
            initConfig?.let { if (it.alertProtocolLinkColor != 0) it.alertProtocolLinkColor else R.color.tab_color_text_select }
                ?: R.color.tab_color_text_select
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, alertProtocolLinkColor) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * Quick login text carries two links: the carrier agreement first, then the login agreement.
     * Both use the fixed tab_color_text_select rather than the configured colour. A null
     * platformType becomes an empty string for both the name and the click handler.
     */
    fun getQuickLoginProtocolText(context: Context, platformType: String?): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(getOperatorAgreementName(context, platformType ?: ""))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(v: View) {
                    openOperatorProtocol(context, platformType ?: "")
                }
            })
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()

    }

    /**
     * Same structure and configurable link colour as the device login text; only the closing
     * sentence resource differs.
     */
    fun getVerificationCodeProtocolText(context: Context): SpannableStringBuilder {
        val initConfig = UserModuleConfigInstance.initConfig
        val alertProtocolLinkColor =
            initConfig?.let { if (it.alertProtocolLinkColor != 0) it.alertProtocolLinkColor else R.color.tab_color_text_select }
                ?: R.color.tab_color_text_select
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, alertProtocolLinkColor) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_ver_code_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()


    }

    /**
     * WeChat variant: uses the fixed link colour and its own closing sentence resource.
     */
    fun getWeChatLoginProtocolText(context: Context): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_wechat_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * Same layout as the WeChat variant, but the closing sentence is a hardcoded literal instead
     * of a string resource.
     */
    fun getExternalLoginProtocolText(context: Context): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append("，同意后跳转示例应用进行授权登录")
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }
    /**
     * Alipay variant: uses the fixed link colour and the alipay closing sentence resource.
     */
    fun getAliLoginProtocolText(context: Context): SpannableStringBuilder {
        return SpannableStringUtil.getBuilder(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(v: View) {
                    openLoginProtocol(context)
                }
            })
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_alipay_three))
            .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * Maps the three carrier codes to their agreement names. For example, "CMCC" gives the cmcc
     * text, while any other value, including an empty string, gives "".
     */
    fun getOperatorAgreementName(context: Context, platformType: String) = when (platformType) {
        "CTCC" -> context.resources.getString(R.string.login_quick_login_agreement_ctcc_text)
        "CMCC" -> context.resources.getString(R.string.login_quick_login_agreement_cmcc_text)
        "CUCC" -> context.resources.getString(R.string.login_quick_login_agreement_cucc_text)
        else -> ""
    }

    /**
     * Used by the login agreement link in every text variant.
     */
    fun openLoginProtocol(context: Context) {
        val initConfig = UserModuleConfigInstance.initConfig
        val loginProtocolLink = initConfig?.loginProtocolLink
        // TextUtils.isEmpty treats both null and "" as empty, so a missing config or a blank link
        // both fall through to the default page.
        if (!TextUtils.isEmpty(loginProtocolLink)) {
            WebStarter.from(context).setUrl(loginProtocolLink).start()
        } else {
            // The fallback address is built by UserH5Helper from the path "layer?showBtn=false".
            WebStarter.from(context).setUrl(UserH5Helper.getH5Url("layer?showBtn=false")).start()
        }
    }

    // Opens the carrier's one-click login agreement page
    fun openOperatorProtocol(context: Context, platformType: String) {
        // Uses the same three carrier codes as getOperatorAgreementName; any other value maps to
        // "".
        val operatorProtocolUrl = when (platformType) {
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CUCC" -> "https://msv6.wosms.cn/html/oauth/protocol2.html"
            else -> ""
        }
        // This page is opened with startExternal, whereas openLoginProtocol uses start.
        WebStarter.from(context)
            .setUrl(operatorProtocolUrl)
            .startExternal()
    }
}
