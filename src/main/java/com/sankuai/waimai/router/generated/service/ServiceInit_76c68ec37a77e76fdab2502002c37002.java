/*
 * Binds the app's home, express, messaging, call, scan and module services to their interfaces in
 * the router's ServiceLoader, all in one static init call. Each put takes an interface, a lookup
 * key, the implementing class and a singleton flag. Callers later ask the loader for an
 * implementation by interface and key, or for every entry of an interface. Several interfaces get
 * more than one implementation here, and HitchHomeModule is bound under five interfaces with the
 * same key.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.business.hitch.common.home.service.IHitchHomeTabSwitchService;
import com.cytavel.express.ExpressModule;
import com.cytavel.express.container.ExpressHomeManager;
import com.cytavel.express.service.AddressService;
import com.cytavel.express.service.ExpressService;
import com.cytavel.express.wmrouter.ExpressBusinessServiceImpl;
import com.cytavel.hitch.HitchHomeModule;
import com.cytavel.hitch.business.im.call.cti.ImCTICommonTarget;
import com.cytavel.hitch.business.main.xtab.HitchXTabManager;
import com.cytavel.hitch.business.message.card.HitchRecommendCardService;
import com.cytavel.hitch.business.newtab.HomePageNewMessageManager;
import com.cytavel.hitch.business.newtab.serviceimpl.HitchHomeTabSwitchServiceImpl;
import com.cytavel.hitch.business.newtab.serviceimpl.HomeMessageTabService;
import com.cytavel.hitch.business.newtab.serviceimpl.ImUnreadMessageServiceImpl;
import com.cytavel.hitch.business.order.details.scheme.OrderDetailScheme;
import com.cytavel.hitch.business.scheme.SchemeService;
import com.cytavel.hitch.business.userprofile.HLPHHomeProfileManager;
import com.cytavel.hitch.business.widget.DSL.HitchMCLottieComment;
import com.cytavel.hitch.cti.CTIHitchHttpEventSender;
import com.cytavel.hitch.flutter.FlutterModule;
import com.cytavel.hitch.wmrouter.DriverAuthCommonMethodImplForHello;
import com.cytavel.hitch.wmrouter.HLPHImCallServiceImpl;
import com.cytavel.hitch.wmrouter.HLPHImServiceImpl;
import com.cytavel.hitch.wmrouter.HitchBusinessServiceImpl;
import com.cytavel.hitch.wmrouter.HitchLocationServiceImpl;
import com.cytavel.hitch.wmrouter.HitchDriverLifeChargeQrCodeScanResultService;
import com.cytavel.hitch.wmrouter.HitchHighwayFeeScanResultService;
import com.cytavel.hitch.wmrouter.HitchPermissionCallback;
import com.cytavel.hlph.service.im.IHLPHImCallService;
import com.cytavel.hlph.service.im.IHLPHImService;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.middleware.tablibrary.register.ITabFragmentService;
import com.cytavel.platform.scan.kernal.intes.IScanResultService;
import com.cytavel.rn.PHRNNetRequestInterceptor;
import com.cytavel.rn.middle.common.net.RNNetRequestInterceptor;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl;
import com.cytavel.routerprotocol.service.express.IExpressBusinessService;
import com.cytavel.routerprotocol.service.express.services.IAddressService;
import com.cytavel.routerprotocol.service.express.services.IExpressService;
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService;
import com.cytavel.routerprotocol.service.hitch.services.IHitchLocationService;
import com.cytavel.routerprotocol.service.hitch.services.ICommonCardService;
import com.cytavel.routerprotocol.service.homepage.IHomePageDisplayService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.cytavel.routerprotocol.service.homepage.msg.IImUnreadMessageService;
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol;
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.ICTIEventTarget;
import com.teldatro.cti.sender.ICTIEventSender;

public class ServiceInit_76c68ec37a77e76fdab2502002c37002 {

    /**
     * Only classes are passed, so this method itself constructs no implementation.
     */
    public static void init() {
        // Keys are plain strings: some are full class names and some are short labels such as this
        // one. A caller must pass exactly the same text to get this implementation back.
        ServiceLoader.put(IExpressBusinessService.class, "ExpressModuleServiceImplKey", ExpressBusinessServiceImpl.class, false);
        // These two bottom home container parts share one interface and are told apart only by
        // their tab keys.
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol.class, "HLPHHomeContainerNewTabMessage", HomePageNewMessageManager.class, false);
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol.class, "HLPHHomeContainerTabUserProfile", HLPHHomeProfileManager.class, false);
        // A true flag marks the entry as a singleton for the loader. The false entries above are
        // not kept as singletons.
        ServiceLoader.put(IHLPHImCallService.class, "HLPHImCallServiceImpl", HLPHImCallServiceImpl.class, true);
        ServiceLoader.put(IHitchHomeTabSwitchService.class, "com.cytavel.hitch.business.newtab.serviceimpl.HitchHomeTabSwitchServiceImpl", HitchHomeTabSwitchServiceImpl.class, true);
        ServiceLoader.put(IAddressService.class, "com.cytavel.express.service.AddressService", AddressService.class, false);
        ServiceLoader.put(SchemeService.class, "com.cytavel.hitch.business.order.details.scheme.OrderDetailScheme", OrderDetailScheme.class, false);
        // ExpressModule and HitchHomeModule both serve IHomePageLoadService under their own
        // class-name keys. Only HitchHomeModule is flagged as a singleton, the same split as in
        // their IModule entries below.
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.express.ExpressModule", ExpressModule.class, false);
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.hitch.HitchHomeModule", HitchHomeModule.class, true);
        // The key hometab/message is used again further down for ITabFragmentService. Keys only
        // need to be distinct within one interface, so the two entries do not clash.
        ServiceLoader.put(IImUnreadMessageService.class, "hometab/message", ImUnreadMessageServiceImpl.class, false);
        // HitchHomeModule uses the same key for each interface it is bound to, so a lookup by that
        // key finds it through any of them.
        ServiceLoader.put(IHomePageDisplayService.class, "com.cytavel.hitch.HitchHomeModule", HitchHomeModule.class, true);
        // Keys with the c_ prefix name IWKGlobalComponentService components. More of them are
        // registered in ServiceInit_fc0c03a4280a4a8acd631f0346d2bc77, and each key must stay
        // unique for that interface.
        ServiceLoader.put(IWKGlobalComponentService.class, "c_phlottie", HitchMCLottieComment.class, false);
        ServiceLoader.put(RNNetRequestInterceptor.class, "com.cytavel.rn.PHRNNetRequestInterceptor", PHRNNetRequestInterceptor.class, true);
        ServiceLoader.put(IModule.class, "com.cytavel.express.ExpressModule", ExpressModule.class, false);
        ServiceLoader.put(IModule.class, "com.cytavel.hitch.HitchHomeModule", HitchHomeModule.class, true);
        // FlutterModule is the only IModule entry in this method whose key is a label rather than
        // a class name.
        ServiceLoader.put(IModule.class, "HitchFlutterService", FlutterModule.class, false);
        // Two home container tabs sit under HLPHHomeContainerSubProtocol with the singleton flag
        // false. ServiceInit_fc0c03a4280a4a8acd631f0346d2bc77 adds two driver tabs under the same
        // interface with different keys.
        ServiceLoader.put(HLPHHomeContainerSubProtocol.class, "HLPHHomeContainerTabHitchXTab", HitchXTabManager.class, false);
        ServiceLoader.put(HLPHHomeContainerSubProtocol.class, "HLPHHomeContainerTabExpressPax", ExpressHomeManager.class, false);
        // The CTI event sender and, further down, the CTI event target are both singleton entries,
        // each under its own interface.
        ServiceLoader.put(ICTIEventSender.class, "com.cytavel.hitch.cti.CTIHitchHttpEventSender", CTIHitchHttpEventSender.class, true);
        ServiceLoader.put(IHLPHImService.class, "HLPHImServiceImpl", HLPHImServiceImpl.class, true);
        ServiceLoader.put(ILazyModule.class, "com.cytavel.hitch.HitchHomeModule", HitchHomeModule.class, true);
        // orderKey is the only key registered for ICommonCardService in these init classes, so
        // callers must ask for exactly this string.
        ServiceLoader.put(ICommonCardService.class, "orderKey", HitchRecommendCardService.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.hitch.HitchHomeModule", HitchHomeModule.class, true);
        ServiceLoader.put(ICTIEventTarget.class, "ImCommonFunction", ImCTICommonTarget.class, true);
        // The hitch business and location services use ImplKey labels as keys, and code that looks
        // them up must pass these exact strings.
        ServiceLoader.put(IHitchBusinessService.class, "HitchModuleServiceImplKey", HitchBusinessServiceImpl.class, true);
        ServiceLoader.put(IHitchLocationService.class, "HitchLocationServiceImplKey", HitchLocationServiceImpl.class, true);
        // The slot here is the base class BaseDriverAuthCommonMethodImpl rather than an interface,
        // keyed by the implementing class's full name.
        ServiceLoader.put(BaseDriverAuthCommonMethodImpl.class, "com.cytavel.hitch.wmrouter.DriverAuthCommonMethodImplForHello", DriverAuthCommonMethodImplForHello.class, false);
        // Two scan result handlers share IScanResultService under different keys, so code that
        // loads every entry of that interface receives both.
        ServiceLoader.put(IScanResultService.class, "com.cytavel.hitch.wmrouter.HitchHighwayFeeScanResultService", HitchHighwayFeeScanResultService.class, false);
        ServiceLoader.put(IScanResultService.class, "com.cytavel.hitch.wmrouter.HitchDriverLifeChargeQrCodeScanResultService", HitchDriverLifeChargeQrCodeScanResultService.class, false);
        ServiceLoader.put(IHomepagePermissionService.class, "com.cytavel.hitch.wmrouter.HitchPermissionCallback", HitchPermissionCallback.class, false);
        // This uses the same key as the unread-message entry above, but under ITabFragmentService,
        // which keeps its own set of keys.
        ServiceLoader.put(ITabFragmentService.class, "hometab/message", HomeMessageTabService.class, false);
        ServiceLoader.put(IExpressService.class, "com.cytavel.express.service.ExpressService", ExpressService.class, false);
    }
}
