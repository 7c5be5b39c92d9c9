/*
 * Starts a signing flow in an activity with no layout and returns the result through a static
 * callback. startWithSignUri stores the mode flags and the callback in static fields before it
 * starts the activity. init then reads those flags to pick one of three presenters. It next checks
 * whether the launching intent is itself a return URL from the signing app. A return URL reports
 * success or failure to the stored callback and closes the activity; otherwise the presenter is
 * asked to sign with the intent extra for that mode.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.base.AllPayBaseActivity;
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class SignAndGrantActivity extends AllPayBaseActivity implements SignAndGrantPresenter.View {

    /**
     * Static so that init, running in the new instance, can see the mode chosen by
     * startWithSignUri; init checks it before isNoPwdSignMode, so it wins if both are true.
     */
    public static boolean isWebSignMode=false;

    public static boolean isNoPwdSignMode=false;

    public interface Callback{
        void onSuccess();
        void onFailure(int code,String msg);
    }

    /**
     * Held statically because it can't travel inside the intent; init clears it only after a
     * return URL has been handled.
     */
    public static Callback sCallback;

    /**
     * 支持h5交互调起签约，传入签约uri
     */
    public static void startWithSignUri(Context context, String uri, Callback callback){
        // The flags and the callback must be set before startActivity, since init reads them when
        // the new activity is created.
        isWebSignMode=true;
        isNoPwdSignMode=false;
        sCallback=callback;
        Intent intent = new Intent(context, SignAndGrantActivity.class);
        intent.putExtra("signUri", uri);
        context.startActivity(intent);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("signUri", uri);
        StandardCashierTrack.trackPayFunc("H5", null, null, "AliSignWithUrl", hashMap);
    }

    public SignAndGrantPresenter presenter;

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void init() {
        super.init();

        if(isWebSignMode){
            presenter = new WebSignPresenterImpl(this, this);
        }else if(isNoPwdSignMode){
            presenter = new SignWithoutPwdImpl(this, this);
        }else{
            presenter = new SignAndGrantImpl(this, this);
        }

        // Registered before handleSignCallback runs, so a launch that only delivers a return URL
        // and finishes at once still has its presenter attached.
        setPresenter(presenter);

        // Wrapped so that a failure while tracking can't stop the callback handling or the signing
        // below.
        try {
            Uri schemeUri = getIntent().getData();
            Map<String, String> hashMap = new HashMap<>();
            if (schemeUri != null) {
                hashMap.put("url", schemeUri.toString());
            }
            hashMap.put("hasCallback", null != sCallback ? "true" : "false");
            StandardCashierTrack.trackPayFunc("Native", null, null, "SignAndGrantActivity", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 处理支付宝签约后的回调，要处理签约成功与失败
        if(handleSignCallback()){
            // Cleared so that this path reports to a caller at most once.
            sCallback = null;
            finish();
            return;
        }

        // Reached only when the intent is not a recognised return URL; each mode reads its own
        // extra key, "signUri", "signStr" or "signData".
        if(isWebSignMode){
            String url = getIntent().getStringExtra("signUri");

            presenter.signByUrl(url);
        }else if(isNoPwdSignMode){
            String signStr = getIntent().getStringExtra("signStr");

            presenter.signWithoutPwd(signStr);
        }else{
            String signData = getIntent().getStringExtra("signData");

            presenter.signAndGrant(signData);
        }
    }

    public final boolean handleSignCallback(){
        Uri uri = this.getIntent().getData();

        if(uri != null){
            String url = MessageFormat.format("{0}://{1}{2}", uri.getScheme(), uri.getHost(), uri.getPath());

            if(SignConfigCenter.getPayAndSignCallbackUrl().equalsIgnoreCase(url)) {
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");
                // Both checks ignore case; any other status or code, including a missing one, is
                // reported as failure with code -1001.
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    if(null != sCallback) sCallback.onSuccess();
                } else {
                    if(null != sCallback) sCallback.onFailure(-1001, "支付并签约失败");
                }
                return true;
            }
            else if(SignConfigCenter.getSignSuccessUrl().equalsIgnoreCase(url)
                    || SignConfigCenter.getSignSuccessBackUrl().equalsIgnoreCase(url)){
                if(null != sCallback) sCallback.onSuccess();
                return true;
            }
            else if(SignConfigCenter.getSignFailUrl().equalsIgnoreCase(url)){
                if(null != sCallback) sCallback.onFailure(-1001, "");
                return true;
            }
        }

        // The data URI matched no configured URL, or there was none, so init goes on to start a
        // new signing.
        return false;
    }

}
