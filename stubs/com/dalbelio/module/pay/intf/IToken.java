// Stand-in for the dalbelio payment module's token interface (private SDK, not served): the app
// hands the payment module the signed-in user's token and ticket through it.
package com.dalbelio.module.pay.intf;

public interface IToken {

    String getTicket();

    String getToken();
}
