/*
 * Shows or hides the passenger order's cancellation-fee card by observing the order detail held in
 * the view model. When a detail arrives, five title lists from its cancel fee info are each turned
 * into rich text, with font sizes converted to pixels. The card is shown and its five text views
 * filled only if all five results are non-empty; otherwise it is hidden. After filling, an
 * exposure event carrying the order guid is tracked. Every view is looked up by id in the host
 * activity.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.richtext.RichText

class OrderCancelFeeDescriptionCard(activity: AppCompatActivity) : AssociateActivity(activity) {
  /**
   * Created lazily on first access in onCreate, with this card as the owner passed to
   * ViewModelProvider.
   */
  private val viewModel: HitchOrderDetailPassengerViewModel by lazy {
    ViewModelProvider(this@OrderCancelFeeDescriptionCard).get(
      HitchOrderDetailPassengerViewModel::class.java
    )
  }
  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
    // The observer is bound to this card's lifecycle and runs on each emitted value; a null value
    // changes nothing, so the card keeps its previous state.
    viewModel.passengerOrderDetail.observe(this@OrderCancelFeeDescriptionCard, Observer {
      if (it != null) {
        val cancelFeeInfo = it.cancelFeeInfo
        if (cancelFeeInfo == null) {
          // With no fee info, the card is hidden and the observer returns before any text is built
          // or any event is tracked.
          hostActivity.findViewById<ShadowLinearLayout>(R.id.sllCancelFeeDescription)?.makeGone()
          return@Observer
        }
        // A null list falls back to an empty list. Each font size is turned into a float and
        // passed through DeviceUtil.toPx for the host activity.
        val mainTitle =
          RichText.buildRichText(cancelFeeInfo.mainTitle?.map { it ->
            RichText.Content(
              it.text,
              it.color,
              DeviceUtil.toPx(requireActivity(), it.fontSize.toFloat())
            )
          } ?: listOf())
        val subTitle =
          RichText.buildRichText(cancelFeeInfo.subTitle?.map { it ->
            RichText.Content(
              it.text,
              it.color,
              DeviceUtil.toPx(requireActivity(), it.fontSize.toFloat())
            )
          } ?: listOf())
        val freeCancelTitle =
          RichText.buildRichText(cancelFeeInfo.freeCancelTitle?.map { it ->
            RichText.Content(
              it.text,
              it.color,
              DeviceUtil.toPx(requireActivity(), it.fontSize.toFloat())
            )
          } ?: listOf())
        val payCancelTitle =
          RichText.buildRichText(cancelFeeInfo.payCancelTitle?.map { it ->
            RichText.Content(
              it.text,
              it.color,
              DeviceUtil.toPx(requireActivity(), it.fontSize.toFloat())
            )
          } ?: listOf())
        val payCancelSubTitle =
          RichText.buildRichText(cancelFeeInfo.payCancelSubTitle?.map { it ->
            RichText.Content(
              it.text,
              it.color,
              DeviceUtil.toPx(requireActivity(), it.fontSize.toFloat())
            )
          } ?: listOf())
        // All or nothing: if even one of the five titles is empty, for example a null
        // payCancelSubTitle, the card is hidden and no exposure is tracked.
        if (mainTitle.isNotEmpty() && subTitle.isNotEmpty() && freeCancelTitle.isNotEmpty() && payCancelTitle.isNotEmpty() && payCancelSubTitle.isNotEmpty()) {
          hostActivity.findViewById<ShadowLinearLayout>(R.id.sllCancelFeeDescription)?.makeVisible()
        } else {
          hostActivity.findViewById<ShadowLinearLayout>(R.id.sllCancelFeeDescription)?.makeGone()
          return@Observer
        }
        // A view that is missing from the layout is skipped by the safe call, and no error is
        // raised.
        hostActivity.findViewById<TextView>(R.id.tvCancelFeeTitle)?.text = mainTitle
        hostActivity.findViewById<TextView>(R.id.tvCancelFeeSubTitle)?.text = subTitle
        hostActivity.findViewById<TextView>(R.id.tvFreeCancelTitle)?.text = freeCancelTitle
        hostActivity.findViewById<TextView>(R.id.tvResponsibleCancelTitle)?.text = payCancelTitle
        hostActivity.findViewById<TextView>(R.id.tvResponsibleCancelDescription)?.text =
          payCancelSubTitle
        // This runs on every emission that shows the card, so each repeated update tracks again.
        // The guid is read from the view model's current value, not from the observed one. If
        // putBusinessInfo returns null, nothing is tracked.
        DetailPassengerUbt.Expose.EXPOSE_HITCH_PASSENGER_CANCELFEE.putBusinessInfo(
          "order_guid",
          viewModel.passengerOrderDetailValue?.orderGuid ?: ""
        )?.let { exposeEvent ->
          HiUBT.getInstance().track(exposeEvent)
        }
      }
    })
  }
}
