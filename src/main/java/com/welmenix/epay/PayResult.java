package com.welmenix.epay;

import java.util.Map;

/**
 * <br>
 * <strong>功能：支付宝支付结果，读取PayTask.payV2返回的resultStatus</strong><br>
 */
public class PayResult {

    public String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if(rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }
}
