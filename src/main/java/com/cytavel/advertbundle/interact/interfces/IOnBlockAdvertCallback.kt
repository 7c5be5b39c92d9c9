/*
 * Marks callbacks for block adverts, adding nothing to IOnAdvertCallback; the nested open class
 * gives no-op defaults.
 */
package com.cytavel.advertbundle.interact.interfces

/**
 * 阻断型弹窗回调
 */
interface IOnBlockAdvertCallback:IOnAdvertCallback{


    open class OnBlockAdvertCallbackWrapper: IOnBlockAdvertCallback {
        override fun onError(code: Int, msg: String) {
        }

        override fun onDialogReady(advert: IAdvertDialogAdapter) {
        }

    }
}
