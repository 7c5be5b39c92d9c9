package com.sankuai.waimai.router.generated.service;

import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.userbundle.remote.service.account.UserAccountCheckServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for UserAccountCheckServiceImpl, the account-check service that
 * the hitch phone verification asks the router for and that no table of the first commit
 * registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_d47caea2755a0656b125b5b518cc9c41 {
    public static void init() {
        ServiceLoader.put(IUserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.UserAccountCheckServiceImpl", UserAccountCheckServiceImpl.class, true);
    }
}
