/*
 * Presenter for the web mode: signByUrl passes the URI supplied by the web page to
 * SignAgreement.openAlipaySign and then finishes the view, while the other two sign methods do
 * nothing in this mode.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.allpay.base.PayAbstractPresenter;

public class WebSignPresenterImpl extends PayAbstractPresenter implements  SignAndGrantPresenter {

    public View view;

    public WebSignPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void signWithoutPwd(String signData){

    }

    @Override
    public void signAndGrant(String signData) {
    }

    @Override
    public void signByUrl(String signData) {
        // The parameter carries the "signUri" extra stored by startWithSignUri, whatever its name
        // says.
        SignAgreement.openAlipaySign(this.context, signData);
        this.view.finish();
    }
}
