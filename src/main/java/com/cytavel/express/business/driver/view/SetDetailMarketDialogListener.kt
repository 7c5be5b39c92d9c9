package com.cytavel.express.business.driver.view

import android.app.Dialog
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener

/**
 * Clicked, cancelled and failed-to-load all call dialogQueue.dismissCurrent(); only a successful load skips it
 * and just shows the dialog.
 */
class SetDetailMarketDialogListener(private val orderView: ExpressDriverOrderView) : AdInsertEventListener() {

  override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
    orderView.dialogQueue.dismissCurrent()
  }

  override fun onCancel() {
    orderView.dialogQueue.dismissCurrent()
  }

  override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
    orderView.dialogQueue.dismissCurrent()
  }

  override fun onAdSuccessToLoad(dialog: Dialog) {
    dialog.show()
  }

}
