/*
 * Registers three more paths on a UriAnnotationHandler in init(), each to an activity named by a
 * string, using the same call form as the other UriAnnotationInit class.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_7d2654dec8c9c5e556ba92cd5109b1b6 implements com.sankuai.waimai.router.common.IUriAnnotationInit {

	@Override
	public void init(final UriAnnotationHandler handler) {
		handler.register(
				"",
				"",
				"/hitch/user_list/delete_account_select",
				"com.cytavel.hitch.homepage.me.deleteaccount.rule.DeleteAccountSelectActivity",
				false);

		handler.register(
				"",
				"",
				"/hitch/setting",
				"com.cytavel.hitch.homepage.me.setting.SettingActivity",
				false);

		// This is the only path here with an interceptor: a new LoginInterceptor is passed after
		// the false flag.
		handler.register(
				"",
				"",
				"/hitch/my/coupon",
				"com.cytavel.hitch.homepage.coupon.VehicleCouponActivity",
				false,
				new LoginInterceptor());

	}
}
