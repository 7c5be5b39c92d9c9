/*
 * Fills a success page from a SuccessInfo and handles its buttons. showSuccess stores the entity
 * in successInfo, which trackPageButton, handleAction, showRideCardResult and jumpLifeHouse read
 * afterwards, so it has to run first. Rendering goes straight to the View. Action 0 claims a card
 * over the network and reports the outcome back through the loading and error-message calls.
 * Action 1 logs a click and opens card drawing. onDestroy drops the view, so no method that uses
 * it may run after that.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.corebundle.utils.MobUbtUtil;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.routerprotocol.service.bike.BikeServiceManager;
import com.cytavel.routerprotocol.service.bike.IBikeCardBusinessService;
import com.cytavel.routerprotocol.service.bike.IBikeMustLoginPresenter;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.vip.refactory.VipHelper;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.scsshow.SuccessService;
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SuccessPresenterImpl extends AbstractMustLoginPresenter implements SuccessPresenter,
    IBikeMustLoginPresenter {

  /**
   * When true, goHome only finishes the page and does not start the home screen.
   */
  public boolean skipHome;

  /**
   * Set only by showSuccess when it receives a non-null entity. All later actions read from it.
   */
  public SuccessInfo successInfo;
  public View view;

  public SuccessPresenterImpl(Activity activity, View aView) {
    super(activity, aView);
    view = aView;
  }

  @Override
  public void goHome() {
    if (!skipHome) {
      Bundle bundle = new Bundle();
      // 335544320 is 0x10000000 | 0x04000000 = 0x14000000, matching the flag pair named below.
      bundle.putInt("bikeType", 1);
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      ModuleManager
          .start(context, "module.action.app.home", bundle, 335544320);
    }
    // The page closes whether or not home was started.
    view.finish();
  }

  @Override
  public void trackPageButton() {
    // pageFore values 0 to 5 each log one click event. Any other value logs nothing but still ends
    // the page track. Nothing happens at all before showSuccess has run.
    if (successInfo != null) {
      if (successInfo.getPageFore() == 0) {
        UbtUtil.addClickBtn("APP_交押金支付成功页", "APP_不文明用车行为说明", "交押金", null);
      } else if (successInfo.getPageFore() == 1) {
        UbtUtil.addClickBtn("APP_芝麻信用免押成功页", "APP_不文明用车行为说明", "芝麻免押", null);
      } else if (successInfo.getPageFore() == 2) {
        UbtUtil.addClickBtn("APP_免押购卡成功页", "APP_不文明用车行为说明", "免押购卡", null);
      } else if (successInfo.getPageFore() == 3) {
        UbtUtil.addClickBtn("APP_实名认证成功页", "APP_不文明用车行为说明", "实名认证", null);
      } else if (successInfo.getPageFore() == 4) {
        UbtUtil.addClickBtn("APP_退押引导芝麻免押结果页", "APP_不文明用车行为说明", "芝麻免押", null);
      } else if (successInfo.getPageFore() == 5) {
        UbtUtil.addClickBtn("APP_购骑行卡成功页", "APP_不文明用车行为说明", "购买骑行卡", null);
      }

      view.endPageTrack();
    }
  }

  @Override
  public void showSuccess(SuccessInfo entity) {
    // A null entity is ignored, so the previous successInfo and the view state stay as they were.
    if (entity != null) {
      successInfo = entity;

      view.showTitle(entity.getTitle());
      // A colour of 0 counts as unset and keeps the view's default.
      if (entity.getMessageColor() != 0) {
        view.setMessageColor(entity.getMessageColor());
      }
      if (!TextUtils.isEmpty(entity.getMessage())) {
        view.showMessage(entity.getMessage());
      }
      if (!TextUtils.isEmpty(entity.getBtnText())) {
        view.setButtonText(entity.getBtnText());
      }

      // Each RideCardRight is copied field by field into a RightsInfo. With a null or empty list,
      // showRights is never called.
      if (entity.getJointCardRights() != null && !entity.getJointCardRights().isEmpty()) {
        List<JointCardRightsView.RightsInfo> rightsInfos = new ArrayList<>();
        for (RideCardRight right : entity.getJointCardRights()) {
          JointCardRightsView.RightsInfo info = new JointCardRightsView.RightsInfo();
          info.setAvatar(right.getRightIcon());
          info.setAvatarId(right.getRightIconResId());
          info.setJumpUrl(right.getScatteredPage());
          info.setName(right.getRightText());
          info.setType(right.getType());
          rightsInfos.add(info);
        }

        view.showRights(rightsInfos);
      }

      // The entity's own flag wins, and the first right is only consulted when that flag is false.
      // For example, entity false and first right true gives true.
      boolean isEleme = entity.isElemeShowDraw();
      if (!isEleme && entity.getJointCardRights() != null && !entity.getJointCardRights().isEmpty()) {
        RideCardRight rights = entity.getJointCardRights().get(0);
        isEleme = rights.isElemeShowDraw();
      }
      view.setElemeShowDraw(isEleme);

      // This relies on successInfo having been assigned above.
      showRideCardResult();

      // Goods and the logo flag are passed unconditionally, so the view also receives null goods
      // or false.
      view.showTimesCardGoods(entity.getTimesCardGoods());
      view.showZmLogo(entity.isShowZmLogo());
    }
  }

  @Override
  public void setSkipHome(boolean b) {
    skipHome = b;
  }

  @Override
  public void handleAction(int type) {
    // Type 0 claims a card and type 1 opens card drawing. Any other value does nothing.
    if (type == 0) {
      view.showLoading();
      // The request body is built from successInfo.getType(), so showSuccess must have run first.
      UserNetClient.INSTANCE.createService(SuccessService.class)
          .receiveCard(new ReceiveCardAction(successInfo.getType()))
          .B(AndroidSchedulers.mainThread()).a(autoDispose()).subscribe(new ApiObserver<Object>() {
        @Override
        public void onApiFailed(int code, String message) {
          super.onApiFailed(code, message);
          view.hideLoading();
          String text = message;
          // An empty server message falls back to the string resource for the failure text.
          if (TextUtils.isEmpty(text)) {
            text = receiveFailText(R.string.str_ride_card_award_receive_fail);
          }
          view.showError(text);
        }

        @Override
        public void onApiSuccess(Object data) {
          super.onApiSuccess(data);
          view.hideLoading();
          // Success text goes through showError, the same message channel used for failures,
          // before the success state is shown.
          view.showError(receiveSuccessText(R.string.str_receive_card_success));
          view.showReceiveSuccess();
        }
      });
    } else if (type == 1) {
      UbtUtil.addClickBtn("APP_购卡成功页", "APP_购卡成功页_去抽卡", "营销", null);
      VipHelper.startDrawCard(context);
    }
  }

  public final void bindBikeCardService() {
    // Passes this presenter, as an IBikeMustLoginPresenter, together with a new Response callback.
    BikeServiceManager.getInstance().requestCardBusiness(this, new Response());
  }

  class Response implements IBikeCardBusinessService.IResponse {
  }

  public final void showRideCardResult() {
    // With the banner flag set, the page view is logged and the card business service is
    // requested. Otherwise the ride card and HelloBi info are shown with a null title and url.
    if(successInfo.isHasHitchRideBanner()) {
      UbtUtil.addPageView("APP_单车购卡成功页" , "单车", null);
      bindBikeCardService();
    } else {
      view.showRideCardInfo(successInfo.getRideCardInfo(),
          successInfo.getHelloBiInfo(),
          null, null);
    }
  }

  @Override
  public void jumpLifeHouse() {
    // The stored click-event JSON, when non-empty, is parsed and reported before the LifeHouse
    // page starts.
    String ubt = successInfo.getHelloBiInfo().getClickUbtLogEvent();
    if (!TextUtils.isEmpty(ubt)) {
      ClickBtnLogEvent logEvent = JsonUtils.fromJson(ubt, ClickBtnLogEvent.class);
      MobUbtUtil.onEvent(context, logEvent);
    }
    LifeHouseJumpActivity.start(context, null, 0);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared after the superclass teardown. Every method that touches view must not be called
    // afterwards.
    this.view = null;
  }

  /**
   * Both helpers only resolve a string resource through the presenter's getString.
   */
  private String receiveFailText(int resId) {
    return this.getString(resId);
  }

  private String receiveSuccessText(int resId) {
    return this.getString(resId);
  }
}
