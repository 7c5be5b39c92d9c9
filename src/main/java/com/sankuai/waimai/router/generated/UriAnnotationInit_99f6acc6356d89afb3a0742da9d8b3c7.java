/*
 * Fills the router's path table for the home tabs and the wallet, coupon, message, medal,
 * account-deletion and login screens. It calls register on the given UriAnnotationHandler once per
 * path. Each target is either a page or handler object built right here, or an activity's fully
 * qualified class name passed as a string, which the compiler never checks. Several screens are
 * reachable under two paths, and each of those paths is registered separately.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.pages.MePage;
import com.cytavel.platform.pages.TravelPage;
import com.cytavel.platform.pages.WalletPage;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.feedback.FeedBackHandler;
import com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingHandler;
import com.cytavel.userbundle.business.vip.refactory.VipRoute;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Keeps no state of its own; every entry reaches the router through the single init call below.
 */
public class UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // TravelPage, MePage and WalletPage are passed as objects, not class names, so their
        // constructors run while the table is being filled.
        handler.register("", "", "/home/travel", new TravelPage(), false);
        handler.register("", "", "/home/me", new MePage(), false);
        // /mine is a second path to the same page as /home/me, but it gets its own MePage
        // instance, so an edit to one entry does not carry over to the other.
        handler.register("", "", "/mine", new MePage(), false);
        // The trailing LoginInterceptor means routing to this path passes through that interceptor
        // before the wallet page. /wallet repeats the setup with fresh instances.
        handler.register("", "", "/home/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity", false);
        handler.register("", "", "/member_center", new VipRoute(), false, new LoginInterceptor());
        handler.register("", "", "personCenter/myInfo", "com.cytavel.userbundle.business.setinfo.SetInfoActivity", false);
        handler.register("", "", "/user/autonymStatus", "com.cytavel.userbundle.business.autonym.status.AutonymStatusActivityProxy", false);
        handler.register("", "", "/user/autonymfast", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        // /certification and /user/autonymfast name the same activity string, so both must be
        // changed together if that class moves.
        handler.register("", "", "/certification", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/coupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/myCoupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/suggestions/detail", new FeedBackHandler(), false);
        // The same activity is also registered as /balance_detail_list/v2 by the balance init, so
        // the two paths open one screen.
        handler.register("", "", "/balance/detail", "com.cytavel.platform.balance.activity.BalanceDetailListActivity", false);
        handler.register("", "", "/userPlatform/user_info_list", new UserInfoFlutterHandler(), false);
        // Both user-info paths use UserInfoFlutterHandler, each with its own instance.
        handler.register("", "", "/userPlatform/user_info_download", new UserInfoFlutterHandler(), false);
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/medalHome", "com.cytavel.userbundle.business.medal.home.MedalHomeActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/medalDetail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        // /medal_detail is a second path to the same activity as /user/medalDetail and is gated by
        // login in the same way.
        handler.register("", "", "/medal_detail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/cancellationComplete", "com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity", false);
        handler.register("", "", "/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity", false);
        // The select screen is the one class of that name, the hitch module's.
        handler.register("", "", "/user_list/delete_account_select", "com.cytavel.hitch.homepage.me.deleteaccount.rule.DeleteAccountSelectActivity", false);
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity", false);
        handler.register("", "", "/consumer/details", "com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity", false);
        // The setting screen opens it as mobility://mobility.example/wallet_setting.
        handler.register("", "", "/wallet_setting", "com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity", false, new LoginInterceptor());
        // Message settings go through a handler object rather than an activity name, and they need
        // login like the wallet setting above.
        handler.register("", "", "/user/message/settings", new MessageSettingHandler(), false, new LoginInterceptor());
        handler.register("", "", "/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity", false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity", false);
        handler.register("", "", "/red_packet_detail", "com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity", false);
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false);
        // The login screen itself has no LoginInterceptor, unlike the gated paths above.
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
    }
}
