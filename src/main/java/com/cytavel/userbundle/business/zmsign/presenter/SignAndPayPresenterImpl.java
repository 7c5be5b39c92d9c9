/*
 * Presenter variant for a monthly ride card that asks the server for a combined withhold-and-pay
 * order instead of a plain sign request, then passes the returned string to
 * SignAgreement.startSignAndPay. sign3 reads amount, card, package and an optional discount id
 * from the hosting activity's intent. The return and source URLs it sends are the paysign success
 * and fail URIs that SignActivity.handleDeepLink turns into a callback result after this activity
 * has finished.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.wallet.withhold.WithholdService;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.SignAgreement;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用会员接口签约后,继续支付
 */

public class SignAndPayPresenterImpl extends SignPresenterImpl {

    public SignAndPayPresenterImpl(Context context, View view) {
        super(context, view);
    }

    /**
     * On success it shows an opening-payment message, starts the payment with returnResult and
     * closes, without calling the callback; the outcome arrives later through the paysign deep
     * link. On failure it shows the error through onFailed, reports a SERVER failure and closes.
     */
    @Override
    public ApiObserver<String> createSignObserver() {
        return new ApiObserver<String>(this) {

            @Override
            public void onApiSuccess(String returnResult) {
                if (isDestroy()) {
                    return;
                }
                view.hideLoading();
                view.showMessage(SignAndPayPresenterImpl.this.context.getString(R.string.openning_ali_pay));
                SignAgreement.startSignAndPay(SignAndPayPresenterImpl.this.context, returnResult);
                view.finish();
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {

                if (isDestroy()) {
                    return;
                }
                onFailed(errorCode, errorMsg);
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    public void sign3(String sceneType) {
        // The cast requires the presenter's context to be the hosting Activity; missing extras
        // come back as null and are passed on as null.
        String amount = ((Activity) context).getIntent().getStringExtra("amount");
        String cardInfoGuid = ((Activity) context).getIntent().getStringExtra("cardInfoGuid");
        String packageId = ((Activity) context).getIntent().getStringExtra("packageId");
        String rideCardDiscountId = ((Activity) context).getIntent().getStringExtra("rideCardDiscountId");
        WithholdMonthlyAction action = new WithholdMonthlyAction();
        action.setSystemCode("62");
        action.setAdCode(LocationManager.getInstance().getCurAdCode());
        action.setCityCode(LocationManager.getInstance().getCurCityCode());
        action.setAmount(amount);
        // These two URIs match the paysign success and fail branches in
        // SignActivity.handleDeepLink.
        action.setReturnUrl("cytavel://sign.cytavel.com/paysign/success");
        action.setRequestFromUrl("cytavel://sign.cytavel.com/paysign/fail");
        action.setType("RIDECARD_MONTHLY");
        action.setCardInfoGuid(cardInfoGuid);
        action.setPackageId(packageId);
        // The discount id goes into the extra params as a one-field JSON object, for example
        // {"rideCardDiscountId":"abc"}. If the id is null or empty, or building the JSON throws,
        // the extra params stay unset.
        if (!TextUtils.isEmpty(rideCardDiscountId)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rideCardDiscountId",rideCardDiscountId);
                action.setExtraParams(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The response is observed on the main thread because the observer updates the view.
        UserNetClient.INSTANCE.createService(WithholdService.class).withholdMonthly(action).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignObserver());

    }

    @Override
    public void unsign2(String sceneType) {
        AliNoPwdPayUnSignRequest unSignRequest = new AliNoPwdPayUnSignRequest();
        // The sceneType argument is not used; the scene is fixed to RIDECARD_MONTHLY.
        unSignRequest.setSceneType("RIDECARD_MONTHLY");
        UserNetClient.INSTANCE.createService(ZmsignService.class).unSign(unSignRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnsignObserver());
    }
}
