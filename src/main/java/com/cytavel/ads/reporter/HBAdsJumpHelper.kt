/*
 * Opens the destination of an ad creative and returns an HBJumpResult instead of throwing.
 * gotoJump picks a route from the creative's link type: deeplink, app store, WeChat mini program,
 * or otherwise a plain URL. The deeplink route falls back to the app store route and then to the
 * web link, checking each success code before moving on. Codes 101 to 104 mark an exception,
 * missing parameters, a deeplink with no usable fallback and a missing WeChat app.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.ClickUtils

class HBAdsJumpHelper {

    //跳转应用市场
    private fun jumpAppStore(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
        val pkgName = jumpConfig?.androidPkgName
        if (pkgName.isNullOrBlank()) {
            return HBJumpResult(102, "跳转应用市场失败，androidPkgName 为空")
        }
        // An installed package is launched directly, and only if that fails is the market helper
        // opened.
        if (ClickUtils.queryIntentAndStartByPkg(context, pkgName)) {
            return HBJumpResult.successResult()
        }
        // Any exception from the market helper becomes code 101 instead of escaping.
        return kotlin.runCatching {
            OpenMarketHelper.open(context, pkgName, jumpConfig)
            HBJumpResult.successResult()
        }.getOrElse {
            HBJumpResult(101, "appStore 打开出现异常 $it")
        }
    }

    //跳转 deeplink, deepLink -> 市场 -> H5
    private fun jumpDeepLink(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
        val deepLink = jumpConfig?.wakePortLink
        val pkgName = jumpConfig?.androidPkgName
        val link = jumpConfig?.link
        // Code 102 is returned only when all three targets are blank; with at least one present,
        // the chain below tries each in turn.
        if (deepLink.isNullOrBlank() && pkgName.isNullOrBlank() && link.isNullOrBlank()) {
            return HBJumpResult(102, "deeplink 跳转失败! wakePortLink & androidPkgName & link 都是空")
        }
        if (!deepLink.isNullOrBlank()) {
            // parseUri can throw on a malformed string; gotoJump catches that and reports it as
            // code 101.
            val intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            // Clears the four URI-grant flags from whatever the parsed URI set, keeping every
            // other flag.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            if (!pkgName.isNullOrBlank()) {
                intent.setPackage(pkgName)
            }
            if (ClickUtils.queryIntentAndStart(context, intent)) {
                return HBJumpResult.successResult()
            }
        }
        if (!pkgName.isNullOrBlank()) {
            val jumpAppStoreResult = jumpAppStore(context, creativeBean, jumpConfig)
            if (jumpAppStoreResult.hasSuccess()) {
                return jumpAppStoreResult
            }
        }
        if (!link.isNullOrBlank()) {
            // A non-blank link always counts as success here, whatever openUrl does with it.
            HBReporterManager.openUrl(context, creativeBean, link)
            return HBJumpResult.successResult()
        }
        return HBJumpResult(103, "deeplink 唤起失败!  [deepLink: $deepLink link: $link pkg: $pkgName]")
    }

    //跳转小程序
    private fun jumpMiniProgram(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
        val path = jumpConfig?.path ?: ""
        val userName = jumpConfig?.userName
        if (userName.isNullOrBlank()) {
            return HBJumpResult(102, "跳转小程序参数校验失败! [$userName $path]")
        }
        val adRouterHandler = AdsUtil.adsConfig.adRouterHandler ?: return HBJumpResult(102, "小程序路由跳转处理器没有初始化! ")
        // openMiniProgram is called before the WeChat check, so the call still happens when WeChat
        // is missing and the result is then 104.
        adRouterHandler.openMiniProgram(context, userName, path, 0)

        val hasWxInstalled = ClickUtils.hasApkInstalled(context, "com.tencent.mm")
        return if (hasWxInstalled) HBJumpResult.successResult() else HBJumpResult(104, "跳转微信小程序失败，设备没有安装微信!")
    }


    fun gotoJump(context: Context, creativeBean: HBAdCreativeBean): HBJumpResult {
        return kotlin.runCatching {
            val result: HBJumpResult
            val jumpConfig = creativeBean.ext?.jumpConfig
            // A null ext or an unknown link type takes the else branch and opens
            // creativeBean.link.
            result = when (creativeBean.ext?.linkType) {
                "deeplink" -> {
                    //唤醒与跳转到应用市场
                    jumpDeepLink(context, creativeBean, jumpConfig)
                }

                "appStore" -> {
                    //跳应用市场
                    jumpAppStore(context, creativeBean, jumpConfig)
                }

                "applet" -> {
                    //跳微信小程序
                    jumpMiniProgram(context, creativeBean, jumpConfig)
                }

                else -> {
                    HBReporterManager.openUrl(context, creativeBean, creativeBean.link)
                    HBJumpResult.successResult()
                }
            }

            return@runCatching result
        }.getOrElse {
            // Exceptions from any route, including the fallback URL opening, become code 101.
            return@getOrElse HBJumpResult(101, "跳转异常, $it")
        }
    }

}
