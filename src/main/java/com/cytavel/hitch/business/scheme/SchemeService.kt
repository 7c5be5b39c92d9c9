/*
 * Hook for handling a received scheme Uri; by default it declines by returning false.
 */
package com.cytavel.hitch.business.scheme

import android.content.Context
import android.net.Uri

interface SchemeService {
    fun onSchemeReceived(context: Context, data: Uri): Boolean {
        return false
    }
}
