/*
 * Drives the in-app update prompt. The static entry points register a failure listener and a
 * custom prompter on the shared HelloAppUpdate instance, then start a check keyed by user id. When
 * update info arrives, it is converted to a VersionCheckResult and filtered by the caller's
 * intercept, the remind flag and the pop record. It is then shown either as a gray-test dialog
 * over the caller's context or as this activity. The activity receives the result as JSON, lets
 * VersionUpdatePresenterImpl drive the UI through the View callbacks, and shows a download
 * progress dialog that turns the update button into an install button at 100 percent.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glideMock.Glide;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenter;
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenterImpl;
import com.cytavel.userbundle.business.versionupdate.util.ImproveGrayTransU;
import com.cytavel.userbundle.business.versionupdate.util.OnGrayApkDownloadListener;
import com.cytavel.userbundle.business.versionupdate.util.RoundCornerU;
import com.cytavel.userbundle.business.versionupdate.view.HelloDownloadProgressBar;
import com.cytavel.versionupdate.utils.UpdateUtils;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.listener.OnUpdateFailureListener;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter;
import com.cytavel.versionupdate.record.GraynessRecord;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 版本更新页面
 */
public class VersionUpdateActivity extends BaseActivity implements VersionUpdatePresenter.View {
    /**
     * Loaded into topImage by initView, where load errors are caught so the page still opens.
     */
    public String topImageUrl = "https://resource.example/user_version_update.png";

    public TextView messageView;
    public RelativeLayout versionLayout;
    public ImageView topImage;
    public TextView titleView;
    public NestedScrollView contentScroll;
    public TextView updateButton;
    public ImageView closeButton;
    /**
     * Built lazily by showDownloadProgressDialog and reused afterwards; it is dismissed whenever
     * versionLayout is made visible and in onDestroy.
     */
    public EasyBikeDialog downloadDialog;

    /**
     * Set together from the progress dialog and cleared in onDestroy, so updateDownloadProgress
     * stops touching these views after destruction.
     */
    public HelloDownloadProgressBar progressBar;
    public TextView progressText;
    /**
     * Filled by initScreenSize before any view work in init, because adjustContentHeight reads
     * screenSize.y; widthSpec and heightSpec are AT_MOST specs of the screen size.
     */
    public Point screenSize;
    public int widthSpec;
    public int heightSpec;

    /**
     * Created in init and set to null at the end of onDestroy.
     */
    public VersionUpdatePresenter presenter;

    /**
     * 检查结果
     */
    public VersionCheckResult checkResult;

    /**
     * Runs a normal check; isShow true shows the prompt even when reminding is off or the prompt
     * was already popped.
     */
    public static void startUpdateCheck(final Context context, boolean isShow, CompareMinVersionIntercept customInterface) {
        startUpdateCheckInternal(context, isShow, false, customInterface);
    }

    public static void startGraynessCheck(final Context context, boolean isShowError) {
        startGraynessCheck(context, isShowError, null);
    }

    /**
     * Runs a gray check; buildCheckResult takes the gray branch only when the update info carries
     * a gray test not yet popped.
     */
    public static void startGraynessCheck(final Context context, boolean isShowError, CompareMinVersionIntercept customInterface) {
        startUpdateCheckInternal(context, isShowError, true, customInterface);
    }

    /**
     * Replaces any listeners earlier set on the shared HelloAppUpdate instance, then sends the
     * request with the user id, sending an empty string when the guid is null. Results arrive
     * later through these callbacks, so the context is checked again inside them.
     */
    public static void startUpdateCheckInternal(final Context context, boolean isShow, final boolean isGrayCheck, CompareMinVersionIntercept customInterface) {
        String userId = DBAccessor.getInstance().getUserInfo().getUserGuid();
        userId = userId == null ? "" : userId;
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(@NotNull UpdateError updateError) {
                        // The check is asynchronous, so a finishing Activity or a null context
                        // leaves nothing to report to.
                        if (isContextInvalid(context)) return;
                        HiLogger.log("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());
                        ImproveGrayTransU.saveUpdateInfo(context, updateError.getUpdateInfo());
                        if (customInterface != null) {
                            customInterface.onFailure(updateError);
                        }
                    }
                }
        ).setCustomUpdatePrompter(new BaseUpdatePrompter() {

            @Override
            public void showPromptActivity(@NotNull Context packageContext, @NotNull UpdateInfo updateInfo) {
                HiLogger.log("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());
                if (isContextInvalid(context)) return;
                ImproveGrayTransU.saveUpdateInfo(context, updateInfo);
                VersionCheckResult result = toCheckResult(packageContext, updateInfo, isGrayCheck);
                // The intercept decides from the min SDK version whether the caller takes over;
                // returning true stops all display.
                if (customInterface != null && customInterface.intercept(result.getAndroidMinSdkVersion())) {
                    return;
                }
                // Without isShow, a result with needRemind 0, or one already popped according to
                // VersionCheckInfoUtils, is dropped silently; isShow bypasses both filters.
                if (!isShow && result.getNeedRemind() == 0) {
                    return;
                }
                if (!isShow && VersionCheckInfoUtils.hasPop(packageContext, result)) {
                    return;
                }
                if(context != null) {
                    // Specifier 1 is set only by the gray branch of buildCheckResult, so gray
                    // tests get the in-place dialog and every other result opens this activity.
                    if (result.getUpdateSpecifier() == 1) {
                        showGraynessDialog(result, context, updateInfo, getShowCallback());
                    } else {
                        Intent intent = new Intent(context, VersionUpdateActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // The result travels as JSON and is parsed back in init, so the extra keys
                        // must match there.
                        intent.putExtra("VersionCheckResult", JsonUtils.toJson(result));
                        intent.putExtra("isShow", isShow);
                        context.startActivity(intent);
                    }
                }
            }
        }).param("userId", userId).update();
    }

    public static Boolean isContextInvalid(final Context context) {
        return isContextFinishingOrNull(context);
    }

    /**
     * Only an Activity can be finishing; any other non-null context, such as an application
     * context, counts as usable.
     */
    public static Boolean isContextFinishingOrNull(final Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        } else {
            return context == null;
        }
    }

    public static VersionCheckResult toCheckResult(final Context packageContext, UpdateInfo updateInfo, final boolean isGrayCheck) {
        return buildCheckResult(packageContext, updateInfo, isGrayCheck);
    }

    public static void showGraynessDialog(final VersionCheckResult result, final Context context, final UpdateInfo updateInfo, final IPrompterShowCallback that) {
        buildGraynessDialog(result, context, updateInfo, that);
    }

    /**
     * Shows the gray update dialog over the given context. It calls that.onAbort and returns when
     * the gray helper refuses another dialog or the context is unusable. Otherwise it records the
     * pop so buildCheckResult stops taking the gray branch for this testId, then reports onShow.
     * onDisappear fires on every dismissal.
     */
    public static void buildGraynessDialog(final VersionCheckResult result, final Context context, final UpdateInfo updateInfo, final IPrompterShowCallback that) {
        if (!ImproveGrayTransU.canShowGrayDialog(context)) {
            if (that != null) that.onAbort();
            return;
        }

        if (isContextFinishingOrNull(context)) {
            if (that != null) that.onAbort(); // return immediately to avoid context null
            return;
        }
        //显示升级弹窗
        IDialogContentProvider.ButtonParams button = new IDialogContentProvider.ButtonParams();
        button.setText(context.getResources().getString(R.string.grayness_button_text));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is created per click; a successful download reports, installs the
                // package and then reports a confirm to HelloAppUpdate.
                OnGrayApkDownloadListener downloadListener = new OnGrayApkDownloadListener() {
                    @Override
                    public void onDownloadFailed() {
                        super.onDownloadFailed();
                        ImproveGrayTransU.reportDownloadFailed(updateInfo.getGraynessResult());
                    }

                    @Override
                    public void onDownloadSuccess(File packageFile) {
                        super.onDownloadSuccess(packageFile);
                        // A failing success report is caught so that installation still runs.
                        try {
                            ImproveGrayTransU.reportDownloadSuccess(updateInfo.getGraynessResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UpdateUtils.installApk(context, packageFile);
                        reportGraynessStatus(result, true);
                    }
                };
                // The download starts before the click is reported.
                ImproveGrayTransU.downloadGrayApk(result, context, downloadListener);
                ImproveGrayTransU.reportUpdateClick(context, updateInfo.getGraynessResult());
            }
        });
        Drawable placeholder = ContextCompat.getDrawable(context, AppResourceHelper.getInstance().getDialogTopImageRes());
        // A rounded copy replaces the resource only when it is a BitmapDrawable; requireNonNull
        // below throws if the resource lookup returned null.
        placeholder = roundCornerDrawable(context, placeholder);
        final HMUIAlertDialog dialog = new HMUIDialogHelper.Builder06(context)
                .setCloseable(true)
                .setTitle(context.getResources().getString(R.string.grayness_title))
                .setMessage(result.getDesc())
                .setImage(Objects.requireNonNull(placeholder))
                .setButton(button)
                .build();

        // The tagged views are looked up only after show, and all styling below follows it.
        dialog.show();
        ImageView close = (ImageView) dialog.findViewByTag("tag_button_close");
        // The close icon is dimmed and shrunk to 12dp; clicking it reports a decline, then
        // dismisses the dialog.
        close.setAlpha(0.3f);
        ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
        layoutParams.height = DpUtils.dip2px(12);
        layoutParams.width = DpUtils.dip2px(12);
        close.setLayoutParams(layoutParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGraynessStatus(result, false);
                ImproveGrayTransU.reportCloseClick(updateInfo.getGraynessResult());
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Fires on any dismissal, whether from the close button or otherwise, so onDisappear is
        // the single end signal for the callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (that != null) {
                    that.onDisappear();
                }
            }
        });
        TextView title = (TextView) dialog.findViewByTag("tag_title_text_view");
        TextView content = (TextView) dialog.findViewByTag("tag_content_text_view");
        title.setPadding(0, DpUtils.dip2px(12f), 0, 0);
        title.getPaint().setFakeBoldText(true);
        // Long descriptions scroll inside a 200dp box instead of growing the dialog.
        content.setMaxHeight(DpUtils.dip2px(200f));
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setPadding(DpUtils.dip2px(20f), DpUtils.dip2px(16f), DpUtils.dip2px(20f), DpUtils.dip2px(16f));
        // These marks run only after the dialog is shown, so an aborted dialog leaves no record.
        ImproveGrayTransU.markDialogShown(context);
        if (updateInfo.getGraynessResult() != null) {
            GraynessRecord.markPop(context, updateInfo.getGraynessResult().getTestId());
        }
        if (that != null) {
            that.onShow();
        }
    }

    /**
     * Returns the input unchanged for non-bitmap drawables or when rounding throws; the corner
     * radius is 12dp.
     */
    public static Drawable roundCornerDrawable(Context context, Drawable placeholder) {
        try {
            if (placeholder instanceof BitmapDrawable) {
                Bitmap bitmap = RoundCornerU.toRoundCorner(((BitmapDrawable) placeholder).getBitmap(), DpUtils.dip2px(12f));
                placeholder = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeholder;
    }

    /**
     * Null results are ignored, and only results with updateSpecifier 1 are reported.
     */
    public static void reportGraynessStatus(VersionCheckResult result, boolean confirm) {
        if (result == null) return;
        reportGraynessIfForced(result, confirm);
    }

    public static void reportGraynessIfForced(VersionCheckResult result, boolean confirm) {
        if (result.getUpdateSpecifier() == 1) {
            HelloAppUpdate.INSTANCE.reportGreyDialogStatus(confirm);
        }
    }

    /**
     * The normal branch leaves updateSpecifier at its default. In both branches, size and min SDK
     * are copied from updateInfo, not from the gray result.
     */
    public static VersionCheckResult buildCheckResult(Context context, UpdateInfo updateInfo, boolean isGrayCheck) {
        VersionCheckResult result = new VersionCheckResult();
        GraynessResult graynessResult = updateInfo.getGraynessResult();
        // A gray test pops at most once per testId. markPop runs once its dialog is shown, so
        // later checks for the same test fall through to the normal branch. The gray branch forces
        // needRemind 1, updateType 1 and updateSpecifier 1.
        if (isGrayCheck && graynessResult != null && !GraynessRecord.hasPop(context, graynessResult.getTestId())) {
            result.setUrl(graynessResult.getUrl());
            result.setVersion(graynessResult.getVersion());
            result.setDesc(graynessResult.getDesc());
            result.setNeedRemind(1);
            result.setUpdateType(1);
            result.setUpdateSpecifier(1);
        } else {
            //正常结果转换
            result.setUrl(updateInfo.getUrl());
            result.setVersion(updateInfo.getAppVersion());
            result.setDesc(updateInfo.getDesc());
            result.setNeedRemind(updateInfo.getNeedRemind());
            result.setUpdateType(updateInfo.getUpdateType());
        }
        copySize(updateInfo, result);
        copyMinSdkVersion(updateInfo, result);
        return result;
    }

    public static void copySize(UpdateInfo updateInfo, VersionCheckResult result) {
        // The size string is parsed as a double, then truncated, so "12.7" becomes 12; an empty or
        // unparsable string leaves the default.
        if (!TextUtils.isEmpty(updateInfo.getSize())) {
            try {
                result.setSize((int) Double.parseDouble(updateInfo.getSize()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyMinSdkVersion(UpdateInfo updateInfo, VersionCheckResult result) {
        // The value must be a plain integer: "21" gives 21, while "21.0" throws and leaves the
        // field unset.
        if (!TextUtils.isEmpty(updateInfo.getAndroidMinSdkVersion())) {
            try {
                result.setAndroidMinSdkVersion(Integer.parseInt(updateInfo.getAndroidMinSdkVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCloseButtonVisible(boolean isVisible) {
        if (closeButton != null) {
            closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVersionLayoutVisible(boolean isVisible) {
        // Showing the layout means the download has ended or stopped, so any open progress dialog
        // is closed.
        if (versionLayout != null) {
            versionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (versionLayout.getVisibility() == View.VISIBLE) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        }
    }

    /**
     * Caps versionLayout at 60 percent of the screen height by shrinking only the scrolling
     * content area. For example, a screen height of 2000 gives a cap of 1200. With image 400,
     * title 100, button 150 and close 90 (margins included), the scroll view gets 1200 - 740 =
     * 460. Layouts under the cap keep their current height.
     */
    public final void adjustContentHeight() {
        if (versionLayout != null && contentScroll != null) {
            // This measure pass fills the measured heights that measureViewHeight reads for the
            // children.
            versionLayout.measure(widthSpec, heightSpec);
            int contentHeight = versionLayout.getMeasuredHeight();
            if (contentHeight > screenSize.y * .6) {
                //根据顶部图和升级按钮的显示状态调整内容区域高度
                int imgHeight = measureViewHeight(topImage);
                int titleHeight = measureViewHeight(titleView);
                int buttonHeight = measureViewHeight(updateButton);
                int closeHeight = measureViewHeight(closeButton);
                contentScroll.getLayoutParams().height = (int) (screenSize.y * .6) - imgHeight - titleHeight - buttonHeight - closeHeight;
            }
        }
    }

    /**
     * Recomputes the height after every text change, since the message decides the content size.
     */
    @Override
    public void setMessageText(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
        adjustContentHeight();
    }

    /**
     * Counts margins only for RelativeLayout params; other param types, null views and GONE views
     * all give 0.
     */
    public final int measureViewHeight(View view) {
        if (view == null) return 0;
        if (view.getVisibility() == View.GONE) return 0;
        int result = 0;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            result = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
        }
        return result;
    }

    /**
     * Sets the confirm label and the download action, replacing any install action set when a
     * download reached 100 percent.
     */
    @Override
    public void bindUpdateButton() {
        if (updateButton == null) {
            return;
        }
        updateButton.setText(getResources().getString(R.string.user_str_version_update_confirm));
        updateButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkAndDownload(v.getContext());
            }
        });
    }

    public final void initScreenSize() {
        screenSize = new Point();
        // The screen bounds become AT_MOST specs, so measuring versionLayout never asks for more
        // than the screen.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
    }

    /**
     * After finishing, tells the registered prompter's show callback that the prompt is gone.
     * Nothing is sent when the current prompter is not a BaseUpdatePrompter or has no callback.
     */
    @Override
    public void finish() {
        super.finish();
        IUpdatePrompter updatePrompter = HelloAppUpdate.INSTANCE.getUpdatePrompter();
        if (updatePrompter instanceof BaseUpdatePrompter) {
            IPrompterShowCallback showCallback = ((BaseUpdatePrompter)updatePrompter).getShowCallback();
            if (showCallback != null) {
                showCallback.onDisappear();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_version_update;
    }

    /**
     * The order matters: screen size comes before views, and views come before the presenter
     * drives them. "isCheck" defaults to false when the extra is absent; isShow comes from the
     * launching prompter.
     */
    @Override
    public void init() {
        super.init();

        initScreenSize();

        initView();

        presenter = new VersionUpdatePresenterImpl(this, this);
        setPresenter(presenter);
        // Parsed from the JSON put into the intent by the prompter.
        checkResult = JsonUtils.fromJson(getIntent().getStringExtra("VersionCheckResult"), VersionCheckResult.class);
        presenter.handleCheckResult(checkResult,
                getIntent().getBooleanExtra("isCheck", false),
                getIntent().getBooleanExtra("isShow", false));

    }

    public final void initView() {
        messageView = findViewById(R.id.version_msg_tv);
        versionLayout = findViewById(R.id.version_rlt);
        topImage = findViewById(R.id.version_top_iv);
        try {
            Glide.with(this).load(topImageUrl).into(topImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView = findViewById(R.id.version_title_tv);
        contentScroll = findViewById(R.id.version_content_scro);
        updateButton = findViewById(R.id.version_update_tv);
        closeButton = findViewById(R.id.view_version_close);
        //关闭按钮
        if (closeButton != null) {
            closeButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    presenter.onCloseClick();
                }
            });
        }

        if (updateButton != null) {
            updateButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    checkAndDownload(v.getContext());
                }
            });
        }
    }

    /**
     * Builds the dialog, sets it to 0 of 100 and shows it on the first call only; later calls
     * leave an existing dialog as is, and updateDownloadProgress shows it again. It is not
     * cancelable, and a dim amount of 0 keeps the page behind undimmed.
     */
    @Override
    public void showDownloadProgressDialog() {
        if (downloadDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.user_dialog_version_update_progress_update, null);
            downloadDialog = new EasyBikeDialog.Builder(this)
                    .setContentView(contentView)
                    .setCancelable(false).build();
            progressBar = downloadDialog.findViewById(R.id.download_progress_bar);
            progressText = downloadDialog.findViewById(R.id.download_progress_tv);
            Window window = downloadDialog.getWindow();
            if (window != null) {
                window.setDimAmount(0);
            }
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressText.setText(getResources().getString(R.string.user_str_version_update_download_progress, 0));
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        }
    }

    /**
     * DownloadChecker calls download only after its permission check passes; a null context does
     * nothing.
     */
    public final void checkAndDownload(Context context) {
        if (context == null) return;
        new DownloadChecker(context) {
            @Override
            public void download() {
                presenter.startDownload();
            }
        }.checkPermissionAndDownload();
    }

    /**
     * updateType 2 blocks the back key so the page cannot be left; any other type, or no result at
     * all, behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (checkResult == null || checkResult.getUpdateType() != 2) {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is dismissed before destruction so its window is not leaked, and the progress
     * views are cleared so late progress callbacks skip.
     */
    @Override
    public void onDestroy() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        progressBar = null;
        progressText = null;
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void dismissDownloadProgress() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        setVersionLayoutVisible(true);
    }

    /**
     * The bar's max follows totalSize. For example, progress 512, totalSize 1024 and percent 50
     * show 50 percent and keep the dialog up. Only a percent of exactly 100 closes the dialog,
     * brings the layout back and switches the button to installing.
     */
    @Override
    public void updateDownloadProgress(int progress, int totalSize, int percent) {
        if (progressBar != null && progressText != null) {
            if (progressBar.getMax() != totalSize) {
                progressBar.setMax(totalSize);
            }
            progressText.setText(getResources().getString(R.string.user_str_version_update_download_progress, percent));
            progressBar.setProgress(progress);
            if (percent != 100) {
                if (!downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
            } else {
                downloadDialog.dismiss();
                setVersionLayoutVisible(true);
                if (updateButton != null) {
                    updateButton.setText(getResources().getString(R.string.user_str_version_update_install));
                    updateButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            presenter.installApk();
                        }
                    });
                }
            }
        }
    }
}
