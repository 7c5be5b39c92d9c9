/*
 * Supplies a custom H5 error page. enableShowErrorPage decides per page, from a start parameter,
 * whether to show it. errorPageCallback then loads a bundled raw HTML page into the web view that
 * failed. The two populate-style hooks return null and false, so this provider does not use that
 * path.
 */
package com.cytavel.bifrost.provider

import android.os.Bundle
import android.view.View
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.hellobikeatlas.R

class BifrostMPH5ErrorPageProvider : MPH5ErrorPageView {
    override fun enableShowErrorPage(
        h5Page: H5Page?,
        view: APWebView?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        extInfo: Bundle?,
        extObj: Any?
    ): Boolean {
        // A missing page, params or key falls back to "0", which disables the custom page; any
        // other value, such as "1", enables it.
        val type = h5Page?.params?.getString("bifrost_h5_error_page_type") ?: "0"
        return type != "0"
    }

    override fun errorPageCallback(
        h5Page: H5Page?,
        view: APWebView?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        extInfo: Bundle?,
        extObj: Any?
    ) {
        // Reads the HTML through the launcher's application context, so the lookup does not depend
        // on the page's own context.
        val htmlContent = H5ResourceManager.readRawFromResource(
            R.raw.bifrost_h5_page_error_refresh_only,
            LauncherApplicationAgent.getInstance().applicationContext.resources
        )
        // errorUrl serves as both base URL and history URL, so relative links resolve against the
        // failed address. A null view shows nothing.
        view?.loadDataWithBaseURL(
            errorUrl, htmlContent, "text/html", "utf-8", errorUrl
        )
    }

    override fun populateErrorPage(
        view: View?, webUrl: String?, errorCode: Int, desc: String?
    ): String? {
        // Returning null and false declines the populate-style error page.
        return null
    }

    override fun usePopulateErrorPage(
        view: View?,
        webUrl: String?,
        errorCode: Int,
        desc: String?,
        pageStartedInfo: Bundle?,
        position: Int
    ): Boolean {
        return false
    }
}
