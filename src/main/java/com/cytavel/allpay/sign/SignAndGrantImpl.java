/*
 * Presenter for the default mode: signAndGrant passes the sign data to
 * SignAgreement.openAlipaySignParams and then closes the view at once, while the URL and
 * no-password methods do nothing.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.allpay.base.PayAbstractPresenter;

public class SignAndGrantImpl extends PayAbstractPresenter implements SignAndGrantPresenter{

    public View view;

    public SignAndGrantImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void signAndGrant(String signData) {
        SignAgreement.openAlipaySignParams(this.context, signData);
        this.view.finish();
    }

    @Override
    public void signByUrl(String signData) {

    }

    @Override
    public void signWithoutPwd(String signData) {

    }
}
