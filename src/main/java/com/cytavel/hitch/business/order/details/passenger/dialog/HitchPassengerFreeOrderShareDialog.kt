/*
 * Shows a full-width pop-up that cannot be cancelled, built from a serialized free-order tips
 * object, and its main button can start a share to a mini program. newInstance packs the tips and
 * the city flag into the arguments, and onCreate reads them back. onViewCreated loads two
 * background images, builds the rich-text title and subtitle, and wires the close and share
 * buttons. The share button first notifies the listener, shares only when the text, icon and URL
 * are all present, and then dismisses in every case.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import java.net.URLEncoder

internal class HitchPassengerFreeOrderShareDialog : HitchBaseDialog() {

  companion object {
    const val KEY_TIPS_INFO = "key_free_order_tips_info"
    const val KEY_CITY_SWITCH = "key_free_order_city_switch"

    /**
     * A null citySwitch leaves the key out of the bundle, so getBoolean in onCreate reads false,
     * the same as passing false.
     */
    fun newInstance(freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo, citySwitch: Boolean? = false): HitchPassengerFreeOrderShareDialog {
      return HitchPassengerFreeOrderShareDialog().also {
        it.arguments = Bundle().apply {
          putSerializable(KEY_TIPS_INFO, freeOrderTipsInfo)
          citySwitch?.let { res -> putBoolean(KEY_CITY_SWITCH, res) }
        }
      }
    }
  }

  private var tipsInfo: PassengerOrderTip.FreeOrderTipsInfo? = null
  /**
   * Set directly or through setOnShareClickListener; it runs on every share-button click, before
   * the sharing check.
   */
  var callback: (() -> Unit)? = null

  fun setOnShareClickListener(listener: () -> Unit) {
    callback = listener
  }
    /**
     * When true, the main button shows R.string.hitch_i_have_known instead of
     * hitch_share_good_luck.
     */
    private var citySwitch: Boolean = false

  override fun getContentViewId(): Int {
    return R.layout.hitch_dialog_passenger_free_order_order_share
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { bundle ->
      tipsInfo = bundle.getSerializable(KEY_TIPS_INFO) as? PassengerOrderTip.FreeOrderTipsInfo
      citySwitch = bundle.getBoolean(KEY_CITY_SWITCH)
    }
  }

  override fun onResume() {
    super.onResume()
    // Applied again on every resume so the window keeps its full width.
    setDialogWidth(1.0f)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A transparent window background means only the layout's own shapes are drawn.
    dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    isCancelable = false
    setCanceledOnTouchOutside(false)
    view.findViewById<ImageView>(R.id.ivDecorationBg)?.let {
      it.loadImageUrl("https://static.example/hitch_bg_free_order_share.webp")
    }
    view.findViewById<ImageView>(R.id.ivBg)?.let {
      it.loadImageUrl("https://static.example/hitch_bg_top_free_order_share.webp")
    }
    view.findViewById<TextView>(R.id.tvShare)?.text = resources.getString(if (citySwitch) R.string.hitch_i_have_known else R.string.hitch_share_good_luck)
    // Needs both a context and tips; without them, the title, subtitle and tips views keep
    // whatever the layout gives them.
    context?.let { ctx ->
      tipsInfo?.let { data ->
        view.findViewById<TextView>(R.id.tvTitle)?.run {
          // Each segment keeps its own text and colour, and its fontSize in sp is converted to
          // pixels for the current display.
          text = RichText.buildRichText(data.popMainTitle.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(ctx, it.fontSize.toFloat()))
          })
        }
        view.findViewById<TextView>(R.id.tvSubTitle)?.run {
          text = RichText.buildRichText(data.popSubTitle.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(ctx, it.fontSize.toFloat()))
          })
        }
        view.findViewById<TextView>(R.id.tvTips)?.text = data.popTipsText
      }
    }
    view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
      dismiss()
    }
    view.findViewById<TextView>(R.id.tvShare)?.setOnClickListener {
      callback?.invoke()
      context?.let { ctx ->
        tipsInfo?.let { res ->
          if (!res.popShareText.isNullOrEmpty() && !res.shareIcon.isNullOrEmpty() && !res.popShareUrl.isNullOrEmpty()) {
            val shareInfo = ShareInfo()
            shareInfo.shareType = 1
            shareInfo.title = res.popShareText ?: ""
            shareInfo.shareUrl = res.popShareUrl ?: ""
            shareInfo.imageUrl = res.shareIcon ?: ""
            shareInfo.miniProgramUserName = "YOUR_MINI_PROGRAM_ID"
            // The share URL is form-encoded as UTF-8 into the url parameter; for example "a b?x=1"
            // becomes "a+b%3Fx%3D1".
            val path = "/hitch/pages/LoginToWebview/LoginToWebview?url=${URLEncoder.encode(res.popShareUrl, "UTF-8")}"
            shareInfo.miniProgramPath = path
            // Only an environment tag of exactly "pro" selects type 0; any other tag selects 2.
            shareInfo.miniProgramType = if (HitchComponent.getEnvironmentTag() == "pro") {
              0
            } else {
              2
            }
            ShareCoreHandler(ctx, shareInfo).share(shareInfo.shareType, 6)
          }
        }
      }
      // Runs whether or not a share was started.
      dismiss()
    }
  }
}
