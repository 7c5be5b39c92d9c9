package com.cytavel.user.service.services.custom

import android.content.Context
import android.net.Uri
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.environment.UserH5Helper

/**
 * Opens the customer service page of the user h5 pages for a business type (the bike type, 6 for
 * hitch, 8 for express, 99 from the disaster page), handing on the caller's order parameters.
 */
class CustomService {

    @JvmOverloads
    fun openCustomService(context: Context, businessType: Int, params: Map<String, String>? = null) {
        WebStarter.with(context).url(buildUrl(businessType, params)).start()
    }

    fun buildUrl(businessType: Int, params: Map<String, String>?): String {
        val query = Uri.Builder().appendQueryParameter("businessType", businessType.toString())
        params?.forEach { (key, value) -> query.appendQueryParameter(key, value) }
        return UserH5Helper.getH5Url("customService?" + query.build().encodedQuery)
    }
}
