package com.cytavel.hitch.business.order.details.newdriver

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitchplatform.dialog.HitchAlertDialog

/** Asks the driver of a running order to upload pictures of the vehicle. */
object HitchDriverUploadVehicleImageManager {

    fun show(context: Context?, title: String?, content: String?) {
        val activity = context as? FragmentActivity ?: return
        if (title.isNullOrEmpty() && content.isNullOrEmpty()) return
        HitchAlertDialog.createSingleButton()
            .setTitle(title.orEmpty())
            .setContent(content.orEmpty())
            .setPositiveButton(activity.getString(R.string.hitch_confirm))
            .show(activity.supportFragmentManager)
    }

    /** The guide the order detail carries, shown once per driver journey. */
    fun showGuidanceDialog(
        context: Context?,
        driverJourneyGuid: String?,
        info: DriverOrderDetail.UpVehicleImageGuidedWindowInfo?
    ) {
        if (context == null || info == null || driverJourneyGuid.isNullOrEmpty()) return
        val key = "key_driver_up_vehicle_image_guide_$driverJourneyGuid"
        val sp = HitchSPConfig.getSpHandle(context)
        if (sp.getBoolean(key, false)) return
        sp.putBoolean(key, true)
        show(context, info.title, info.content)
    }
}
