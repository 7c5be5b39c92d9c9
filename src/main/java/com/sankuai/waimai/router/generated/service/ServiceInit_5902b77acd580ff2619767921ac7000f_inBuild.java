package com.sankuai.waimai.router.generated.service;

import com.cytavel.advertbundle.ads.homepage.HomeInsertDialogHandler;
import com.cytavel.advertbundle.ads.homepage.HomeRedPackageDialogHandler;
import com.cytavel.advertbundle.ads.homepage.marketing.HomePageMarketingCard;
import com.cytavel.advertbundle.dsl.HBGlobalAdsComponent;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * The rows of the ads table ServiceInit_5902b77acd580ff2619767921ac7000f whose classes are in the build
 * (that table stays out: its other rows name classes the tree lacks), under the same keys.
 */
public class ServiceInit_5902b77acd580ff2619767921ac7000f_inBuild {
    public static void init() {
        ServiceLoader.put(IWKGlobalComponentService.class, "c_AdsComponent", HBGlobalAdsComponent.class, false);
        ServiceLoader.put(ICard.class, "adv_big_sale", HomePageMarketingCard.class, false);
        ServiceLoader.put(IHomeDialogHandler.class, "activityAppUsageScene", HomeRedPackageDialogHandler.class, false);
        ServiceLoader.put(IHomeDialogHandler.class, "marketAd", HomeInsertDialogHandler.class, false);
    }
}
