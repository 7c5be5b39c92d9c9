/*
 * Builds and shows the journey share sheet. The title depends on the business type, and the two
 * share infos carry the same title, description, picture and originDomain, differing only in
 * shareType. Both infos are attached to a RouteShareView as item handlers. SMS goes through the
 * click listener instead, with a text built from shareConfig.domain. The two wrapper functions
 * only forward their arguments; the driver one turns a null driver name into an empty string.
 */
package com.cytavel.eco_middle_business.util

import android.content.Context
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.widget.RouteShareView
import com.cytavel.hellobikeatlas.R
import org.jetbrains.anko.sendSMS

fun createShareView(
    context: Context,
    shareConfig: ShareConfigInfo,
    businessType: Int = 2,
    plateNum: String = "",
    driverName: String = "",
    passengerGuid: String = "",
    orderStatus: Int = 0
): RouteShareView {//创建分享view
    // A null or blank name falls back to the default resource, so the !! in the else branch is
    // reached only with a non-null value.
    val businessName = if (shareConfig.taxiBusinessName.isNullOrBlank()) {
        context.getString(R.string.eco_taxi_business_name_default)
    } else shareConfig.taxiBusinessName!!
    // Only businessType 1 gets the passenger wording with business name, plate and driver. Any
    // other value, including the default 2, gets the driver wording, which uses the plate alone.
    val title = if (businessType == 1) {//乘客分享
        context.getString(R.string.eco_passenger_share_wx_title, businessName, plateNum, driverName)
    } else {//司机分享
        context.getString(R.string.eco_driver_share_wx_title, plateNum)
    }

    val desc = context.getString(R.string.eco_share_wx_content)
    val imgUrl = shareConfig.picture
    val shareUrl = shareConfig.originDomain

    //构建微信分享info
    val wxShare = ShareInfo().apply {
        shareType = 1100
        setTitle(title)
        setDesc(desc)
        setImageUrl(imgUrl)
        setShareUrl(shareUrl)
    }

    //构建qq分享info
    val qqShare = ShareInfo().apply {
        shareType = 1001
        setTitle(title)
        setDesc(desc)
        setImageUrl(imgUrl)
        setShareUrl(shareUrl)
    }
    //构建
    return RouteShareView(context).apply {
        // These are the types RouteShareView registers with the wx, sms and qq icons, listed in
        // that order.
        setShareType(
            listOf(
                1,
                7,
                3
            )
        )
        addShareItemHandler(ShareCoreHandler(context, wxShare))
        addShareItemHandler(ShareCoreHandler(context, qqShare))
        // Runs for every tapped item and always closes the sheet first.
        setOnShareClickListener { shareType, position ->
            //关闭弹框
            dismiss()
            val headerContent = if (businessType == 1) {//乘客分享
                context.getString(
                    R.string.eco_passenger_share_sms_title,
                    businessName,
                    plateNum,
                    driverName,
                    shareConfig.domain
                )
            } else {//司机分享
                context.getString(R.string.eco_driver_share_sms_title, plateNum, shareConfig.domain)
            }

            // Only type 7, the item drawn with the SMS icon, acts here: it opens the SMS composer
            // with an empty recipient and the composed text. This listener does nothing further
            // for any other type.
            when (shareType) {
                7 -> {
                    context.sendSMS("", headerContent)
                }
            }
        }
    }.show()
}

/** The driver's journey share sheet (a driver's share names no driver). */
fun showDriverRouteShare(
    context: Context, shareConfig: ShareConfigInfo, businessType: Int, plateNum: String,
    driverName: String?, passengerGuid: String, orderStatus: Int
): RouteShareView = createShareView(context, shareConfig, businessType, plateNum, driverName.orEmpty(), passengerGuid, orderStatus)

/** The passenger's journey share sheet, with the driver's plate and name. */
fun showPassengerRouteShare(
    context: Context, shareConfig: ShareConfigInfo, businessType: Int, plateNum: String,
    driverName: String, passengerGuid: String, orderStatus: Int
): RouteShareView = createShareView(context, shareConfig, businessType, plateNum, driverName, passengerGuid, orderStatus)
