/*
 * Runs the settings screen. init finds the layout views, creates the presenter, registers it and
 * asks it for the login state, then attaches a click handler to each row. Most row actions first
 * pass through isRapidClick and then hand off to the presenter, a web page or another screen. The
 * presenter answers through showLoginState and showAppVersion. The lifecycle methods send page-in
 * and page-out events, onActivityResult passes a returned message-settings list to the presenter,
 * and onDestroy drops the presenter and closes the repair dialog. All debounced actions share
 * lastClickTime, so one accepted tap blocks taps on every other row for 500 ms.
 */
package com.cytavel.hitch.homepage.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hitch.homepage.me.setting.presenter.SettingPresenter;
import com.cytavel.hitch.homepage.me.setting.presenter.SettingPresenterImpl;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTrackHelper;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers this activity with the router under the path "/hitch/setting", so it can be opened by
 * that path rather than by class name.
 */
@RouterUri(path = {"/hitch/setting"})
public class SettingActivity extends BaseBackActivity implements SettingPresenter.View
{
    public TextView appVersionView;
    public LinearLayout addressLayout;
    public ViewGroup voiceNoticeLayout;
    public ViewGroup accountSecurityLayout;
    public ViewGroup checkUpdateLayout;
    public ViewGroup privateInfoManagerLayout;
    public TextView logoutView;
    public SwitchButton voiceNoticeSwitch;
    public ViewGroup messageNotificationsLayout;
    public LinearLayout bottomButtonLayout;

    // Starts at 0, so the first click always passes: current time minus 0 is far above the 500 ms
    // window in isRapidClick.
    public long lastClickTime = 0;
    public SettingPresenter presenter;
    // Only the most recent repair dialog is kept here, so that dismissFixDialog can close it when
    // the activity is destroyed.
    public HMUIAlertDialog fixDialog;
    // This field and titleActionCount hold the state of the hidden tap sequence in onTitleAction;
    // a value of 0 here means no sequence is running.
    public long lastTitleActionTime = 0;
    public int titleActionCount = 0;

    // Static so that it fits the button click listener as a method reference; it closes whichever
    // dialog holds the tapped view.
    public static void onDismissDialogClick(View view)
    {
        HMUIDialogHelper.dismissDialog(view);
    }

    @Override
    public int getContentView()
    {
        return com.cytavel.hellobikeatlas.R.layout.activity_setting;
    }

    @Override
    public int getTopBarResid()
    {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init()
    {
        super.init();
        // The logout exposure is reported on every init, before any view lookup, and whether or
        // not the user is logged in.
        trackLogoutExpose();
        appVersionView = (TextView) findViewById(com.cytavel.hellobikeatlas.R.id.app_version);
        addressLayout = (LinearLayout) findViewById(com.cytavel.hellobikeatlas.R.id.setting_address);
        voiceNoticeLayout = findViewById(com.cytavel.hellobikeatlas.R.id.vgVoiceNotice);
        accountSecurityLayout = (ViewGroup) findViewById(com.cytavel.hellobikeatlas.R.id.account_and_security_ll);
        checkUpdateLayout = (ViewGroup) findViewById(com.cytavel.hellobikeatlas.R.id.check_update);
        privateInfoManagerLayout = findViewById(com.cytavel.hellobikeatlas.R.id.privateInfoManagerTv);
        logoutView = (TextView) findViewById(com.cytavel.hellobikeatlas.R.id.logout);
        voiceNoticeSwitch = findViewById(com.cytavel.hellobikeatlas.R.id.voice_notice_switch);
        messageNotificationsLayout = findViewById(com.cytavel.hellobikeatlas.R.id.message_notifications_ll);
        bottomButtonLayout = findViewById(com.cytavel.hellobikeatlas.R.id.bottom_button_ll);
        // The activity is passed in both constructor positions. setPresenter registers it with the
        // base class. refreshLoginState must run only after the views above are found, because it
        // answers through showLoginState, which uses bottomButtonLayout.
        presenter = new SettingPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.refreshLoginState();

        // The stored flag defaults to true, so the switch starts on until the user turns it off.
        // The listener is attached only after setChecked, so loading the stored state does not
        // call presenter.setVoicePrompt.
        boolean isOpenVoiceNotice = SPHandle.getInstance(this).getBoolean("isOpenVoiceNotice", true);
        voiceNoticeSwitch.setChecked(isOpenVoiceNotice);
        voiceNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                presenter.setVoicePrompt(isChecked);
            }
        });

        // When logged out, the five rows that need an account are hidden. The message notification
        // row below is shown, and its exposure is tracked, in both cases.
        boolean isLogin = isLogin();
        if (!isLogin)
        {
            addressLayout.setVisibility(View.GONE);
            voiceNoticeLayout.setVisibility(View.GONE);
            accountSecurityLayout.setVisibility(View.GONE);
            checkUpdateLayout.setVisibility(View.GONE);
            privateInfoManagerLayout.setVisibility(View.GONE);
        }
        else
        {
            addressLayout.setVisibility(View.VISIBLE);
            voiceNoticeLayout.setVisibility(View.VISIBLE);
            accountSecurityLayout.setVisibility(View.VISIBLE);
            checkUpdateLayout.setVisibility(View.VISIBLE);
            privateInfoManagerLayout.setVisibility(View.VISIBLE);
        }

        messageNotificationsLayout.setVisibility(View.VISIBLE);
        MessageSettingTrackHelper.INSTANCE.trackSettingsExpose();

        // Each click goes through a private wrapper that calls the matching public action, and
        // that action does its own debounce check.
        messageNotificationsLayout.setOnClickListener(this::onMessageNotificationClick);

        findViewById(com.cytavel.hellobikeatlas.R.id.clear_cache).setOnClickListener(this::onClearCacheClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.fixApp).setOnClickListener(this::onFixAppClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.contact_us).setOnClickListener(this::onContactUsClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.about_us).setOnClickListener(this::onAboutUsClick);
        logoutView.setOnClickListener(this::onLogoutClick);
        checkUpdateLayout.setOnClickListener(this::onCheckUpdateClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.regulations_ll).setOnClickListener(this::onRegulationsClick);
        addressLayout.setOnClickListener(this::onAddressClick);
        accountSecurityLayout.setOnClickListener(this::onAccountSecurityClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.recommend_ll).setOnClickListener(this::onRecommendClick);
        privateInfoManagerLayout.setOnClickListener(this::onPrivacyManagerClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.privateInfoCollectTv).setOnClickListener(this::onPrivacyCollectClick);
        findViewById(com.cytavel.hellobikeatlas.R.id.privateInfoShareTv).setOnClickListener(this::onPrivacyShareClick);
    }

    private void onMessageNotificationClick(View view)
    {
        openMessageSettings();
    }

    private void onClearCacheClick(View view)
    {
        clearCache();
    }

    private void onFixAppClick(View view)
    {
        showFixAppDialog();
    }

    private void onContactUsClick(View view)
    {
        openContactUs();
    }

    private void onAboutUsClick(View view)
    {
        openAboutUs();
    }

    private void onLogoutClick(View view)
    {
        showLogoutDialog();
    }

    private void onCheckUpdateClick(View view)
    {
        checkUpdate();
    }

    private void onRegulationsClick(View view)
    {
        openRegulations();
    }

    private void onAddressClick(View view)
    {
        openAddressSetting();
    }

    private void onAccountSecurityClick(View view)
    {
        openAccountSecurity();
    }

    private void onRecommendClick(View view)
    {
        openRecommend();
    }

    private void onPrivacyManagerClick(View view)
    {
        openPrivacyManagePage();
    }

    private void onPrivacyCollectClick(View view)
    {
        openPrivacyCollectPage();
    }

    private void onPrivacyShareClick(View view)
    {
        openPrivacySharePage();
    }

    // The confirm button of the repair dialog calls this directly. It has no debounce check and no
    // dismiss call before the restart.
    private void onConfirmFixClick(View v)
    {
        StartupProtectionManager.INSTANCE.cleanAndRestart(this);
    }

    @Override
    public boolean isTintStatusBar()
    {
        return true;
    }

    public void openPrivacyCollectPage()
    {
        // Inside the 500 ms window the tap is dropped silently, and the page is not opened.
        if (isRapidClick())
        {
            return;
        }

        // Opens an in-app web page titled with the string resource. The two privacy pages below
        // follow the same pattern and differ only in their title and address.
        WebStarter.with(this).setTitle(getString(com.cytavel.hellobikeatlas.R.string.user_private_info_collect)).setUrl("https://links.example/privacy-collect").start();
    }

    public void openPrivacyManagePage()
    {
        if (isRapidClick())
        {
            return;
        }

        WebStarter.with(this).setTitle(getString(com.cytavel.hellobikeatlas.R.string.user_private_info_manager)).setUrl("https://links.example/privacy-manager").start();
    }

    public void openPrivacySharePage()
    {
        if (isRapidClick())
        {
            return;
        }

        WebStarter.with(this).setTitle(getString(com.cytavel.hellobikeatlas.R.string.user_private_info_share)).setUrl("https://links.example/privacy-share").start();
    }

    public void openRecommend()
    {
        if (isRapidClick())
        {
            return;
        }

        // The presenter opens the custom push page, and the activity keeps no state for it.
        presenter.openCustomPush();
    }

    public void openAccountSecurity()
    {
        if (isRapidClick())
        {
            return;
        }
        AccountAndSecurityActivity.start(this);
    }

    public void openAddressSetting()
    {
        if (isRapidClick())
        {
            return;
        }
        presenter.openCommonAddress();
    }

    public void openRegulations()
    {
        if (isRapidClick())
        {
            return;
        }

        presenter.openLicense();
    }

    public void openMessageSettings()
    {
        if (isRapidClick())
        {
            return;
        }

        // Passes "hitch_app" as the caller tag. The click is tracked only when the debounce lets
        // the tap through.
        MessageNotificationSettingActivityV2.start(this, "hitch_app");
        MessageSettingTrackHelper.INSTANCE.trackSettingsClick();
    }

    public void checkUpdate()
    {
        if (isRapidClick())
        {
            return;
        }

        presenter.checkAppUpdate();
    }

    public void clearCache()
    {
        if (isRapidClick())
        {
            return;
        }

        presenter.clearCache();
    }

    public void openAboutUs()
    {
        if (isRapidClick())
        {
            return;
        }

        presenter.openAboutUs();
    }

    public void openContactUs()
    {
        if (isRapidClick())
        {
            return;
        }

        presenter.openContactUs();
    }

    public void showFixAppDialog()
    {
        if (isRapidClick())
        {
            return;
        }

        // Builds a two-button dialog: the first button only dismisses it, and the second button
        // restarts through onConfirmFixClick.
        HMUIDialogHelper.Builder02 dialogBuilder = new HMUIDialogHelper.Builder02(this);
        dialogBuilder.setTitle("是否进行应用修复").setMessage(getString(com.cytavel.hellobikeatlas.R.string.item_fix_app_content));

        IDialogContentProvider.ButtonParams b1 = new IDialogContentProvider.ButtonParams();
        b1.setText(getString(com.cytavel.hellobikeatlas.R.string.give_up));
        b1.setStyle(1);
        b1.setOnClickListener(SettingActivity::onDismissDialogClick);
        dialogBuilder.addButton(b1);

        IDialogContentProvider.ButtonParams b2 = new IDialogContentProvider.ButtonParams();
        b2.setText(getString(com.cytavel.hellobikeatlas.R.string.str_delete_account_confirm));
        b2.setStyle(0);
        b2.setOnClickListener(this::onConfirmFixClick);
        dialogBuilder.addButton(b2);

        // Replaces any earlier reference, so only the newest dialog is dismissed in onDestroy.
        fixDialog = dialogBuilder.create();
        // The dialog can also be closed with the back key or by tapping outside it, and neither of
        // these starts a repair.
        fixDialog.setCanceledOnTouchOutside(true);
        fixDialog.setCancelable(true);
        fixDialog.show();
    }

    @Override
    public void showLoginState(boolean isLogin)
    {
        // Only the bottom button area follows the presenter's answer; the account rows are shown
        // or hidden once, in init.
        bottomButtonLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAppVersion(String version)
    {
        appVersionView.setText(version);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked, so any result whose Intent carries this
        // extra is parsed.
        if (data != null)
        {
            String list = data.getStringExtra("UserCapsuleMessageSettingsList");
            if (list != null)
            {
                try
                {
                    // The TypeToken keeps the generic element type for Gson. For a List target,
                    // Gson builds an ArrayList by default, so the cast below holds for its output.
                    // If the JSON is malformed, it throws, and the catch only logs, so nothing is
                    // reported.
                    List<CapsuleMessageSettingsModel> messageSettingsList = new Gson().fromJson(list,
                            new TypeToken<List<CapsuleMessageSettingsModel>>()
                            {
                            }.getType());
                    presenter.reportMessageSettings((ArrayList<CapsuleMessageSettingsModel>) messageSettingsList);
                }
                catch (Exception e)
                {
                    Logger.debug("Exception");
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The presenter is cleared and the repair dialog closed before the base teardown, so the
        // dialog window does not outlive the activity.
        presenter = null;
        dismissFixDialog();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // onResume and this method send a matching pair of page events under the same page id,
        // once per visible period.
        PageViewOutEvent eventPgOut = new PageViewOutEvent("platform", "APP_settings");
        HiUBT.getInstance().track(eventPgOut);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PageViewEvent eventPgIn = new PageViewEvent("platform", "APP_settings");
        HiUBT.getInstance().track(eventPgIn);
    }

    // Shows the channel after more than 15 title taps, each within 3 seconds of the last
    @Override
    public void onTitleAction()
    {
        // Worked example: the first tap only records the time, with the count at 0. Each later tap
        // within 3000 ms adds one and moves the time forward, and a gap of 3000 ms or more resets
        // both to 0. The count must go past 15, so 17 quick taps show the toast.
        final int thresholdTimeLong = 3000;
        final int thresholdTime = 15;

        if (lastTitleActionTime == 0)
        {
            lastTitleActionTime = System.currentTimeMillis();
            titleActionCount = 0;
        }
        else if ((System.currentTimeMillis() - lastTitleActionTime) >= thresholdTimeLong)
        {
            lastTitleActionTime = 0;
            titleActionCount = 0;
        }
        else
        {
            titleActionCount++;
            lastTitleActionTime = System.currentTimeMillis();
            if (titleActionCount > thresholdTime)
            {
                // The count is reset, but the time is kept, so another 16 quick taps show the
                // toast again without a new first tap.
                titleActionCount = 0;
                try
                {
                    // A failure while reading the channel is only logged, and no toast is shown.
                    String channel = AppUtils.getChannel(this);
                    toast("渠道号为:" + channel);
                }
                catch (Exception e)
                {
                    Logger.debug(e.getMessage());
                }
            }
        }
    }

    // Reports the logout exposure together with the client id
    public final void trackLogoutExpose()
    {
        // The client id is sent as the "clientid" business field of the exposure event.
        String deviceId = ClientIdUtils.getClientId(this);

        ExposeEvent eventCurrExpose = new ExposeEvent("platform", "APP_settings",
                "logout", "logout", 1);
        eventCurrExpose.putBusinessInfo("clientid", deviceId);
        HiUBT.getInstance().track(eventCurrExpose);

    }

    public void showLogoutDialog()
    {
        // This action has no debounce check; it only avoids building a dialog on an activity that
        // is already closing.
        if (isFinishing())
        {
            return;
        }

        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setMessage(getString(com.cytavel.hellobikeatlas.R.string.msg_login_exit));
        builder.setPositiveButton(getString(com.cytavel.hellobikeatlas.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is dismissed before logout is requested, and any result of the logout
                // comes back through the presenter.
                dialog.dismiss();
                presenter.logout();
            }
        });
        builder.setNegativeButton(getString(com.alipay.mobile.beecapture.R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        EasyBikeDialog dialog = builder.create();
        dialog.show();
    }

    // Treats a click within 500 ms of the previous accepted one as a repeat
    public final boolean isRapidClick()
    {
        // Calendar.getInstance().getTimeInMillis() gives the current epoch time in milliseconds.
        Calendar calendar = Calendar.getInstance();
        long currTime = calendar.getTimeInMillis();

        // Example: with lastClickTime at 10000, a click at 10400 (gap 400) or at 10500 (gap
        // exactly 500) is rapid, and a click at 10501 is accepted. A rejected click does not move
        // lastClickTime, so the window is counted only from accepted clicks.
        if ((currTime - lastClickTime) > 500)
        {
            lastClickTime = currTime;
            return false;
        }
        else
        {
            return true;
        }
    }

    public final void dismissFixDialog()
    {
        // Any exception from the dismiss is caught and printed, so destroying the activity goes on
        // even if closing the dialog fails.
        try
        {
            if (fixDialog != null && fixDialog.isShowing())
            {
                fixDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
