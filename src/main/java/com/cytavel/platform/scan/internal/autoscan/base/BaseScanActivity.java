/*
 * Hosts the camera scanner and routes its results. The activity registers itself as every
 * ScanCodeView listener and inflates an optional subclass layout over the scanner. It reads
 * full-screen and driver-close options from the config center. Decoded codes go to
 * ScanResultHandler, fetched codes go to the presenter's check, and OCR bike numbers go to a
 * subscribed observer, the result handler, or a deep-link dispatch, in that order, with a restart
 * when none takes them. Scanning pauses in onPause and resumes in onResume, except on Loewe
 * devices while their dialog is up. onDestroy releases the camera, torch, registration, dialog and
 * presenter.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glideMock.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IResultExtension;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanCache;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager;
import com.cytavel.platform.scan.loewe.widget.LoeweOpenLockDialogView;
import com.cytavel.platform.scan.ocrscan.MiddleScanOCRUtil;
import com.cytavel.platform.scan.ocrscan.OcrActionCallback;
import com.cytavel.platform.scan.track.TrackHelper;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.ScanTracker;
import com.cytavel.scancode.decoding.InactivityTimer;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements OpenLockPresenter.View,
        ScanCodeView.OnScanCodeListener, ScanCodeView.OnToggleLightListener,
        IAutoScanView, ScanCodeView.CameraPermissionListener, ScanCodeView.OnScanSpeedListener, ScanCodeView.OnPreviewReadyListener,
        IResultExtension, ScanCodeView.OCRScanCodeListener {

    /**
     * 相机授权
     **/
    public EasyBikeDialog authDialog;
    /**
     * Looked up in init; methods other than onResume, toggle and label helpers guard against it
     * being null.
     */
    public ScanCodeView scanCodeView;
    public FrameLayout customViewContainer;
    public InactivityTimer inactivityTimer;
    public EasyBikeDialog knowDialog;
    public String scanResult;
    //埋点
    public ScanTracker scanTracker = new ScanTracker().setSource("base");
    /**
     * Filled from getScanId during init and used to unregister from ScanManager and to tag decoded
     * results.
     */
    public String scanId = "";

    public abstract String getScanId();

    /**
     * Loaded with Glide into the title image of the error tips dialog when that dialog is first
     * built.
     */
    public String errorIconUrl = "https://resource.cdn.example/icon_qrcode_error.png";

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RelativeLayout getScanViewCustomLayout() {
        return null;
    }

    @Override
    public String getExtraResult() {
        // The last decoded text, or null before anything has been decoded.
        return scanResult;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * A negative id means no custom layout; subclasses return a layout resource to fill the custom
     * container.
     */
    public int getCustomLayoutId() {
        return -1;
    }

    @Override
    public int getContentView() {
        return R.layout.scan_activity_base_layout;
    }

    @Override
    public void init() {
        super.init();
        customViewContainer = (FrameLayout) findViewById(R.id.custom_view);
        // Every listener is attached before configureFullScreen, because the config steps call
        // into this view.
        scanCodeView = (ScanCodeView) findViewById(R.id.scan_code_view);
        scanCodeView.setOcrScanCodeListener(this);
        scanCodeView.setTracker(scanTracker);
        scanCodeView.setOnScanCodeListener(this);
        scanCodeView.setSpeedListener(this);
        scanCodeView.setOnToggleLightListener(this);
        scanCodeView.setCameraPermissionListener(this);
        scanCodeView.setOnPreviewReadyListener(this);
        configureFullScreen();
        inactivityTimer = new InactivityTimer(this);
        scanId = getScanId();
        inflateCustomLayout();
        // Created last, after scanId is known; onScanCodeFetched and onDestroy check it for null.
        openLockPresenter = new OpenLockPresenterImpl(this, this);
    }

    /**
     * 是否允许OCR信息toast弹框
     */
    @Override
    public boolean isAllowOCRInfoToast() {
        return false;
    }

    public void inflateCustomLayout() {
        try {
            int customLayoutId = getCustomLayoutId();
            if (customLayoutId < 0) {
                return;
            }
            // Inflated with no parent, so the root's XML layout parameters are not applied;
            // failures are logged and leave the container unchanged.
            View inflate = LayoutInflater.from(this).inflate(customLayoutId, null);
            if (customViewContainer != null && inflate != null) {
                // Clearing first means a repeated call replaces the custom view rather than
                // stacking a second copy.
                customViewContainer.removeAllViews();
                customViewContainer.addView(inflate);
            }
        } catch (Exception e) {
            Logger.error("ScanCodeActivity", e);
        }
    }

    /**
     * 配置全屏扫描模式
     */
    public void configureFullScreen() {
        applyDriverCloseOption();

        try {
            // The A/B tweak defaults to false; any failure leaves the scan view in its default
            // mode.
            Tweak<Boolean> fullscreen = ConfigCenterManager.getInstance().getAbTweaks().getCachedBooleanTweak("scancode_fullscreen", false);
            scanCodeView.enableFullScreenScan(fullscreen.getValue());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 读取scancode_opt_close_driver配置，默认开启
     */
    public final void applyDriverCloseOption() {

        try {
            ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleConfig("Platform");
            // Defaults to true both when the key is missing and when the accessor returns null.
            Boolean optCloseDriver = configAccessor.getValue("scancode_opt_close_driver", Boolean.TRUE);
            if (optCloseDriver == null) {
                optCloseDriver = Boolean.TRUE;
            }
            scanCodeView.setAbOptCloseDriver(optCloseDriver);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否打开手电筒
     */
    public boolean isFlashlightOn() {
        return scanCodeView.isLightOpen();
    }

    public void toggleFlashlight() {
        // The base class ignores torch-state callbacks; subclasses update their UI there.
        scanCodeView.toggleLight();
    }

    @Override
    public void onTorchStateChanged(boolean b) {

    }

    public void setViewfinderLabel(String text) {
        scanCodeView.getViewfinderView().setLabelText(text, false);
    }

    @Override
    public void showErrorTipsDialog() {
        // Built lazily once and reused; because the dismiss listener restarts scanning, any
        // dismissal, not just the confirm button, resumes the scanner.
        if (knowDialog == null) {
            knowDialog = new EasyBikeDialog.Builder(this)
                    .setStyle(2)
                    .setWidthRatio((float) 0.8)
                    .setCustomView(createErrorTipsView())
                    .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            knowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartScan();
                }
            });
        }

        // Skipping show while already visible prevents stacking the same dialog.
        if (!knowDialog.isShowing()) {
            knowDialog.show();
        }
    }

    public View createErrorTipsView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null);
        ImageView title = (ImageView) view.findViewById(R.id.title_iv);
        Glide.with(getContext()).load(errorIconUrl).into(title);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onScanResume in onResume.
        pauseScan();
    }

    public void pauseScan() {
        if (scanCodeView != null) {
            scanCodeView.onScanPause();
        }
    }

    @Override
    public void restartScan() {
        if (scanCodeView != null) {
            scanCodeView.restartScan();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: timer, camera, torch and auto light off, ScanManager registration,
        // camera-permission dialog, presenter, then the platform teardown.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (scanCodeView != null) {
            scanCodeView.onScanDestroy();
            scanCodeView.toggleLight(false);
            scanCodeView.setAutoLight(false);
        }
        ScanManager.unregister(scanId);
        dismissAuthDialog();
        if (openLockPresenter != null) {
            openLockPresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void openBikeNomInputPage() {

    }

    @Override
    public void finishWithResult(Bundle bundle) {
        // With a null bundle no result is set, so the caller receives whatever result was set
        // earlier, or the default cancel.
        if (null != bundle) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onResume() {
        if (PlatformScanLoeweManager.INSTANCE.isLoeweDevice(this)) {
            // On Loewe devices, when the dialog view exists and the state is not no_loewe, only
            // the platform resume runs and scanning stays paused.
            if (loeweDialogView != null && loeweState != "no_loewe") { // 已弹出dialog时不恢复扫码
                super.onResume();
            } else {
                // Otherwise the state is reset and rescan-on-focus is reconfigured from that state
                // before scanning resumes.
                loeweState = "no_loewe";
                if (scanCodeView != null) {
                    scanCodeView.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.INSTANCE.isRescanEnabled(this, loeweState));
                }
                super.onResume();
                scanCodeView.onScanResume();
            }
        } else {
            super.onResume();
            scanCodeView.onScanResume();
        }
    }

    /**
     * Read in onResume together with loeweState to decide whether scanning resumes.
     */
    public LoeweOpenLockDialogView loeweDialogView;
    public String loeweState;

    @Override
    public void onScanCodeFetched(String str) {
        // The raw code is cached before the presenter checks it, even if the presenter is already
        // gone.
        ScanCache.INSTANCE.setFetchedCode(str);
        if (openLockPresenter != null) {
            openLockPresenter.checkScanCode(str);
        }
    }

    public OpenLockPresenterImpl openLockPresenter;

    @Override
    public void onScanCodeDecoded(int type, final String result) {
        // The result is stored both in the shared cache and in scanResult for getExtraResult; the
        // decoder's type argument is not forwarded.
        ScanCache.INSTANCE.setResult(result);
        this.scanResult = result;
        ScanResultHandler.handleScanResult(0, result, this, scanId);
    }

    /**
     * 检查扫码解析到的车牌号
     */
    @Override
    public void onBikeNoScanned(final CheckBikeNo checkBikeNo, final String bikeNo) {
        // With OCR enabled, a scan view that reports no OCR pre-check need makes the bike number
        // ignored.
        if (MiddleScanOCRUtil.isOcrEnabled() && scanCodeView != null && !scanCodeView.preCheckNeedOCR()) {
            return;
        }

        try {
            if (!isOcrAction(checkBikeNo)) {
                // A result that needs no OCR action is only reported as a tracking event; scanning
                // is not restarted here.
                reportNoBikeTypeEvent(checkBikeNo, bikeNo);
                return;
            }

            AbstractScanObserver subscribeConfig = ScanManager.getObserver(checkBikeNo.getBikeType(), this);
            // Only the first subscription of an observer for this bike type is used; auto scan is
            // stopped first so no further frames are processed meanwhile.
            if (subscribeConfig != null && subscribeConfig.getSubscriptions().length > 0) {
                if (!isDestroyed() && !isFinishing()) {
                    stopOcrAutoScan();
                }
                TrackHelper.INSTANCE.trackOcrDispatch(checkBikeNo, "BaseScan平台分发");
                ScanPlatformUrlHelper.handleOcrAction(this, subscribeConfig.getSubscriptions()[0], bikeNo, new OcrActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Both callbacks do nothing once the activity is finishing or destroyed.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onError() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        restartScan();
                    }
                });
                return;
            }

            // A true return means the handler consumed the number, so no deep link is tried.
            if (ScanResultHandler.handleCheckBikeNo(checkBikeNo, bikeNo, this, getScanId())) {
                return;
            }

            // The check object is tagged as an OCR scan carrying this bike number before dispatch;
            // if no link target takes it, the miss is tracked and scanning restarts.
            checkBikeNo.scanBy = "ocr";
            checkBikeNo.bikeNo = bikeNo;
            boolean deeplinked = ScanPlatformUrlHelper.dispatchBikeNo(this, this, checkBikeNo);
            if (!deeplinked) {
                TrackHelper.INSTANCE.trackScanUnhandled(checkBikeNo, this, "noConsumer");
                restartScan();
            }
        } catch (Exception e) {
            // An exception anywhere above is only printed and does not restart the scan.
            e.printStackTrace();
        }
    }

    public final boolean isOcrAction(CheckBikeNo checkBikeNo) {
        // Null-safe, so a missing check result counts as not needing OCR action.
        return checkBikeNo != null && checkBikeNo.needOcrAction();
    }

    public final void reportNoBikeTypeEvent(CheckBikeNo checkBikeNo, String bikeNo) {
        BasePointUbtEvent event = new BasePointUbtEvent("scan_nobikeType", "platform");
        if (checkBikeNo != null) {
            // The bike type is added only when a check result exists; the bike number is always
            // sent, even if null.
            event.putBusinessInfo("bikeType", checkBikeNo.getBikeType());
        }
        event.putBusinessInfo("bikeNo", bikeNo);
        HiUBT.getInstance().track(event);
    }

    @Override
    public void onOcrResults(int type, List<String> results) {

    }

    @Override
    public void onReady() {
        // Paired with markStart in onCreate, so the tracker measures from creation to preview
        // ready.
        scanTracker.markReady();
    }

    @Override
    public void onScanProgress(int position, long elapsed) {

    }

    @Override
    public void onScanStatus(int position, String status, long elapsed) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动埋点
        scanTracker.markStart();

        if (PlatformScanLoeweManager.INSTANCE.isLoeweDevice(this)) {
            // Sets rescan-on-focus only if the scan view already exists; onResume repeats this
            // setup.
            loeweState = "no_loewe";
            if (scanCodeView != null) {
                scanCodeView.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.INSTANCE.isRescanEnabled(this, loeweState));
            }
        }
    }

    @Override
    public void onCameraPermissionGranted() {
        dismissAuthDialog();
    }

    @Override
    public void onCameraPermissionDenied() {
        // Any earlier dialog is closed first so a fresh one replaces it.
        dismissAuthDialog();
        showCameraAuthDialog();
    }

    public final void dismissAuthDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
    }

    private void showCameraAuthDialog() {
        // A new dialog is built only when none is showing; its positive button opens this app's
        // system settings page.
        if (isFinishing()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.camera_auth_message));
        builder.setNegativeButton(getString(com.alipay.mobile.beecapture.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SystemUtils.openAppSettings(BaseScanActivity.this);
            }

        });
        if (authDialog == null || !authDialog.isShowing()) {
            authDialog = builder.create();
            authDialog.show();
        }
    }

    /**
     * 点亮/熄灭手电筒
     *
     * @param enable 是否点亮
     */
    public void toggleLight(boolean enable) {
        // Sets the torch to an explicit state, unlike toggleFlashlight, which flips it.
        scanCodeView.toggleLight(enable);
    }

    private void stopOcrAutoScan() {
        if (scanCodeView != null) {
            // Used before OCR dispatch to stop automatic scanning.
            scanCodeView.ocrSuccessAndStopAutoScan();
        }
    }
}
