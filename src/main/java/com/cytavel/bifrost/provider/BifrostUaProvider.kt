/*
 * Builds the H5 user agent as the given prefix, then a device user agent read once at
 * construction, then the suffix from BifrostUAManager.
 */
package com.cytavel.bifrost.provider

import android.content.Context
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bundlelibrary.util.AppUtils

/**
 * mPaas的 UA  机制
 */
class BifrostUaProvider(context: Context) : H5UaProvider {

    private var ua = AppUtils.getUserAgent(context)

    override fun getUa(pre: String?): String {
        // A null prefix becomes the text "null" through string concatenation.
        return pre + ua + BifrostUAManager.instance.getUA()
    }

}
