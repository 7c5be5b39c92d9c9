/*
 * Registers seven v2 balance, bill and withdrawal paths, each one to an activity named by a fully
 * qualified string. Only the balance main screen is gated by login.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_d720f9f2f3967dd1da1b14aaf1f5a403 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // These class names are plain strings, so a moved or renamed activity is not caught when
        // the code compiles.
        handler.register("", "", "/withdraw_detail_info/v2", "com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity", false);
        handler.register("", "", "/withdraw_detail_list/v2", "com.cytavel.platform.balance.activity.WithdrawDetailListActivity", false);
        handler.register("", "", "/wallet_balance/v2", "com.cytavel.platform.balance.activity.BalanceMainActivity", false, new LoginInterceptor());
        handler.register("", "", "/balance_detail_info/v2", "com.cytavel.platform.balance.activity.BalanceDetailInfoActivity", false);
        handler.register("", "", "/bill_detail_list/v2", "com.cytavel.platform.balance.activity.BillDetailListActivity", false);
        // This activity is also the target of /balance/detail in the user-bundle init, so a rename
        // has to update both strings.
        handler.register("", "", "/balance_detail_list/v2", "com.cytavel.platform.balance.activity.BalanceDetailListActivity", false);
        handler.register("", "", "/bill_detail_info/v2", "com.cytavel.platform.balance.activity.BillDetailInfoActivity", false);
    }
}
