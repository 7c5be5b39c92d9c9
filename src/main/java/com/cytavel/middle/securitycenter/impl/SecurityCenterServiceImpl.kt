/*
 * Implements the router-protocol security-center service by routing everything to
 * SCFaceAuthActivity: both name getters return that class name, and both open methods start it
 * with the same extras, differing only in auth_type ("1" for auth, "2" for declare). With a null
 * context an open call does nothing.
 */
package com.cytavel.middle.securitycenter.impl

import android.content.Context
import android.content.Intent

import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService

class SecurityCenterServiceImpl : ISecurityCenterService {
    override fun getSCFaceAuthActivityName(): String {
        return SCFaceAuthActivity::class.java.name
    }

    override fun getSCFaceDeclareActivity(): String {
        return SCFaceAuthActivity::class.java.name
    }

    override fun openSCFaceAuthActivity(
        context: Context?,
        authItems: Array<String>,
        url: String
    ) {
        if (context != null) {
            val intent = Intent(context, SCFaceAuthActivity::class.java).apply {
                putExtra("auth_type", "1")
                putExtra("details_url", url)
                // authItems is stored as a String array extra, so the activity reads it back with
                // getStringArrayExtra.
                putExtra("authItems", authItems)
            }
            context.startActivity(intent)
        }
    }

    override fun openSCFaceDeclareActivity(
        context: Context?,
        authItems: Array<String>,
        url: String
    ) {
        if (context != null) {
            val intent = Intent(context, SCFaceAuthActivity::class.java).apply {
                putExtra("auth_type", "2")
                putExtra("details_url", url)
                putExtra("authItems", authItems)
            }
            context.startActivity(intent)
        }
    }
}
