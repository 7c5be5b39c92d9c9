/*
 * Starts a payment by reading the serialized order from the bundle, mapping its channel to a
 * platform type and handing the credential params to the platform returned by
 * HelloThirdPartyPay.getPlatform. Each early failure (null bundle, missing order, unmapped
 * channel, platform absent or unable to pay) reports UNKNOWN_ERROR's code through notifyPayFailed
 * and returns before the platform is called. Results come back through a PayListener: success
 * either queries the result or reports success, and failure either retries or reports failure.
 * checkPayResult makes the same query-or-cancel choice after the base class's own check.
 */
package com.cytavel.allpay.agentpay.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

/**
 * Pay module that hands the order to the third-party pay platform resolved from its channel.
 */
public class HBCommonPayModule extends BasePayModule {
    /**
     * A failure code that leads to retryPay instead of notifyPayFailed, and only on the CUQ_PAY
     * channel.
     */
    private static final int RETRY_ERROR_CODE = -1003;

    public HBCommonPayModule(Activity activity) {
        super(activity);
    }

    @Override
    public void startPay(Bundle bundle) {
        if (bundle == null) {
            notifyPayFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }

        // The order goes into the inherited componentData field rather than a local, so it stays
        // set after startPay returns.
        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) {
            notifyPayFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }

        CredentialData credential = componentData.getCredential();
        // A missing credential sends an empty preOrderInfo to the platform rather than failing
        // here.
        String preOrderInfo = credential != null ? credential.getParams() : "";
        String channelCode = componentData.getChannel();
        String platformType = PayPlatformTypeTransfer.toPlatformType(channelCode);
        // A null or empty platform type means the channel code has no known platform.
        if (TextUtils.isEmpty(platformType)) {
            notifyPayFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }

        BasePayPlatform payPlatform = HelloThirdPartyPay.getPlatform(activity, platformType);
        // A null platform and one whose isSupportPay is false get the same handling; ABC_PAY gets
        // its own message text, and every other type gets a generic one.
        if (payPlatform == null || !payPlatform.isSupportPay()) {
            String message = platformType.equals("ABC_PAY") ? "您未安装农行APP，请使用其他方式支付" : "您未安装该支付渠道APP，请使用其他方式支付";
            notifyPayFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), message, true);
            return;
        }

        final String payType = getPayType();
        // Bank preparation runs only for the CCB_BANK_PAY, PSBC_PAY and BOB_PAY channel codes, and
        // always before the platform starts.
        if (PayTypeEnum.CCB_BANK_PAY.getChannelCode().equals(payType) || PayTypeEnum.PSBC_PAY.getChannelCode().equals(payType) || PayTypeEnum.BOB_PAY.getChannelCode().equals(payType)) {
            prepareBankPay();
        }
        payPlatform.setChannelResultListener(new PayChannelResultListener() {
            @Override
            public void onResult(String channelResult) {
                // The listener field is read when the result arrives, so one set after startPay
                // still receives it; with none set, the result is dropped.
                if (channelResultListener != null) {
                    channelResultListener.onChannelResult(channelResult);
                }
            }
        });
        Bundle data = new Bundle();
        // The platform receives only the credential params under this key, not the whole
        // ComponentData.
        data.putString("preOrderInfo", preOrderInfo);
        payPlatform.startPay(activity, data, new PayListener() {
            // The string argument is ignored; the outcome depends only on needQueryPayResult.
            public void handlePayCompleted(String s) {
                if (needQueryPayResult()) {
                    queryPayResult(null, payType, payType);
                } else {
                    notifyPaySuccess("");
                }
            }

            @Override
            public void onSuccess(Object o) {
                // A success object that is neither a String nor null throws ClassCastException
                // here.
                handlePayCompleted((String) o);
            }

            @Override
            public void onFailed(int i, String s) {
                // Both conditions must hold: code -1003 on any other channel goes to
                // notifyPayFailed. The retry reads the order info and pay type again through the
                // getters.
                if (RETRY_ERROR_CODE == i && PayTypeEnum.CUQ_PAY.getChannelCode().equals(payType)) {
                    retryPay(getPayOrderInfo(), getPayType());
                } else {
                    notifyPayFailed(i, s, true);
                }
            }
        });
    }

    @Override
    public void checkPayResult() {
        super.checkPayResult();
        String type = getPayType();
        if (needQueryPayResult()) {
            queryPayResult(null, type, type);
        } else {
            notifyPayCancel(null, type, type);
        }
    }
}
