/*
 * Builds and reports tracking events for moped temporary lock and unlock requests, open-lock
 * results, parking and lock status checks, location refresh while riding, and compensation and
 * timeout unlocks. Every method returns at once on a null Context. Otherwise it creates a
 * MopedLapEvent whose name is a fixed constant, or a constant prefix plus the caller's suffix. It
 * adds an isOpenGps flag and hands the event to EBikeMobUbtUtil.onEvent. The unlock result,
 * compensation and timeout methods also copy bikeNo and bikeElectricity from the shared
 * MopedOpenLockLapEntity.INSTANCE, so they report whatever that entity holds at call time.
 */
package com.cytavel.moped.platform.ubt;

import android.content.Context;

import androidx.annotation.Keep;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.moped.platform.entity.MopedOpenLockLapEntity;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.routerprotocol.service.ebike.ubt.EBikeMobUbtUtil;

@Keep
public class MopedLapUtil {
    //http 临时锁单
    private static final String HTTP_TEMPLE_LOCK_MOPED = "http_templ_moped_lock";

    //********************************************开锁埋点秒拍********************************************//

    //http 临时锁单 开锁接口
    private static final String HTTP_TEMPLE_UNLOCK_MOPED = "http_templ_moped_unLock";

    //具体的开锁成功/失败上报
    private static final String MOPED_TCP_OPEN_LOCK_SUCCESS = "moped_tcp_open_lock_success_";
    /**
     * The double underscore is part of the reported name; changing it changes the event that gets
     * recorded.
     */
    private static final String MOPED_TCP_OPEN_LOCK_FAILURE = "moped_tcp_open_lock__failure_";

    //http 查询车辆可否停车
    private static final String HTTP_CANPARKBIKE_STATUS_MOPED = "http_moped_canparkbike_";
    //订单 查询锁状态
    private static final String ORDER_LOCK_STATUS_MOPED = "order_moped_lock_";

    //tcp 查询车辆可否停车
    private static final String TCP_CANPARKBIKE_STATUS_MOPED = "tcp_moped_canparkbike_";

    //tcp 查询锁状态
    private static final String TCP_LOCK_STATUS_MOPED = "tcp_moped_lock_";

    //骑行中刷车
    private static final String RIDING_LOCATION_REFRESH_MOPED = "moped_riding_location_refresh_";

    //开锁 状态的下tcp上报的埋点上报
    private static final String TCPLAP_MOPED = "moped_tcp_";

    //补偿开锁
    private static final String MOPED_TCP_COMPLEMENT_UNLOCK_START = "moped_tcp_complement_unlock_start";
    /**
     * Start and success of the compensation unlock use fixed names with no caller suffix.
     */
    private static final String MOPED_TCP_COMPLEMENT_UNLOCK_SUCCESS = "moped_tcp_complement_unlock_success";

    //开锁超时
    private static final String MOPED_OPEN_LOCK__FAILURE_TIMEOUT = "moped_open_lock__failure_timeout";

    /**
     * 秒拍埋点打点
     */
    public static void onMopedHttpTempleLock(Context context, String etc) {
        if (context == null) {
            return;
        }
        // The prefix has no trailing underscore, so for example etc "_start" gives the name
        // "http_templ_moped_lock_start".
        BaseUbtEvent event = new MopedLapEvent(HTTP_TEMPLE_LOCK_MOPED + etc);
        // isOpenGps is 0 when GPS is on and -1 when it is off, the same encoding in every method
        // of this class.
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);

    }

    /**
     * 秒拍埋点打点
     */
    public static void onMopedHttpTempleUnLock(Context context, String etc) {
        if (context == null) {
            return;
        }
        // A null etc is joined as the text "null", for example "http_templ_moped_unLocknull"; only
        // onMopedTcpLap replaces null with empty.
        BaseUbtEvent event = new MopedLapEvent(HTTP_TEMPLE_UNLOCK_MOPED + etc);
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 开锁成功 失败打点
     */
    public static void onMopedTCPUnLockSuccess(Context context, String etc) {
        if (context == null) {
            return;
        }
        // For example etc "ble" gives "moped_tcp_open_lock_success_ble".
        BaseUbtEvent event = new MopedLapEvent(MOPED_TCP_OPEN_LOCK_SUCCESS + etc);
        // Reads the shared entity, so the bike number and electricity reported are those last
        // stored there.
        MopedOpenLockLapEntity e = MopedOpenLockLapEntity.INSTANCE;
        event.putBusinessInfo("bikeNo", e.getBikeNo());
        event.putBusinessInfo("bikeElectricity", e.getBikeElectricity());
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    public static void onMopedTCPUnLockFailure(Context context, String etc) {
        if (context == null) {
            return;
        }
        // For example etc "timeout" gives "moped_tcp_open_lock__failure_timeout".
        BaseUbtEvent event = new MopedLapEvent(MOPED_TCP_OPEN_LOCK_FAILURE + etc);
        MopedOpenLockLapEntity e = MopedOpenLockLapEntity.INSTANCE;
        event.putBusinessInfo("bikeNo", e.getBikeNo());
        event.putBusinessInfo("bikeElectricity", e.getBikeElectricity());
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 查询车辆可否停车秒拍打点
     */
    public static void onMopedHttpCanParkBikeStatus(Context context, String etc) {
        if (context == null) {
            return;
        }
        // Same GPS flag as the other methods, under the "http_moped_canparkbike_" prefix.
        BaseUbtEvent event = new MopedLapEvent(HTTP_CANPARKBIKE_STATUS_MOPED + etc);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 查询车辆可否停车秒拍打点
     */
    public static void onMopedTCPCanParkBikeStatus(Context context, String etc) {
        if (context == null) {
            return;
        }
        // Same as onMopedHttpCanParkBikeStatus but under the "tcp_moped_canparkbike_" prefix.
        BaseUbtEvent event = new MopedLapEvent(TCP_CANPARKBIKE_STATUS_MOPED + etc);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 查询锁状态秒拍打点
     */
    public static void onMopedOrderLockStatus(Context context, String etc) {
        if (context == null) {
            return;
        }
        // For example etc "1" gives "order_moped_lock_1".
        BaseUbtEvent event = new MopedLapEvent(ORDER_LOCK_STATUS_MOPED + etc);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 查询锁状态秒拍打点
     */
    public static void onMopedTCPLockStatus(Context context, String etc) {
        if (context == null) {
            return;
        }
        // Same as onMopedOrderLockStatus but under the "tcp_moped_lock_" prefix.
        BaseUbtEvent event = new MopedLapEvent(TCP_LOCK_STATUS_MOPED + etc);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 骑行中刷车埋点
     */
    public static void onMopedRidingLocationRefresh(Context context, String etc) {
        if (context == null) {
            return;
        }
        // Reports a location refresh during a ride, named with the caller's suffix.
        BaseUbtEvent event = new MopedLapEvent(RIDING_LOCATION_REFRESH_MOPED + etc);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    /**
     * 开锁 状态的下tcp上报的埋点上报
     */
    public static void onMopedTcpLap(Context context, String type) {
        if (context == null) {
            return;
        }
        // With a null type the event name is just "moped_tcp_", with no "null" text added.
        if (type == null) {
            type = "";
        }
        BaseUbtEvent event = new MopedLapEvent(TCPLAP_MOPED + type);
        event.putBusinessInfo("isOpenGps",
                SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    public static void onMopedTCPComplementUnlock(Context context) {
        if (context == null) {
            return;
        }
        // Reports the start of a compensation unlock with the current bike data, and no suffix to
        // vary the name.
        BaseUbtEvent event = new MopedLapEvent(MOPED_TCP_COMPLEMENT_UNLOCK_START);
        MopedOpenLockLapEntity e = MopedOpenLockLapEntity.INSTANCE;
        event.putBusinessInfo("bikeNo", e.getBikeNo());
        event.putBusinessInfo("bikeElectricity", e.getBikeElectricity());
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

    public static void onMopedTCPComplementUnlockSuccess(Context context) {
        if (context == null) {
            return;
        }
        // Success counterpart of onMopedTCPComplementUnlock, carrying the same bike fields.
        BaseUbtEvent event = new MopedLapEvent(MOPED_TCP_COMPLEMENT_UNLOCK_SUCCESS);
        MopedOpenLockLapEntity e = MopedOpenLockLapEntity.INSTANCE;
        event.putBusinessInfo("bikeNo", e.getBikeNo());
        event.putBusinessInfo("bikeElectricity", e.getBikeElectricity());
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }


    /**
     * 超时开锁
     */
    public static void onMopedTCPUnlockTimeOut(Context context) {
        if (context == null) {
            return;
        }
        // A timeout uses its own fixed name rather than the failure prefix plus a suffix.
        BaseUbtEvent event = new MopedLapEvent(MOPED_OPEN_LOCK__FAILURE_TIMEOUT);
        MopedOpenLockLapEntity e = MopedOpenLockLapEntity.INSTANCE;
        event.putBusinessInfo("bikeNo", e.getBikeNo());
        event.putBusinessInfo("bikeElectricity", e.getBikeElectricity());
        event.putBusinessInfo("isOpenGps", SystemUtils.isGpsOpen(context) ? 0 : -1);
        EBikeMobUbtUtil.onEvent(event);
    }

}
