/*
 * Receives a pre-cashier container's error, cancel or success outcome; every hook has an empty
 * default body.
 */
package com.cytavel.allpay.precashier.callback

abstract class PreCashierContainerCallback {
    open fun onError(errorCode: Int, errorMsg: String) {}
    open fun onCancel() {}
    open fun onSuccess(data: Map<String, Any>) {}

}
