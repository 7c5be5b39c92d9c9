package com.sankuai.waimai.router.generated;

import com.cytavel.business.order.OrderListUrlHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // /ride_list opens the order list page (OrderListActivityV2) directly. /order_list is served by an
        // OrderListUrlHandler instance created once here.
        handler.register("", "", "/ride_list", "com.cytavel.business.order.neworder.OrderListActivityV2", false);
        handler.register("", "", "/order_list", new OrderListUrlHandler(), false);
    }
}
