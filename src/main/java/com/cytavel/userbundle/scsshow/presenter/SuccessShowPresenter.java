/*
 * Defines the contract for a configurable success page. bindInfo supplies the content plus up to
 * three intents for the message, confirm and jump actions. The click and activity-result callbacks
 * then act on that bound state. The nested View exposes one setter per visual element, along with
 * activity-style result and finish calls.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

public interface SuccessShowPresenter extends BasePresenter {
    /**
     * The three intents sit beside the info object so a caller can supply navigation targets
     * separately from the displayed content.
     */
    void bindInfo(SuccessShowInfo successShowInfo , Intent messageIntent , Intent successShowIntent , Intent jumpClickIntent);
    void onMessageClick();
    void onJumpClick();
    void onActivityResult(int requestCode , int resultCode , Intent data);
    void onConfirmClick();

  /**
   * Visibility setters are separate from the content setters, so a presenter can hide an element
   * without clearing its text.
   */
  interface View extends ErrorMessageView{
        void setIconResId(int resId);
        void setTitle(String title);
        void setSubTitle(String subtitle);
        void setSubTitleVisible(boolean visible);
        void setSubTitleColor(int color);
        void setMessage(String message);
        void setMessageDrawableVisible(boolean visible);
        void setMessageColor(int color);
        void setMessageVisible(boolean visible);
        void setMessageTextSize(int textSize);
        void startActivityForResult(Intent data , int requestCode);
        void setConfirmMsg(String confirmMessage);
        void setConfirmVisible(boolean visible);
        void setResult(int resultCode , Intent data);
        void finish();
        void showJumpDetail(String text);
        void showJumpClick(String text);
    }
}
