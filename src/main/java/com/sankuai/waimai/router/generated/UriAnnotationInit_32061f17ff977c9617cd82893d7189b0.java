package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.platform pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_32061f17ff977c9617cd82893d7189b0 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/withdraw_add_alipayaccount_main/v2", "com.cytavel.platform.balance.activity.AddAliAccountMainActivity", false);
        handler.register("", "", "/withdraw_add_alipayaccount_manual/v2", "com.cytavel.platform.balance.activity.AddAliAccountManualActivity", false);
        handler.register("", "", "/withdraw_add_bankaccount/v2", "com.cytavel.platform.balance.activity.AddBankAccountActivity", false);
        handler.register("", "", "/add_withdraw_account/v2", "com.cytavel.platform.balance.activity.AddWithdrawAccountActivity", false);
        handler.register("", "", "/withdraw_alipayaccountinfo_confirm/v2", "com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity", false);
    }
}
