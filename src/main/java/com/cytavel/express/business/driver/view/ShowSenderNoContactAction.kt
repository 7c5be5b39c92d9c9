/*
 * Function object that finds tvNoContact in the order view and passes it to showNoContract with
 * the sender's main and sub numbers.
 */
package com.cytavel.express.business.driver.view

import android.widget.TextView
import com.cytavel.hellobikeatlas.R

class ShowSenderNoContactAction(private val view: ExpressDriverOrderView,
                                private val senderVmMainNo: String,
                                private val senderVmSubNo: String
) : () -> Unit {

    override fun invoke() {
        // Uses the same view id as the receiver action, so both actions write into one TextView.
        val tvNoContact = view.findViewById<TextView>(R.id.tvNoContact)
        view.showNoContract(tvNoContact,
                senderVmMainNo,
                senderVmSubNo)
    }

}
