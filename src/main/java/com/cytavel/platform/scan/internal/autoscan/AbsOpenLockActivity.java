/*
 * Scan screen base for unlocking. init reads the API URL, bike number, tip texts and manual path
 * from the launching intent. It then lets the subclass build its views, shows or hides manual code
 * entry, and creates the OpenLockPresenterImpl that the base class uses. A local broadcast
 * finishes the screen with a result bundle. submitOpenLock sends the unlock request through the
 * presenter. Subclasses supply the layout and the view updates through the abstract methods.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbsOpenLockActivity extends BaseScanActivity {

    public OpenLockPresenterImpl presenter;
    /**
     * These defaults last only until init, which overwrites them with getStringExtra, so they may
     * become null.
     */
    public String apiUrl = "";
    public String bikeNo = "";
    public String manualTip = "";
    public String scanCodeTips = "";
    public LocalReceiver localReceiver;

    public abstract int getLayoutRes();

    public abstract void initViews();

    public abstract void updateFlashlight(boolean isOn);

    public abstract void setManualTip(String tip);

    public abstract void showInputCode();

    public abstract void hideInputCode();

    @Override
    public int getCustomLayoutId() {
        return getLayoutRes();
    }

    @Override
    public String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    public void onTorchStateChanged(boolean isOn) {
        updateFlashlight(isOn);
    }

    public void onFlashlightClicked() {
        toggleFlashlight();
    }

    @Override
    public void init() {
        super.init();

        // initViews must run before the showInputCode, hideInputCode and setManualTip calls below,
        // because those touch the views it creates.
        initViews();

        // Registered on every init and unregistered in onDestroy.
        registerLocalReceiver();

        apiUrl = getIntent().getStringExtra("apiUrl");
        bikeNo = getIntent().getStringExtra("bikeNo");
        manualTip = getIntent().getStringExtra("openlock_manual_tip");
        scanCodeTips = getIntent().getStringExtra("scan_code_tips_text");

        String manualPath = getIntent()
            .getStringExtra("manual.path");

        // TextUtils.isEmpty treats null as empty, so without an apiUrl extra the code entry is
        // hidden.
        if (TextUtils.isEmpty(apiUrl)) {
            hideInputCode();
        } else {
            showInputCode();
        }

        if (TextUtils.isEmpty(manualTip)) {
            // Falls back to a string resource when no manual tip is passed.
            setManualTip(getString(R.string.title_manual_open_title));
        } else {
            setManualTip(manualTip);
        }

        if (!TextUtils.isEmpty(scanCodeTips)) {
            setViewfinderLabel(scanCodeTips);
        }

        // Built after the extras are read. The activity is passed twice, presumably as context and
        // as the view.
        presenter = new OpenLockPresenterImpl(this, this);
        presenter.setManualPath(manualPath);
        setPresenter(presenter);
    }

    public final void registerLocalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcase_finish_scan_action");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    public class LocalReceiver extends BroadcastReceiver {

        private LocalReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent data) {
            Bundle bundle = null;
            // A missing intent or missing "result.data" extra leaves the bundle null, and the
            // screen still finishes.
            if (data != null && data.hasExtra("result.data")) {
                bundle = data.getBundleExtra("result.data");
            }
            finishWithResult(bundle);
        }
    }

    public void submitOpenLock() {
        // Turns the torch off before the unlock request is sent.
        if (isFlashlightOn()) {
            toggleLight(false);
        }

        String scanID = getIntent().getStringExtra("scan_id_k");
        boolean isInstantResult = getIntent().getBooleanExtra("isInstantResult", false);
        presenter.openLock(bikeNo, apiUrl, isInstantResult, scanID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes this screen. Other codes are left to subclasses.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // presenter is nulled after onDestroy so later callbacks do not reuse it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An exception while syncing the torch UI is tracked as a custom event instead of crashing
        // onResume.
        try {
            this.updateFlashlight(this.isFlashlightOn());
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("AbsOpenLock>onResume" + e.getMessage(), "scan_exception"));
        }
    }
}
