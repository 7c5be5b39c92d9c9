package com.cytavel.user.service.services.orderlist.inter;

/**
 * The clicks on an order list entry that are handed to the order's business module.
 */
public enum OrderClickEvent {
    ITEM_CLICK
}
