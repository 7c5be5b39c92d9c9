/*
 * Binds a banner row in the driver match list. It gathers each banner's image URL and link, starts
 * the carousel with page indicator drawables, shows or hides the close icon, and opens the tapped
 * page's link in a web page.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.view.BannerLayout
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class BannerViewHolder(view: View) : BaseViewHolder(view){
    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        val bannerList = ArrayList<String>()
        val linkList = ArrayList<String>()
        // Both lists grow in one pass, so image i pairs with link i. Missing values become empty
        // strings instead of being skipped, which keeps the pairing.
        entity?.bannerInfo?.banners?.forEach {
            bannerList.add(it.iconUrl ?: "")
            linkList.add(it.link ?: "")
        }
        itemView.findViewById<BannerLayout>(R.id.bannerLayout)?.start(bannerList, R.drawable.hitch_banner_unselect, R.drawable.hitch_banner_selected)
        // The icon shows only when isNeedClose is true, so a null entity or flag hides it.
        itemView.findViewById<IconFontTextView>(R.id.closeBannerIv).visibility = if (entity?.bannerInfo?.isNeedClose == true){
             View.VISIBLE
        } else {
            View.GONE
        }
        // The page index from the carousel picks the matching entry in linkList.
        itemView.findViewById<BannerLayout>(R.id.bannerLayout)?.onPageClick = {
            HitchWebStarter.startUrl(itemView.context, linkList[it])
        }
    }
}
