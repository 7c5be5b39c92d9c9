/*
 * Registers the CommonRNBridgePackage from the rn.middle.common package as a ReactPackage
 * implementation, not as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.facebook.react.ReactPackage;
import com.cytavel.rn.middle.common.CommonRNBridgePackage;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_54e0d0aefc5633489653a754b42681c4 {
	public static void init() {
		// The full class name as key keeps this entry apart from the other class of the same
		// simple name registered under ReactPackage.
		ServiceLoader.put(ReactPackage.class, "com.cytavel.rn.middle.common.CommonRNBridgePackage", CommonRNBridgePackage.class, false);
	}
}
