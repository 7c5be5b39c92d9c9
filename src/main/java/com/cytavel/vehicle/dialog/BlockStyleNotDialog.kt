package com.cytavel.vehicle.dialog

import android.graphics.Bitmap
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Base of the non-blocking message dialogs (blockStyle 1) that TaskManagerFragment shows one at a
 * time: the dialog reports a button click through confirmCallback and a close through
 * closeCallBack.
 */
abstract class BlockStyleNotDialog : HitchBaseDialog() {

    /** Message id, business code, whether the click leads to a further step, button index. */
    var confirmCallback: ((String, String, Boolean, Int) -> Unit)? = null

    /** Message id, business code. */
    var closeCallBack: ((String, String) -> Unit)? = null

    /** The message's background picture, when it was loaded before the dialog is shown. */
    var imagePhoto: Bitmap? = null

    fun setCallback(
        confirmCallback: ((String, String, Boolean, Int) -> Unit)?,
        closeCallBack: ((String, String) -> Unit)?
    ) {
        this.confirmCallback = confirmCallback
        this.closeCallBack = closeCallBack
    }
}
