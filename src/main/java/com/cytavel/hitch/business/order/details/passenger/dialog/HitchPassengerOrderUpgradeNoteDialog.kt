/*
 * Shows a cabin-upgrade offer from a nullable info object passed to the constructor. onViewCreated
 * closes at once when that info is absent. Otherwise it binds the layout, blocks cancelling and
 * wires the close view, then calls initView. initView fills the top and banner images, up to three
 * service items, the service title and three price texts. onResume applies the dialog width again
 * on each resume.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.databinding.HitchDialogPassengerOrderUpgradeCabinInfoBinding
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.recommend.extension.setHidden

class HitchPassengerOrderUpgradeNoteDialog(
    private val upgradeInfo: PassengerOrderDetail.UpgradeCabinDialogInfo?,
) : HitchBaseDialog() {
    /** The fragment manager rebuilds a shown dialog through this; its info can't come back, so it closes. */
    constructor() : this(null)

    private lateinit var binding: HitchDialogPassengerOrderUpgradeCabinInfoBinding

    override fun getContentViewId() = R.layout.hitch_dialog_passenger_order_upgrade_cabin_info

    override fun onResume() {
        super.onResume()
        setDialogWidth(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (upgradeInfo == null) {
            dismissAllowingStateLoss()
            return
        }
        // binding is assigned only here, after the null check, so initView may only run once this
        // point has been reached.
        binding = HitchDialogPassengerOrderUpgradeCabinInfoBinding.bind(rootView.getChildAt(0))
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        // With both cancel paths off, neither back presses nor outside taps close the dialog; the
        // close view's listener is the way out.
        isCancelable = false
        isCanceledOnTouchOutside = false
        binding.closeView?.setOnClickListener {
            dismiss()
        }
        initView()
    }

    fun initView() {
        // The local copy shadows the property, so the code below uses a non-null value.
        val upgradeInfo = upgradeInfo ?: return

        binding.ivTopImage?.loadImage("https://resource.cdn.example/hitch_driver_upgradecabin_confirm_op.png")

        // A missing serviceInfo or list becomes empty, which falls to the else branch and hides
        // every item.
        val urlList = upgradeInfo.serviceInfo?.list ?: listOf()
        val listSize = urlList.size
        // One item view per service entry; unused item views are hidden
        when {
            listSize == 1 -> {
                binding.serviceItem1?.setHidden(false)
                binding.serviceItem1?.setData(urlList[0])
                binding.serviceItem2?.setHidden(true)
                binding.serviceItem3?.setHidden(true)
            }

            // With two entries, the first goes to serviceItem1 and the second to serviceItem3, and
            // serviceItem2 is hidden, so the pair fills the outer slots.
            listSize == 2 -> {
                binding.serviceItem1?.setData(urlList[0])
                binding.serviceItem1?.setHidden(false)
                binding.serviceItem2?.setHidden(true)
                binding.serviceItem3?.setData(urlList[1])
                binding.serviceItem3?.setHidden(false)
            }

            listSize == 3 -> {
                binding.serviceItem1?.setData(urlList[0])
                binding.serviceItem1?.setHidden(false)
                binding.serviceItem2?.setData(urlList[1])
                binding.serviceItem2?.setHidden(false)
                binding.serviceItem3?.setData(urlList[2])
                binding.serviceItem3?.setHidden(false)
            }

            else -> {
                binding.serviceItem1?.setHidden(true)
                binding.serviceItem2?.setHidden(true)
                binding.serviceItem3?.setHidden(true)
            }
        }


        binding.tvServiceTitle?.setText(upgradeInfo.serviceInfo?.title ?: "")

        // When bannerBgUrl is null, a fixed remote image is loaded instead.
        binding.ivBannerBg?.loadImage(
            upgradeInfo.bannerBgUrl
                ?: "https://m.app.example/resource/gallery/80/CzzdJUBO_Group%201707483145.png?x-oss-process=image/quality,q_80"
        )

        // The custom typeface is set only while a context exists; otherwise the view keeps its
        // default face.
        context?.let {
            binding.tvDiscountPrice?.typeface = TypefacesTools.getTypeface(it, true)
        }
        binding.tvDiscountPrice?.text = upgradeInfo.discountPrice ?: ""

        binding.tvOriginalPrice?.text = upgradeInfo.originalPrice ?: ""
        // Strikes through the original price so that it reads as the old value beside the discount
        // and current prices.
        binding.tvOriginalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        binding.tvCurrentPrice?.text = upgradeInfo.currentPrice ?: ""
    }

}
