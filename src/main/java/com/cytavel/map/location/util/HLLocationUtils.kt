/*
 * Gathers the location helpers: whether device location is on, whether background location access
 * is granted, the notification shown while location is in use, and pushing the user's privacy
 * consent into the map, search and navigation SDK settings. isLocationEnabled reads the secure
 * location-mode setting and falls back to the LocationManager GPS check only when that setting is
 * missing. The helpers keep no shared state, and updateGDPrivacy reads consent afresh on every
 * call.
 */
package com.cytavel.map.location.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.NaviSetting
import com.amap.api.services.core.ServiceSettings
import com.blankj.utilcode.util.PermissionUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.deviceinfo.PrivacyMeta

object HLLocationUtils {
    const val TAG = "HLLocationUtils"
    const val BACKGROUND_NOTIFY_ID = 10247

    /**
     * Stays false when the service is absent, is not a LocationManager, or the query throws; the
     * exception is logged and not rethrown.
     */
    private fun isGpsEnable(context: Context): Boolean {
        var gps = false
        try {
            (context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let {
                gps = it.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
        } catch (ignored: Exception) {
            HiLogger.error("get gps enable error! $ignored")
        }

        return gps
    }

    fun buildApsNotification(context: Context): Notification {
        // Targets the activity by its class-name string, so a rename of that class is not caught
        // at compile time.
        val intent = Intent().setClassName(context, "com.cytavel.atlas.business.portal.PortalActivity")
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        return NotificationCompat.Builder(context, NotificationHelper.getChannelId()).apply {
            // FLAG_IMMUTABLE only exists from API 23 (M), so older versions pass no flags; request
            // code 0 is used for every notification built here.
            setContentIntent(PendingIntent.getActivity(context, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
            setSmallIcon(AppResourceHelper.getInstance().getNotificationIcon())
            setContentTitle(label)
            setContentText("${label}使用中")
            // Re-posting a notification with the same ID updates it silently instead of alerting
            // again.
            setOnlyAlertOnce(true)
            setWhen(System.currentTimeMillis())
        }.build()
    }

    /**
     * Before Q (API 29) there is no separate background permission, so fine location is checked
     * instead; from Q onward only the dedicated background permission counts.
     */
    fun hasBackgroundLocationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtils.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            PermissionUtils.isGranted(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
    }

    fun isLocationEnabled(context: Context): Boolean {
        return try {
            // getInt without a default throws SettingNotFoundException when the setting is absent,
            // which routes to the GPS-provider check; any mode other than off, such as battery
            // saving, counts as enabled.
            val mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            mode != Settings.Secure.LOCATION_MODE_OFF
        } catch (throwable: Settings.SettingNotFoundException) {
            isGpsEnable(context)
        }
    }

    fun updateGDPrivacy(context: Context) {
        // One consent flag feeds both show arguments and the agree call, so the three SDK modules
        // always receive the same state.
        val privacy = PrivacyMeta.isPrivacyAgreed(context)
        MapsInitializer.updatePrivacyShow(context, privacy, privacy)
        MapsInitializer.updatePrivacyAgree(context, privacy)

        ServiceSettings.updatePrivacyShow(context, privacy, privacy)
        ServiceSettings.updatePrivacyAgree(context, privacy)

        NaviSetting.updatePrivacyAgree(context, privacy)
        NaviSetting.updatePrivacyShow(context, privacy, privacy)
    }
}
