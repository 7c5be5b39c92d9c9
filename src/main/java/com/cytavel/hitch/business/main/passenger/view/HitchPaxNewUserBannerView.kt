/*
 * New-user guide banner that loads its picture from a URL and has a close button. The close click
 * logs a tracking event and then calls closeCallback, which leaves what closing means to the host.
 * The picture and close button are made visible only after setBannerUrl receives a non-empty URL.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchPaxNewUserBannerView : LinearLayout {

    /**
     * This is null by default, so a close click before it is set only logs the event.
     */
    var closeCallback: (() -> Unit)? = null

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_pax_new_user_banner, this)

        findViewById<ImageView>(R.id.ivPassengerGuideClose).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_GUIDER_CLOSE)
            closeCallback?.invoke()
        }
    }

    fun setBannerUrl(pictureUrl: String?) {
        // A null or empty URL returns early, leaving the image and close button at their layout
        // visibility.
        if(pictureUrl.isNullOrEmpty()) return
        Glide.with(context).load(pictureUrl).into(findViewById<ImageView>(R.id.ivPassengerGuide))
        // The image and close button are shown right after the load request starts, not when the
        // image finishes loading.
        findViewById<ImageView>(R.id.ivPassengerGuide)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivPassengerGuideClose)?.visibility = View.VISIBLE
    }
}
