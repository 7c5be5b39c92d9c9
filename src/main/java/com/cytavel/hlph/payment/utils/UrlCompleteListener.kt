package com.cytavel.hlph.payment.utils

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener

/**
 * Keeps the url so a failed route can still open it.
 */
class UrlCompleteListener(val url:String) :OnCompleteListener {
    // Routing failed: open the url in the web page instead
    override fun onFailure(request: HelloUriRequest, resultCode: Int) {
        WebStarter.with(request.context).setUrl(url).start()
    }

    /**
     * A successful route needs no fallback.
     */
    override fun onSuccess(request: HelloUriRequest) {
    }

}
