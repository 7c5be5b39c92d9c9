package com.sankuai.waimai.router.generated.service;

import com.cytavel.user.service.services.views.IMessageSettingDialogService;
import com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the message-settings guide dialog that the home page's MessageSettingHandler asks the router for. */
public class ServiceInit_userbundle_message {
    public static void init() {
        ServiceLoader.put(IMessageSettingDialogService.class, "com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl", MessageSettingServiceImpl.class, false);
    }
}
