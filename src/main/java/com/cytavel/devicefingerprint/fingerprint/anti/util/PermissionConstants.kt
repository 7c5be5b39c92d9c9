/*
 * Maps Android permission-group names to the concrete manifest permissions to check or request,
 * for example when AntiSpeedAndProvider asks for location access. The nested @Permission
 * annotation limits the argument of getPermissions, at lint time, to the nine group constants.
 * getPermissions returns the private backing array for a known group, so a caller that writes into
 * the result changes what later callers get. The phone group depends on the running SDK level, and
 * any unrecognised string comes back wrapped as its own single-element array.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.util

import android.Manifest
import android.os.Build
import androidx.annotation.StringDef

object PermissionConstants {
    /**
     * StringDef is a lint-only check, and SOURCE retention keeps the annotation out of compiled
     * code, so it has no effect at runtime.
     */
    @StringDef(
        GROUP_CALENDAR, GROUP_CAMERA, GROUP_CONTACTS, GROUP_LOCATION,
        GROUP_MICROPHONE, GROUP_PHONE, GROUP_SENSORS, GROUP_SMS, GROUP_STORAGE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Permission

    /**
     * These values are the platform's permission-group names; getPermissions matches on them
     * exactly.
     */
    const val GROUP_CALENDAR: String = "android.permission-group.CALENDAR"
    const val GROUP_CAMERA: String = "android.permission-group.CAMERA"
    const val GROUP_CONTACTS: String = "android.permission-group.CONTACTS"
    const val GROUP_LOCATION: String = "android.permission-group.LOCATION"
    const val GROUP_MICROPHONE: String = "android.permission-group.MICROPHONE"
    const val GROUP_PHONE: String = "android.permission-group.PHONE"
    const val GROUP_SENSORS: String = "android.permission-group.SENSORS"
    const val GROUP_SMS: String = "android.permission-group.SMS"
    const val GROUP_STORAGE: String = "android.permission-group.STORAGE"

    private val CALENDAR_PERMISSIONS = arrayOf<String>(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    private val CAMERA_PERMISSIONS = arrayOf<String>(Manifest.permission.CAMERA)
    private val CONTACTS_PERMISSIONS = arrayOf<String>(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.GET_ACCOUNTS
    )
    private val LOCATION_PERMISSIONS = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    private val MICROPHONE_PERMISSIONS = arrayOf<String>(Manifest.permission.RECORD_AUDIO)
    /**
     * READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS are listed only in this API 26 and above variant;
     * the legacy list omits them.
     */
    private val PHONE_PERMISSIONS_API26 = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_PHONE_NUMBERS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.ADD_VOICEMAIL,
        Manifest.permission.USE_SIP,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.ANSWER_PHONE_CALLS
    )
    /**
     * Returned on devices below API 26, with 7 entries against the 9 of the API 26 list.
     */
    private val PHONE_PERMISSIONS_LEGACY = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.ADD_VOICEMAIL,
        Manifest.permission.USE_SIP,
        Manifest.permission.PROCESS_OUTGOING_CALLS
    )
    private val SENSORS_PERMISSIONS = arrayOf<String>(
        Manifest.permission.BODY_SENSORS
    )
    private val SMS_PERMISSIONS = arrayOf<String>(
        Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_WAP_PUSH,
        Manifest.permission.RECEIVE_MMS
    )
    private val STORAGE_PERMISSIONS = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Example: GROUP_LOCATION gives the two location permissions, while
     * "android.permission.CAMERA", which is not a group, gives
     * arrayOf("android.permission.CAMERA").
     */
    fun getPermissions(@Permission permission: String): Array<String> {
        when (permission) {
            GROUP_CALENDAR -> return CALENDAR_PERMISSIONS
            GROUP_CAMERA -> return CAMERA_PERMISSIONS
            GROUP_CONTACTS -> return CONTACTS_PERMISSIONS
            GROUP_LOCATION -> return LOCATION_PERMISSIONS
            GROUP_MICROPHONE -> return MICROPHONE_PERMISSIONS
            GROUP_PHONE -> {
                // Build.VERSION_CODES.O is API 26, so API 25 gets the legacy list and API 26 and
                // above get the longer list.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return PHONE_PERMISSIONS_LEGACY
                } else {
                    return PHONE_PERMISSIONS_API26
                }
            }
            GROUP_SENSORS -> return SENSORS_PERMISSIONS
            GROUP_SMS -> return SMS_PERMISSIONS
            GROUP_STORAGE -> return STORAGE_PERMISSIONS
            else -> return arrayOf(permission)
        }
    }
}
