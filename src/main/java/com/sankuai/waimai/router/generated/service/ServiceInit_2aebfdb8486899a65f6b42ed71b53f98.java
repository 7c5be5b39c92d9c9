package com.sankuai.waimai.router.generated.service;

import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for HelloAccountServiceImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_2aebfdb8486899a65f6b42ed71b53f98 {
    public static void init() {
        ServiceLoader.put(IAccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
    }
}
