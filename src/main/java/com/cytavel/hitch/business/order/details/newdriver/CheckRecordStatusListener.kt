/*
 * Implements the security-center completion callbacks for arrival, loss and activity results, and
 * each callback returns without doing anything.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import com.cytavel.middle.securitycenter.SecurityCenterStarter

class CheckRecordStatusListener : SecurityCenterStarter.OnSecurityCenterCompleteListener {
    override fun onArrival() {
    }

    override fun onLost() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
