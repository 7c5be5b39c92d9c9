package com.sankuai.waimai.router.generated.service;

import com.cytavel.user.service.services.cache.IUserInfoCacheService;
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for UserInfoCacheServiceImpl, the me page's cached user info that
 * the user Sparrow service asks the router for and that no table of the first commit registers; it
 * takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_d42c86d0ee427e758da5896968180372 {
    public static void init() {
        ServiceLoader.put(IUserInfoCacheService.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", UserInfoCacheServiceImpl.class, true);
    }
}
