/*
 * Reads the cell towers the device currently reports and turns each usable one into an HLCellInfo.
 * collectCellInfo checks the location permission, walks TelephonyManager.allCellInfo and branches
 * on the cell technology. It skips entries whose identity fields hold the unavailable marker, and
 * converts each entry's boot-relative timestamp to wall-clock milliseconds. The result is an empty
 * list when permission is missing, and any exception stops collection while keeping the entries
 * gathered so far.
 */
package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.telephony.CellIdentityNr
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission

/**
 * 基站信息收集
 */
class HLCellInfoCollection {

    /**
     * These values match the platform's unavailable markers, Integer.MAX_VALUE and Long.MAX_VALUE,
     * and also the defaults of HLCellInfo.
     */
    companion object {
        const val INVALID_LONG = Long.MAX_VALUE
        const val INVALID_INT = Int.MAX_VALUE
    }

    /**
     * 收集基站信息，只返回有效的
     */
    fun collectCellInfo(context: Context): List<HLCellInfo> {
        val cellList = mutableListOf<HLCellInfo>()
        // With no fine-location permission, the method logs and returns the empty list before
        // touching telephony.
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.e("基站信息采集失败：缺少定位权限")
            return cellList
        }
        try {
            // The nullable cast means a missing service gives a null allInfo and an empty result.
            // A second permission check through ActivityCompat also yields null when it is denied.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val allInfo =
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) null
                    else telephonyManager?.allCellInfo
            allInfo?.let {
                for (info in allInfo) {
                    if (info == null) continue
                    // CellInfo.timeStamp is in nanoseconds since boot, so its age is
                    // elapsedRealtimeNanos minus timeStamp, divided by one million to get
                    // milliseconds. For example, with elapsed 5e9 ns, timeStamp 3e9 ns and wall
                    // time 1,000,000 ms, the age is 2000 ms and currentTime is 998,000.
                    val currentTime = System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - info.timeStamp) / 1000000
                    // info is non-null here, so each nullable type check matches only that
                    // technology. The branches are tried in order, and anything not listed falls
                    // to else.
                    when (info) {
                        is CellInfoCdma? -> {
                            val cdmaIdentity = info.cellIdentity
                            // CDMA basestationId and networkId fill the cid and lac slots of
                            // HLCellInfo.
                            if (cdmaIdentity.basestationId == INVALID_INT ||
                                    cdmaIdentity.networkId == INVALID_INT)
                                continue
                            cellList.add(HLCellInfo(CellType.CellInfoCdma, cdmaIdentity.basestationId.toLong(), cdmaIdentity.networkId, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                        }
                        is CellInfoLte? -> {
                            val lteIdentity = info.cellIdentity
                            if (lteIdentity.ci == INVALID_INT ||
                                    lteIdentity.tac == INVALID_INT)
                                continue
                            // LTE ci and tac fill the cid and lac slots.
                            cellList.add(HLCellInfo(CellType.CellInfoLte, lteIdentity.ci.toLong(), lteIdentity.tac, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                        }
                        is CellInfoGsm? -> {
                            val gsmIdentity = info.cellIdentity
                            if (gsmIdentity.cid == INVALID_INT ||
                                    gsmIdentity.lac == INVALID_INT)
                                continue
                            cellList.add(HLCellInfo(CellType.CellInfoGsm, gsmIdentity.cid.toLong(), gsmIdentity.lac, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                        }
                        is CellInfoWcdma? -> {
                            // A null WCDMA identity skips the entry instead of throwing.
                            val wcdmaIdentity = info.cellIdentity ?: continue
                            if (wcdmaIdentity.cid == INVALID_INT ||
                                    wcdmaIdentity.lac == INVALID_INT)
                                continue
                            cellList.add(HLCellInfo(CellType.CellInfoWcdma, wcdmaIdentity.cid.toLong(), wcdmaIdentity.lac, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                        }
                        else -> {
                            // TD-SCDMA 与 NR 需要 Android Q 及以上
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The nested dispatch runs only on Android Q and later; on older
                                // releases other cell types add nothing.
                                when (info) {
                                    is CellInfoTdscdma -> {
                                        val tdsIdentity = info.cellIdentity
                                        if (tdsIdentity.cid == INVALID_INT ||
                                                tdsIdentity.lac == INVALID_INT)
                                            continue
                                        cellList.add(HLCellInfo(CellType.CellInfoWcdma, tdsIdentity.cid.toLong(), tdsIdentity.lac, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                                    }
                                    is CellInfoNr -> {
                                        // The cast is needed because CellInfoNr.getCellIdentity
                                        // returns the general CellIdentity type. nci is a Long, so
                                        // it is compared with INVALID_LONG.
                                        val nrIdentity = info.cellIdentity as CellIdentityNr
                                        if (nrIdentity.nci == INVALID_LONG ||
                                                nrIdentity.tac == INVALID_INT)
                                            continue
                                        // nci is already a Long and goes into cid without
                                        // conversion.
                                        cellList.add(HLCellInfo(CellType.CellInfoNr, nrIdentity.nci, nrIdentity.tac, info.cellSignalStrength.dbm, info.isRegistered, currentTime))
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while reading cells, including security errors, is logged here.
            Logger.e("基站信息采集：基站信息采集失败")
        }
       // The list holds every valid entry added before any exception, and may be empty.
       return cellList
    }
}
