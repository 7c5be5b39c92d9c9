/*
 * Bundles optional callbacks for dialog button clicks, closing and dismissal. The positive and
 * negative callbacks are deprecated in favour of btnClickListener, which also receives an index
 * and the ButtonListData.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import android.content.DialogInterface
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class Listeners(@Deprecated("replace by btnClickListener") var positiveButtonListener: ((DialogInterface) -> Unit)? = null,
                @Deprecated("replace by btnClickListener") var negativeButtonListener: ((DialogInterface) -> Unit)? = null,
                var closeListener: ((DialogInterface) -> Unit)? = null,
                var btnClickListener: ((DialogInterface, which: Int, data: ButtonListData) -> Unit)? = null) {

    /**
     * This is not a primary-constructor parameter, so it is set afterwards or through the
     * secondary constructor; it stays null otherwise.
     */
    var dismissCallBack: ((DismissInfo) -> Unit)? = null

    /**
     * Passing dismissCallBack, as a fifth or named argument, selects this overload. It forwards
     * the first four callbacks to the primary constructor and then stores dismissCallBack.
     */
    constructor(positiveButtonListener: ((DialogInterface) -> Unit)? = null,
                negativeButtonListener: ((DialogInterface) -> Unit)? = null,
                closeListener: ((DialogInterface) -> Unit)? = null,
                btnClickListener: ((DialogInterface, which: Int, data: ButtonListData) -> Unit)? = null,
                dismissCallBack: ((DismissInfo) -> Unit)? = null)
            : this(positiveButtonListener, negativeButtonListener, closeListener, btnClickListener) {
        this.dismissCallBack = dismissCallBack
    }
}
