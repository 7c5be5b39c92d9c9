/*
 * Builds a scan screen on top of the base scanner that adds a flashlight button and a manual-input
 * button to the custom layout. init() first lets the base class wire the scanner, then reads the
 * subclass hooks to set each button's visibility, icon and text, falling back to built-in defaults
 * when a hook returns 0 or an empty string. The flashlight button toggles the torch, and the label
 * is re-synced from the real torch state on resume and on each torch callback. Tapping the input
 * button hands the hook values to the presenter to open manual input. A non-cancelled result for
 * request code 1 is passed back and the screen closes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

/**
 * Scan screen with a flashlight button and a manual-input button. Subclasses set their visibility,
 * text and icons through the abstract hooks below, which init() reads; the flashlight icon and text
 * hooks are read again whenever the button shows the torch as off.
 */
public abstract class AbstractScanWarpActivity extends BaseScanActivity implements View.OnClickListener {

    public LinearLayout flashlightLayout;
    public ImageView flashlightIcon;
    public TextView flashlightText;

    public LinearLayout inputCodeLayout;
    public ImageView inputCodeIcon;
    public TextView inputCodeText;

    public OpenLockPresenter presenter;
    public TopBar topBar;

    @Override
    public int getCustomLayoutId() {
        return R.layout.scan_activity_openlock_autoscan_layout;
    }

    @Override
    public void onTorchStateChanged(boolean hasOpened) {
        updateFlashlightState(hasOpened);
    }

    @Override
    public void init() {
        super.init();
        // The top bar id comes from another library's R class; bindTopBar runs before the buttons
        // are set up, and an empty implementation leaves the bar as inflated.
        topBar = (TopBar) findViewById(com.mpaas.mriver.jsapi.R.id.top_bar);
        bindTopBar(topBar);

        flashlightLayout = (LinearLayout) findViewById(R.id.open_flashlight_ll);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashlight();
            }
        });
        // Only visibility is decided here; the click listener is attached even when the button is
        // hidden.
        flashlightLayout.setVisibility(isFlashlightVisible() ? View.VISIBLE : View.GONE);

        flashlightIcon = (ImageView) findViewById(R.id.open_flashlight_iv);
        int flashlightIconRes = getFlashlightIconRes();
        // A value of 0 or less keeps whatever icon the layout declares; updateFlashlightState
        // later substitutes its own default instead.
        if (flashlightIconRes > 0) {
            flashlightIcon.setImageResource(flashlightIconRes);
        }

        flashlightText = (TextView) findViewById(R.id.flashlight_tv);
        // The local variable shadows the field of the same name, so the field must be reached
        // through this.
        String flashlightText = getFlashlightText();
        if (!TextUtils.isEmpty(flashlightText)) {
            this.flashlightText.setText(flashlightText);
        }

        inputCodeLayout = (LinearLayout) findViewById(R.id.input_code_ll);
        inputCodeLayout.setOnClickListener(this);
        if (!isInputCodeVisible()) {
            inputCodeLayout.setVisibility(View.GONE);
            // The spacer view is shown and hidden together with the input button.
            findViewById(R.id.space_view).setVisibility(View.GONE);
        } else {
            inputCodeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }

        inputCodeIcon = (ImageView) findViewById(R.id.input_code_iv);
        int InputCodeRes = getInputCodeIconRes();
        // For example, a hook returning 0 gives the scan_number_unlock icon.
        if (InputCodeRes > 0) {
            inputCodeIcon.setImageResource(InputCodeRes);
        } else {
            inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        }

        inputCodeText = (TextView) findViewById(R.id.input_code_tv);
        String InputCodeText = getInputCodeText();
        if (TextUtils.isEmpty(InputCodeText)) {
            inputCodeText.setText(R.string.title_manual_open_title);
        } else {
            inputCodeText.setText(InputCodeText);
        }

        // This presenter is separate from the base class's openLockPresenter; it serves the
        // manual-input click and is destroyed in this class's onDestroy.
        presenter = new OpenLockPresenterImpl(this, this);
        setPresenter(presenter);
    }

    // 是否显示手电筒按钮
    public abstract boolean isFlashlightVisible();

    // 展列手电筒界面文字
    public abstract String getFlashlightText();

    // 展列手电筒界面icon的资源id
    public abstract int getFlashlightIconRes();

    // 显示manual输入按钮按钮
    public abstract boolean isInputCodeVisible();

    // 显示manual输入按钮文字，可以忽略，默认使用手动输入
    public abstract String getInputCodeText();

    // 显示manual输入按钮icon的资源id，可以忽略，默认使用手动输入icon
    public abstract int getInputCodeIconRes();

    //设置topbar样式，可以空着不实现，忽略topbar
    public abstract void bindTopBar(TopBar topBarInit);

    //业务类型
    public abstract String getBizType();

    //车牌号
    public abstract String getBikeNo();

    //是否禁用手动输入密码按钮
    public abstract boolean isInputCodeDisabled();

    public abstract boolean isManualInputEnabled();

    @Override
    public String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    /**
     * When on, shows a fixed on icon and the close text; when off, re-reads the subclass hooks
     * each time, so a hook returning 0 and an empty string yields scan_flashlight_off and the
     * default open text.
     */
    public final void updateFlashlightState(boolean flashlightOn) {
        if (flashlightOn) {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
            flashlightText.setText(R.string.scan_close_flashlight);
        } else {
            int iconRes = getFlashlightIconRes();
            flashlightIcon.setImageResource(iconRes > 0 ? iconRes : R.drawable.scan_flashlight_off);
            String text = getFlashlightText();
            if (TextUtils.isEmpty(text)) {
                flashlightText.setText(R.string.scan_open_flashlight);
            } else {
                flashlightText.setText(text);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request is ignored, leaving the scanner open.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Result for request code 1 is forwarded unchanged to this screen's caller before
            // finishing; other request codes do nothing here.
            case 1:
                setResult(resultCode, data);
                finish();
                break;
        }
    }

    /**
     * Only the input button is registered with this listener; the flashlight button has its own
     * anonymous listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_code_ll:
                // When disabled, the tap is swallowed without a message.
                if (isInputCodeDisabled()) {
                    break;
                }
                String scanId = getScanId();
                boolean enable = isManualInputEnabled();
                presenter.openManualInput(getBizType(), getBikeNo(), enable, scanId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed and cleared before the base teardown, which separately
        // destroys its own openLockPresenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume, so the label matches the torch state the scan view reports
        // at that moment.
        updateFlashlightState(isFlashlightOn());
    }
}
