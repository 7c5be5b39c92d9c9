package com.sankuai.waimai.router.generated;

import com.cytavel.business.order.OrderListUrlHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_b55bdeedfccb614d0ce71e1dd89ba98a implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // /ride_list opens OrderListActivity directly. /order_list is served by an
        // OrderListUrlHandler instance created once here.
        handler.register("", "", "/ride_list", "com.cytavel.business.order.OrderListActivity", false);
        handler.register("", "", "/order_list", new OrderListUrlHandler(), false);
    }
}
