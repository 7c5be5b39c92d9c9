/*
 * Hides the owning HitchFloatSiNanView on both out-link events, and a clicked link is also opened
 * through HitchWebStarter.
 */
package com.cytavel.hitch.business.sinan

import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.rentatix.sinan.view.outlink.SNOutLinkView

class SiNanOutLinkListener(private val view: HitchFloatSiNanView) : SNOutLinkView.OnOutLinkListener {

    override fun onLinkClick(linkUrl: String?) {
        view.hide()
        // A null URL still hides the view but opens nothing.
        HitchWebStarter.startUrl(view.context, linkUrl ?: return)
    }

    override fun onClose() {
        view.hide()
    }
}
