/*
 * Registers the driver-side pieces of the hitch flow. These are dynamic view components under
 * IWKGlobalComponentService, after-order detail cards under ICard, a cache manager as an
 * IActionUpdateConfiguration singleton, and two home container tabs. The loader returns the class
 * registered for a key, so one class can stand behind several keys, as happens with the dynamic
 * view card.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.business.hitch.driver.after.lego.cards.dynamicview.HitchDriverAfterOrderDetailDynamicViewCard;
import com.cytavel.business.hitch.driver.after.lego.cards.dynamicview.HitchDriverAfterOrderDetailHighWayFeeDynamicViewCard;
import com.cytavel.business.hitch.driver.after.lego.cards.dynamicview.HitchDriverAfterOrderDetailOperationDynamicViewCard;
import com.cytavel.business.hitch.driver.after.lego.cards.mapselfservice.MapSelfServiceCard;
import com.cytavel.business.hitch.driver.after.lego.cards.orderinfo.OrderInfoCard;
import com.cytavel.business.hitch.driver.after.lego.cards.paxinfo.OrderPaxInfoCard;
import com.cytavel.business.hitch.driver.after.lego.cards.title.OrderTitleCard;
import com.cytavel.business.hitch.driver.after.lego.cards.waist.WaistCard;
import com.cytavel.business.hitch.driver.carpool.autoreceive.cache.HitchDriverCarpoolARCacheManager;
import com.cytavel.business.hitch.driver.home.carelife.HitchCarLifeMainBusinessManager;
import com.cytavel.business.hitch.driver.home.hitch.HitchDriverManager;
import com.cytavel.business.hitch.driver.pre.view.HitchHaggleSliderComponent;
import com.cytavel.business.hitch.driver.pre.view.HitchKeyboardAwardEditTextComponent;
import com.cytavel.business.hitch.driver.pre.view.SwitchComponent;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fc0c03a4280a4a8acd631f0346d2bc77 {

    public static void init() {
        // These component keys use the c_ prefix like c_phlottie in
        // ServiceInit_76c68ec37a77e76fdab2502002c37002, and none of them may repeat a key already
        // used for IWKGlobalComponentService.
        ServiceLoader.put(IWKGlobalComponentService.class, "c_KeyboardAwardEditText", HitchKeyboardAwardEditTextComponent.class, false);
        ServiceLoader.put(IWKGlobalComponentService.class, "c_HlphSwitch", SwitchComponent.class, false);
        ServiceLoader.put(IWKGlobalComponentService.class, "c_HaggleSlider", HitchHaggleSliderComponent.class, false);
        // Each card key maps to one ICard class, and all nine card entries carry the singleton
        // flag false.
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderBanner", WaistCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderMap", MapSelfServiceCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderOperation", HitchDriverAfterOrderDetailOperationDynamicViewCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderInfo", OrderInfoCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderHighWayFee", HitchDriverAfterOrderDetailHighWayFeeDynamicViewCard.class, false);
        // HitchDriverDynamicView and HitchDriverAfterOrderInsurance both map to
        // HitchDriverAfterOrderDetailDynamicViewCard, so changing that class affects both keys.
        ServiceLoader.put(ICard.class, "HitchDriverDynamicView", HitchDriverAfterOrderDetailDynamicViewCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderInsurance", HitchDriverAfterOrderDetailDynamicViewCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderTitle", OrderTitleCard.class, false);
        ServiceLoader.put(ICard.class, "HitchDriverAfterOrderPaxInfo", OrderPaxInfoCard.class, false);
        // This is the only singleton in this method, and its key is the full class name.
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.business.hitch.driver.carpool.autoreceive.cache.HitchDriverCarpoolARCacheManager", HitchDriverCarpoolARCacheManager.class, true);
        // The two driver home tabs are told apart only by key. HitchDriverService maps to
        // HitchCarLifeMainBusinessManager, not to HitchDriverManager.
        ServiceLoader.put(HLPHHomeContainerSubProtocol.class, "HLPHHomeContainerTabHitchDriverService", HitchCarLifeMainBusinessManager.class, false);
        ServiceLoader.put(HLPHHomeContainerSubProtocol.class, "HLPHHomeContainerTabHitchDriver", HitchDriverManager.class, false);
    }
}
