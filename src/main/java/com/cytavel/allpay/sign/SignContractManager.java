/*
 * Runs the signing, unsigning and deposit-freeze flows and reports each outcome to a single
 * OnSignResultListener. The caller creates the manager with an activity, sets the bean and
 * listener a flow needs, and then calls that flow's method. Most flows hand the work to a new
 * performer object, while confirmWxPayScore and authFreeze open SignHelperActivity through
 * launchSignHelper. authFreeze first sends a freeze request on an IO thread, showing a loading
 * dialog meanwhile. On the main thread it then opens the helper with the returned freeze
 * parameters or reports the error.
 */
package com.cytavel.allpay.sign;

import android.app.Activity;
import android.text.TextUtils;

import com.cytavel.allpay.base.dialog.PayLoading;
import com.cytavel.allpay.net.HelloAllPayNetClient;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.core.APSOPerformer;
import com.cytavel.allpay.sign.core.BalanceSignPerformer;
import com.cytavel.allpay.sign.core.PfpSignPerformer;
import com.cytavel.allpay.sign.core.UnSignDetainPerformer;
import com.cytavel.allpay.sign.model.HBSignType;
import com.cytavel.allpay.sign.model.SignCommonError;
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage;
import com.cytavel.allpay.sign.model.ZMFreezeErrorMsg;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean;
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel;
import com.cytavel.allpay.sign.net.PaySignService;
import com.cytavel.allpay.sign.ubt.HBSignTrack;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class SignContractManager {

    /**
     * Filled through the setters before the matching flow runs; signPfp reads signContract,
     * unSignPfp reads unSignContract and startApsoSign reads zhimaOrder.
     */
    public SignContractBean signContract;
    public UnSignContractBean unSignContract;
    public CreateOrderOfZhiMaPayAfterUseBean zhimaOrder;
    public Activity activity;
    /**
     * Created on the first showLoading call and reused for every later show and dismiss.
     */
    public PayLoading loading;
    /**
     * Performers receive the value held when their flow starts, while helper and network results
     * read the field when they arrive, so it should be set before any flow method is called.
     */
    public OnSignResultListener listener;
    public SignContractManager(Activity activity) {
        this.activity = activity;
    }

    public void setZhimaOrder(CreateOrderOfZhiMaPayAfterUseBean zhimaOrder) {
        this.zhimaOrder = zhimaOrder;
    }

    public void setSignContract(SignContractBean signContract) {
        this.signContract = signContract;
    }

    public void setUnSignContract(UnSignContractBean unSignContract) {
        this.unSignContract = unSignContract;
    }

    /*芝麻分免押*/
    public void startApsoSign() {
        // A new performer is made for each call, so this class keeps no performer state between
        // signings.
        APSOPerformer apsoPerformer = new APSOPerformer();
        apsoPerformer.sign(activity,zhimaOrder,this.listener);
    }

    public void signBalance(SettleBalanceSignModel signModel) {
        BalanceSignPerformer performer = new BalanceSignPerformer();
        performer.sign(activity, signModel, this.listener);
    }

    /*【签约】_代扣*/
    public void signPfp() {
        PfpSignPerformer performer = new PfpSignPerformer();
        performer.sign(activity,signContract,this.listener);
    }

    /*【解约】_代扣*/
    public void unSignPfp() {
        // Unlike signPfp, unsigning gets no activity, only the contract and the listener.
        PfpSignPerformer performer = new PfpSignPerformer();
        performer.unSign(unSignContract,this.listener);
    }

    /*解约挽留*/
    public void unSignDetain(UnSignDetainBean unSign) {
        UnSignDetainPerformer performer = new UnSignDetainPerformer();
        performer.start(activity,unSign,this.listener);
    }

    public void confirmWxPayScore(WxPayScoreConfirmJLModel model) {
        // When the model is not available nothing is launched, and the listener at once gets
        // OTHER_ERROR with the sign-fail message.
        if (model.isAvailable()) {
            // Sign info is empty here; the whole model goes as params, and launchSignHelper turns
            // it into JSON.
            launchSignHelper(HBSignType.WX_PAY_SCORE_CONFIRM_JL.getType(),"", model);
            HBSignTrack.wxPayScoreConfirmJLCall(model);
        } else {
            if (null != listener) {
                listener.onFail(SignCommonError.OTHER_ERROR.getCode(), WxPayScoreConfirmJLResultMessage.SIGN_FAIL.getMessage());
            }
        }
    }

    public void authFreeze(final FreezeModel freezeModel) {
        HBSignTrack.authFreezeCall(freezeModel);
        // Shown before the request is sent and dismissed by each response handler that finds the
        // activity still alive.
        showLoading();
        String freezeOrderBizNo = freezeModel.getFreezeOrderVoucherNo();
        FreezeRequest request = new FreezeRequest();
        request.setFreezeOrderVoucherNo(freezeOrderBizNo);
        request.setFreezeAmount(freezeModel.getFreezeAmount());
        request.setChannelCode(freezeModel.getChannelCode());
        request.setFreezeModel(freezeModel.getFreezeModel());
        request.setRiskSchemeId(freezeModel.getRiskSchemeId());
        request.setFreezeExtraAmount(freezeModel.getFreezeExtraAmount());
        request.setCityCode(freezeModel.getCityCode());
        request.setAdCode(freezeModel.getAdCode());
        // The request runs on an IO thread and the handlers run on the main thread, where the
        // activity checks and the dialog calls take place.
        HelloAllPayNetClient.INSTANCE
                .createService(PaySignService.class)
                .authFreeze(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<FreezeResponse>() {
                    @Override
                    public void onApiSuccess(FreezeResponse response) {
                        super.onApiSuccess(response);
                        // If the activity has been destroyed or is finishing, the handler returns
                        // without dismissing the loading dialog or calling the listener.
                        if(getActivity(SignContractManager.this).isDestroyed()
                                || getActivity(SignContractManager.this).isFinishing()){
                            return;
                        }
                        dismissLoadingOf(SignContractManager.this);
                        // At this point the request has only returned freeze parameters; the
                        // listener hears the final outcome from the helper activity's callback.
                        launchSignHelperFor(SignContractManager.this,HBSignType.PRE_AUTH_FREEZE.getType(),response.getFreezeParams(), freezeModel);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if(getActivity(SignContractManager.this).isDestroyed()
                                || getActivity(SignContractManager.this).isFinishing()){
                            return;
                        }
                        dismissLoadingOf(SignContractManager.this);
                        // A login or token problem is reported with the NOT_LOGIN code and tracked
                        // with result code 0.
                        if (null != getListener(SignContractManager.this)) {
                            getListener(SignContractManager.this).onFail(SignCommonError.NOT_LOGIN.getCode(), ZMFreezeErrorMsg.NOT_LOGIN.getErrorMsg());
                        }
                        HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                        resultTrackBean.setFailMsg(ZMFreezeErrorMsg.NOT_LOGIN.getErrorMsg());
                        resultTrackBean.setResultCode(0);
                        HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                    }

                    @Override
                    public void onApiFailed(int code, @Nullable String errMsg) {
                        super.onApiFailed(code, errMsg);
                        if(getActivity(SignContractManager.this).isDestroyed()
                                || getActivity(SignContractManager.this).isFinishing()){
                            return;
                        }
                        dismissLoadingOf(SignContractManager.this);
                        // A failure code equal to freezeCode (8001) counts as success: onSuccess
                        // is called and the result is tracked with code 1, without opening the
                        // helper.
                        if (getFreezeCode() == code) {
                            if (null != getListener(SignContractManager.this)) {
                                getListener(SignContractManager.this).onSuccess();
                            }
                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setResultCode(1);
                            HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                        } else {
                            // A null or empty message is replaced by the default failure text, so
                            // the listener and the tracking always get a message.
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "签约失败";
                            }
                            if (null != getListener(SignContractManager.this)) {
                                getListener(SignContractManager.this).onFail(code, errMsg);
                            }
                            HBSignTrack.SignResultTrackBean resultTrackBean = new HBSignTrack.SignResultTrackBean();
                            resultTrackBean.setFailMsg(errMsg);
                            resultTrackBean.setResultCode(0);
                            HBSignTrack.authFreezeResult(freezeModel, resultTrackBean);
                        }
                    }
                });
    }

    /**
     * Does nothing if the activity is missing or closing, and catches any exception from the
     * dialog so a failed show can't break the flow.
     */
    public final void showLoading(){
        try {
            if(null == this.activity
                    || this.activity.isFinishing()
                    || this.activity.isDestroyed()){
                return;
            }
            if (null == loading) {
                loading = new PayLoading(activity);
            }
            loading.show(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void dismissLoading(){
        try {
            // Same alive check as showLoading; if no dialog has been created yet, nothing is
            // dismissed.
            if(this.activity.isFinishing()
                    || this.activity.isDestroyed()){
                return;
            }
            if (null != loading) {
                loading.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setListener(OnSignResultListener listener) {
        this.listener = listener;
    }

    /**
     * Params always go out as a string: a String is passed unchanged, null becomes "", and any
     * other object is serialized to JSON; a null signInfo is also sent as "".
     */
    public final <T> void launchSignHelper(String type, String signInfo, T params) {
        String paramsString;
        if (params instanceof String) {
            paramsString = (String) params;
        } else {
            paramsString = null != params ? JsonUtils.toJson(params) : "";
        }
        // The callback looks up the listener only when the helper answers, so a listener set after
        // the launch still receives the result.
        SignHelperActivity.Companion.start(activity,type, null == signInfo ? "" : signInfo, paramsString, new SignHelperActivity.CallBack() {
            @Override
            public void onFail(int errCode, @NotNull String errMsg) {
                if (null != getListener(SignContractManager.this)) {
                    getListener(SignContractManager.this).onFail(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (null != getListener(SignContractManager.this)) {
                    getListener(SignContractManager.this).onSuccess();
                }
            }
        }, null,null);
    }

    /**
     * Public and static, so changing it changes which failure code every manager treats as
     * success.
     */
    public static int freezeCode = 8001;

    public static int getFreezeCode() {
        return freezeCode;
    }

    /**
     * Static accessors that the anonymous callbacks above use to reach the manager's fields
     * through SignContractManager.this.
     */
    public static OnSignResultListener getListener(SignContractManager manager) {
        return manager.listener;
    }

    public static Activity getActivity(SignContractManager manager) {
        return manager.activity;
    }

    public static void launchSignHelperFor(SignContractManager manager,String type, String signInfo, Object params) {
        manager.launchSignHelper(type,signInfo,params);
    }

    public static void dismissLoadingOf(SignContractManager manager) {
        manager.dismissLoading();
    }
}
