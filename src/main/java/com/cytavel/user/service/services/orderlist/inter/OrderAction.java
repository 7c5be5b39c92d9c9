package com.cytavel.user.service.services.orderlist.inter;

import android.content.Context;

import java.util.Map;

/**
 * What a business module does when one of its orders in the order list is clicked.
 */
public interface OrderAction {

    int getBusinessType();

    void onOrderClick(Context context, OrderClickEvent orderClickEvent, Map<String, Object> params);
}
