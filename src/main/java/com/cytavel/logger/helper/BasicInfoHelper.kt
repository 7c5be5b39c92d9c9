/*
 * Holds app, device and location details in one process-wide object, filling most of them lazily
 * on first read. The app-name, process-name and version getters need setContext to have run; until
 * then they return their stored value unchanged, and once filled they stay cached. Session id and
 * the location city values are read once, when the object is first initialised. Longitude and
 * latitude are fetched again on every read that still sees 0.0. The Android id is read only after
 * a stored privacy flag and the phone-state permission both pass.
 */
package com.cytavel.logger.helper

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.impl.UBTIDManager
import com.cytavel.mapbundle.LocationManager
import com.yanzhenjie.permission.AndPermission
import java.util.UUID

object BasicInfoHelper {
    var sessionId: String = UBTIDManager.INSTANCE.sessionId //session_id
    const val osName = "Android"                                                                                                 //os名称
    var appName: String? = null
        get() {
            if (contextHolder != null) {
                if (TextUtils.isEmpty(field)) {
                    val context = contextHolder!!.context
                    field = context.applicationInfo.name
                }
            }
            return field
        }
    var processName: String? = null
        get() {
            if (contextHolder != null) {
                if (TextUtils.isEmpty(field)) {
                    val context = contextHolder!!.context
                    // Appends ".android" to the process name, so "app.proc" becomes
                    // "app.proc.android".
                    field = context.applicationInfo.processName + ".android"
                }
            }
            return field
        }
    var versionName: String? = null
        get() {
            if (contextHolder != null) {
                if (TextUtils.isEmpty(field)) {
                    try {
                        val context = contextHolder!!.context
                        val manager = context.packageManager
                        val info = manager.getPackageInfo(context.packageName, 0)
                        if (info != null) {
                            // The field is left unchanged if the package lookup fails, so a later
                            // read tries again while it is still empty.
                            field = info.versionName
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                }
            }
            return field
        }
    var sharedPreferences: SharedPreferences? = null
    private const val spName = "sp_hello_bike_app"
    private const val privacyAgreedKey = "sp_is_user_agree_privacy"
    private var contextHolder: ContextHolder? = null
    var locationCity: String? = LocationManager.getInstance().cityCode
    var locationAddress: String? = LocationManager.getInstance().city
    var longitude: Double = 0.0
        get() {
            // 0.0 means not fetched yet, so a real coordinate of exactly 0.0 is requested from
            // LocationManager again on every read.
            if (0.0 == field) {
                val lat = LocationManager.getInstance().latLng.longitude
                field = lat
            }
            return field
        }
    var latitude: Double = 0.0
        get() {
            if (0.0 == field) {
                val lat = LocationManager.getInstance().latLng.latitude
                field = lat
            }
            return field
        }
    private var androidId: String? = null

    /**
     * Returns a 32-character hex string: the 36-character UUID text with its four dashes removed.
     */
    fun generateRandomId():String{
        var id = UUID.randomUUID().toString();
        id = id.replace("-","")
        return id
    }

    fun getAndroidId(): String? {
        // Returns null unless isPrivacyAgreed passes. Otherwise a failed lookup is printed and the
        // previously cached id is returned.
        if (!isPrivacyAgreed()) {
            return null
        }

        val context = getContext() ?: return androidId
        try {
            androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return androidId
    }

    private fun isPrivacyAgreed(): Boolean {
        val context = getContext() ?: return false
        // The preferences are opened once and then reused. Without a context this method returns
        // false.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        }

        val isPrivacyAgree = sharedPreferences!!.getBoolean(privacyAgreedKey, false)
        val isHasPermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        return isHasPermission && isPrivacyAgree
    }

    fun getDbId(): String? {
        // Any exception from the database accessor is printed and reported as a null id.
        return try {
            DBAccessor.getAccessor().getDbId()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun setContext(context: Context) {
        this.contextHolder = ContextHolder(context)
    }

    fun getContext(): Context? {
        return contextHolder?.context
    }
}
