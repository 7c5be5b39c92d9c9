package com.sankuai.waimai.router.generated;

import com.cytavel.userbundle.business.userinfo.UserInfoH5Handler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.userbundle pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_682b9febc6498ace53307f74fd4ca122 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user_list/delete_offline_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity", false);
        handler.register("", "", "/userPlatform/user_info_list", new UserInfoH5Handler(), false);
        handler.register("", "", "/userPlatform/user_info_download", new UserInfoH5Handler(), false);
    }
}
