/*
 * Maps six router paths to their targets when the router calls init with its annotation handler.
 * ServiceInit_2520d06005d5efe9cf534a28592d908a registers this class as an IUriAnnotationInit,
 * which is how the router reaches this method.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.business.hitch.driver.listen.interceptors.HitchDriverListenOrderPushInterceptor;
import com.cytavel.business.hitch.driver.pre.dialog.route.PreOrderNaviInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_bf0722e61dffc2b43a7d3ae6273db6c6 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // Targets given as class-name strings are resolved by name only when the route runs, so
        // renaming or moving an activity also needs this string changed.
        handler.register("", "", "/hitch_driver_carpool_again_match", "com.cytavel.business.hitch.driver.carpool.match.HitchDriverMatchCarpoolAgainActivity", false);
        handler.register("", "", "/hitch_carpool_auto_receive_order_settings", "com.cytavel.business.hitch.driver.carpool.autoreceive.HitchDriverCarpoolAutoReceiveSettingsActivity", false);
        // This is the only route here with an interceptor: a new PreOrderNaviInterceptor is built
        // on each init call and runs for this path.
        handler.register("", "", "/hitch_pool_navi", "com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity", false, new PreOrderNaviInterceptor());
        // The target here is an interceptor object rather than an activity class name.
        handler.register("", "", "/hitch_driver_listen_order", new HitchDriverListenOrderPushInterceptor(), false);
        handler.register("", "", "/hitch_driver_pre_detail", "com.cytavel.business.hitch.driver.pre.HitchDriverPreOrderDetailActivityV2", false);
        handler.register("", "", "/hitch_driver_new_after_detail", "com.cytavel.business.hitch.driver.after.HitchDriverAfterOrderDetailActivity", false);
    }
}
