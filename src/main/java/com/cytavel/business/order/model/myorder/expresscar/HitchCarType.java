package com.cytavel.business.order.model.myorder.expresscar;

import com.cytavel.business.order.model.OrderContentItem;
import com.cytavel.business.order.model.child.TextEntity;
import com.cytavel.business.order.model.myorder.OrderTag;

import java.io.Serializable;

/**
 * A hitch card ("hitchCarType"): the time, the start and end address with their icons, the order
 * status, the price and a tag.
 */
public class HitchCarType implements Serializable {
    private String showTime;
    private OrderContentItem startAddress;
    private OrderContentItem endAddress;
    private TextEntity orderStatus;
    private String priceText;
    private OrderTag tag;

    public String getShowTime() {
        return showTime;
    }

    public OrderContentItem getStartAddress() {
        return startAddress;
    }

    public OrderContentItem getEndAddress() {
        return endAddress;
    }

    public TextEntity getOrderStatus() {
        return orderStatus;
    }

    public String getPriceText() {
        return priceText;
    }

    public OrderTag getTag() {
        return tag;
    }
}
