package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeState

/**
 * The driver's PK card banner on an order detail page (scene 1: before the order is taken,
 * 2: after). Added to the page's lifecycle, it follows the page's HitchDriverPkCardBannerVM: the
 * page the banner opens (pkUrl, from the banner data) and whether the banner view shows.
 */
class PkCardBanner(private val owner: LifecycleOwner, val scene: Int) : DefaultLifecycleObserver {

    var pkUrl: String? = null
        private set

    private val context: Context?
        get() = owner as? Context ?: (owner as? Fragment)?.activity

    private val bannerView: View?
        get() = (owner as? Fragment)?.view?.findViewById(R.id.pkCardBanner)
            ?: (owner as? android.app.Activity)?.findViewById(R.id.pkCardBanner)

    override fun onCreate(owner: LifecycleOwner) {
        val storeOwner = this.owner as? ViewModelStoreOwner ?: return
        val vm = ViewModelProvider(storeOwner).get(HitchDriverPkCardBannerVM::class.java)
        this.owner.observeState(vm) { state -> pkUrl = state.dslData["pkUrl"] as? String }
    }

    /** Opens the PK page at url; nothing happens without a url or a live page. */
    fun onClick(url: String?) {
        val ctx = context ?: return
        if (url.isNullOrEmpty()) return
        HitchWebStarter.startUrl(ctx, url)
    }

    fun setVisibility(show: Boolean) {
        bannerView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
