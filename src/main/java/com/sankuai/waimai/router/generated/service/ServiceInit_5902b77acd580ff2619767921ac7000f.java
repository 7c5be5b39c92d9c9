/*
 * Registers the advertising pieces of the home page with the router's service loader: a global
 * component, cards, dialog handlers, views and a preload task. Each call pairs an interface with a
 * string key and an implementation class; only the class is recorded, so nothing is built until a
 * lookup asks for it. The same key may appear under different interfaces, as "homepage_banner_3"
 * does here for both a card and a view.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.ads.homepage.HomeInsertDialogHandler;
import com.cytavel.advertbundle.ads.homepage.HomeRedPackageDialogHandler;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdCardPreload;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.advertbundle.ads.homepage.marketing.HomePageMarketingCard;
import com.cytavel.advertbundle.dsl.HBGlobalAdsComponent;
import com.cytavel.homepage.preload.protocal.IHomePreload;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5902b77acd580ff2619767921ac7000f {
    public static void init() {
        ServiceLoader.put(IWKGlobalComponentService.class, "c_AdsComponent", HBGlobalAdsComponent.class,false);
        ServiceLoader.put(ICard.class, "homepage_banner_3", HomePageBannerCard.class,false);
        ServiceLoader.put(ICard.class, "adv_big_sale", HomePageMarketingCard.class,false);
        // The two dialog handlers share one interface and are told apart only by these keys, so
        // the strings must match what callers ask for.
        ServiceLoader.put(IHomeDialogHandler.class, "activityAppUsageScene", HomeRedPackageDialogHandler.class,false);
        ServiceLoader.put(IHomeDialogHandler.class, "marketAd", HomeInsertDialogHandler.class,false);
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class,false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class,false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class,false);
        // Only this preload entry sets the final flag to true in this file, asking the loader for
        // one shared instance rather than a new one per request.
        ServiceLoader.put(IHomePreload.class, "HomePageBannerAdCardPreload",HomePageBannerAdCardPreload.class,true);
    }
}
