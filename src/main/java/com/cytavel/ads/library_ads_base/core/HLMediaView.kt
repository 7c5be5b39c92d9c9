/*
 * Frame layout that hosts a native ad's media view and passes visibility on to the media: visible
 * resumes it, and any other state pauses it. setNativeAd swaps the hosted ad, pausing and
 * recycling the previous media before loading the new one.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia

class HLMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var media: IAdMedia? = null
    private var hlNativeAd: HLNativeAd? = null


    override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            onResume()
        } else {
            onPause()
        }
    }

    fun onPause() {
        media?.onPause()
    }

    fun onResume() {
        media?.onResume()
    }

    fun recycle() {
        media?.recycle()
    }

    fun getAdMedia() = media

    fun setNativeAd(nativeAd: HLAdvNativeAd?) {

        // Passing the ad that is already held does nothing, so the media is not reloaded.
        if (hlNativeAd == nativeAd) return
        // Views and the previous media are released before the null check, so null empties the view
        // and clears the previous ad and media references.
        removeAllViews()
        this.media?.onPause()
        this.media?.recycle()
        this.media = null
        hlNativeAd = nativeAd
        if (nativeAd == null) return
        // Media without its own view is still kept, so pause, resume and recycle reach it, but
        // nothing is added or loaded.
        val media = nativeAd.getMedia() ?: return
        this.media = media
        val mediaView = media.mediaView ?: return
        mediaView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(mediaView)
        // Media is loaded only after its view has been attached here.
        media.loadMedia()
    }
}
