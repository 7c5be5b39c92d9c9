/*
 * Forwards unpaid-order operations to the shared UnpaidAgent and UnpaidPayResultManager
 * singletons. openUnpaidOrder, openUnpaidOrderWithParams, observeUnpaidPay and hasUnpaidOrder cast
 * the context to Activity, so a non-Activity context throws ClassCastException. launchUnpaidPay
 * and closeUnpaidOrder pass the Context through uncast. Listeners are held by the result manager
 * singleton, so each add should be matched by a remove.
 */
package com.cytavel.userbundle.remote.service.order;

import android.app.Activity;
import android.content.Context;

import com.cytavel.unpaid.UnpaidAgent;
import com.cytavel.unpaid.payresult.UnpaidPayResultManager;
import com.cytavel.user.service.services.order.IPayOrderObserver;
import com.cytavel.user.service.services.order.IUserOrderService;
import com.cytavel.user.service.services.order.unpaid.OnUnpaidPayListener;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OrderServiceImpl implements IUserOrderService {

    @Override
    public void openUnpaidOrder(Context context) {
        UnpaidAgent.INSTANCE.openUnpaidPage((Activity)context);
    }

    @Override
    public void openUnpaidOrderWithParams(Context context, Map<String, Object> params) {
        UnpaidAgent.INSTANCE.openUnpaidPageWithParams((Activity) context, params);
    }

    @Override
    public void observeUnpaidPay(Context context, boolean observeForever, final IPayOrderObserver
        payOrderObserver) {
        // Wraps the observer in a Kotlin Function1. invoke forwards each Boolean result to
        // onPayResult with code 0. A null observer makes each result a no-op.
        UnpaidAgent.INSTANCE.observePayResult((Activity)context, new Function1<Boolean, Unit>() {
            public Unit notifyPayResult(Boolean it) {
                IPayOrderObserver observer = payOrderObserver;
                if(observer != null) {
                    observer.onPayResult(0, it);
                }
                return null;
            }

            @Override
            public Unit invoke(Boolean it) {
                return notifyPayResult(it);
            }
        });
    }

    @Override
    public void addUnpaidPayListener(OnUnpaidPayListener listener) {
        UnpaidPayResultManager.getInstance().addListener(listener);
    }

    @Override
    public boolean hasUnpaidOrder(Context context, boolean observeForever) {
        return UnpaidAgent.INSTANCE.queryUnpaidOrder((Activity)context, observeForever);
    }

    @Override
    public void launchUnpaidPay(Context context, Map<String, Object> params) {
        UnpaidAgent.INSTANCE.launchUnpaidPayment(context, params);
    }

    @Override
    public void removeUnpaidPayListener(OnUnpaidPayListener listener) {
        UnpaidPayResultManager.getInstance().removeListener(listener);
    }

        /**
         * Same as hasUnpaidOrder with observeForever set to true.
         */
        @Override
        public boolean checkUnpaidOrder(Context context) {
            return hasUnpaidOrder(context, true);
        }

        @Override
        public void closeUnpaidOrder(Context context) {
            UnpaidAgent.INSTANCE.closeUnpaidPage(context);
        }
}
