/*
 * Decides whether the app may draw floating windows and opens a screen where the user can grant
 * it. checkFloatWindowPermission asks two vendor content providers in turn for the row whose
 * pkgname is this app and treats a mode of 0 as allowed. A null cursor, an empty result or any
 * exception hands the decision to the next check, ending with the platform overlay check.
 * applyPermission is independent of the checks: it opens a vendor permission-detail activity and
 * falls back to the system app-details screen. No state is kept between calls; each check queries
 * afresh.
 */
package com.cytavel.vehicle.ui.floatwindow.permission.rom

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.fragment.app.Fragment

object VivoUtils {

    /**
     * Falls back to Settings.canDrawOverlays, called reflectively; assumes granted when unavailable.
     */
    private fun checkRomPermission(context: Context): Boolean {
        // canDrawOverlays only exists from API 23 (M), so older releases skip straight to
        // returning true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz = Settings::class.java
                val canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
                // The method is static, so it is invoked with a null receiver; any reflection
                // failure is logged and also ends in true.
                return canDrawOverlays.invoke(null, context) as Boolean
            } catch (e: Exception) {
                Log.e("VivoUtils", Log.getStackTraceString(e))
            }

        }
        return true
    }


    /**
     * Starting the vendor activity throws when that component is absent, and the catch then opens
     * the standard app-details screen for this package.
     */
    fun applyPermission(fragment: Fragment) {
        try {
            val intent = Intent()
            intent.setClassName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
            )
            intent.action = "secure.intent.action.softPermissionDetail"
            // If the fragment is detached its context is null, so the extra is null and the
            // fallback below opens nothing.
            intent.putExtra("packagename", fragment.context?.packageName)
            fragment.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            fragment.context?.packageName?.run {
                val uri = Uri.fromParts("package", this, null)
                intent.data = uri
                fragment.startActivity(intent)
            }
        }

    }


    /**
     * Queries the iQOO secure provider; a mode of 0 means the float window is allowed.
     * Falls back to the vivo permission manager provider when no answer is found.
     */
    fun checkFloatWindowPermission(context: Context): Boolean {
        return try {

            val pkgName = context.packageName
            val uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp")
            val selection = "pkgname = ?"
            val selectionArgs = arrayOf(pkgName)
            // The selection is parameterised with this package name, so only this app's row is
            // requested; passing null asks for all columns.
            val cursor = context.contentResolver.query(uri, null, selection, selectionArgs, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Any exception while reading the row, like one from the query itself, goes to
                    // the catch and defers to the second provider.
                    val currentmode = cursor.getInt(cursor.getColumnIndex("currentlmode"))
                    cursor.close()
                    // Only mode 0 counts as allowed; for example mode 1 returns false with no
                    // further fallback, because a row was found.
                    currentmode == 0
                } else {
                    cursor.close()
                    // No row means this provider has no entry for the app, so the second provider
                    // decides.
                    checkVivoPermission2(context)
                }
            } else
                checkVivoPermission2(context)
        } catch (e: Exception) {
            checkVivoPermission2(context)
        }
    }

    /**
     * Same lookup against a second provider and its currentmode column; every path that finds no
     * answer ends in checkRomPermission.
     */
    private fun checkVivoPermission2(context: Context): Boolean {
        return try {
            val pkgName = context.packageName
            val uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps")
            val selection = "pkgname = ?"
            val selectionArgs = arrayOf(pkgName)
            val cursor = context.contentResolver.query(uri, null, selection, selectionArgs, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"))
                    cursor.close()
                    // The explicit return leaves before the close-and-fallback steps below, which
                    // run only when the cursor has no row.
                    return currentmode == 0
                }
                cursor.close()
                checkRomPermission(context)
            } else {
                checkRomPermission(context)
            }
        } catch (e: Exception) {
            checkRomPermission(context)
        }
    }

}
