package com.cytavel.userbundle.business.versionupdate.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public interface VersionUpdatePresenter extends BasePresenter {

    /**
     * Shows the result. isShow is true when the user asked for the check.
     */
    void handleCheckResult(VersionCheckResult result, boolean isCheck, boolean isShow);

    void onCloseClick();

    void startDownload();

    void installApk();

    interface View extends ErrorMessageView {

        void setCloseButtonVisible(boolean isVisible);

        void setVersionLayoutVisible(boolean isVisible);

        void setMessageText(String msg);

        void bindUpdateButton();

        void showDownloadProgressDialog();

        void dismissDownloadProgress();

        /**
         * progress is counted against totalSize; percent drives the text, and 100 ends the download.
         */
        void updateDownloadProgress(int progress, int totalSize, int percent);

        void finish();
    }
}
