package com.cytavel.user.service.actions.model

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * What the app that hosts the user module sets for its login pages (ConstrictModule puts it in the
 * start bundle under "userModuleInitConfig"). Unset values keep the pages' own defaults; colours of
 * 0 mean none was set. The drawables are not carried across serialisation.
 */
class UserModuleInitConfig : Serializable {
    var systemCode: String? = null
    var source: String? = null
    var platform: String? = null
    var flowSourceType: String? = null
    var useAliPayLogin: Boolean? = null
    var useWeChatLogin: Boolean? = null
    var useThirdPartyAuthLogin: Boolean? = null
    var useExternalLogin: Boolean? = null
    var useLoginProblemView: Boolean? = null
    var showMessageBadger: Boolean? = null
    var showVoiceCaptcha: Boolean? = null
    var loginTrackSuffix: String? = null
    var loginProtocolLink: String? = null
    var loginLegalHint: String? = null
    var verificationCodeLoginAction: String? = null
    var captchaLoginButtonTitle: String? = null
    var captchaHelpUrl: String? = null
    var callbackUrl: String? = null
    var helloThirdAuthUrl: String? = null
    var openUrl: String? = null
    var protocolLinkColor: Int = 0
    var alertProtocolLinkColor: Int = 0
    var alertConfirmStyleTextColor: Int = 0
    var alertConfirmStyleBgColor: Int = 0
    var alertCancelStyleTextColor: Int = 0
    var alertCancelStyleBgColor: Int = 0
    @Transient
    var protocolCheckedCircleImage: Drawable? = null
    @Transient
    var protocolUncheckedCircleImage: Drawable? = null
    @Transient
    var loginButtonBgColor: Drawable? = null
    @Transient
    var topCloseImage: Drawable? = null
    @Transient
    var inputCursorColor: Drawable? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
