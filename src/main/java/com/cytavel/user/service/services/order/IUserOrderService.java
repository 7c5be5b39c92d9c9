package com.cytavel.user.service.services.order;

import android.content.Context;

/**
 * The user module's order service as other modules reach it through IUserModuleService.getOrderService.
 */
public interface IUserOrderService {

    /** Checks for an unpaid order and opens its payment when there is one; true when one was found. */
    boolean checkUnpaidOrder(Context context);
}
