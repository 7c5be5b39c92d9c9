package com.cytavel.userbundle.business.versionupdate.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.util.ImproveGrayTransU;
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener;
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager;
import com.cytavel.versionupdate.utils.UpdateUtils;

import java.io.File;

/**
 * Shows a check result on the update screen, downloads its package with the update module's
 * downloader and hands the package to the installer.
 */
public class VersionUpdatePresenterImpl extends AbstractPresenter implements VersionUpdatePresenter {

    private static final int UPDATE_TYPE_FORCED = 2;

    private VersionUpdatePresenter.View view;

    private VersionCheckResult result;

    private File packageFile;

    public VersionUpdatePresenterImpl(Context context, VersionUpdatePresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void handleCheckResult(VersionCheckResult result, boolean isCheck, boolean isShow) {
        if (result == null) {
            view.finish();
            return;
        }
        this.result = result;
        VersionCheckInfoUtils.markPop(context, result);
        // A forced update has no close button.
        view.setCloseButtonVisible(result.getUpdateType() != UPDATE_TYPE_FORCED);
        view.setVersionLayoutVisible(true);
        view.setMessageText(result.getDesc());
        view.bindUpdateButton();
    }

    @Override
    public void onCloseClick() {
        view.finish();
    }

    @Override
    public void startDownload() {
        if (result == null) {
            return;
        }
        AppUpdateDownLoadManager.INSTANCE.getDownLoader().startDownload(ImproveGrayTransU.toUpdateInfo(result),
                new OnDownloadUpdateListener() {
                    @Override
                    public void onStartDownload() {
                        if (view != null) {
                            view.setVersionLayoutVisible(false);
                            view.showDownloadProgressDialog();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The downloader counts in percent, so the bar's total is 100.
                        if (view != null && progress < 100) {
                            view.updateDownloadProgress(progress, 100, progress);
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (view != null) {
                            view.dismissDownloadProgress();
                            view.showError(getString(R.string.version_update_error_download));
                        }
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        packageFile = file;
                        if (view != null) {
                            view.updateDownloadProgress(100, 100, 100);
                        }
                        installApk();
                    }
                });
    }

    @Override
    public void installApk() {
        if (packageFile != null) {
            UpdateUtils.installApk(context, packageFile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
