/*
 * Builds the hitch module's H5 page URLs from the current HitchComponent.h5Environment, mostly by
 * taking the base hitch URL for a page and swapping its path prefix for another app's. The
 * pre-render getters check an A/B grey switch and, when it is on, swap index.html# for a pr_index
 * page. It also appends query parameters, reads cancel-rule URLs from the cached main config with
 * article-page fallbacks, and clears WebView caches.
 */
package com.cytavel.hitch.environment

import android.content.Context
import android.text.TextUtils

import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.publicbundle.utils.FileUtils

import java.io.File

/**
 * description: 统一管理网约车H5链接
 *
 */
object HitchH5Helper {

    /** 网约车首页*/
    fun getHbirdMainUrl(page: String): String {
        // Only URLs that contain the AppRideHitchH5 prefix change; if the environment yields
        // another host, the URL comes back unchanged.
        return getH5Url(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m2.ridehail.example/AppHbirdMainH5/")
    }

    /**
     * 司机申请
     *
     * @param page
     */
    fun getDriverApplyUrl(page: String): String {
        return getH5Url(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/AppHitchDriverApplyH5/")
    }

    fun getEbikeH5Url(page: String): String {
        return getH5Url(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/ebike-h5/")
    }


    /** 司机生活 - latest */
    fun getLatestUrl(page: String): String {
        return HitchComponent.h5Environment.resolveHostUrl(page)
            .replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/AppRideHitchDriverLifeH5/")
    }

    /** 最新活动 & 资讯*/
    fun getArticleUrl(page: String): String {
        return HitchComponent.h5Environment.getArticleUrl(page)
    }

    /**
     * 轻骑商城
     * @param page
     */
    fun getBikeMallUrl(page: String): String {
        // Unlike the other getters, this also removes every "#/", turning a hash route into a
        // plain path.
        return HitchComponent.h5Environment.getUrl(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/AppBikeMallH5/").replace("#/", "")
    }

    /**
     * 去掉page的前5个字符
     *
     * @param page
     *
     */
    fun stripPagePrefix(page: String): String {
        // Throws StringIndexOutOfBoundsException when page has fewer than 5 characters; "abcdefg"
        // gives "fg".
        return page.substring(5, page.length)
    }

    /** 约车首页WebView*/
    fun getH5Url(page: String): String {
        return HitchComponent.h5Environment.getUrl(page)
    }

    /** 司机生活h5*/
    fun getDriverLifeUrl(page: String): String {
        return getH5Url(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/AppRideHitchDriverLifeH5/")
    }

    /** 按 key,value 成对拼接URL参数*/
    fun appendParams(url: String, vararg params: String): String {
        // An empty url returns "" before the pair check, so an odd parameter count is not rejected
        // in that case.
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        val len = params.size
        if (len == 0) {
            return url
        }

        // Keys and values are appended as given, without encoding. For example, ("a.html", "k",
        // "v", "x", "y") gives a.html?k=v&x=y, while a url that already holds "?" gets &k=v&x=y.
        if (params.size % 2 != 0) {
            throw IllegalArgumentException("params must be: \"key,value,key,value...\"")
        } else {
            var i = 0

            val sb = StringBuilder()
            val mark = url.contains("?")
            while (i < len) {
                // The first pair gets "?" only when the url has no query yet; every other pair
                // gets "&".
                if (mark || i != 0) {
                    sb.append("&")
                    sb.append(params[i] + "=")
                    sb.append(params[i + 1])
                } else {
                    sb.append("?")
                    sb.append(params[i] + "=")
                    sb.append(params[i + 1])
                }
                i += 2
            }
            return url + sb
        }
    }

    /** 是否打开H5预加载开关*/
    private fun isPreRenderEnabled(): Boolean {
        return HitchABTestManager.checkGreyResult("android.hitch.H5.preRender.URL")
    }

    /** 预加载H5订单详情*/
    fun getPreRenderUrl(page: String, isPax: Boolean): String {
        return if (isPreRenderEnabled())
            // When pre-render is on, the passenger branch also replaces every occurrence of page
            // in the URL with view-pax-details; the driver branch keeps page.
            if (!isPax) getMainH5Url(page).replace("index.html#", "pr_index_view-details.html#")
            else getMainH5Url(page).replace("index.html#", "pr_index_view-pax-details.html#").replace(page, "view-pax-details")
        else getMainH5Url(page)
    }

    /** 预加载 乘客端订单预估-价格详情*/
    fun getPreRenderPriceDetailUrl(page: String): String {
        return if (isPreRenderEnabled()) getMainH5Url(page).replace("index.html#", "pr_index_hitch-pax-pre-price-detail.html#")
        else getMainH5Url(page)
    }

    /** 预加载 乘客端实时费用-价格详情*/
    fun getPaxPriceDetailUrl(page: String): String {
        // As in getPreRenderUrl, every occurrence of page is then replaced, here by
        // hitch-pax-price-detail.
        return if (isPreRenderEnabled()) getMainH5Url(page).replace("index.html#", "pr_index_hitch-pax-price-detail.html#").replace(page, "hitch-pax-price-detail")
        else getMainH5Url(page)
    }

    /** 预加载 价格详情*/
    fun getPriceDetailUrl(page: String): String {
        return if (isPreRenderEnabled()) getMainH5Url(page).replace("index.html#", "pr_index_hitch-price-detail.html#")
        else getMainH5Url(page)
    }

    /** 预加载 司机端 个人保险*/
    fun getInsuranceDetailUrl(page: String): String {
        return if (isPreRenderEnabled()) getMainH5Url(page).replace("index.html#", "pr_index_insurance_detail.html#")
        else getMainH5Url(page)
    }

    /** 预加载 填写订单的详细信息 */
    fun getYourDetailsUrl(page: String): String {
        return if (isPreRenderEnabled()) getMainH5Url(page).replace("index.html#", "pr_index_your-details-v2.html#")
        else getMainH5Url(page)
    }

    /** 约车首页(h5)*/
    fun getMainH5Url(page: String): String {
        // The pre-render getters start from this URL; when it lacks index.html#, their replace
        // leaves it unchanged.
        return getH5Url(page).replace("https://m.ridehail.example/AppRideHitchH5/", "https://m.ridehail.example/AppHitchMainH5/")
    }

    /** 帮助中心 */
    fun getHelpUrl(context: Context): String = getMainH5Url("help")

    /** 清除WebView缓存*/
    fun clearWebViewCache(context: Context) {
        // Only the database deletion is guarded; errors there are printed, and the directory
        // cleanup below still runs.
        try {
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val path = context.cacheDir.absolutePath
        FileUtils.deleteFile(File("$path/webviewCache"))
        FileUtils.deletePath(path)
    }

    fun addAccessOrigin(url: String, value: String): String {
        // Adds accessOrign as a single parameter pair, so the rules of appendParams apply.
        return appendParams(url, "accessOrign", value)
    }

    /**
     * 获取乘客端行程取消规则URL
     * @param context Context
     * @return url
     */
    fun getPaxCancelRuleUrl(context: Context): String {
        //先从json读取
        val mainConfigInfo = MainConfigMgr.getCachedMainConfig(context)
        var url = mainConfigInfo?.paxCancelRuleUrl;
        // Only null falls back to the default article page; an empty string from the config is
        // returned as it is.
        if (url == null) {
            //用default里的
            url = getArticleUrl("guid=dc1e998c15ba43219a74bf7f9c9a3706");
        }
        return url;
    }

    /**
     * 获取车主端行程取消规则URL
     * @param context Context
     * @return url
     */
    fun getDriverCancelRuleUrl(context: Context): String {
        //先从json读取
        val mainConfigInfo = MainConfigMgr.getCachedMainConfig(context)
        var url = mainConfigInfo?.driverCancelRuleUrl;
        // Same fallback rule as the passenger version, using the driver article guid.
        if (url == null) {
            //用default里的
            url = getArticleUrl("guid=6a72a166ec4242369c33dca4e41a79dd");
        }
        return url;
    }
}
