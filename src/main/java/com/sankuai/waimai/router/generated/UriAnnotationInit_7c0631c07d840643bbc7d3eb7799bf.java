package com.sankuai.waimai.router.generated;

import com.cytavel.express.business.util.ExpressPopupWindowDialogHandler;
import com.cytavel.hitch.business.home.HitchMainUriHandler;
import com.cytavel.hitch.business.im.VehicleImJumpHandler;
import com.cytavel.hitch.business.im.transfer.HitchTransferUriHandler;
import com.cytavel.hitch.business.modifyjourney.router.HitchPaxModifyJourneyInterceptor;
import com.cytavel.hitch.business.order.details.interpect.HitchDriverAutoReceiveOrderSettingsUriInterceptor;
import com.cytavel.hitch.business.order.details.interpect.HitchPoolAfterOrderInterceptor;
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.router.NoOrderAutoReceiveOrderSettingsInterceptor;
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.router.HaveOrderAutoReceiveOrderSettingsInterceptor;
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper;
import com.cytavel.hitch.business.order.navigation.HitchInnerNaviUriHandler;
import com.cytavel.hitch.wmrouter.ExpressAfterOrderDetailUriHandler;
import com.cytavel.hitch.wmrouter.FinishTopActivityUriHandler;
import com.cytavel.hitch.wmrouter.HitchValuedAddedDialogHandler;
import com.cytavel.rn.PageRouter;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Adds this module's URI routes to the handler passed to init. A route exists only after init has
 * run.
 */
public class UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf implements com.sankuai.waimai.router.common.IUriAnnotationInit {

	@Override
	public void init(final UriAnnotationHandler handler) {
		handler.register(
				"",
				"",
				"/express/order/cancel",
				"com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity",
				false);

		// LoginInterceptor is attached, so requests pass through it before this Activity opens.
		handler.register(
				"",
				"",
				"/express/sender/order",
				"com.cytavel.express.business.order.detail.SenderOrderActivity",
				false,
				new LoginInterceptor());

		handler.register(
				"",
				"",
				"/hbirdhome",
				"com.cytavel.express.business.home.ExpressHomeActivity",
				false);

		handler.register(
				"",
				"",
				"/express_third_pageHome",
				"com.cytavel.express.business.home.H5WebActivity",
				false);

		// This path has no leading slash, unlike most paths in this file. Links to it must use
		// this exact spelling.
		handler.register(
				"",
				"",
				"express_service_state",
				new ExpressPopupWindowDialogHandler(),
				false);

		handler.register(
				"",
				"",
				"/express/sender/match",
				"com.cytavel.express.business.match.ExpressSenderMatchActivity",
				false);

		handler.register(
				"",
				"",
				"/express/driver_refuse",
				"com.cytavel.express.business.driver.order.ExpressOrderRefuseActivity",
				false);

		handler.register(
				"",
				"",
				"/express/driver/verify",
				"com.cytavel.express.business.driver.order.ExpressVerificationCodeActivity",
				false);

		handler.register(
				"",
				"",
				"/hrn",
				new PageRouter(),
				false);

		handler.register(
				"",
				"",
				"/value_added/dialog",
				new HitchValuedAddedDialogHandler(),
				false);

		handler.register(
				"",
				"",
				"/express_order_detail",
				new ExpressAfterOrderDetailUriHandler(),
				false);

		handler.register(
				"",
				"",
				"/hitch/finish_top_page",
				new FinishTopActivityUriHandler(),
				false);

		// Also written without a leading slash.
		handler.register(
				"",
				"",
				"pax_modify_journey",
				"com.cytavel.hitch.business.modifyjourney.HitchPaxModifyJourneyActivity",
				false,
				new HitchPaxModifyJourneyInterceptor());

		handler.register(
				"",
				"",
				"/hitch/common/cancel",
				"com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch/innerNavi",
				new HitchInnerNaviUriHandler(),
				false);

		handler.register(
				"",
				"",
				"/hitch/passenger/pre/order/detail",
				"com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch/pax/publish",
				"com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity",
				false);

		handler.register(
				"",
				"",
				"/no_order_auto_receive_page",
				"com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.HitchDriverNoOrderAutoReceiveSettingsActivity",
				false,
				new NoOrderAutoReceiveOrderSettingsInterceptor());

		// Two new interceptors are attached to this single route, in the order listed.
		handler.register(
				"",
				"",
				"AutoReceiveOrderPage",
				"com.cytavel.hitch.business.order.details.newdriver.autoreceiver.HitchDriverAutoReceiveOrderSettingsActivity",
				false,
				new HitchDriverAutoReceiveOrderSettingsUriInterceptor(),
				new HaveOrderAutoReceiveOrderSettingsInterceptor());

		handler.register(
				"",
				"",
				"/hitch/order/detail",
				new HitchOrderDetailPassengerActivityHelper(),
				false);

		handler.register(
				"",
				"",
				"/hitch_driver_pool_after_order",
				"com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity",
				false,
				new HitchPoolAfterOrderInterceptor());

		// This path and the next open the same Activity. Each has its own LoginInterceptor, so
		// removing one path leaves the other routed.
		handler.register(
				"",
				"",
				"/hitch/my/order",
				"com.cytavel.hitch.business.order.history.HistoryOrderListActivity",
				false,
				new LoginInterceptor());

		handler.register(
				"",
				"",
				"/hitch/history/order",
				"com.cytavel.hitch.business.order.history.HistoryOrderListActivity",
				false,
				new LoginInterceptor());

		// /hitchhome and /hitch both go to HitchMainUriHandler, but each gets a separate instance.
		handler.register(
				"",
				"",
				"/hitchhome",
				new HitchMainUriHandler(),
				false);

		handler.register(
				"",
				"",
				"/hitch",
				new HitchMainUriHandler(),
				false);

		handler.register(
				"",
				"",
				"/hitch/driver/common/routes/add",
				"com.cytavel.hitch.business.route.edit.HitchRouteEditActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch_driver_temp_match",
				"com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch_match_driver_route_select",
				"com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch_driver_match_dest_journey",
				"com.cytavel.hitch.business.match.HitchMatchDriverActivity",
				false);

		handler.register(
				"",
				"",
				"/im/assistant",
				"com.cytavel.hitch.business.im.assistant.VehicleImAssistantActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch_transfer",
				new HitchTransferUriHandler(),
				false);

		handler.register(
				"",
				"",
				"/hitch_chat",
				new VehicleImJumpHandler(),
				false);

		// /puhui/my/message below opens this same conversation list Activity.
		handler.register(
				"",
				"",
				"/im/conversation/list",
				"com.cytavel.hitch.business.im.conversation.HitchConversationListActivity",
				false);

		handler.register(
				"",
				"",
				"/puhui/my/message",
				"com.cytavel.hitch.business.im.conversation.HitchConversationListActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch/pk/processing",
				"com.cytavel.hitch.business.pkprocessing.HitchPKProcessingActivity",
				false);

	}
}
