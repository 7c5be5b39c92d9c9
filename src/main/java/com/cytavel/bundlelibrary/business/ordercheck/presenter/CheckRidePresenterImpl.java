/*
 * Works out from one or two API responses whether the user has a current order or a reservation,
 * and reports it to an OnCheckRideListener. The package callbacks write their results through the
 * static accessors and then call dispatchResult. handleResult acts only once each awaited response
 * has arrived: the ride check alone normally, and the ride check plus the order model when
 * orderMode is true. Failures also count as arrivals, so the flow still reaches a decision.
 * onDestroy clears the listener, and every later result checks for it first.
 */
package com.cytavel.bundlelibrary.business.ordercheck.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.CheckRide;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.OrderCheck;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.bundlelibrary.util.StartUtils;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.ISyncExecute;

import java.util.Map;

@Deprecated
public class CheckRidePresenterImpl extends AbstractMustLoginPresenter implements CheckRidePresenter {
    public CheckRidePresenter.OnCheckRideListener listener;
    public CheckRide checkRide;
    /**
     * Cleared once handleResult gets past its waiting check, and also on a login or token error.
     */
    public boolean requesting;
    public Model model;
    public boolean responded;

    /**
     * Arrival flags. modelLoaded is set by the order-model callback on success or failure, and
     * responded by the ride-check callback or onFailed.
     */
    public boolean modelLoaded;
    /**
     * When true, handleResult waits for both arrival flags and checks the order model before the
     * ride check.
     */
    public boolean orderMode;

    public CheckRidePresenterImpl(
        Context context, ErrorMessageView errorMessageView,
        OnCheckRideListener listener) {
        super(context, errorMessageView);
        this.listener = listener;
    }

    // Accessors used by the API callbacks
    public static Context contextOf(CheckRidePresenterImpl presenter) {
        return presenter.context;
    }

    public static CheckRidePresenter.OnCheckRideListener listenerOf(CheckRidePresenterImpl presenter) {
        return presenter.listener;
    }

    public static boolean setResponded(CheckRidePresenterImpl presenter, boolean responded) {
        presenter.responded = responded;
        return responded;
    }

    public static CheckRide setCheckRide(CheckRidePresenterImpl presenter, CheckRide checkRide) {
        presenter.checkRide = checkRide;
        return checkRide;
    }

    public static void dispatchResult(CheckRidePresenterImpl presenter) {
        presenter.handleResult();
    }

    public static boolean setModelLoaded(CheckRidePresenterImpl presenter, boolean modelLoaded) {
        presenter.modelLoaded = modelLoaded;
        return modelLoaded;
    }

    public static Model setModel(CheckRidePresenterImpl presenter, Model model) {
        presenter.model = model;
        return model;
    }

    public static Context syncContextOf(CheckRidePresenterImpl presenter) {
        return presenter.context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }


    /**
     * Example in orderMode: the model arrives first and sets modelLoaded, but responded is still
     * false, so the call returns. The ride check then sets responded and dispatches again, and
     * evaluation proceeds. At most one listener method is called per pass.
     */
    public final void handleResult() {
        // A response that lands after onDestroy finds the listener cleared and is dropped.
        if (listener == null) {
            return;
        }
        if (orderMode) {
            if (!modelLoaded || !responded) {
                return;
            }
        } else {
            if (!responded) {
                return;
            }
        }
        requesting = false;
        // An order model with a non-null "order" entry wins over the ride check and is passed
        // whole as JSON.
        if (orderMode && model != null) {
            if (model.get("order") != null) {
                listener.onModelOrder(JsonUtils.toJson(model));
                return;
            }
        }
        // Reached with a null checkRide after a failure: requesting is already cleared, but the
        // listener is not told anything.
        if (checkRide == null) {
            return;
        }
        OrderCheck ride = checkRide.getRide();
        if (ride != null) {
            Map orderMap = ride.getOrder();
            // An empty order map counts as no order and falls through to the reservation check.
            if (orderMap != null && orderMap.size() > 0) {
                StartUtils.onOrderFound(context);
                Object bikeType = orderMap.get("bikeType");
                if (bikeType != null) {
                    Object orderGuid = orderMap.get("orderGuid");
                    Object bikeNo = orderMap.get("bikeNo");
                    // A bikeType of "1" or "2" (case-insensitive) picks the listener method, and
                    // for type "1" the first argument is true only when status is "3". Every value
                    // is sent as JSON text.
                    if ("1".equalsIgnoreCase(bikeType.toString())) {
                        Object status = orderMap.get("status");
                        listener.onBikeTypeOneOrder(
                            status != null && "3".equalsIgnoreCase(status.toString()),
                            JsonUtils.toJson(orderMap), JsonUtils.toJson(orderGuid), JsonUtils
                                .toJson(bikeNo));
                    } else if ("2".equalsIgnoreCase(bikeType.toString())) {
                        listener.onBikeTypeTwoOrder(
                            JsonUtils.toJson(orderMap), JsonUtils.toJson(orderGuid), JsonUtils.toJson(bikeNo));
                    }

                }
                // Returns once an order is found even if bikeType is missing or unmatched, so
                // neither onReserve nor onNoOrder fires for it.
                return;
            }
        }
        Map reserve = checkRide.getReserve();
        if (reserve != null && reserve.size() != 0) {
            Object bikeNo = reserve.get("bikeNo");
            listener.onReserve(JsonUtils.toJson(reserve), JsonUtils.toJson(bikeNo));
        } else {
            listener.onNoOrder();
        }
        // Mark "no order" and request a protocol update when the protocol prompt flag is set
        boolean showProtocol = SPHandle.getInstance(context, "sp_user_protocol").getBoolean
            ("sp_user_protocol_show");
        // The prompt flag is read before this marker is written, and the marker is written whether
        // a reservation or no order was reported.
        SPHandle.getInstance(context, "sp_user_protocol").putBoolean("sp_user_protocol_no_order", true);
        if (showProtocol) {
            // The sync executor returned for the protocol-update action is run with the
            // presenter's context and an empty Bundle.
            remoteRequest("atlas.transaction.intent.action.user.protocolUpdate", "user.protocolUpdate",
                new AbstractPresenter.IRemoteSyncResponse() {
                    @Override
                    public void onResponse(ISyncExecute syncExecute) {
                        syncExecute.execute(context, new Bundle());
                    }
                });
        }
    }

    @Override
    public void onFailed(int errorCode, String message) {
        // Marking responded lets handleResult finish the waiting logic with whatever checkRide
        // holds. The failure is then reported as "3", even after destroy.
        super.onFailed(errorCode, message);
        responded = true;
        handleResult();
        StartUtils.reportApiStatus(context, "client.init.checkRide", "3");
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        // A login or token error is reported to the listener as no order.
        if (listener == null || isDestroy()) {
            return;
        }
        listener.onNoOrder();
        requesting = false;
    }
}
