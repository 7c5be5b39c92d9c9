/*
 * Acts as a no-argument function that returns a new MyHandle bound to the main looper.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.os.Looper

internal object MyHandleFactory : () -> HitchDriverOrderDetailPreFragment.MyHandle {

    override fun invoke(): HitchDriverOrderDetailPreFragment.MyHandle {

        return HitchDriverOrderDetailPreFragment.MyHandle(Looper.getMainLooper())
    }

}
