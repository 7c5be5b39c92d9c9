package com.cytavel.userbundle.business.zmsign;

import android.content.Context;

/**
 * Opens Alipay with the signing string the server answered: a password-free payment agreement
 * alone, or the ride card's monthly withholding agreement together with its first payment.
 */
public class SignAgreement {

    /** The answer is a sign page url; it opens in Alipay's signing mini app. */
    public static void startSign(Context context, String signUrl) {
        com.cytavel.allpay.sign.SignAgreement.openAlipaySign(context, signUrl);
    }

    /** The answer is already a whole Alipay uri for paying and signing at once. */
    public static void startSignAndPay(Context context, String signUri) {
        com.cytavel.allpay.sign.SignAgreement.openAlipayRaw(context, signUri);
    }
}
