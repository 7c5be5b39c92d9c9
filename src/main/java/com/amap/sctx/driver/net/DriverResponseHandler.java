/*
 * Receives the results of driver-side network requests and internal animation requests on a
 * dedicated HandlerThread, and applies each one to the shared DriverParams, the DriverController
 * and the navigation engine. A message's what code picks a process method. The result object sits
 * in the message Bundle under "p_result" and is read after setting that class's loader. Most
 * handlers finish by notifying the controller of a status code, sending an exchange message back
 * to the passenger side, or posting follow-up messages (101, 102, 105, 106, 108) through the
 * controller. Because every message runs on the one looper thread, the DriverParams counters,
 * versions and restore flags are changed in the order the messages arrive.
 */
package com.amap.sctx.driver.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.RouteConfig;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.core.statistic.ExchangeUtil;
import com.amap.sctx.driver.DriverController;
import com.amap.sctx.driver.navi.NaviRouteUtil;
import com.amap.sctx.driver.params.DriverParams;
import com.amap.sctx.driver.waypoint.WaypointManager;
import com.amap.sctx.core.waypoint.Waypoint;
import com.amap.sctx.core.waypoint.WaypointItem;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogDriverInfo;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.LogUtil;
import com.amap.sctx.overlay.RouteOverlay2;
import com.amap.sctx.request.aosUserInfo.AosUserInfoResult;
import com.amap.sctx.request.push.exchange.ExchangeMessageBuilder;
import com.amap.sctx.request.push.route.PushRouteInfo;
import com.amap.sctx.request.selectroute.query.SelectRouteData;
import com.amap.sctx.request.selectroute.query.SelectRouteResult;
import com.amap.sctx.request.track.upload.TrackUploadResult;
import com.amap.sctx.request.userinfo.query.RouteInfoQueryResult;
import com.amap.sctx.request.userinfo.query.UserInfoQueryItem;
import com.amap.sctx.request.userinfo.query.UserInfoQueryResult;
import com.amap.sctx.request.waypoints.query.WaypointsQueryResult;
import com.amap.sctx.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 司机端网络请求返回消息处理类
 */
public final class DriverResponseHandler {

    /**
     * Dispatches each message by its what code on the handlerThread looper, so the process methods
     * never run at the same time as each other. Any Throwable is caught and logged with the order
     * id and status. A failing response therefore ends only that message's processing, and the
     * loop keeps taking later messages.
     */
    private final class ResponseHandler extends Handler {
        final String tag = "DriverResponseHandler$ResponseHandler";

        ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 3005:// 共享乘客Adiu查询结果
                        processAosUserInfoResult(msg);
                        break;
                    // Codes 3000 and 1102 share processRouteUpdate. The flag decides which parcel
                    // type is read and whether the next poll comes after 10 s or 30 s.
                    case 3000:
                        processRouteUpdate(msg, false);
                        break;
                    case 1100:
                        processWaypointsResult(msg);
                        break;
                    case 1102:
                        processRouteUpdate(msg, true);
                        break;
                    // Both upload-result codes go to the same method, but only 3003 with a
                    // non-zero error code is counted as a failure there.
                    case 3002:
                    case 3003:
                        processRouteUploadResult(msg);
                        break;
                    case 3001:
                        processRouteRestoreResult(msg);
                        break;
                    case 1101:
                        processPushSelectRoute(msg);
                        break;
                    // Posted by sendAnimationDelayed. The Bundle holds the animation settings
                    // rather than a network result.
                    case 10001:
                        processOverlayAnimation(msg.getData());
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                LogUtil.logError(true, "handleMessage 异常！",
                        LogContext.create(new LogDriverInfo(driverParams.orderId, driverParams.orderStatus),
                                new LogSource(false, "DriverResponseHandler", "handleMessage")), e);
            }
        }

    }

    /**
     * ResponseHandler线程
     */
    private HandlerThread handlerThread = null;

    /**
     * 网络请求返回接收Handler
     */
    private ResponseHandler responseHandler = null;

    /**
     * Taken from the controller once in the constructor. The handlers read its order status and
     * modes and write its versions, upload counters and restore flags.
     */
    private DriverParams driverParams = null;

    private DriverController driverController = null;

    private List<UserInfoQueryItem> queryList = null;

    public DriverResponseHandler(DriverController ctrller) {
        // The thread must be started before getLooper is called. On an unstarted HandlerThread,
        // getLooper returns null and the Handler could not be built.
        handlerThread = new HandlerThread("DriverControllerResponseHandlerThread");
        handlerThread.start();
        responseHandler = new ResponseHandler(handlerThread.getLooper());

        driverController = ctrller;
        // Keeps the reference returned at construction. Any later reads and writes in this class
        // go through that object.
        driverParams = driverController.getDriverParams();
    }

    /**
     * Reports an error in two ways: it notifies the controller's status listener with the code and
     * its detail text, and it sends a select-route response over the exchange channel. Arguments
     * are positional. The restore path passes dt.routeId in the orderId slot, the response's order
     * id (or null) as routeId, and the source type as sourceId.
     */
    private void sendErrorResponse(int code, String orderId, boolean virtualSelection, int sourceId, String routeId, boolean selectByPassengerSelf) {

        String message = SCTXConfig.getErrorDetail(code);

        if (null != driverController) {
            driverController.notifyStatus(code, message);
        }
        if (null != driverController) {
            // When the caller passes null or empty, a random UUID is used so the response always
            // carries an id. For example, the restore branches with no passenger source pass
            // requestId = null and receive a fresh UUID.
            if (TextUtils.isEmpty(routeId)) {
                routeId = UUID.randomUUID().toString();
            }
            Bundle b = new Bundle();
            // The passenger-self-selection flag reaches the response builder through this extra
            // Bundle.
            b.putBoolean("selectRouteOnBoardByPassengerSelf", selectByPassengerSelf);
            String json = ExchangeMessageBuilder.buildSelectRouteResponse(orderId, routeId, sourceId, code, message, null,
                    virtualSelection, driverParams.orderStatus, b);
            driverController.sendExchangeMessage(json);
        }
    }

    /**
     * Replays the controller's current overlay data as an animation. The duration defaults to 3000
     * ms and the animate flag defaults to true when the Bundle lacks them. A null Bundle or a
     * missing overlay does nothing.
     */
    private void processOverlayAnimation(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        RouteOverlay2 overlay = driverController.getRouteOverlay();
        int duration = bundle.getInt("animationDuration", 3 * 1000);
        boolean doAnim = bundle.getBoolean("isDoAnimate", true);
        if (null != overlay) {
            overlay.animateRoute(driverController.getOverlayData(), false, driverParams.displayMode, driverParams.overlayMode, false, duration, doAnim);
        }
    }

    /**
     * In exchange mode 1, it applies the full route info to the controller and, when shown, to the
     * overlay. In other modes it only refreshes the passenger location, and only while orderStatus
     * is 2 or less. In every case it schedules the next poll, message 101, so polling continues
     * even when the parse returns null.
     */
    private void processRouteUpdate(Message msg, boolean isNeedAnim) {
        boolean userPositionVisible = false;
        RouteOverlayOptions options = driverController.getRouteOverlayOptions();
        RouteOverlay2 overlay = driverController.getRouteOverlay();
        // The overlay is redrawn only when the options allow the user's location to be shown. The
        // controller's data is updated regardless.
        if (null != options && options.isUserLocationVisible()) {
            userPositionVisible = true;
        }

        // This branch does not check orderStatus, so route info is applied at every status in mode
        // 1.
        if (1 == driverController.getExchangeMode()) {
            RouteInfoQueryResult result = parseSelectRouteResult(msg, isNeedAnim);
            if (null != result) {
                driverController.updateRouteInfo(result);
                if (null != overlay && userPositionVisible) {
                    updateOverlayRoute(isNeedAnim, options, overlay, result);
                }
            }

        } else if (driverParams.orderStatus <= 2) {
            RouteInfoQueryResult result = DriverResponseHandler.parseSelectRouteResult(msg, isNeedAnim);
            if (null != result) {
                driverController.updatePassengerLocation(result.passengerLocation);
                if (null != overlay && userPositionVisible) {
                    overlay.updatePassengerLocation(result.passengerLocation);
                }
            }
        }
        // Animated results (code 1102) poll again after 30000 ms, plain results (code 3000) after
        // 10000 ms.
        long intervel = isNeedAnim ? 30000L : 10000L;
        driverController.sendMessageDelayed(101, intervel);
    }

    /**
     * Errors from the overlay are swallowed here. Without the catch, they would reach
     * handleMessage's catch and skip the 101 rescheduling in processRouteUpdate.
     */
    private void updateOverlayRoute(boolean isNeedAnim, RouteOverlayOptions options, RouteOverlay2 overlay, RouteInfoQueryResult result) {
        try {
            overlay.updatePassengerInfo(isNeedAnim,
                    options.getVerMixPassengerPositionDisplayRule(), result,
                    driverController.getDriverLocation());
        } catch (Throwable e) {
        }
    }

    /**
     * Applies a server waypoint list only if its version is newer than the stored one. For
     * example, with 5 stored, "5" returns false and "6" proceeds. A null or non-numeric version
     * makes parseLong throw, which ends the whole message in handleMessage's catch. The version is
     * stored before the list comparison, so a newer version with identical points is accepted but
     * returns false. With no waypoint manager, the version is not stored, yet 1004 is still
     * notified and true is returned.
     */
    private boolean processWaypointsUpdate(WaypointsQueryResult result) {
        long versionCode = Long.parseLong(result.waypointsVersion);
        if (versionCode <= driverParams.waypointsVersion) {
            return false;
        }
        WaypointManager mgr = driverController.getWaypointManager();
        List<LatLng> newWaypoints = result.waypoints;

        if (mgr != null) {
            driverParams.waypointsVersion = versionCode;
            if (CommonUtils.isSameLatLngList(newWaypoints, mgr.getWaypointPositions())) {
                return false;
            }
            mgr.setWaypoints(newWaypoints);
            driverController.markRouteChanged(1);
        }

        if (null != driverController) {
            driverController.notifyStatus(1004,
                    SCTXConfig.getErrorDetail(1004));
        }
        return true;
    }

    /**
     * Two parcel shapes share the "p_result" key. With isNeedAnim (code 1102) it is a
     * RouteInfoQueryResult itself. Otherwise (code 3000) it is a UserInfoQueryResult whose
     * routeInfo field is returned. The class loader must be set before getParcelable so Android
     * can rebuild the custom Parcelable. Returns null for a null message, a null Bundle or a
     * missing result.
     */
    private static RouteInfoQueryResult parseSelectRouteResult(Message msg, boolean isNeedAnim) {
        if (msg != null) {
            Bundle b = msg.getData();
            if (null != b) {
                RouteInfoQueryResult result = null;
                if (isNeedAnim) {
                    b.setClassLoader(RouteInfoQueryResult.class.getClassLoader());
                    result = b.getParcelable("p_result");
                } else {
                    b.setClassLoader(UserInfoQueryResult.class.getClassLoader());
                    UserInfoQueryResult validCandidate = (UserInfoQueryResult) b.getParcelable("p_result");
                    result = null != validCandidate ? validCandidate.routeInfo : null;
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Handles track-upload results. A 3003 result with a non-zero error code increments
     * uploadFailCount. At 10 or more, the upload interval becomes 60000 ms, the count returns to
     * 0, status 1000 is notified, and the method returns. Every other result reaches the reset
     * below.
     */
    private void processRouteUploadResult(Message msg) {
        if (null == msg) {
            return;
        }
        Bundle data = msg.getData();
        if (null == data) {
            return;
        }
        data.setClassLoader(TrackUploadResult.class.getClassLoader());
        TrackUploadResult result = data.getParcelable("p_result");
        if (null == result) {
            return;
        }
        int statusCode = result.errorCode;
        String message = result.errorMessage;
        try {
            if ((statusCode != 0) && (msg.what == 3003)) {
                driverParams.uploadFailCount++;
                if (driverParams.uploadFailCount >= 10) {
                    driverParams.uploadInterval = 60000;
                    driverParams.uploadFailCount = 0;
                    LogUtil.logWarn(true, "司机端，连续多次轨迹上传失败",
                            LogContext.create(new LogDriverInfo(driverParams.orderId, driverParams.orderStatus),
                                    new LogSource(false, "DriverResponseHandler", "processRouteUploadResult")));
                    if (null != driverController) {
                        driverController.notifyStatus(1000,
                                SCTXConfig.getErrorDetail(1000));
                    }
                    return;
                }
            }
            // Restores the configured upload interval, or 10000 ms when there are no options. It
            // then zeroes the failure count, stamps lastUploadTime and forwards the result's own
            // code and message as a status.
            RouteOverlayOptions options = driverController.getRouteOverlayOptions();
            driverParams.uploadInterval = (null != options) ? options
                    .getIntervalUploadDriverPosition() : 10000;
            driverParams.uploadFailCount = 0;
            driverParams.lastUploadTime = System.currentTimeMillis();
            if (null != driverController) {
                driverController.notifyStatus(statusCode, message);
            }
        } catch (Throwable e) {
            LogUtil.logError(true, "doProcessRouteUploadResult",
                    LogContext.create(new LogDriverInfo(driverParams.orderId, driverParams.orderStatus),
                            new LogSource(false, "DriverResponseHandler", "processRouteUploadResult")), e);
        }
    }

    /**
     * Applies a changed pickup or destination point from a newer endPoints version. The last list
     * element is the destination, and the first is the start only when there are two or more. For
     * example, size 1 gives only endPos, and size 3 gives start [0] and end [2]. The version is
     * stored only when a point actually changes, so a newer version with the same points is
     * examined again next time.
     */
    private boolean processDestinationChange(WaypointsQueryResult result) {
        long versionCode = Long.parseLong(result.endPointsVersion);

        if (versionCode <= driverParams.endPointsVersion) {
            return false;
        }

        boolean hasChanged = false;
        List<LatLng> pointList = result.endPoints;
        LatLng startPos = null;
        LatLng endPos = null;

        if (null != pointList) {
            int size = pointList.size();
            if (size > 0) {
                endPos = pointList.get(size - 1);
                if (size > 1) {
                    startPos = pointList.get(0);
                }
            }
        }

        // The start point is replaced only at orderStatus 1, and only when a start POI already
        // exists and its coordinate differs. The new Poi carries no name or id.
        if ((null != startPos) && ((driverParams.orderStatus == 1)
                && (null != driverParams.startPoi) && (!startPos.equals(driverParams.startPoi.getCoordinate())))) {
            driverParams.startPoi = new Poi(null, startPos, null);
            hasChanged = true;
            driverParams.endPointsVersion = versionCode;
            driverParams.pointsChanged = true;

            if (null != driverController) {
                driverController.notifyStatus(1011,
                        SCTXConfig.getErrorDetail(1011));
            }
        }
        // The destination is replaced only at orderStatus 3. The two branches need different
        // statuses, so at most one applies per call and markRouteChanged(3) runs at most once.
        if ((null != endPos) && ((driverParams.orderStatus == 3)
                && (null != driverParams.endPoi) && (!endPos.equals(driverParams.endPoi.getCoordinate())))) {
            driverParams.endPoi = new Poi(null, endPos, null);
            hasChanged = true;
            driverParams.endPointsVersion = versionCode;
            driverParams.pointsChanged = true;

            if (null != driverController) {
                driverController.notifyStatus(1005,
                        SCTXConfig.getErrorDetail(1005));
            }
        }
        if (hasChanged) {
            driverController.markRouteChanged(3);
        }
        return hasChanged;
    }

    /**
     * Runs the waypoint and destination checks, each only when its info string is non-empty. The
     * process call is written before || so it always runs and is not short-circuited by an earlier
     * true. If either check reports a change, message 106 is posted with no delay.
     */
    private void processWaypointsResult(Message msg) {
        boolean needUpdateRoute = false;

        if (msg != null) {
            Bundle b = msg.getData();
            if (null != b) {
                b.setClassLoader(WaypointsQueryResult.class.getClassLoader());
                WaypointsQueryResult result = b.getParcelable("p_result");
                if (null != result) {
                    if (!TextUtils.isEmpty(result.getWaypointsInfo())) {
                        needUpdateRoute = processWaypointsUpdate(result) || needUpdateRoute;
                    }
                    if (!TextUtils.isEmpty(result.getEndPointsInfo())) {
                        needUpdateRoute = processDestinationChange(result) || needUpdateRoute;
                    }
                }
            }
        }

        if (needUpdateRoute) {
            driverController.sendMessageDelayed(106, 0L);
        }
    }

    /**
     * Wraps a select-route message built from the current params, route id, request id and
     * position in message 105. It is posted through the controller with a 100 ms delay.
     */
    private void sendPositionUpdate(String routeId, String requestId, LatLng position) {
        Message msg = Message.obtain();
        msg.what = 105;
        msg.obj = DriverController.buildSelectRouteMessage(driverParams, true, routeId, requestId, position);
        driverController.postMessage(msg, 100L, false);
    }

    /**
     * Applies a route choice pushed from the passenger side. Below status 2 it is ignored without
     * a reply. At status 2 it only posts 102 (displayMode 1 with navigation started) and returns
     * without a reply. From status 3 up it replies 3007 or 3008. Only status 3, with a navi
     * instance and a route id the engine knows, selects the route and gives 3007. Every other case
     * gives 3008.
     */
    private void processPushSelectRoute(Message msg) {
        if (null == msg) {
            return;
        }
        Bundle data = msg.getData();
        if (null == data) {
            return;
        }

        // Placeholder value. ret is always reassigned from selectSuccess before use.
        int ret = 3008;
        String message = "";
        String orderId = null;
        AMapNavi navi = null;

        LogSource logSource = new LogSource(false, "DriverResponseHandler", "processPushSelectRouteInfo");
        LogContext logContext = LogContext.create(new LogDriverInfo(driverParams.orderId,
                driverParams.orderStatus), logSource);

        if (driverParams.orderStatus < 2) {
            LogUtil.logInfo(true, "司机端，等客状态之前不需要还原乘客选择的路线", logContext);
            return;
        }

        if (driverParams.orderStatus == 2) {
            if ((driverParams.displayMode == 1) && driverController.isNaviStarted()) {
                LogUtil.logInfo(true, "司机端，等客状态下同步乘客端选择路线", logContext);
                driverController.sendMessageDelayed(102, 0L);
            }
            return;
        }

        data.setClassLoader(PushRouteInfo.class.getClassLoader());
        PushRouteInfo pushInfo = data.getParcelable("p_result");
        boolean selectSuccess = false;
        navi = driverController.getNavi();
        DriverRouteManager.OnSelectRouteListener listener = driverController.getOnSelectRouteListener();
        if (null != pushInfo) {
            // The local named orderId holds the pushed route id. That id is used for the engine
            // lookup, the listener and the reply.
            orderId = pushInfo.getRouteId();
            if (driverParams.orderStatus == 3) {
                if (null != navi) {
                    // The id must match at least one calculated route before parseLong and
                    // selectMainPathID are called. A parse failure would throw into
                    // handleMessage's catch, and no reply would be sent.
                    if (NaviRouteUtil.getRouteCountById(navi, orderId) > 0) {
                        selectSuccess = true;
                        navi.selectMainPathID(Long.parseLong(orderId));
                        if (null != listener) {
                            try {
                                listener.onSelectRouteId(orderId, 0);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // After a successful selection, the driver position is sent back with a
                        // freshly generated request id, posted via message 105.
                        this.sendPositionUpdate(orderId, CommonUtils.generateId(), pushInfo.getPosition());
                    } else {
                        selectSuccess = false;
                        LogUtil.logWarn(true, "司机端，收到push选择路线，routeId不存在：" + orderId, logContext);
                    }
                }
            }
        }
        ret = selectSuccess ? 3007 : 3008;
        message = SCTXConfig.getErrorDetail(ret);
        if (ret != 3007) {
            LogUtil.logWarn(true, "processSelectRouteInfo 失败!" + message, logContext);
        }

        if (null != driverController) {
            driverController.notifyStatus(ret, message);
        }
        if (null != driverController) {
            // The reply carries the route id, the pushed order id when present, the constant 1 and
            // the result code.
            String json = ExchangeMessageBuilder.buildPushSelectRouteResponse(orderId, null != pushInfo ? pushInfo.getOrderId() : null, 1, ret, message, driverParams.orderStatus);
            driverController.sendExchangeMessage(json);
        }
    }

    /**
     * Tries to restore a pre-selected route from the server into the navigation engine. A failed
     * check sends an error response and posts 106, the message the logs pair with recalculating
     * the route. The do/while(true) runs once and is used as a breakable block. A break jumps to
     * the tail check, which posts 106 unless the data type is "0_6" or a restore succeeded. Early
     * returns post 106 themselves and set routeRestoreQueried.
     */
    private void processRouteRestoreResult(Message msg) {
        SelectRouteData dt = null;
        String dataType = null;
        boolean needAgainGuid = false;
        DriverParams params = this.driverParams;
        LogContext logContext = LogContext.create(params != null ? new LogDriverInfo(params.orderId, params.orderStatus) : null, new LogSource(false,
                "DriverResponseHandler", "processQueryRouteIDByOrderIDResult"));
        do {
            // bundle数据为空检查
            if (null == msg) {
                LogUtil.logWarn(true, "根据订单id请求路线返回结果的msg为空，进行重新算路！", logContext);
                driverController.sendMessageDelayed(106, 0L);
                this.driverParams.routeRestoreQueried = true;
                return;
            }
            Bundle data = msg.getData();
            if (null == data) {
                LogUtil.logWarn(true, "根据订单id请求路线返回结果的bundle为空，进行重新算路！", logContext);
                driverController.sendMessageDelayed(106, 0L);
                this.driverParams.routeRestoreQueried = true;
                return;
            }
            data.setClassLoader(SelectRouteResult.class.getClassLoader());
            SelectRouteResult result = data.getParcelable("p_result");
            dataType = data.getString("p_dataType");
            AMapNavi navi = driverController.getNavi();
            DriverRouteManager.OnSelectRouteListener listener = driverController.getOnSelectRouteListener();
            DriverRouteManager.OnRestoreRouteListener restoreListener = driverController.getOnRestoreRouteListener();
            WaypointManager wpMgr = driverController.getWaypointManager();
            // 线路还原数据检查
            if (null == result) {
                LogUtil.logInfo(true, "请求行前选路数据返回内容为空，不进行还原操作！", logContext);
                // Breaking here, and on a bad status below, skips the routeRestoreQueried
                // assignment at the end of the block. The tail check still posts 106 for every
                // data type except "0_6".
                break;
            }
            int statusCode = result.errorCode;
            dt = result.data;
            // Only 10000 and 0 count as success. Any other code ends processing with no error
            // response.
            if (!(statusCode == 10000 || statusCode == 0)) {

                break;
            }
            // 检测行前选路结果
            if (null != dt) {
                int naviType = 0;
                String orderId = dt.orderId;
                int userSelect = dt.routeSource;

                // 路线来自共享服务绑路，但订单不是共享订单，不处理
                if (!this.driverParams.sharedOrder && 2 == userSelect && !"0_6".equals(dataType)) {
                    LogUtil.logWarn(true, "根据订单id请求路线，返回结果，路线来自于共享服务绑路，但是不是来自于共享的订单，不处理！", logContext);
                    sendErrorResponse(3017, dt.routeId, true, 1, orderId, false);
                    driverController.sendMessageDelayed(106, 0L);
                    this.driverParams.routeRestoreQueried = true;
                    return;
                }

                // For routeType 1 or 2, the restored route id is written into the online
                // car-hailing info, and that info is handed to the engine as XML before restoring.
                if (!"0_6".equals(dataType) && ((dt.routeType == 1) || (dt.routeType == 2)) && (null != navi)
                        && (null != this.driverParams.onlineCarHailingInfo)) {
                    this.driverParams.onlineCarHailingInfo.setRouteId(dt.routeId);
                    navi.setOnlineCarHailingXML(this.driverParams.onlineCarHailingInfo.toString());
                }

                if (!TextUtils.isEmpty(dt.routeData)) {
                    // naviType becomes 1 only for routeType 1, and it is reported to the select
                    // listener on success. A restore is attempted when local restore is enabled
                    // and naviType is 0, or when naviType is 1, or when the route comes from the
                    // shared service. In any other case nothing is restored, and the tail posts
                    // 106.
                    naviType = dt.routeType == 1 ? 1 : 0;
                    ExchangeUtil.recordRouteRestore(driverController.getContext(), this.driverParams.orderId, this.driverParams.orderStatus, this.driverParams.driverId, dt.routeId, dt.routeType);
                    if ((this.driverParams.enableLocalRouteRestore && naviType == 0) || (naviType == 1) || 2 == userSelect) {

                        if (!"0_6".equals(dataType)) {
                            //发送diff事件
                            if (null != restoreListener) {
                                // Reports each setting where the server value is not -1 and
                                // differs from the local RouteConfig, as a pair [local, server].
                                // For example, ferry disabled locally (1) and dt.disableFerry 0
                                // gives "disableFerry" -> ["1","0"]. bizScene compares the enabled
                                // flag with a non-zero server value. The listener is called only
                                // when at least one difference exists, and the restore continues
                                // either way.
                                RouteConfig config = driverController.getRouteConfig();
                                HashMap<String, String[]> diffCfg = new HashMap<>();
                                if (-1 != dt.disableFerry && dt.disableFerry != (config.isDisableFerry() ? 1 : 0)) {
                                    diffCfg.put("disableFerry", new String[]{String.valueOf(config.isDisableFerry() ? 1 : 0), String.valueOf(dt.disableFerry)});
                                }
                                if (-1 != dt.routeUserType && dt.routeUserType != config.getRouteUserType()) {
                                    diffCfg.put("routeUserType", new String[]{
                                            String.valueOf(config.getRouteUserType()), String.valueOf(dt.routeUserType)});
                                }
                                if (-1 != dt.disableEndDispatch && dt.disableEndDispatch != (config.isDisableEndDispatch() ? 1 : 0)) {
                                    diffCfg.put("disableEndDispatch", new String[]{String.valueOf(config.isDisableEndDispatch() ? 1 : 0), String.valueOf(dt.disableEndDispatch)});
                                }
                                if (-1 != dt.bizScene && ((config.isEnableBizScene() && 0 == dt.bizScene) || (!config.isEnableBizScene() && 0 != dt.bizScene))) {
                                    diffCfg.put("bizScene", new String[]{String.valueOf(config.isEnableBizScene() ? 1 : 0), String.valueOf(0 != dt.bizScene ? 1 : 0)});
                                }
                                if (diffCfg.size() > 0) {
                                    restoreListener.onParamDiffWhenRestoreRoute(diffCfg);
                                }
                            }

                            // 比较途经点
                            needAgainGuid = false;
                            // Old positions come from the waypoint manager, or an empty list when
                            // there is none. New positions stay null when the server sent no
                            // waypoint list.
                            List<Waypoint> tempWayPoints = new ArrayList<>();
                            if (null != wpMgr) {
                                tempWayPoints = wpMgr.getWaypoints();
                            }

                            int oldSize = tempWayPoints.size();
                            List<LatLng> oldWaypoints = new ArrayList<>(oldSize);
                            for (Waypoint wp : tempWayPoints) {
                                oldWaypoints.add(wp.getPosition());
                            }
                            List<LatLng> newWaypoints = null;
                            if (null != dt.waypoints) {
                                int newSize = dt.waypoints.size();
                                newWaypoints = new ArrayList<>(newSize);
                                for (WaypointItem wp : dt.waypoints) {
                                    newWaypoints.add(wp.getPosition());
                                }
                            }
                            boolean waypointsDiff = !CommonUtils.isSameLatLngList(oldWaypoints, newWaypoints);
                            if (waypointsDiff) {
                                LogUtil.logWarn(true, "司机端还原行前选路失败！！途经点不一致！需要重新算路！", logContext);
                                // A waypoint mismatch aborts with 3023. For a shared-service
                                // source, the response is marked virtual with source type 1.
                                // Otherwise, the passenger-self flag is set only for data type
                                // "0_5".
                                sendErrorResponse(3023, dt.routeId,
                                        2 == userSelect,
                                        (2 == userSelect ? 1 : 0),
                                        orderId, 2 != userSelect && "0_5".equals(dataType));
                                driverController.sendMessageDelayed(106, 0L);
                                this.driverParams.routeRestoreQueried = true;
                                return;
                            }

                            if ((null != dt.destination) && (null != this.driverParams.endPoi)
                                    && (!CommonUtils.isSameLatLng(dt.destination, this.driverParams.endPoi.getCoordinate()))) {

                                // 终点是否变更结果验证
                                int err = 3012;
                                String sourceId = "";
                                String requestId = orderId;
                                boolean selectByPassengerAuto = false;
                                int sourceType = 0;
                                if (2 == userSelect) {
                                    LogUtil.logWarn(true, "路线还原失败！！目的地有变更！无法进行路线还原！需要重新算路！", logContext);
                                    err = 3016;
                                    sourceId = dt.routeId;
                                    sourceType = 1;
                                } else if ("0_5".equals(dataType)) {
                                    selectByPassengerAuto = true;
                                    LogUtil.logWarn(true, "乘客端自主选路-路线还原失败！！目的地有变更！乘客端无法行程中选路！需要重新算路！", logContext);
                                    err = 3021;
                                    sourceId = dt.routeId;
                                } else {
                                    LogUtil.logWarn(true, "路线还原失败！！目的地有变更！乘客端无法行程前选路！需要重新算路！", logContext);
                                    requestId = null;
                                }
                                sendErrorResponse(err, sourceId, 2 == userSelect, sourceType, requestId, selectByPassengerAuto);
                                driverController.sendMessageDelayed(106, 0L);
                                this.driverParams.routeRestoreQueried = true;
                                return;
                            }
                        }

                        // 判断当前点
                        NaviPoi start = null;
                        NaviPoi dest = null;
                        List<NaviPoi> wp = null;

                        // Start and destination are rebuilt from the driver's current POIs with
                        // name, coordinate and POI id. Either one stays null when the matching POI
                        // is null.
                        if (null != this.driverParams.startPoi) {
                            start = new NaviPoi(this.driverParams.startPoi.getName(), this.driverParams.startPoi.getCoordinate(),
                                    this.driverParams.startPoi.getPoiId());
                        }

                        if (null != this.driverParams.endPoi) {
                            dest = new NaviPoi(this.driverParams.endPoi.getName(), this.driverParams.endPoi.getCoordinate(),
                                    this.driverParams.endPoi.getPoiId());
                        }

                        // For data other than "0_6", the server's waypoints are passed to the
                        // engine, as an empty list when the server sent none. "0_6" passes null.
                        if (!"0_6".equals(dataType)) {
                            if (null != dt.waypoints) {
                                wp = new ArrayList<>(dt.waypoints.size());
                                if (dt.waypoints.size() > 0) {
                                    for (WaypointItem w : dt.waypoints) {
                                        wp.add(new NaviPoi(w.getName(),
                                                w.getPosition(), w.getPoiId()));
                                    }
                                }
                            } else {
                                wp = new ArrayList<>();
                            }
                        } else {
                            wp = null;
                        }

                        // 进行路线还原
                        if (null != navi) {
                            String routeInfo = dt.routeData;
                            JSONObject contentObj;
                            try {
                                // A malformed routeData string leaves contentObj null. Execution
                                // then continues into the null check below instead of returning.
                                contentObj = new JSONObject(routeInfo);
                            } catch (Throwable e) {
                                contentObj = null;
                                LogUtil.logError(true, "解析路线还原数据出错，无法进行路线数据还原！", logContext, e);
                                // The error code again depends on the source. A shared-service
                                // route gives 3014, or 3027 for "0_6", marked as coming from the
                                // shared server with source type 1. A "0_5" passenger selection
                                // gives 3019. Anything else gives 3006 with a null request id.
                                int err = 3006;
                                String sourceId = "";
                                String requestId = orderId;
                                boolean fromSharedServiceServer = false;
                                int sourceType = 0;
                                boolean selectByPassengerAuto = false;
                                if (2 == userSelect) {
                                    err = 3014;
                                    if ("0_6".equals(dataType)) {
                                        err = 3027;
                                    }
                                    sourceId = dt.routeId;
                                    fromSharedServiceServer = true;
                                    sourceType = 1;
                                } else if ("0_5".equals(dataType)) {
                                    err = 3019;
                                    sourceId = dt.routeId;
                                    selectByPassengerAuto = true;
                                } else {
                                    requestId = null;
                                }
                                sendErrorResponse(err, sourceId, fromSharedServiceServer, sourceType, requestId, selectByPassengerAuto);
                            }
                            if (null != contentObj) {
                                // Active navigation is stopped before the engine is given the
                                // restored route data.
                                navi.stopNavi();
                                // 对于无端点离线数据需要重新设置起终点和途经点
                                if ("0_6".equals(dataType)) {
                                    NaviLatLng coord = driverController.getNaviLocation().getCoord();
                                    NaviPoi current = new NaviPoi("", new LatLng(coord.getLatitude(), coord.getLongitude()), "");
                                    dest = null == dt.destination ? start : new NaviPoi("", dt.destination, "");
                                    start = current;
                                    wp = null;
                                }
                                // On success, needAgainGuid suppresses the trailing 106 post, and
                                // the listener receives the route id and naviType. The flag set
                                // depends on the source: shared offline ("0_6"), shared, or
                                // passenger selection ("0_5"). restoredOrderId records which order
                                // was restored.
                                boolean ok = navi.pushRouteGuideWithData(contentObj, start, dest, wp, this.driverParams.naviStrategy);
                                if (ok) {
                                    needAgainGuid = true;
                                    if (null != listener) {
                                        try {
                                            listener.onSelectRouteId(dt.routeId, naviType);
                                        } catch (Throwable e) {
                                        }
                                    }
                                    if (2 == userSelect) {
                                        if ("0_6".equals(dataType)) {
                                            this.driverParams.restoredOfflineSharedRoute = true;
                                        } else {
                                            this.driverParams.restoredSharedRoute = true;
                                        }
                                    } else if ("0_5".equals(dataType)) {
                                        this.driverParams.restoredPassengerSelectRoute = true;
                                    }
                                    this.driverParams.restoredOrderId = dt.orderId;
                                } else {
                                    LogUtil.logWarn(true, "路线还原失败！！", logContext);
                                    int err = 3006;
                                    String sourceId = "";
                                    String requestId = orderId;
                                    boolean fromSharedServiceServer = false;
                                    int sourceType = 0;
                                    boolean selectByPassengerAuto = false;
                                    // 算路失败
                                    if (2 == userSelect) {
                                        err = 3014;
                                        if ("0_6".equals(dataType)) {
                                            err = 3027;
                                        }
                                        sourceId = dt.routeId;
                                        fromSharedServiceServer = true;
                                        sourceType = 1;
                                    } else if ("0_5".equals(dataType)) {
                                        err = 3019;
                                        sourceId = dt.routeId;
                                        selectByPassengerAuto = true;
                                    } else {
                                        requestId = null;
                                    }
                                    sendErrorResponse(err, sourceId, fromSharedServiceServer, sourceType, requestId, selectByPassengerAuto);
                                }
                            } else {
                                // Reached whenever contentObj is null, which includes the
                                // parse-failure path above. The error code is chosen by the same
                                // rules.
                                LogUtil.logWarn(true, "解析路线还原数据失败！无还原数据", logContext);
                                int err = 3006;
                                String sourceId = "";
                                String requestId = orderId;
                                boolean fromSharedServiceServer = false;
                                boolean selectByPassengerAuto = false;
                                int sourceType = 0;
                                if (2 == userSelect) {
                                    err = 3014;
                                    if ("0_6".equals(dataType)) {
                                        err = 3027;
                                    }
                                    sourceId = dt.routeId;
                                    fromSharedServiceServer = true;
                                    sourceType = 1;
                                } else if ("0_5".equals(dataType)) {
                                    err = 3019;
                                    sourceId = dt.routeId;
                                    selectByPassengerAuto = true;
                                } else {
                                    requestId = null;
                                }
                                sendErrorResponse(err, sourceId, fromSharedServiceServer, sourceType, requestId, selectByPassengerAuto);
                            }
                        }
                    }
                } else {
                    LogUtil.logInfo(true, "无路线还原数据，不需要还原！", logContext);
                }
            }
            // Set when the block completes normally, including when there was no route data to
            // restore.
            this.driverParams.routeRestoreQueried = true;
            break;
        } while (true);
        // Data type "0_6" never triggers the trailing 106. For the other types, it is posted
        // unless the engine accepted the restored route.
        if (!"0_6".equals(dataType)
                && !needAgainGuid) {
            driverController.sendMessageDelayed(106, 0L);
        }
    }

    /**
     * 消息延时发送
     */
    public final void sendAnimationDelayed(Bundle data, long delay) {
        if (null == responseHandler) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 10001;
        msg.setData(data);

        responseHandler.removeMessages(10001);
        responseHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Exposes the response handler so callers can post result messages onto its thread for
     * dispatch by what code.
     */
    public final Handler getHandler() {
        return responseHandler;
    }

    /**
     * Success needs error code 10000 or 0 and a non-empty adiu, which is then handed to the
     * navigation engine. On failure, message 108 is posted after 5000 ms while bizInfoRetryCount
     * is below 3, so a count of 0, 1 or 2 retries and becomes 1, 2 or 3. At 3, the query is marked
     * done and the engine's passenger adiu is set to null.
     */
    public final void processAosUserInfoResult(Message msg) {
        LogSource logSource = new LogSource(false, "DriverResponseHandler", "processQueryAosUserInfoResult");
        LogContext logContext = LogContext.create(new LogDriverInfo(driverParams.orderId, driverParams.orderStatus), logSource);
        if (null == msg) {// bundle数据为空检查
            return;
        }
        Bundle data = msg.getData();
        if (null == data) {
            return;
        }
        data.setClassLoader(AosUserInfoResult.class.getClassLoader());
        AosUserInfoResult result = data.getParcelable("p_result");
        if (null == result) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("获取共享乘客Adiu");
        boolean success = ((result.errorCode == 10000 || result.errorCode == 0) && !TextUtils.isEmpty(result.adiu));
        if (!success) {
            buffer.append(", 失败！");
            // 失败重复
            if (driverParams.bizInfoRetryCount < 3) {
                driverController.sendMessageDelayed(108, 5000L);
                LogUtil.logInfo(true, buffer.append("5秒后重新尝试一次。").toString(), logContext);
                driverParams.bizInfoRetryCount = driverParams.bizInfoRetryCount + 1;
            } else {
                LogUtil.logInfo(true, buffer.toString(), logContext);
                driverParams.bizInfoQueried = true;
                AMapNavi navi = driverController.getNavi();
                if (navi != null) {
                    navi.setSCTXPassangerAdiu(null);
                }
            }
        } else {
            // A success resets the retry count, so a later query gets three fresh retries.
            driverParams.bizInfoRetryCount = 0;
            driverParams.bizInfoQueried = true;
            String adiu = result.adiu;
            AMapNavi navi = driverController.getNavi();
            if (navi != null) {
                LogUtil.logDebug(true, "设置是否共享adiu！" + adiu, logContext);
                navi.setSCTXPassangerAdiu(adiu);
            }
            LogUtil.logInfo(true, buffer.append("成功！").toString(), logContext);
        }
    }

    /**
     * Stops the looper, which drops messages that have not been handled. Clearing the field makes
     * a second call a no-op.
     */
    public final void release() {
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }
}
