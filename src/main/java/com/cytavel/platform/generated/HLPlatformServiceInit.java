/*
 * Registers a fixed table of implementation classes with HLPlatformServiceLoader so they can be
 * found through the marker annotation each one belongs to. The classes fall into five groups:
 * HybridService, ThirdPartyPayService, SparrowInvocationService, SparrowService and
 * ThirdPartyAuthService. Each registration passes four things in the same shape: the annotation
 * type, a text key, the annotation's attributes as JSON text, and the implementing class. The
 * class keeps no state of its own, so these registrations exist only after init has run.
 */
package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.hb.ride.sparrow.ImageUploadNativeService;
import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.ads.jsservice.MarketingExposeHybridService;
import com.cytavel.advertbundle.hybrid.service.HybridAdvertService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingWebAdsService;
import com.cytavel.advertbundle.hybrid.service.HybridOpenAllAdsURLService;
import com.cytavel.advertbundle.hybrid.service.HybridRewardAdsPage;
import com.cytavel.advertbundle.hybrid.service.MarketingFlutterService;
import com.cytavel.advertbundle.hybrid.service.MobileAdsExtFlutterService;
import com.cytavel.advertbundle.hybrid.service.OpenAllAdsURLAndTrackFlutterService;
import com.cytavel.advertbundle.sparrow.OpenUrlService;
import com.cytavel.advertbundle.sparrow.OrderShareRedPacketService;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContactsService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.bifrost.jsbridge.hybrid.HybridUIService;
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.HybridScreenShotService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.HelloCacheSparrowService;
import com.cytavel.creditpay.bridge.CreditPayBridgeService;
import com.cytavel.eco_middle_business.service.EcoCommonHybridService;
import com.cytavel.ecoexpress.business.common.hybrid.EcoExpressHybridService;
import com.cytavel.h5offline.prerequest.PreRequestHybridService;
import com.cytavel.h5offline.track.H5PerformanceHybridService;
import com.cytavel.hitch.flutter.HitchSparrowService;
import com.cytavel.hitch.hybrid.HybridHitchService;
import com.cytavel.hitch.hybrid.HybridPHWebTcpService;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.messagekit.hybrid.HLMessageHybridService;
import com.cytavel.middle.ph_car_middle_bundle.flutter.CarMiddleSparrowService;
import com.cytavel.middle.poi_bundle.PoiSparrowService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.moped.platform.route.services.HBRideSparrowRouterService;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.payservice.HybridAllPayService;
import com.cytavel.payservice.HybridBalanceService;
import com.cytavel.payservice.HybridPayCommonService;
import com.cytavel.payservice.HybridThirdPayService;
import com.cytavel.platform.contact.hybrid.PlatformContactHybridService;
import com.cytavel.platform.scan.internal.hybrid.ScanHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.puhui.flutter.PuhuiSparrowService;
import com.cytavel.rewardad.bridge.HybridRewardAdService;
import com.cytavel.rewardad.bridge.SparrowRewardAdService;
import com.cytavel.sparrow.ads.HBMagicCubeService;
import com.cytavel.sparrow.ads.HBMobileAdsServices;
import com.cytavel.sparrow.analyticsservice.AnalyticsService;
import com.cytavel.sparrow.configcenterservice.ConfigCenterService;
import com.cytavel.sparrow.encrypt.EncryptService;
import com.cytavel.sparrow.exceptionservice.ExceptionService;
import com.cytavel.sparrow.locationservice.LocationService;
import com.cytavel.sparrow.networkservice.NetworkService;
import com.cytavel.sparrow.pay.PayService;
import com.cytavel.sparrow.preferencesservice.PreferencesService;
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
import com.cytavel.subscribe.hybrid.HLMsgSubscribeHybridService;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.umspppay.UMSPPPlatform;
import com.cytavel.userbundle.business.ThirdAuth.bridge.UserThirdAuthHybridService;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.cytavel.wechatauth.hybrid.AppAuthHybridService;
import com.rentatix.sinan.sparrow.CompassSparrowService;

/**
 * This is generated code, do not modify
 */
@SuppressWarnings("all")
public class HLPlatformServiceInit {

    /**
     * Makes one put call per registration, in source order, with no branches and no return value,
     * so every entry is registered on every call. The key and JSON arguments are plain string
     * literals, and the compiler never checks them against the class literal passed last. If a
     * class is renamed or moved, the code still compiles, but its key and attributes keep the old
     * text unless someone edits them by hand.
     */
    public static void init() {
        // The key has two parts joined by "@". The first is the JVM type descriptor of the
        // annotation: "L", the slash-separated name "com/carykey/hybrid/annotation/HybridService",
        // then ";". The second is the implementing class's name with slashes, here
        // "com/cytavel/hitch/hybrid/HybridHitchService". The JSON text {"name":"business/hitch"}
        // carries the annotation's name attribute, and HybridHitchService.class is the class
        // registered under that key.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/hitch/hybrid/HybridHitchService", "{\"name\":\"business/hitch\"}", HybridHitchService.class);
        // Same package as the entry above, so only the text after "@" and the name attribute
        // change. This pattern repeats through the file: entries under one annotation share the
        // key prefix and differ in the class path.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/hitch/hybrid/HybridPHWebTcpService", "{\"name\":\"business/phWebTcp\"}", HybridPHWebTcpService.class);
        // Entries from the advert bundle package follow. Their name strings mix slash-separated
        // paths and plain words such as "MarketingUbtEvent", and each one is passed on exactly as
        // written.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingWebAdsService", "{\"name\":\"hellobike/marketing/ads\"}", HybridMarketingWebAdsService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridOpenAllAdsURLService", "{\"name\":\"cytavel/marketing/openAllAdsURLAndTrack\"}", HybridOpenAllAdsURLService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridRewardAdsPage", "{\"name\":\"hellobike/thirdAds/rewardPage\"}", HybridRewardAdsPage.class);
        // The name here is a single word with no slash. Nothing in init normalises or checks the
        // format of these strings.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridAdvertService", "{\"name\":\"MarketingUbtEvent\"}", HybridAdvertService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService", "{\"name\":\"business/marketing\"}", HybridMarketingService.class);
        // The package path in the key keeps the capitalised "ThirdAuth" segment from the import.
        // The key path must match the class literal's package character for character.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/business/ThirdAuth/bridge/UserThirdAuthHybridService", "{\"name\":\"business/thirdAuth\"}", UserThirdAuthHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService", "{\"name\":\"business/user\"}", UserHybridService.class);
        // Two entries from separate eco packages follow, with names in the "business/..." form
        // used by several other entries in this group.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/eco_middle_business/service/EcoCommonHybridService", "{\"name\":\"business/eco_common\"}", EcoCommonHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/ecoexpress/business/common/hybrid/EcoExpressHybridService", "{\"name\":\"business/eco_express\"}", EcoExpressHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService", "{\"name\":\"identityVerify\"}", HybridIdentityVerifyService.class);
        // The key reproduces the package segment "birdge" exactly as it appears in the import.
        // Changing the spelling in one place but not the other would make the key describe a
        // different class than the one passed.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge", "{\"name\":\"safeCenter\"}", SecurityCenterBridge.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/creditpay/bridge/CreditPayBridgeService", "{\"name\":\"business/creditPay\"}", CreditPayBridgeService.class);
        // Scan entry. Its key path goes through the "internal" package, and like every other key,
        // that path is copied from the import.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/scan/internal/hybrid/ScanHybridService", "{\"name\":\"business/scan\"}", ScanHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/ads/jsservice/MarketingExposeHybridService", "{\"name\":\"MarketingExpose\"}", MarketingExposeHybridService.class);
        // Entries from the bundlelibrary web package follow. Their names are single capitalised
        // words such as "Business", "NavBar" and "Pay".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService", "{\"name\":\"Business\"}", HybridBusinessService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService", "{\"name\":\"NavBar\"}", HybridNavBarService.class);
        // The name "Pay" differs from "PayCommon", "allpay" and "NewAllPay", which appear in later
        // HybridService entries for the payservice package. Each of those is a separate string,
        // and none is derived from another.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridPayService", "{\"name\":\"Pay\"}", HybridPayService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService", "{\"name\":\"Share\"}", HybridShareService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService", "{\"name\":\"SystemUtil\"}", HybridSystemService.class);
        // The key spells the class name HybridThirdPayServie just as the import does. This is a
        // different class from payservice.HybridThirdPayService further down, and the two have
        // different names ("ThirdPay" versus "NewAllPay").
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie", "{\"name\":\"ThirdPay\"}", HybridThirdPayServie.class);
        // The name attribute "Third" also appears on the bifrost HybridThirdServiceV2 entry. The
        // two keys still differ because their class paths differ.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService", "{\"name\":\"Third\"}", HybridThirdService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService", "{\"name\":\"UBTBridge\"}", HybridUBTBridgeService.class);
        // This is the last bundlelibrary web entry. The next ones come from other packages and use
        // lower-case or slash-style names.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUserService", "{\"name\":\"User\"}", HybridUserService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/subscribe/hybrid/HLMsgSubscribeHybridService", "{\"name\":\"message/subscribe\"}", HLMsgSubscribeHybridService.class);
        // The class lives in the wechatauth package, but its name attribute is
        // "authService/tripartite". The name string is independent of the package.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/wechatauth/hybrid/AppAuthHybridService", "{\"name\":\"authService/tripartite\"}", AppAuthHybridService.class);
        // Four payservice entries follow, each with a name unrelated to its class name. For
        // example, HybridBalanceService is registered with "PlatformBalance".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridPayCommonService", "{\"name\":\"PayCommon\"}", HybridPayCommonService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridAllPayService", "{\"name\":\"allpay\"}", HybridAllPayService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridBalanceService", "{\"name\":\"PlatformBalance\"}", HybridBalanceService.class);
        // Both this class and the earlier bundlelibrary one have the simple name
        // HybridThirdPayService/HybridThirdPayServie, so the key path is the only thing in the key
        // that separates the two packages.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridThirdPayService", "{\"name\":\"NewAllPay\"}", HybridThirdPayService.class);
        // Two h5offline packages register here, "track" and "prerequest". Each key carries its
        // full path.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/track/H5PerformanceHybridService", "{\"name\":\"platform/h5\"}", H5PerformanceHybridService.class);
        // The fully qualified class literal is required because the simple name HybridHitchService
        // is already bound by the import from com.cytavel.hitch.hybrid. Only the key's text after
        // "@" separates this entry from the hitch entry at the top of the method.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/HybridHitchService", "{\"name\":\"business/h5offline\"}", com.cytavel.h5offline.prerequest.HybridHitchService.class);
        // This is the same prerequest package as the entry above, registered with the name
        // "business/ajax".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/PreRequestHybridService", "{\"name\":\"business/ajax\"}", PreRequestHybridService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/messagekit/hybrid/HLMessageHybridService", "{\"name\":\"business/message\"}", HLMessageHybridService.class);
        // The reward-ad package registers two classes: this HybridService one here, and
        // SparrowRewardAdService under SparrowService later with value "rewardAd".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rewardad/bridge/HybridRewardAdService", "{\"name\":\"hellobike/marketing/rewardVideo\"}", HybridRewardAdService.class);
        // A contact service is also registered by the bifrost package under the name "contacts".
        // The two classes have different names and keys.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/contact/hybrid/PlatformContactHybridService", "{\"name\":\"hellobike/platform/contact\"}", PlatformContactHybridService.class);
        // Entries from the bifrost jsbridge package follow. Their names are mostly short
        // lower-case words such as "contacts", "context" and "share".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContactsService", "{\"name\":\"contacts\"}", HybridContactsService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService", "{\"name\":\"context\"}", HybridContextService.class);
        // The class literal is fully qualified because the simple name HybridShareService is
        // imported from the bundlelibrary web package. That class is registered with the
        // capitalised name "Share", while this one uses "share".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService", "{\"name\":\"share\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridShareService.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService", "{\"name\":\"location\"}", HybridLocationService.class);
        // The class literal is fully qualified because HybridSystemService is imported from the
        // bundlelibrary web package. That class uses the name "SystemUtil", while this one uses
        // "system".
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService", "{\"name\":\"system\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService.class);
        // This entry uses the same name text, "Third", as the bundlelibrary HybridThirdService
        // entry. The first argument and the key prefix match too, so only the class path in the
        // key differs.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2", "{\"name\":\"Third\"}", HybridThirdServiceV2.class);
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService", "{\"name\":\"ui\"}", HybridUIService.class);
        // This is the last HybridService entry. Its key path includes the extra "screenshot"
        // sub-package.
        HLPlatformServiceLoader.put(HybridService.class,"Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/screenshot/HybridScreenShotService", "{\"name\":\"ScreenShot\"}", HybridScreenShotService.class);
        // ThirdPartyPayService entries begin. The first argument and the key prefix switch to that
        // annotation's descriptor, and the names are upper-case constants such as "ALIPAY" and
        // "UMSPP_PAY".
        HLPlatformServiceLoader.put(ThirdPartyPayService.class,"Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform", "{\"name\":\"ALIPAY\"}", AliPayPlatform.class);
        HLPlatformServiceLoader.put(ThirdPartyPayService.class,"Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/umspppay/UMSPPPlatform", "{\"name\":\"UMSPP_PAY\"}", UMSPPPlatform.class);
        // SparrowInvocationService entries begin. Their JSON carries a "value" attribute instead
        // of "name", so code that reads these attributes has to use the key that matches the
        // annotation type.
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/exception/ISparrowExceptionInvocation", "{\"value\":\"exception\"}", ISparrowExceptionInvocation.class);
        // The values in this group are single lower-case words: "exception", "network", "share",
        // "tangram", "analytics" and "config".
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/network/SparrowNetworkInvocation", "{\"value\":\"network\"}", SparrowNetworkInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/share/SparrowShareInvocation", "{\"value\":\"share\"}", SparrowShareInvocation.class);
        // The value "tangram" here pairs with TangramService, which is registered under
        // SparrowService with the same value.
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/tangram/SparrowTangramInvocation", "{\"value\":\"tangram\"}", SparrowTangramInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/ubt/SparrowAnalyticsInvocation", "{\"value\":\"analytics\"}", SparrowAnalyticsInvocation.class);
        // This is the last SparrowInvocationService entry. Its value is "config", not
        // "configcenter", even though the package is named configcenter.
        HLPlatformServiceLoader.put(SparrowInvocationService.class,"Lcom/cytavel/sparrow_annotation/SparrowInvocationService;@com/cytavel/sparrow_invocation/configcenter/SparrowConfigCenterInvocation", "{\"value\":\"config\"}", SparrowConfigCenterInvocation.class);

        // SparrowService entries begin. They also use "value", and several values repeat ones from
        // the invocation group. Those repeats are still separate registrations because the first
        // argument and the key prefix name a different annotation.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/hitch/flutter/HitchSparrowService", "{\"value\":\"hitch\"}", HitchSparrowService.class);
        // The value "MarketingExpose" is the same text as the name on the
        // MarketingExposeHybridService entry. That one is registered under HybridService, so the
        // two entries differ in annotation type and key.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/MarketingFlutterService", "{\"value\":\"MarketingExpose\"}", MarketingFlutterService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/MobileAdsExtFlutterService", "{\"value\":\"mobileAdsExt\"}", MobileAdsExtFlutterService.class);
        // The value copies the slash path used as the name of HybridOpenAllAdsURLService. This
        // Flutter-facing class is registered separately under SparrowService.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/OpenAllAdsURLAndTrackFlutterService", "{\"value\":\"cytavel/marketing/openAllAdsURLAndTrack\"}", OpenAllAdsURLAndTrackFlutterService.class);
        // The value "marketing" is a plain word, while the HybridMarketingService entry uses
        // "business/marketing". These are separate strings under separate annotations.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService", "{\"value\":\"marketing\"}", OpenUrlService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService", "{\"value\":\"OrderShareRedPacket\"}", OrderShareRedPacketService.class);
        // The values in this group do not follow class names. PoiSparrowService uses "poiModule",
        // and the puhui and ab-test classes below use "ph_service" and "galileosdk".
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/poi_bundle/PoiSparrowService", "{\"value\":\"poiModule\"}", PoiSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/puhui/flutter/PuhuiSparrowService", "{\"value\":\"ph_service\"}", PuhuiSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService", "{\"value\":\"galileosdk\"}", AbTestSparrowService.class);
        // Two ads classes from one package are registered next to each other, with values
        // "magicCube" and "mobileAds".
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/ads/HBMagicCubeService", "{\"value\":\"magicCube\"}", HBMagicCubeService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/ads/HBMobileAdsServices", "{\"value\":\"mobileAds\"}", HBMobileAdsServices.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/pay/PayService", "{\"value\":\"pay\"}", PayService.class);
        // The value "location" is also the name of the bifrost HybridLocationService entry. That
        // entry is registered under HybridService, not SparrowService.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/locationservice/LocationService", "{\"value\":\"location\"}", LocationService.class);
        // "exception" and, in the next entry, "config" repeat values from the
        // SparrowInvocationService group, but they are paired with the sparrow service classes
        // here.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/exceptionservice/ExceptionService", "{\"value\":\"exception\"}", ExceptionService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/configcenterservice/ConfigCenterService", "{\"value\":\"config\"}", ConfigCenterService.class);
        // CarMiddleSparrowService has the value "puhui", while PuhuiSparrowService above has
        // "ph_service". The values here do not follow package names.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/middle/ph_car_middle_bundle/flutter/CarMiddleSparrowService", "{\"value\":\"puhui\"}", CarMiddleSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService", "{\"value\":\"rewardAd\"}", SparrowRewardAdService.class);
        // The value "network" pairs with NetworkService here, and with SparrowNetworkInvocation in
        // the invocation group.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/networkservice/NetworkService", "{\"value\":\"network\"}", NetworkService.class);
        // SystemService comes from the sparrow_invocation package, yet it is registered under
        // SparrowService. The annotation type comes from the first argument and the key prefix,
        // not from the package.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow_invocation/system/SystemService", "{\"value\":\"system\"}", SystemService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService", "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/user/UserSparrowService", "{\"value\":\"user\"}", UserSparrowService.class);
        // PreferencesService uses the value "defaults", not a word based on its class name.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/preferencesservice/PreferencesService", "{\"value\":\"defaults\"}", PreferencesService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/analyticsservice/AnalyticsService", "{\"value\":\"analytics\"}", AnalyticsService.class);
        // The value is "encryption", while the package segment is "encrypt". Each string is typed
        // out independently.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/encrypt/EncryptService", "{\"value\":\"encryption\"}", EncryptService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/sharemodule/ShareService", "{\"value\":\"share\"}", ShareService.class);
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/sparrow/tangramservice/TangramService", "{\"value\":\"tangram\"}", TangramService.class);
        // The class path in the key starts with "com/rentatix", following this class's own
        // package. Keys are not limited to one root package.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService", "{\"value\":\"compass\"}", CompassSparrowService.class);
        // The value contains a slash, "oho/router". Slash-style values occur in this group as well
        // as in the HybridService names.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/moped/platform/route/services/HBRideSparrowRouterService", "{\"value\":\"oho/router\"}", HBRideSparrowRouterService.class);
        // This is the last SparrowService entry. Its key path starts with "com/hb/ride", matching
        // its import.
        HLPlatformServiceLoader.put(SparrowService.class,"Lcom/cytavel/sparrow_annotation/SparrowService;@com/hb/ride/sparrow/ImageUploadNativeService", "{\"value\":\"ride_network_image_service\"}", ImageUploadNativeService.class);
        // ThirdPartyAuthService entries begin and return to the "name" attribute. The name
        // "ALIPAY" is also used for AliPayPlatform under ThirdPartyPayService, so the two differ
        // only in annotation type, key and class.
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/handler/AliPayAuthPlatform", "{\"name\":\"ALIPAY\"}", AliPayAuthPlatform.class);
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform", "{\"name\":\"CMCC\"}", CMCCPlatform.class);
        // This is the final registration. Any new entry must follow the same four-argument shape,
        // with a key built from its own annotation's descriptor and its class path.
        HLPlatformServiceLoader.put(ThirdPartyAuthService.class,"Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform", "{\"name\":\"MOBTECH\"}", MobTechPlatform.class);
    }
}
