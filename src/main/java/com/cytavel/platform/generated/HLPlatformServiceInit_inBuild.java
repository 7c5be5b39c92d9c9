package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.advertbundle.hybrid.service.MarketingFlutterService;
import com.cytavel.advertbundle.sparrow.OpenUrlService;
import com.cytavel.advertbundle.sparrow.OrderShareRedPacketService;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.HelloCacheSparrowService;
import com.cytavel.hitch.flutter.HitchSparrowService;
import com.cytavel.hitch.hybrid.HybridPHWebTcpService;
import com.cytavel.middle.ph_car_middle_bundle.flutter.CarMiddleSparrowService;
import com.cytavel.middle.poi_bundle.PoiSparrowService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.moped.platform.route.services.HBRideSparrowRouterService;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.puhui.flutter.PuhuiSparrowService;
import com.cytavel.rewardad.bridge.SparrowRewardAdService;
import com.cytavel.sparrow.ads.HBMagicCubeService;
import com.cytavel.sparrow.ads.HBMobileAdsServices;
import com.cytavel.sparrow.analyticsservice.AnalyticsService;
import com.cytavel.sparrow.configcenterservice.ConfigCenterService;
import com.cytavel.sparrow.encrypt.EncryptService;
import com.cytavel.sparrow.exceptionservice.ExceptionService;
import com.cytavel.sparrow.networkservice.NetworkService;
import com.cytavel.sparrow.pay.PayService;
import com.cytavel.sparrow.sharemodule.ShareService;
import com.cytavel.sparrow.tangramservice.TangramService;
import com.cytavel.sparrow.user.UserSparrowService;
import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_invocation.configcenter.SparrowConfigCenterInvocation;
import com.cytavel.sparrow_invocation.exception.ISparrowExceptionInvocation;
import com.cytavel.sparrow_invocation.network.SparrowNetworkInvocation;
import com.cytavel.sparrow_invocation.share.SparrowShareInvocation;
import com.cytavel.sparrow_invocation.system.SystemService;
import com.cytavel.sparrow_invocation.tangram.SparrowTangramInvocation;
import com.cytavel.sparrow_invocation.ubt.SparrowAnalyticsInvocation;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.userbundle.business.ThirdAuth.bridge.UserThirdAuthHybridService;
import com.hb.ride.sparrow.ImageUploadNativeService;
import com.rentatix.sinan.sparrow.CompassSparrowService;

/**
 * The platform table of ours: the entries of the generated HLPlatformServiceInit whose classes the
 * build holds, with the same keys and attributes (Sparrow invocations and services, the pay and
 * auth platforms, the thirdAuth hybrid service). The generated table stays out of the build because
 * the rest of its classes are not in the tree or still left out; pages find hybrid services through
 * META-INF/services.
 * HLPlatformServiceLoader.initialize runs it.
 */
public class HLPlatformServiceInit_inBuild {

    public static void init() {
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/business/ThirdAuth/bridge/UserThirdAuthHybridService", "{\"name\":\"business/thirdAuth\"}", UserThirdAuthHybridService.class);
        HLPlatformServiceLoader.put(ThirdPartyPayService.class,"Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform", "{\"name\":\"ALIPAY\"}", AliPayPlatform.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/exception/ISparrowExceptionInvocation", "{\"value\":\"exception\"}", ISparrowExceptionInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/network/SparrowNetworkInvocation", "{\"value\":\"network\"}", SparrowNetworkInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/share/SparrowShareInvocation", "{\"value\":\"share\"}", SparrowShareInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/tangram/SparrowTangramInvocation", "{\"value\":\"tangram\"}", SparrowTangramInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/ubt/SparrowAnalyticsInvocation", "{\"value\":\"analytics\"}", SparrowAnalyticsInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/configcenter/SparrowConfigCenterInvocation", "{\"value\":\"config\"}", SparrowConfigCenterInvocation.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/hitch/flutter/HitchSparrowService", "{\"value\":\"hitch\"}", HitchSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/MarketingFlutterService", "{\"value\":\"MarketingExpose\"}", MarketingFlutterService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService", "{\"value\":\"marketing\"}", OpenUrlService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService", "{\"value\":\"OrderShareRedPacket\"}", OrderShareRedPacketService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/poi_bundle/PoiSparrowService", "{\"value\":\"poiModule\"}", PoiSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/puhui/flutter/PuhuiSparrowService", "{\"value\":\"ph_service\"}", PuhuiSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService", "{\"value\":\"galileosdk\"}", AbTestSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/ads/HBMagicCubeService", "{\"value\":\"magicCube\"}", HBMagicCubeService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/ads/HBMobileAdsServices", "{\"value\":\"mobileAds\"}", HBMobileAdsServices.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/pay/PayService", "{\"value\":\"pay\"}", PayService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/exceptionservice/ExceptionService", "{\"value\":\"exception\"}", ExceptionService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/configcenterservice/ConfigCenterService", "{\"value\":\"config\"}", ConfigCenterService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/ph_car_middle_bundle/flutter/CarMiddleSparrowService", "{\"value\":\"puhui\"}", CarMiddleSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService", "{\"value\":\"rewardAd\"}", SparrowRewardAdService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/networkservice/NetworkService", "{\"value\":\"network\"}", NetworkService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow_invocation/system/SystemService", "{\"value\":\"system\"}", SystemService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService", "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/user/UserSparrowService", "{\"value\":\"user\"}", UserSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/analyticsservice/AnalyticsService", "{\"value\":\"analytics\"}", AnalyticsService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/encrypt/EncryptService", "{\"value\":\"encryption\"}", EncryptService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/sharemodule/ShareService", "{\"value\":\"share\"}", ShareService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/tangramservice/TangramService", "{\"value\":\"tangram\"}", TangramService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService", "{\"value\":\"compass\"}", CompassSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/moped/platform/route/services/HBRideSparrowRouterService", "{\"value\":\"oho/router\"}", HBRideSparrowRouterService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/hb/ride/sparrow/ImageUploadNativeService", "{\"value\":\"ride_network_image_service\"}", ImageUploadNativeService.class);
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/handler/AliPayAuthPlatform", "{\"name\":\"ALIPAY\"}", AliPayAuthPlatform.class);
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform", "{\"name\":\"CMCC\"}", CMCCPlatform.class);
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform", "{\"name\":\"MOBTECH\"}", MobTechPlatform.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge", "{\"name\":\"safeCenter\"}", SecurityCenterBridge.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/hitch/hybrid/HybridPHWebTcpService", "{\"name\":\"business/phWebTcp\"}", HybridPHWebTcpService.class);
    }
}
