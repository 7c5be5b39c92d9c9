/*
 * Full-screen capture screen that photographs one side of an ID card (takeType 1 or 2), crops the
 * captured preview frame to the on-screen frame and returns the saved JPEG path. The take button
 * grabs a single preview frame and decodes it on an IO thread. cropToFrame turns the frame's
 * on-screen bounds into ratios of the preview size and applies them to the bitmap, then switches
 * the UI to result mode on the main thread. Confirm saves croppedBitmap and finishes with an
 * "image_path" extra; cancel restarts the preview. A dismissible tip bar stays hidden per side
 * until the end of the day, tracked in shared preferences, and stopping the activity releases the
 * camera and finishes it.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.thread.pool.HelloIOThreadExecutor;
import com.cytavel.userbundle.business.certificatephone.camera.CameraUtils;
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraTipListener;
import com.cytavel.userbundle.business.certificatephone.utils.ImageUtils;
import com.cytavel.userbundle.business.certificatephone.utils.UserCameraConstant;
import com.cytavel.userbundle.business.certificatephone.view.BackCameraPreview;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipDialog;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;
import com.cytavel.userbundle.utils.UserUtils;

import java.io.File;
import java.util.Calendar;

public class UserBackCameraActivity extends BaseBackActivity
        implements View.OnClickListener, UserCameraTipListener {

    //拍摄类型：1为人像面，2为国徽面
    private int takeType;

    //布局
    private BackCameraPreview cameraPreview;
    /**
     * Its laid-out bounds, offset by cropLeftView's width, define the crop rectangle.
     */
    private ImageView cropFrameView;
    private TextView titleView;
    private View optionLayout;//操作布局
    private View resultLayout;//结果布局
    private ImageView cropImageView;//裁剪结果
    private View cropLeftView;//面框剪切左边区域
    /**
     * Written on the IO thread in cropToFrame, then read on the UI thread for display and for
     * saving.
     */
    private Bitmap croppedBitmap;

    private UserCameraTipView tipView;

    //拍照提示弹框
    private UserCameraTipDialog tipDialog;
    private ImmersionBar immersionBar;

    /**
     * Request code 17; callers read the result with getImagePath.
     */
    public static void launch(Activity activity, int take_type) {
        Intent intent = new Intent(activity, UserBackCameraActivity.class);
        intent.putExtra("take_type", take_type);
        activity.startActivityForResult(intent, 17);
    }

    /**
     * Returns an empty string when no result Intent came back; a result without the extra yields
     * null.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            return data.getStringExtra("image_path");
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen flags are set before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.color_black_bg);
            immersionBar.init();
        }

        init();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_camera_idcard;
    }

    @Override
    protected void init() {
        super.init();
        cropImageView = findViewById(R.id.crop_image_view);
        cropFrameView = findViewById(R.id.iv_camera_crop);
        titleView = findViewById(R.id.view_camera_crop_title);
        optionLayout = findViewById(R.id.ll_camera_option);
        resultLayout = findViewById(R.id.ll_camera_result);
        cropLeftView = findViewById(R.id.view_camera_crop_left);
        tipView = findViewById(R.id.user_camera_tip);
        // Any value other than 1 or 2 shows no frame image or title text, and leaves the tip bar
        // stored time at 0.
        takeType = getIntent().getIntExtra("take_type", 1);
        cameraPreview = findViewById(R.id.camera_preview);
        initView();
        initListener();
        // The preview is only made visible 500 ms after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    private void initListener() {
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.iv_camera_take).setOnClickListener(this);//拍照
        findViewById(R.id.iv_camera_result_ok).setOnClickListener(this);//拍照结果确定
        findViewById(R.id.iv_camera_result_cancel).setOnClickListener(this);//拍照结果取消
        findViewById(R.id.iv_back).setOnClickListener(this);//返回
        findViewById(R.id.tv_camera_tip).setOnClickListener(this);//提示文案
        findViewById(R.id.iv_camera_tip).setOnClickListener(this);//提示说明
    }

    /**
     * Sizes the frame to a 266:466 ratio. On a 1080x1920 screen the short side gives 788 and the
     * long side 788*466/266 = 1380, which exceeds 1920*0.7 = 1344, so the long side is capped at
     * 1344 and the short side becomes 1344*266/466 = 767.
     */
    private void initView() {
        //设置剪切框大小
        int ratio_width = 266;
        int ratio_height = 466;
        View cropLayout = findViewById(R.id.ll_camera_crop_container);
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        int minSize = Math.min(width, height);
        int maxSize = Math.max(width, height);

        int viewMinWidth = (int) (minSize * 0.73);
        int viewMaxWidth = (int) (viewMinWidth * ratio_height * 1.0F / ratio_width);
        if (viewMaxWidth > maxSize * 0.7F) {
            viewMaxWidth = (int) (maxSize * 0.7F);
            viewMinWidth = (int) (viewMaxWidth * ratio_width * 1.0F / ratio_height);
        }
        // The container takes the frame's long side as its width and fills the parent's height;
        // the frame itself is long side by short side.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(viewMaxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams frameParams
                = new LinearLayout.LayoutParams(viewMaxWidth, viewMinWidth);

        cropLayout.setLayoutParams(layoutParams);
        cropFrameView.setLayoutParams(frameParams);

        //提示栏
        tipView.setListener(this).setType(takeType);

        //根据拍摄内容类型显示拍摄界面内容，包括提示文案，面框
        if (takeType == 1) {
            // The frame artwork and title wording depend on the side being photographed.
            ImageLoaderManager.INSTANCE.displayImage("https://resource.example/informationCollection_takePhoto_iconFrameWork.webp", cropFrameView);
            titleView.setText(String.format(getResources().getString(R.string.user_camera_title), "人像面"));
        } else if (takeType == 2) {
            ImageLoaderManager.INSTANCE.displayImage("https://resource.example/informationCollection_takePhoto_stateframeWork.webp", cropFrameView);
            titleView.setText(String.format(getResources().getString(R.string.user_camera_title), "国徽面"));
        }

        refreshTipVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cameraPreview != null) {
            cameraPreview.onStart();
        }
    }

    /**
     * Leaving the screen releases the camera and ends the activity; with no setResult, the caller
     * receives RESULT_CANCELED.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cameraPreview != null) {
            cameraPreview.onStop();
            cameraPreview.release();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_preview) {
            cameraPreview.focus();
        } else if (id == R.id.iv_camera_take) {
            try {
                takePhoto();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_camera_result_ok) {
            saveCroppedImage();
        } else if (id == R.id.iv_camera_result_cancel) {
            // Cancel re-enables taps, re-attaches the preview callback and restarts the preview
            // before swapping back to the camera layout.
            cameraPreview.setEnabled(true);
            cameraPreview.addCallback();
            cameraPreview.startPreview();
            setCameraMode();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_camera_tip || id == R.id.iv_camera_tip) {
            showTipDialog();
        }
    }

    /**
     * Created once, so its type is fixed at the first show.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new UserCameraTipDialog(this);
            tipDialog.setType(takeType);
        }
        tipDialog.show();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Taps on the preview are ignored until cancel re-enables it.
        cameraPreview.setEnabled(false);
        // The one-shot callback receives only the next frame. The preview size is read before the
        // preview stops, and decoding runs on the IO pool so the UI thread is not blocked.
        CameraUtils.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {
                final Camera.Size previewSize = camera.getParameters().getPreviewSize();
                // 停止预览效果
                camera.stopPreview();
                HelloIOThreadExecutor.Companion.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int bitMapWidth = previewSize.width;
                        int bitMapHeight = previewSize.height;
                        if (data != null) {
                            Bitmap image = ImageUtils.decodePreviewFrame(data, bitMapWidth, bitMapHeight);
                            cropToFrame(image);
                        }
                    }
                });
            }
        });
    }

    /**
     * 裁剪拍照结果
     */
    private void cropToFrame(Bitmap bitmap) {
        // Runs on the IO thread. With a preview width of 1000, cropLeftView width 100 and frame
        // right 800, rLeft is 0.1 and rRight 0.9. On a 2000-pixel-wide bitmap that gives x = 200
        // and w of about 1600 after truncation to int.
        if (ImageUtils.isEmptyBitmap(bitmap)) {
            return;
        }

        //获取剪切框的边界（相对与屏幕）
        float left = cropLeftView.getWidth() + 0f;
        float top = cropFrameView.getTop() + 0f;
        float right = cropLeftView.getWidth() + cropFrameView.getRight() + 0f;
        float bottom = cropFrameView.getBottom() + 0f;

        //计算剪切框边界占屏幕比例
        float rLeft = left / cameraPreview.getWidth();
        float rTop = top / cameraPreview.getHeight();
        float rRight = right / cameraPreview.getWidth();
        float rBottom = bottom / cameraPreview.getBottom();

        //将图片按照屏幕相同比例剪切
        int x = (int) (bitmap.getWidth() * rLeft);
        int y = (int) ((bitmap.getHeight() * rTop));
        int w = (int) ((bitmap.getWidth() * (rRight - rLeft)));
        int h = (int) ((bitmap.getHeight() * (rBottom - rTop)));
        // When the computed rectangle overruns the bitmap's width, the ratios and rectangle are
        // reported as a tracking event and the whole bitmap is used instead.
        if (x + w > bitmap.getWidth()) {
            //比例值大于1或者小于0，导致边界右边大于边框
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_user_back_camera_crop_image", "platform");
            String proportion = "left:" + rLeft + ",top:" + rTop + ",right:" + rRight + ",bottom:" + rBottom;
            event.putBusinessInfo("proportion", proportion);
            String errorMsg = "x:" + x + ",y:" + y + ",w:" + w + ",h:" + h + ",bitmap.w:" + bitmap.getWidth() + ",bitmap.h:" + bitmap.getHeight();
            event.putBusinessInfo("errorMsg", errorMsg);
            HiUBT.getInstance().track(event);
            croppedBitmap = Bitmap.createBitmap(bitmap);
        } else {
            croppedBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        }

        // The view update is skipped if the activity is finishing or the bitmap is missing or
        // recycled; the result view takes the frame's current size.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserUtils.isActivityFinishing(UserBackCameraActivity.this)) {
                    return;
                }
                if (cropImageView == null || cropFrameView == null || croppedBitmap == null || croppedBitmap.isRecycled()) {
                    return;
                }
                cropImageView.setLayoutParams(new LinearLayout.LayoutParams(cropFrameView.getWidth(), cropFrameView.getHeight()));
                setResultMode();
                cropImageView.setImageBitmap(croppedBitmap);
            }
        });
    }

    /**
     * 切换图片裁剪布局
     */
    private void setResultMode() {
        // Hides the live preview and shows the cropped image with the confirm/cancel controls.
        cropFrameView.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换拍照预览布局
     */
    private void setCameraMode() {
        // Restores the capture controls and refocuses the camera.
        cropFrameView.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        optionLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        cameraPreview.focus();
    }

    private void saveCroppedImage() {
        // The file lands under the app's external files directory. Nothing is written unless
        // FileUtils.h returns true, and a failed save leaves the result screen open.
        String fileFolder = getExternalFilesDir(null).getAbsolutePath() + File.separator + UserCameraConstant.IMAGE_FOLDER;
        boolean folderCreated = FileUtils.h(fileFolder);
        if (folderCreated) {
            // The millisecond timestamp gives each capture a distinct file name.
            String imagePath = fileFolder + "userPhoneAuth" + System.currentTimeMillis() + ".jpg";
            boolean success = ImageUtils.saveBitmap(croppedBitmap, imagePath, Bitmap.CompressFormat.JPEG);
            if (success) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshTipVisibility() {
        if (tipView == null) {
            return;
        }

        //根据缓存内容刷新提示栏的可见性
        long currentTime = System.currentTimeMillis();
        long endTime = 0;
        if (takeType == 1) {
            endTime = SPHandle.getInstance(UserBackCameraActivity.this, "sp_user_back_camera").getLong("sp_camera_front_tip");
        } else if (takeType == 2) {
            endTime = SPHandle.getInstance(UserBackCameraActivity.this, "sp_user_back_camera").getLong("sp_camera_back_tip");
        }
        if (endTime > currentTime) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTipClose() {
        // Closing the tip stores the end of today for the current side only, so the other side's
        // tip still appears.
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }


        if (takeType == 1) {
            long endTime = getEndOfDayMillis();
            SPHandle.getInstance(UserBackCameraActivity.this, "sp_user_back_camera").putLong("sp_camera_front_tip", endTime);
        } else if (takeType == 2) {
            long endTime = getEndOfDayMillis();
            SPHandle.getInstance(UserBackCameraActivity.this, "sp_user_back_camera").putLong("sp_camera_back_tip", endTime);
        }
    }

    /**
     * 获取当天的结束时间
     */
    private static long getEndOfDayMillis() {
        // Setting HOUR_OF_DAY to 24 rolls the lenient Calendar into the next day, so a call at
        // 15:30 returns the next local midnight, 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any tip dialog and releases the immersion bar with the activity.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
