/*
 * Ad insert listener that shows the dialog once the ad has loaded. Clicks, load errors and cancel
 * are received with no action taken.
 */
package com.cytavel.express.business.driver.view

import android.app.Dialog
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener

class SpecialDeliverEducationAdListener : AdInsertEventListener() {
    override fun onAdSuccessToLoad(dialog: Dialog) {
        dialog.show()
    }

    override fun onAdClicked(view: View, postion: Int, creative: HBAdCreativeBean) {

    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {

    }

    override fun onCancel() {

    }
}
