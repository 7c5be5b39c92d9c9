/*
 * Base fragment holding an optional callback, set via setConfirmCallback, that subclasses invoke
 * on button clicks.
 */
package com.cytavel.vehicle.fragment

import androidx.fragment.app.Fragment

open class BlockStyleFragment : Fragment() {


    var callback: ((String , String, Int) -> Unit)? = null

    fun setConfirmCallback(confirmCallback: (String, String, Int) -> Unit) {
        this.callback = confirmCallback
    }

}
