package com.sankuai.waimai.router.generated.service;

import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for WxServiceImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8 {
    public static void init() {
        ServiceLoader.put(IWXService.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxServiceImpl.class, true);
    }
}
