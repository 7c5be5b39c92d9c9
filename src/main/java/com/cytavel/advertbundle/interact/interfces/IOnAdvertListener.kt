package com.cytavel.advertbundle.interact.interfces

/**
 * 事件处理结果回调. The adverts report under several names (failed, result, loaded, ready); each
 * lands on onError or onDialogReady.
 */
interface IOnAdvertListener {

    fun onError(code: Int, message: String)

    fun onDialogReady(advertDialog: IAdvertDialogAdapter)

    fun onAdvertFailed(code: Int, message: String) = onError(code, message)

    fun onAdvertResult(code: Int, message: String) = onError(code, message)

    fun onAdvertLoaded(advertDialog: IAdvertDialogAdapter) = onDialogReady(advertDialog)

    fun onAdvertReady(advertDialog: IAdvertDialogAdapter) = onDialogReady(advertDialog)
}
