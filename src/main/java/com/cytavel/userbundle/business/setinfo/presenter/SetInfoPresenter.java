/*
 * Defines the two-way contract for a personal-info editing screen. The screen forwards user taps
 * and activity results to the presenter methods, and the presenter updates the screen only through
 * the nested View. View also inherits loading, message and error display from the shared view
 * interfaces. No behaviour lives here, so implementations decide the order of calls.
 */
package com.cytavel.userbundle.business.setinfo.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface SetInfoPresenter extends BasePresenter {
    void onAddressClick();

    void onAvatarClick();

    void onBirthdayClick();

    void onHeightClick();

    void onSaveClick();

    void onSexClick();

    void back();

    void loadInfo();

    /**
     * Takes the standard Android activity-result arguments, so the implementation can handle
     * results of activities it started through View.startActivityForResult and tell them apart by
     * requestCode.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface View extends BaseView, LoadingView, MessageView,
            LoadingMessageView, ErrorMessageView {
        void setSaveEnabled(boolean enabled);

        void setAvatar(Drawable drawable);

        void showValueWithCode(String value, int code);

        void setDescription(String text);

        void showAccountInfo(String balance, String buttonTitle, String description);

        void showSubtitle(String subtitle);

        void showMessageRes(int resId);

        void showNickname(String nickname);

        void setCountdown(long count);

        void setButtonVisible(boolean visible);

        void showIconRes(int resId);

        @Override
        void setResult(int resultCode);

        @Override
        void setResult(int resultCode, Intent intent);

        void setSwitchEnabled(boolean b);

        void startActivityForResult(Intent intent, int requestCode);
    }
}
