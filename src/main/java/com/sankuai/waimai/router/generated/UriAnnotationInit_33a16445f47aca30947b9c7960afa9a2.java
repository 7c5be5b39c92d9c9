package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Generated-style route table for the com.cytavel.business pages that carry @RouterUri and that no
 * other table registers; ServiceInit tables of the first commit register it by this name.
 */
public class UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/hlph_home", "com.cytavel.business.hitch.common.home.HLPHHomeActivity", false);
        // The com.cytavel.business copies of these two pages stay out of the build (left-out.txt); the
        // com.cytavel.hitch pages, which build these same paths, take them.
        handler.register("", "", "/hitch_through_driver", "com.cytavel.hitch.business.route.passenger.detail.HitchThroughDriverActivity", false);
        handler.register("", "", "/hitch_pax_common_route", "com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity", false);
        handler.register("", "", "/ph_intercity_pax_home", "com.cytavel.business.productcenter.home.intercity.main.IntercityPaxHomeActivity", false);
        handler.register("", "", "/ph_intercity_pax_map_route_list", "com.cytavel.business.productcenter.home.intercity.openarea.IntercityOpenAreaActivity", false);
        handler.register("", "", "/ph_intercity_pax_publish_ticket_se", "com.cytavel.business.productcenter.publish.intercity.ticketse.IntercityPublishTicketSeActivity", false);
        handler.register("", "", "/ph_intercity_pax_waiting", "com.cytavel.business.productcenter.waiting.intercity.IntercityWaitingForTakeActivity", false);
    }
}
