/*
 * Shows the highway-fee reminder dialog with the titles from the journey's notify data. The
 * dialog's IM action and collect action both act on the same fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HitchDriverNotifyHighwayFeeModel

internal class HighwayFeeNotifyAction(
    private val ctx: AppCompatActivity,
    private val data: DriverPaxJourney.HighwayFeeNotifyData,
    private val fragment: HitchDriverOrderDetailAfterFragment

) {

    fun invoke() {

        // A new pair of actions is created each time this is invoked.
        HitchDriverHighwayFeeDialogManager.showHitchDriverNotifyHighwayFeeDialog(
            ctx,
            HitchDriverNotifyHighwayFeeModel(data.mainTitle, data.subTitle),
            HighFeeNotifyDriverImAction(fragment),
            HighFeeNotifyCollectAction(fragment)
        )

    }

}
