package com.sankuai.waimai.router.generated.service;

import com.cytavel.user.service.services.login.IUserLoginService;
import com.cytavel.userbundle.business.login.loginpopup.UserLoginServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for UserLoginServiceImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_86c8bcffc90b560d6a098006b7c854f7 {
    public static void init() {
        ServiceLoader.put(IUserLoginService.class, "com.cytavel.userbundle.business.login.loginpopup.UserLoginServiceImpl", UserLoginServiceImpl.class, true);
    }
}
