package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.allpay pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/zhima/apso/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/zhima/apso/cancel", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/settlebalance/sign/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/platform_pay/sign", "com.cytavel.allpay.sign.activity.PlatformSignUrlActivity", false);
    }
}
