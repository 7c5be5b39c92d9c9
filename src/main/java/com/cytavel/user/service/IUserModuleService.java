package com.cytavel.user.service;

import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;
import com.cytavel.user.service.services.order.IUserOrderService;

/**
 * The user module's services as other modules reach them through ModuleManager.getService.
 */
public interface IUserModuleService {

    IAliPayAuthService getAliPayAuthService();

    IUserOrderService getOrderService();
}
