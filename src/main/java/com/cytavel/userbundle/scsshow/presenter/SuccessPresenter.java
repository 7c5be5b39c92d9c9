/*
 * Defines the contract between a success page and its presenter. The presenter is handed a
 * SuccessInfo and pushes its title, message, colour, button text, rights list, card goods and logo
 * flags into the nested View. The presenter's remaining methods cover the page's actions:
 * tracking, going home, running a numbered action and opening another page.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import java.util.List;

public interface SuccessPresenter extends BasePresenter {

  /**
   * Besides its own setters, the view gets loading, loading-message and error-message display from
   * the extended capability interfaces.
   */
  interface View extends BaseView, LoadingView, LoadingMessageView, ErrorMessageView {

    void showMessage(String message);

    void setMessageColor(int color);

    void showRideCardInfo(ReceiveRideCardInfo receiveRideCardInfo,
        ReceiveHelloBiInfo receiveHelloBiInfo, String title, String url);

    void showZmLogo(boolean show);

    void setElemeShowDraw(boolean show);

    void showRights(List<JointCardRightsView.RightsInfo> rights);

    void setButtonText(String text);

    void showReceiveSuccess();

    @Override
    void setResult(int resultCode);

    @Override
    void setResult(int resultCode, Intent intent);

    void showTitle(String title);

    void endPageTrack();

    void showTimesCardGoods(TimesCardGoods timesCardGoods);
  }

  /**
   * Read by the implementation's goHome to decide whether the home screen is opened before the
   * page closes.
   */
  void setSkipHome(boolean boo);

  void showSuccess(SuccessInfo successInfo);

  void trackPageButton();

  void goHome();

  void handleAction(int type);

  void jumpLifeHouse();
}
