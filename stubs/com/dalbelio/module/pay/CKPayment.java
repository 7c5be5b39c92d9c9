// Stand-in for the dalbelio payment module (a private payment SDK, not served; payment is not
// rebuilt): it keeps the token source PayTask gives it at start, and holds no payment channel.
package com.dalbelio.module.pay;

import com.dalbelio.module.pay.intf.IToken;

public final class CKPayment {

    private static final CKPayment INSTANCE = new CKPayment();

    private volatile IToken token;

    private CKPayment() {
    }

    public static CKPayment getInstance() {
        return INSTANCE;
    }

    public void init(IToken token) {
        this.token = token;
    }

    public IToken getToken() {
        return token;
    }
}
