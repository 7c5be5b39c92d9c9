/*
 * Binds SettingActivity's settings screen to its layout: the constructor looks up each view by
 * resource id, stores ten of them into the activity's fields, and attaches debounced click
 * listeners that forward taps to activity methods. It keeps its own reference to each of the
 * fourteen clickable views so that unbind can later detach their listeners. Construction must come
 * after the activity's content view is in place, and unbind may run only once; a second call
 * throws.
 */
package com.cytavel.hitch.homepage.me.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.hellobikeatlas.R;

/**
 * Butter Knife's Unbinder contract: the activity holds this object and calls unbind, typically
 * when it is destroyed, to drop every view reference and click listener set here.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind and used there as the already-unbound marker, so a null value means the
     * bindings are gone.
     */
    private SettingActivity target;

    /**
     * These fields exist only for views that got a click listener. Views that are merely stored in
     * the activity need no entry here, because unbind clears them through the activity's own
     * fields.
     */
    private View addressView;
    private View accountAndSecurityView;
    private View checkUpdateView;
    private View privateInfoManagerView;
    private View logoutView;
    private View messageNotificationsView;
    private View clearCacheView;
    private View fixAppView;
    private View contactUsView;
    private View aboutUsView;
    private View regulationsView;
    private View recommendView;
    private View privateInfoCollectView;
    private View privateInfoShareView;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run.
     * Otherwise every required lookup fails and construction throws.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each Utils lookup throws IllegalStateException when the id is absent from source or the view
     * has the wrong type. The quoted description string only names the field or method in that
     * error message, so a layout change surfaces as an immediate crash here rather than a later
     * null.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Stored with no listener, so unbind clears only the activity field for it.
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        // When one view is both stored and clickable, it is found once and then cast with
        // castView. The same instance therefore backs both the activity field and the listener
        // reference kept in addressView.
        view = Utils.findRequiredView(source, R.id.setting_address, "field 'addressLayout' and method 'settUsuallyAddress'");
        target.addressLayout = Utils.castView(view, R.id.setting_address, "field 'addressLayout'", LinearLayout.class);
        addressView = view;
        // Butter Knife's debouncing listener swallows rapid repeat taps. For example, a double tap
        // on the address row produces one settUsuallyAddress call rather than two. The anonymous
        // class captures target, which is why the parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settUsuallyAddress();
            }
        });

        // voiceNoticeLayout and voiceNoticeSwitch below only receive a view reference; any click
        // or toggle handling for them must be set up by the activity itself.
        target.voiceNoticeLayout = Utils.findRequiredViewAsType(source, R.id.vgVoiceNotice, "field 'voiceNoticeLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.account_and_security_ll, "field 'accountAndSecurityLayout' and method 'checkAccountAndSecurity'");
        target.accountAndSecurityLayout = Utils.castView(view, R.id.account_and_security_ll, "field 'accountAndSecurityLayout'", ViewGroup.class);
        accountAndSecurityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkAccountAndSecurity();
            }
        });

        view = Utils.findRequiredView(source, R.id.check_update, "field 'checkUpdateLayout' and method 'checkUpdate'");
        target.checkUpdateLayout = Utils.castView(view, R.id.check_update, "field 'checkUpdateLayout'", ViewGroup.class);
        checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpdate();
            }
        });

        view = Utils.findRequiredView(source, R.id.privateInfoManagerTv, "field 'privateInfoManagerLayout' and method 'setPrivateInfoManagerOnclick'");
        target.privateInfoManagerLayout = Utils.castView(view, R.id.privateInfoManagerTv, "field 'privateInfoManagerLayout'", ViewGroup.class);
        privateInfoManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoManagerOnclick();
            }
        });

        // The field and the method share the name logout, so the activity has a TextView field and
        // a no-argument method both called logout.
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'logout'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });

        target.voiceNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.voice_notice_switch, "field 'voiceNoticeSwitch'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.message_notifications_ll, "field 'messageNotificationsLayout' and method 'toMessageNotificationSetting'");
        target.messageNotificationsLayout = Utils.castView(view, R.id.message_notifications_ll, "field 'messageNotificationsLayout'", ViewGroup.class);
        messageNotificationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toMessageNotificationSetting();
            }
        });

        target.bottomButtonLl = Utils.findRequiredViewAsType(source, R.id.bottom_button_ll, "field 'bottomButtonLl'", LinearLayout.class);
        // From here on, views are found only to receive a listener. The activity gets no field for
        // them, so the description mentions just the method.
        view = Utils.findRequiredView(source, R.id.clear_cache, "method 'clearCache'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearCache();
            }
        });

        view = Utils.findRequiredView(source, R.id.fixApp, "method 'fixApp'");
        fixAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fixApp();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_us, "method 'contactUs'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contactUs();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_us, "method 'aboutUs'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUs();
            }
        });

        view = Utils.findRequiredView(source, R.id.regulations_ll, "method 'checkRegulations'");
        regulationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkRegulations();
            }
        });

        view = Utils.findRequiredView(source, R.id.recommend_ll, "method 'setRecommendOnclick'");
        recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRecommendOnclick();
            }
        });

        view = Utils.findRequiredView(source, R.id.privateInfoCollectTv, "method 'setPrivateInfoCollectOnclick'");
        privateInfoCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoCollectOnclick();
            }
        });

        view = Utils.findRequiredView(source, R.id.privateInfoShareTv, "method 'setPrivateInfoShareOnclick'");
        privateInfoShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoShareOnclick();
            }
        });
    }

    /**
     * Clears the activity's fields first and then detaches listeners. After this, a tap on any of
     * these views can no longer reach the activity through the captured target.
     */
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Read through a local before nulling this.target so the rest of the method can still
        // write to the activity. The null check turns a second unbind into an explicit error
        // instead of a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the ten fields assigned in the constructor are cleared; fields of the activity not
        // bound here are left untouched.
        target.appVersion = null;
        target.addressLayout = null;

        target.voiceNoticeLayout = null;
        target.accountAndSecurityLayout = null;
        target.checkUpdateLayout = null;
        target.privateInfoManagerLayout = null;
        target.logout = null;
        target.voiceNoticeSwitch = null;
        target.messageNotificationsLayout = null;
        target.bottomButtonLl = null;

        // Each listener is removed before its reference is dropped. Skipping
        // setOnClickListener(null) would leave the view holding a listener that still points at
        // the old activity. These calls would throw NullPointerException if the constructor had
        // failed partway, but a failed constructor never yields an instance to unbind.
        addressView.setOnClickListener(null);
        addressView = null;
        accountAndSecurityView.setOnClickListener(null);
        accountAndSecurityView = null;
        checkUpdateView.setOnClickListener(null);
        checkUpdateView = null;
        privateInfoManagerView.setOnClickListener(null);
        privateInfoManagerView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        messageNotificationsView.setOnClickListener(null);
        messageNotificationsView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        fixAppView.setOnClickListener(null);
        fixAppView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        regulationsView.setOnClickListener(null);
        regulationsView = null;
        recommendView.setOnClickListener(null);
        recommendView = null;
        privateInfoCollectView.setOnClickListener(null);
        privateInfoCollectView = null;
        privateInfoShareView.setOnClickListener(null);
        privateInfoShareView = null;
    }
}
