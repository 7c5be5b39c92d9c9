/*
 * Shows a non-cancelable promotional image popup. Tapping the image opens the decoded activity URL
 * as a web page, records a click event with ubtParams and dismisses; the close icon only
 * dismisses. An exposure event with the same params is recorded on every resume.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import java.net.URLDecoder
import java.util.HashMap

class HitchPassengerActivityDialog(
    private val imageUrl:String?,
    private val activityUrl:String?,
    private val ubtParams:HashMap<String,String> = HashMap()
) : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_bargain
    }

    override fun useBottomSheet(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_HitchRedPacketDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps are both disabled, so only the image and the close icon can
        // end the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // A null imageUrl is passed as an empty string.
        getView()?.findViewById<ImageView>(R.id.imgPopup)?.loadImageUrl(imageUrl?:"")

        getView()?.findViewById<ImageView>(R.id.imgPopup)?.setOnClickListener(::onActivityClick)
        getView()?.findViewById<ImageView>(R.id.imgClose)?.setOnClickListener(::onCloseClick)
    }

    /**
     * Because tracking is in onResume, the exposure is logged again each time the dialog returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_POPUP
            .putAllBusinessInfo(ubtParams)?.let {
                HiUBT.getInstance().track(it)
            }
    }

    private fun onActivityClick(v: View){
        // With no attached context, nothing happens and the dialog stays open.
        context?.let{ c->
            activityUrl?.let {
                val url: String = URLDecoder.decode(activityUrl)
                HitchWebStarter.startPhUrl(c, url)
            }
            // The click event is tracked and the dialog is dismissed even when activityUrl is
            // null.
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_ORDERCASHBACK_POPUP.putAllBusinessInfo(ubtParams)?.let {
                HiUBT.getInstance().track(it)
            }
            dismiss()
        }
    }

    private fun onCloseClick(v: View){
        dismiss()
    }


}
