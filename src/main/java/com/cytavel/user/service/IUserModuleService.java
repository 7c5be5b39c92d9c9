package com.cytavel.user.service;

import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;

/**
 * The user module's services as other modules reach them through ModuleManager.getService.
 */
public interface IUserModuleService {

    IAliPayAuthService getAliPayAuthService();
}
