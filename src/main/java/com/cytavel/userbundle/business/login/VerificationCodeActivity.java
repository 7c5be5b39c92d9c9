/*
 * Runs the SMS verification-code screen. It reads phone, account and login-source values from
 * plain extras or a wrapped bundle, builds a VerificationCodePresenterImpl, and forwards the
 * finished code and the resend, voice-code and no-code actions to it. A resend countdown ticks on
 * a single-thread scheduled executor, while all view updates are posted to the main thread. When
 * the presenter asks for a slide check, a SwipeCaptchaDialogFragment is filled once it starts, and
 * its offsets and refresh taps go back to the presenter. onDestroy stops the handler and executor,
 * sends the page-leave event and nulls the presenter.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.swipecaptcha.view.SwipeCaptchaMatchView;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl;
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment;
import com.cytavel.userbundle.databinding.UserActivityVerificationCodeBinding;
import com.cytavel.userbundle.ubt.login.LoginPageTracker;
import com.cytavel.userbundle.ubt.login.LoginTrackHelper;
import com.cytavel.userbundle.ubt.login.LoginTrackSession;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.cytavel.userbundle.utils.UserUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerificationCodeActivity extends BaseActivity implements VerificationCodePresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {

    /**
     * One more than the seconds already shown, since the label displays 60 minus this value.
     * startCountDown sets it to 1, each display increments it, and resetCountDown sets it to 0.
     */
    public int countDownSeconds;
    public String phone;
    public String encryptUid;
    public String helloMobile;
    public String aliMobile;
    /**
     * 0 when no from extra is given. A value of 6 is turned into 3 in init before the presenter
     * sees it.
     */
    public int fromType;
    public String aliPayUserInfoToken;
    public String wechatInfoToken;
    public VerificationCodePresenter presenter;
    /**
     * Nulled in onDestroy after its queued callbacks are removed.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public UserActivityVerificationCodeBinding binding;
    public SwipeCaptchaDialogFragment swipeCaptchaDialog;
    /**
     * Created anew by each startCountDown and shut down by resetCountDown or onDestroy.
     */
    public ScheduledExecutorService countDownExecutor;
    public String source;
    @Nullable
    public String alipayUserId;
    /**
     * Runs on the executor thread once a second and only decides what to post; the view work
     * happens on the main thread. While countDownSeconds is at most 60 it posts another update,
     * and once the display of 0 has pushed the value to 61, the next tick posts the reset.
     * Example: the start shows 59 and leaves the value at 2, the ticks show 58 down to 0, and the
     * tick after that re-enables resend.
     */
    public Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (countDownSeconds <= 60) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountDownDisplay();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetCountDown();
                    }
                });

            }
        }
    };

    public static void startWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        // The bundle is unpacked by readBundleArguments, whose non-empty values override plain
        // extras.
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void startWithPhone(Context context, String phone, int type) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", type);
        context.startActivity(intent);
    }

    /**
     * helloMobile and aliMobile are only read from these plain extras, never from the bundle.
     */
    public static void startWithAccountInfo(Context context, String phone, String encryptedUid, String helloMobile, String aliPayMobile, int type) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("helloMobile", helloMobile);
        intent.putExtra("encryptUid", encryptedUid);
        intent.putExtra("aliMobile", aliPayMobile);
        intent.putExtra("from", type);
        context.startActivity(intent);
    }

    @Override
    public void showSwipeCaptchaError(boolean needRefresh, String text) {
        // There is nothing to show an error on if the dialog was never created or has no Dialog
        // yet.
        if (swipeCaptchaDialog == null || swipeCaptchaDialog.getDialog() == null) {
            return;
        }
        SwipeCaptchaView swipeCaptchaView = swipeCaptchaDialog.getDialog().findViewById(R.id.swipeCaptchaView);
        // An empty text leaves the current view unchanged, and the refresh request does not depend
        // on it.
        if (!TextUtils.isEmpty(text)) {
            swipeCaptchaView.showErrorView(text);
        }
        if (needRefresh) {
            presenter.refreshSwipeCaptcha();
        }
    }

    @Override
    public void showSwipeCaptcha(Bitmap matchBitMap, Bitmap sourceBitMap, int captcha) {
        // Created once and reused across captcha rounds.
        if (swipeCaptchaDialog == null) {
            swipeCaptchaDialog = new SwipeCaptchaDialogFragment();
        }
        // A new observer is added on every call. addObserver replays lifecycle events up to the
        // current state, so if the dialog has already started, the view is filled at once with the
        // new bitmaps. Otherwise this happens at ON_START, when the dialog exists and holds its
        // SwipeCaptchaView.
        swipeCaptchaDialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    SwipeCaptchaView swipeCaptchaView = swipeCaptchaDialog.getDialog().findViewById(R.id.swipeCaptchaView);
                    // The source bitmap goes first and the match bitmap second, the reverse of
                    // this method's parameter order.
                    swipeCaptchaView.setBitmap(sourceBitMap, matchBitMap);
                    swipeCaptchaView.createCaptcha(captcha);
                    swipeCaptchaView.setOnCaptchaCallback(new SwipeCaptchaView.OnCaptchaCallback() {
                        @Override
                        public void onCaptchaOffset(int value, int res) {
                            // Only the offset value is sent to the presenter for checking; the
                            // second argument is not passed on.
                            presenter.checkSwipeCaptcha(value);
                        }
                    });
                    swipeCaptchaView.setOnRefreshClickListener(new SwipeCaptchaMatchView.OnRefreshClick() {
                        @Override
                        public void OnClick() {
                            presenter.refreshSwipeCaptcha();
                        }
                    });
                }
            }
        });
        // Shown only if not already added, so a refresh while the dialog is open reuses it.
        if (!swipeCaptchaDialog.isAdded()) {
            swipeCaptchaDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void startAlLogin(String token) {
        // Combines the token handed in by the presenter with the stored aliPayUserInfoToken and
        // phone.
        presenter.alLogin(aliPayUserInfoToken, phone, token);
    }

    public final HashMap<String, String> buildCommonTrackParams() {
        // Shared by every UBT event on this page: page id usr_enter_sms_code, the current phone
        // and a true flag.
        return LoginTrackHelper.buildCommonParams(this, "usr_enter_sms_code", phone, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the page again each time the activity returns to the foreground, so both trackers
        // point at this page.
        LoginPageTracker.pushPage("usr_enter_sms_code");
        LoginTrackSession.setCurrentPage("usr_enter_sms_code");
    }

    public final void readBundleArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Only non-empty strings and a non-zero from replace what readIntentArguments set, so an
        // empty bundle value never clears an extra. Example: the phone extra is set and the
        // bundle's phone is empty, so the extra stays.
        if (bundle != null) {
            String phone = bundle.getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                this.phone = phone;
            }
            String encryptUid = bundle.getString("encryptUid", "");
            if (!TextUtils.isEmpty(encryptUid)) {
                this.encryptUid = encryptUid;
            }
            int fromType = bundle.getInt("from", 0);
            if (fromType != 0) {
                this.fromType = fromType;
            }
            String source = bundle.getString("source", "");
            if (!TextUtils.isEmpty(source)) {
                this.source = source;
            }
            String token = bundle.getString("aliPayUserInfoToken", "");
            if (!TextUtils.isEmpty(token)) {
                this.aliPayUserInfoToken = token;
            }
            // Unlike the fields above, these two are assigned whenever a bundle exists:
            // alipayUserId may become null, and wechatInfoToken defaults to an empty string.
            // Without a bundle, wechatInfoToken stays null.
            this.alipayUserId = bundle.getString("alipayUserId");
            this.wechatInfoToken = bundle.getString("wechatInfoToken", "");
        }
    }

    public final void loadNoCaptchaUrl() {
        // Reads user_no_captcha_url from the Platform module config, falling back to a built-in
        // address, then stores the result in the platform space of HelloCache.
        String userNoCaptchaUrl = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getString("user_no_captcha_url", "https://short.example/no-captcha");
        HelloCache.INSTANCE.putString("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, userNoCaptchaUrl, null);
    }

    public final void readIntentArguments() {
        Intent intent = getIntent();
        // Absent extras give null strings and 0 for from. readBundleArguments runs afterwards and
        // may overwrite some of these.
        this.phone = intent.getStringExtra("phone");
        this.encryptUid = intent.getStringExtra("encryptUid");
        this.helloMobile = intent.getStringExtra("helloMobile");
        this.aliMobile = intent.getStringExtra("aliMobile");
        this.fromType = intent.getIntExtra("from", 0);
        this.aliPayUserInfoToken = intent.getStringExtra("aliPayUserInfoToken");
        this.source = intent.getStringExtra("source");
        this.alipayUserId = intent.getStringExtra("alipayUserId");
    }

    public final void bindBackButton(ImageView backButton) {
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    private void onResendClick(View v) {
        resendVerificationCode();
    }

    private void onVoiceCodeClick(View v) {
        sendVoiceCode();
    }

    private void onNoCodeClick(View v) {
        onCodeNotReceived();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_verification_code;
    }

    @Override
    public void init() {
        super.init();
        // 初始化 ViewBinding
        binding = UserActivityVerificationCodeBinding.bind(
            findViewById(R.id.root_layout)
        );

        //计数埋点体系 - 推入页面栈
        LoginPageTracker.pushPage("usr_enter_sms_code");
        LoginTrackSession.setCurrentPage("usr_enter_sms_code");

        // 设置点击事件
        binding.resendButton.setOnClickListener(this::onResendClick);
        binding.voiceCodeButton.setOnClickListener(this::onVoiceCodeClick);
        binding.noCodeButton.setOnClickListener(this::onNoCodeClick);

        UserUtils.registerPage(this, "verification_code");
        // Order matters here: the bundle is read second so its non-empty values win.
        readIntentArguments();
        readBundleArguments();

        // 获取头部控件
        ImageView backButton = binding.headerLayout.findViewById(R.id.header_back_iv);
        TextView headerTitleTv = binding.headerLayout.findViewById(R.id.header_title_tv);
        TextView contentView = binding.headerLayout.findViewById(R.id.header_content_tv);

        // 来源为 6 时按 3 处理，并显示认证标题
        if (fromType == 6) {
            fromType = 3;
            headerTitleTv.setText(getString(R.string.user_authentication));
        }

        // 控制语音验证码按钮显隐，仅在配置项 showVoiceCaptcha 存在且为 false 时隐藏
        UserModuleInitConfig initConfig = UserModuleConfigInstance.INSTANCE.getConfig();
        if (initConfig != null && initConfig.getShowVoiceCaptcha() != null && !initConfig.getShowVoiceCaptcha()) {
            binding.voiceCodeButton.setVisibility(View.GONE);
        } else {
            binding.voiceCodeButton.setVisibility(View.VISIBLE);
        }

        // 初始化 Presenter
        presenter = new VerificationCodePresenterImpl(this, this, phone == null ? "" : phone, fromType);
        setPresenter(presenter);
        // source may still be null if neither the extras nor the bundle carried it.
        presenter.initLoginParams(source);
        //设置验证码监听
        binding.codeInputGroup.setOnInputFinishedListener(this);
        
        // 延迟500ms后激活输入框
        binding.codeInputGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both references are checked when the delayed task fires, before the input group
                // is activated.
                if (binding != null && binding.codeInputGroup != null) {
                    binding.codeInputGroup.active();
                }
            }
        }, 500);

        // 设置头部文字
        String maskedPhone = UserUtils.maskPhone(phone);
        // The masked phone fills the placeholder in the header content text.
        String headerText = getString(R.string.user_verification_code_send_phone, maskedPhone);
        contentView.setText(headerText);

        //开始倒计时
        startCountDown();

        // 从配置中心加载 noCaptchaUrl
        loadNoCaptchaUrl();

        // 绑定返回按钮点击事件
        bindBackButton(backButton);

        //UBT埋点-进入验证码页
        UserUbtUtil.pageViewInCategory("usr", "usr_enter_sms_code", buildCommonTrackParams());
    }

    @Override
    public boolean isTintStatusBar() {
        return false;
    }

    @Override
    public void stopCountDown() {
        // A stop requested by the presenter uses the same reset as a finished countdown, so resend
        // is enabled at once.
        resetCountDown();
    }

    public void onCodeNotReceived() {
        // The presenter is called before the click event is tracked.
        presenter.codeNotReceived();
        //UBT埋点-点击无验证码登录
        UserUbtUtil.clickButton("usr", "usr_enter_sms_code", "usr_without_code", buildCommonTrackParams());
    }

    @Override
    public void startWeChatLogin(String code) {
        // wechatInfoToken comes only from the bundle, so it is null or empty when none was given.
        presenter.weChatLogin(wechatInfoToken, phone, code);
    }

    public void resendVerificationCode() {
        presenter.resendVerificationCode();
        //UBT埋点-点击重新发送
        UserUbtUtil.clickButton("usr", "usr_enter_sms_code", "usr_resend", buildCommonTrackParams());
    }

    public void sendVoiceCode() {
        presenter.sendVoiceCode();
        //UBT埋点-点击发送语音验证码
        UserUbtUtil.clickButton("usr", "usr_enter_sms_code", "usr_voice_code", buildCommonTrackParams());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the base back handling in every case.
        finish();
    }

    @Override
    public void onDestroy() {
        // 清理 Handler 避免内存泄漏
        if (mainHandler != null) {
            // Passing null drops every queued update or reset, so none of them runs after this
            // point.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // 关闭 ScheduledExecutorService
        if (countDownExecutor != null) {
            // shutdownNow stops future ticks and interrupts a tick that is running.
            countDownExecutor.shutdownNow();
            countDownExecutor = null;
        }

        //UBT埋点-离开验证码页
        UserUbtUtil.pageViewOutInCategory("usr", "usr_enter_sms_code", buildCommonTrackParams());

        // onInputFinished checks for this null and ignores input once it is set.
        presenter = null;
        UserUtils.unregisterPage(this, "verification_code");
        super.onDestroy();
    }

    @Override
    public void onInputFinished(String password) {
        if (presenter == null) return;
        // Passes the code together with the account values and the remapped fromType.
        presenter.onCodeInputFinished(password, encryptUid, helloMobile, aliMobile, fromType, alipayUserId);
    }

    @Override
    public void startCountDown() {
        // Starts at 1, so the immediate display reads 59 and leaves the value at 2.
        countDownSeconds = 1;
        // Resend stays disabled until resetCountDown enables it again.
        binding.resendCodeTv.setEnabled(false);
        binding.resendButton.setEnabled(false);
        // 创建 ScheduledExecutorService
        countDownExecutor = Executors.newScheduledThreadPool(1);
        // 立即执行一次，更新 UI
        updateCountDownDisplay();
        // 周期执行，每秒执行一次
            countDownExecutor.scheduleAtFixedRate(countDownTask, 1, 1, TimeUnit.SECONDS);
    }

    public void resetCountDown() {
        // A reset posted while the activity is finishing changes nothing, and the executor is left
        // to onDestroy.
        if (isFinishing()) {
            return;
        }
        // 安全检查：确保 binding 和 resendCodeTv 不为 null
        if (binding == null || binding.resendCodeTv == null) {
            return;
        }
        // Zero marks the countdown as stopped.
        countDownSeconds = 0;
        binding.resendCodeTv.setEnabled(true);
        binding.resendButton.setEnabled(true);
        binding.resendCodeTv.setText(getString(R.string.resend));
        binding.countDownTip.setVisibility(View.GONE);
        // Shutting the executor down from inside a posted reset stops any further ticks.
        if (countDownExecutor != null) {
            countDownExecutor.shutdownNow();
            countDownExecutor = null;
        }
    }

    public final void updateCountDownDisplay() {
        if (isFinishing()) {
            return;
        }
        // 安全检查：确保 binding 和 resendCodeTv 不为 null
        if (binding == null || binding.resendCodeTv == null) {
            return;
        }
        // The remaining seconds are 60 minus the counter: a counter of 1 shows 59 and 60 shows 0.
        String countDownSecondsStr = (60 - countDownSeconds) + "";
        String countDownText = getResources().getString(R.string.user_verification_code_count_down_second, countDownSecondsStr);
        binding.resendCodeTv.setText(countDownText);
        binding.countDownTip.setVisibility(View.VISIBLE);
        // Incremented here on the main thread; the executor task reads the new value to choose
        // between update and reset.
        countDownSeconds++;
    }

    @Override
    public void clearCode() {
        // Returns quietly when the view binding or input group is missing.
        if (binding == null || binding.codeInputGroup == null) {
            return;
        }
        binding.codeInputGroup.clearInputString();
    }

    @Override
    public void hideSwipeCaptcha() {
        // Dismisses only a dialog that is currently added, so calling this with no captcha shown
        // does nothing.
        if (swipeCaptchaDialog != null && swipeCaptchaDialog.isAdded()) {
            swipeCaptchaDialog.dismiss();
        }
    }
}
