/*
 * Switches a live video container in the tiny app's web page between fullscreen and normal
 * display. It does this by injecting JavaScript into the page's WebView, hiding or showing the
 * native title bar, and setting the activity orientation. Entering fullscreen saves the
 * container's inline position, top, zIndex and marginTop into window globals, and leaving
 * fullscreen restores them, so an exit only restores properly after an earlier enter on the same
 * page. The UI work is launched on the main dispatcher, and success is reported right after
 * launching. A success result therefore does not mean the script has run, nor that a WebView
 * existed.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.mpaas.mriver.engine.MRRender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *    直播视频屏幕显示状态控制，分为 全屏/非全屏
 *
 *    params.videoId     直播容器id
 *    params.fullscreen  是否设置为全屏
 *    params.height      父容器高度
 */
@BifrostService(name = "live-player")
class BiFrostLiveScreenControlAPI : BaseBiFrostPlugin() {

    companion object {}

    override fun onInitialized() {}

    override fun onFinalized() {}

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing "videoId" gives null, which the string template below turns into the text
            // "null".
            val videoId = params.getString("videoId")
            val isFullScreen = params.getBooleanValue("fullscreen")
            var height = params.getString("height")
            // If the render is not an MRRender, the cast throws and the caller receives the
            // failure object.
            val render = delegate.tinyPage.render as MRRender
            // When the render has no WebView, nothing is changed, yet the success callback below
            // still fires.
            render.webView?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    var switchScreenFullJs ="" //直播视频切换全屏或非全屏
                    var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    // toJSONString produces a quoted, escaped JSON string that is used directly as
                    // a JS string literal; for example, videoId abc becomes "abc" inside
                    // getElementById("abc").
                    val videoIdJs = JSON.toJSONString("$videoId")
                    if (isFullScreen) {
                        if (TextUtils.isEmpty(height)) {
                            // Only the fullscreen branch falls back to 360px when height is empty
                            // or null.
                            height = "360px";
                        }
                        val heightJs = JSON.toJSONString("$height")
                        // The original inline styles are saved to window globals before being
                        // overwritten. The container is then pinned at the top with a very high
                        // zIndex, and the "__react-content" element gets the same height with
                        // overflow hidden.
                        switchScreenFullJs = "window.videoContainerPostion=document.getElementById(${videoIdJs}).style.position\nwindow.videoContainerTop=document.getElementById(${videoIdJs}).style.top;\nwindow.videoContainerZIndex=document.getElementById(${videoIdJs}).style.zIndex;\nwindow.videoContainerMarginTop=document.getElementById(${videoIdJs}).style.marginTop;\ndocument.getElementById(${videoIdJs}).style.height=${heightJs};\ndocument.getElementById(\"__react-content\").style.height=${heightJs};\ndocument.getElementById(${videoIdJs}).style.position=\"fixed\";\ndocument.getElementById(${videoIdJs}).style.top=\"0\";\ndocument.getElementById(${videoIdJs}).style.marginTop=\"0\";\ndocument.getElementById(${videoIdJs}).style.zIndex=9999999;\ndocument.getElementById(\"__react-content\").style.overflow=\"hidden\""
                        delegate.tinyPage.pageContext?.titleBar?.content?.also {
                            it.visibility = View.GONE
                        }
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        // No default is applied here, so the caller must send the height to
                        // restore; a null height becomes the string literal "null".
                        val heightJs = JSON.toJSONString("$height")
                        // Restores the container from the globals saved on entry; these are
                        // undefined if fullscreen was never entered. removeAttribute("style")
                        // clears every inline style on "__react-content", including the height and
                        // overflow set on entry.
                        switchScreenFullJs = "document.getElementById(${videoIdJs}).style.height=${heightJs};document.getElementById(${videoIdJs}).style.position=window.videoContainerPostion;\ndocument.getElementById(${videoIdJs}).style.top=window.videoContainerTop;\ndocument.getElementById(${videoIdJs}).style.zIndex=window.videoContainerZIndex;\ndocument.getElementById(${videoIdJs}).style.marginTop=window.videoContainerMarginTop;\ndocument.getElementById(\"__react-content\").removeAttribute(\"style\")"
                        delegate.tinyPage.pageContext?.titleBar?.content?.also {
                            it.visibility = View.VISIBLE
                        }
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    Log.d("switchScreenFullJs",switchScreenFullJs)
                    // The script's result is ignored, so errors inside the page script never reach
                    // the callback.
                    it.evaluateJavascript("javascript:" + switchScreenFullJs) { }
                    delegate.tinyPage.render.activity.requestedOrientation = orientation
                }
            }
            // This runs immediately after the coroutine is launched, without waiting for it.
            val jsonObject = JSONObject().apply {
                put("success", true)
                put("message", "操作成功")
            }
            callback.invoke(jsonObject)
        } catch (e: Exception) {
            val jsonObject = JSONObject().apply {
                put("success", false)
                put("exception", e.message)
                put("message", "操作失败")
            }
            callback.invoke(jsonObject)
        }
    }

}
