package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import com.cytavel.hellobikeatlas.R

/**
 * Builds the settings-guide text for denied permissions: one hint line per recognised
 * permission, in the order storage read, storage write, fine location, phone state.
 */
object PermissionRationaleUtil {

    @JvmStatic
    fun getRationaleMessage(context: Context, permissions: List<String>): String {
        val hint = StringBuilder()
        val hints = listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE to R.string.app_permission_read_storage_hint,
            Manifest.permission.WRITE_EXTERNAL_STORAGE to R.string.app_permission_write_storage_hint,
            Manifest.permission.ACCESS_FINE_LOCATION to R.string.app_permission_fine_location_hint,
            Manifest.permission.READ_PHONE_STATE to R.string.app_permission_read_phone_state_hint
        )
        hints.forEach { (permission, text) ->
            if (permissions.contains(permission)) {
                hint.append(context.getString(text)).append("\n")
            }
        }
        return hint.toString()
    }
}
