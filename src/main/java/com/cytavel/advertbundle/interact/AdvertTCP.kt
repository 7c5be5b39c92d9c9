/*
 * Builds an AdvertReceiverImpl for a context and params and exposes it only as an IAdvertReceiver.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver

object AdvertTCP {

    fun createReceiver(context: Context, advertParams: AdvertParams): IAdvertReceiver = AdvertReceiverImpl(context, advertParams)

}
