/*
 * Concrete unlock scan screen. It wires a top bar, a flashlight toggle, a manual code button, a
 * publicity view and an optional album button. The code button calls submitOpenLock. The album
 * button opens the image picker, and a returned image with request code 2 is read with the ZXing
 * QR reader. Its text is passed to onScanCodeDecoded, just like a camera scan. Tapping the top
 * bar's left action runs the onLeftClick hook and then finishes. The right image action logs a
 * click event and shows an unlock guide.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.GuideShowUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.base.AlbumSelectProvider;
import com.cytavel.platform.scan.internal.publicity.PublicityView;

import java.util.EnumMap;
import java.util.Map;

public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener {

    public TopBar topBar;
    public LinearLayout flashlightLayout;
    public ImageView flashlightIcon;
    public TextView flashlightText;
    public LinearLayout inputCodeLayout;
    public ImageView inputCodeIcon;
    public TextView inputCodeText;
    public PublicityView publicityView;
    public ImageView albumIcon;
    /**
     * Created with the activity, so it exists before initViews and before any activity result
     * arrives.
     */
    public AlbumSelectProvider albumSelectProvider = new AlbumSelectProvider();

    @Override
    public int getLayoutRes() {
        return R.layout.scan_activity_openlock_autoscan_layout;
    }

    @Override
    public void initViews() {
        initTopBar();

        flashlightLayout = findViewById(R.id.open_flashlight_ll);
        // The flashlight uses its own listener. The code button and album icon share onClick,
        // which dispatches on view id.
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlashlightClicked();
            }
        });
        flashlightIcon = findViewById(R.id.open_flashlight_iv);
        flashlightText = findViewById(R.id.flashlight_tv);

        inputCodeLayout = findViewById(R.id.input_code_ll);
        inputCodeLayout.setOnClickListener(this);
        inputCodeIcon = findViewById(R.id.input_code_iv);
        inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        inputCodeText = findViewById(R.id.input_code_tv);

        publicityView = findViewById(R.id.publicityView);

        albumIcon = findViewById(R.id.open_album_iv);
        // The album icon is made visible only when the key_show_album extra is true. Otherwise it
        // keeps the visibility set in the layout.
        if (isShowAlbum()) {
            albumIcon.setVisibility(View.VISIBLE);
        }
        albumIcon.setOnClickListener(this);


    }

    @Override
    public void setManualTip(String tip) {
        inputCodeText.setText(tip);
    }

    @Override
    public void openBikeNomInputPage() {

    }

    @Override
    public void showInputCode() {
        inputCodeLayout.setVisibility(View.VISIBLE);
        // The spacer view is shown and hidden together with the code button.
        findViewById(R.id.space_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInputCode() {
        inputCodeLayout.setVisibility(View.GONE);
        findViewById(R.id.space_view).setVisibility(View.GONE);
    }

    @Override
    public void updateFlashlight(boolean isOn) {
        // Swaps both icon and label. When the torch is on, the label offers to close it.
        if (isOn) {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
            flashlightText.setText(R.string.scan_close_flashlight);
        } else {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
            flashlightText.setText(R.string.scan_open_flashlight);
        }
    }

    /**
     * 从相册选择图片的返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super handles request code 1 first. This override adds request code 2.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2
            && resultCode == Activity.RESULT_OK && data != null) {
            Bitmap bmp = albumSelectProvider.decodeImageFromIntent(this, data);
            decodeQrFromBitmap(bmp);
        }
    }

    /**
     * 将相册中选取的照片以bitmap的形式进行解析
     */
    public void decodeQrFromBitmap(Bitmap bitmap) {
        // A null bitmap returns quietly with no toast.
        if (bitmap == null) {
            return;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel. For example, a 1080 x 1920 image needs 2,073,600 ints.
            int[] pixels = new int[width * height];
            // Offset 0 and stride equal to width pack the rows tightly, matching
            // RGBLuminanceSource's layout.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            // TRY_HARDER trades speed for a better chance of finding a code in a still photo.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            // decode throws when no QR code is found, and the catch below turns that into a toast.
            Result result = new QRCodeReader().decode(binaryBitmap, hints);
            bitmap.recycle();
            String res = result.getText();
            // Empty decoded text is ignored without a message.
            if (!TextUtils.isEmpty(res)) {
                onScanCodeDecoded(0, res);
            }
        } catch (Throwable e) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_code_ll) {
            submitOpenLock();
        } else if (v.getId() == R.id.open_album_iv) {
            albumSelectProvider.pickImageFromAlbum(this);
        }
    }

    @Override
    public boolean isAllowOCRInfoToast() {
        // Turns off the base class's OCR info toast for this screen.
        return false;
    }

    @Override
    public String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    public RelativeLayout getScanViewCustomLayout() {
        return null;
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the publicity view is released and dropped.
        super.onDestroy();
        if (publicityView != null) {
            publicityView.onDestroy();
            publicityView = null;
        }
    }

    public final void initTopBar() {
        // The top bar id comes from another library's R class, so the layout must use that id.
        topBar = findViewById(com.mpaas.mriver.jsapi.R.id.top_bar);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                // Subclasses can run work in onLeftClick before the screen finishes.
                onLeftClick();
                finish();
            }
        });
        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                HiUBT.getInstance().track(new ClickButtonEvent(
                    "平台", "APP_扫码开锁页", "APP_如何开锁"));

                Intent intent = new Intent();
                intent.putExtra("title", getResources()
                    .getString(R.string.open_lock_detail));
                intent.putExtra("message", getResources()
                    .getString(R.string.open_lock_message));
                intent.putExtra("resId", R.drawable.pic_kaisuo);

                // The guide is shown directly with the same title, message and image that are also
                // put in the intent above.
                GuideShowUtils.getInstance().showGuide(OpenLockActivity.this,
                    getResources().getString(R.string.open_lock_detail),
                    getResources().getString(R.string.open_lock_message),
                    R.drawable.pic_kaisuo
                );
            }
        });
    }

    public boolean isShowAlbum() {
        return getIntent().getBooleanExtra("key_show_album", false);
    }

    /**
     * Empty hook for subclasses, called from the top bar's left action.
     */
    public void onLeftClick() {

    }

}
