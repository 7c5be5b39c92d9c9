/*
 * Function object that looks up tvNoContact in the order view and passes it to the view's
 * showNoContract, together with the receiver's main and sub numbers.
 */
package com.cytavel.express.business.driver.view

import android.widget.TextView
import com.cytavel.hellobikeatlas.R

class ShowReceiverNoContactAction(private val view: ExpressDriverOrderView,
                                  private val receiverVmMainNo: String,
                                  private val receiverVmSubNo: String
) : () -> Unit {

    override fun invoke() {
        // The lookup runs on each call, not at construction.
        val tvNoContract = view.findViewById<TextView>(R.id.tvNoContact)
        view.showNoContract(tvNoContract,
                receiverVmMainNo,
                receiverVmSubNo)
    }

}
