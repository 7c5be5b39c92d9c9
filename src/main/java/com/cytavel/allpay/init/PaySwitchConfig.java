package com.cytavel.allpay.init;

/** The pay plug-in switches of AllPayConfig: the handler that pay-with-sign asks. */
public class PaySwitchConfig {
    private PayWithSignHandler payWithSignHandler;

    public PayWithSignHandler getPayWithSignHandler() {
        return payWithSignHandler;
    }

    public void setPayWithSignHandler(PayWithSignHandler payWithSignHandler) {
        this.payWithSignHandler = payWithSignHandler;
    }
}
