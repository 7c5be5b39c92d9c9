package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Base of the vehicle dialogs: a HitchBaseDialog that hands itself to its button listeners as the
 * DialogInterface they close.
 */
abstract class VehicleBaseDialog : HitchBaseDialog(), DialogInterface {
    override fun cancel() {
        dialog?.cancel()
    }
}
