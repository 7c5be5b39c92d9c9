/*
 * Security-center completion listener whose three callbacks all return Unit and do nothing; its
 * constructor is internal to this module.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Intent

import com.cytavel.middle.securitycenter.SecurityCenterStarter

class CheckRecordStatusListener internal constructor() : SecurityCenterStarter.OnSecurityCenterCompleteListener {

    override fun onArrival() = Unit
    override fun onLost() = Unit
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
