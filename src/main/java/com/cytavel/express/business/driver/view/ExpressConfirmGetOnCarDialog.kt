/*
 * Shows a bottom-sheet pickup confirmation for the driver with the cargo type, weight, an
 * insured-value badge and the latest cargo photo. newInstance packs the journey and driver order
 * id into the arguments, onCreate unpacks them, and onViewCreated then runs init to fill the views
 * and wire the clicks. The reject and confirm buttons notify the ConfirmGetOnCarCallBack, dismiss
 * the dialog and send a click event carrying the same cargo fields. onResume and onStop send the
 * matching page-in and page-out events.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.TextClickLink
import kotlinx.android.synthetic.main.express_confirm_get_on_car.*

class ExpressConfirmGetOnCarDialog : HitchBaseDialog() {
    companion object {
        private const val KEY_DRIVER_PAX_JOURNEY = "key_driver_pax_journey"
        private const val KEY_DRIVER_ORDER_ID = "key_driverOrderId"
        /**
         * driverOrderId defaults to an empty string, so tracking then reports an empty
         * driv_journey_guid instead of null.
         */
        fun newInstance(driverPaxJourney: DriverPaxJourney, driverOrderId: String = "") = ExpressConfirmGetOnCarDialog().apply {
            arguments = Bundle().also {
                it.putSerializable(KEY_DRIVER_PAX_JOURNEY, driverPaxJourney)
                it.putString(KEY_DRIVER_ORDER_ID, driverOrderId)
            }
        }
    }

    // Both stay null until onCreate reads the arguments; a missing or wrongly typed journey leaves
    // driverPaxJourney null, and init then skips every cargo view.
    private var driverPaxJourney: DriverPaxJourney? = null
    private var driverOrderId: String? = null

    // The host sets this before showing the dialog; when it is null the buttons still dismiss and
    // track, but no one is notified.
    var confirmGetOnCarDialogCallback: ConfirmGetOnCarCallBack? = null

    private fun init() {
        cancelTv.setOnClickListener {
            confirmGetOnCarDialogCallback?.onReject()
            dismiss()
            // Tracking runs after dismiss and reads the fields directly; cargo_photo is 1 when at
            // least one photo exists (two photos give 1, while none or a null list give 0).
            Click.refush_pickup
                .putBusinessInfo("cargo_type", driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality", driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo", if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                        ?: 0) > 0) "1" else "0")
                .putBusinessInfo("sender_journey_guid", driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid", driverOrderId)
                ?.let { HiUBT.getInstance().track(it) }
        }
        continueTv.setOnClickListener {
            // This dialog collects no driver photos, so confirming always passes an empty list,
            // never null.
            confirmGetOnCarDialogCallback?.onConfirm(emptyList())
            dismiss()
            Click.confirm_pickup
                .putBusinessInfo("cargo_type", driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality", driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo", if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                        ?: 0) > 0) "1" else "0")
                .putBusinessInfo("sender_journey_guid", driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid", driverOrderId)
                ?.let { HiUBT.getInstance().track(it) }
        }

        closeImg.setOnClickListener {
            dismiss()
        }

        // The lambda parameter named goodsInfo holds the whole journey; its goodsInfo property
        // carries the cargo details.
        driverPaxJourney?.let { goodsInfo ->
            val goodsTypeStr = goodsInfo.goodsInfo?.goodsTypeName
            val goodsWeight = goodsInfo.goodsInfo?.goodsWeight
            // The text is replaced only when both type and weight are non-empty; otherwise the
            // layout's own text stays.
            if (!TextUtils.isEmpty(goodsTypeStr) && !TextUtils.isEmpty(goodsWeight)) {
                contentTxt.text = "物品类型：" + goodsTypeStr + " 物品重量约" + goodsWeight + "公斤"
            }
            // The badge shows only when insurePrice is above zero; zero, a negative value or a
            // missing priceInfo all hide it.
            goodsInfo.priceInfo?.let {
                if (it.insurePrice > 0) {
                    tvDriverHasValue.makeVisible()
                } else {
                    tvDriverHasValue.makeGone()
                }
            } ?: tvDriverHasValue.makeGone()
            context?.apply {
                // Only the last photo is shown; with three photos, the third is loaded.
                if ((goodsInfo.goodsInfo?.goodsPhotos?.size ?: 0) > 0) {
                    (goodsInfo.goodsInfo?.goodsPhotos?.lastOrNull())?.let {
                        goodsPhoto.loadImageUrl(it)
                    }
                }
            }
            // The click reads driverPaxJourney again at tap time and previews the same last photo,
            // using the context as the launching Activity.
            goodsPhoto?.setOnClickListener {
                context?.apply {
                    if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size ?: 0) > 0) {
                        (driverPaxJourney?.goodsInfo?.goodsPhotos?.lastOrNull())?.let {
                            HitchChatImgPreviewActivity.start(this as Activity, "", it)
                        }
                    }
                }
            }
        }

    }

    override fun getContentViewId() = R.layout.express_confirm_get_on_car

    override fun getTheme() = R.style.hitch_dialog_theme

    // This runs before onViewCreated, so the fields are filled by the time init reads them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            driverPaxJourney = it.getSerializable(KEY_DRIVER_PAX_JOURNEY) as? DriverPaxJourney
            driverOrderId = it.getString(KEY_DRIVER_ORDER_ID)
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        (PageView.driv_confirm_pickup_popup as? BaseUbtEvent)?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        (PageViewOut.driv_confirm_pickup_popup as? BaseUbtEvent)?.let { HiUBT.getInstance().track(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs after super, so the layout is inflated and the synthetic view references
        // resolve.
        init()
        subTitle?.apply {
            // Only the second segment carries a TextClickLink, so only that part opens the linked
            // page; both segments use size 14.
            setRichText(RichTextEntity(richTextDetailList = listOf(
                RichTextDetail("如有禁运物品，请拒绝取件。取件后加价，账号将被封禁 ", "#879099", textFontSize = 14f),
                RichTextDetail("禁运物品 >", "#0083ff", textFontSize = 14f,
                    textClickLink = TextClickLink(false, "https://m.example/ebike-h5/latest/article.html?guid=48748b05e6314506ac33a8918353ef61"))
            )))
        }

    }

    interface ConfirmGetOnCarCallBack {
        /**
         * driverPhotos is nullable, although this dialog always sends an empty list.
         */
        fun onConfirm(driverPhotos: List<String>?)
        fun onReject()
    }

}
