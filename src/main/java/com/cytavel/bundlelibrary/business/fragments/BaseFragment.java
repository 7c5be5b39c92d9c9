package com.cytavel.bundlelibrary.business.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

/**
 * Base for the app's fragments, the fragment side of BaseActivity: it inflates getContentViewId(),
 * calls initView once the view exists, hands its lifecycle to the presenter given with
 * setPresenter, tells subclasses when it is shown and hidden, and provides toast, loading and
 * alert helpers.
 */
public abstract class BaseFragment extends Fragment implements ErrorMessageView, LoadingView,
        LoadingMessageView, MessageView, CustomerAlertView {

    protected FragmentActivity mActivity;
    protected ViewGroup mRootView;
    protected BasePresenter _presenter;
    protected CoroutineSupport coroutine = new CoroutineSupport();

    private HMUILoadingDialog loadingDialog;
    private EasyBikeDialog alertDialog;
    private boolean fragmentShown;

    /**
     * The layout to inflate; zero or less inflates nothing.
     */
    protected abstract int getContentViewId();

    /**
     * Runs from onViewCreated, so the view and its children can be looked up here.
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    public void setPresenter(BasePresenter presenter) {
        this._presenter = presenter;
    }

    public FragmentActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int contentViewId = getContentViewId();
        View view = contentViewId > 0 ? inflater.inflate(contentViewId, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        // A page with no layout of its own fills an empty FrameLayout (MeFragment adds its web page to it).
        mRootView = (ViewGroup) (view != null ? view : new FrameLayout(inflater.getContext()));
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = (ViewGroup) view;
        // Like BaseActivity, a presenter set inside initView gets its onCreate here.
        initView(view, savedInstanceState);
        if (_presenter != null) {
            _presenter.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_presenter != null) {
            _presenter.onResume();
        }
        if (!isHidden()) {
            dispatchShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_presenter != null) {
            _presenter.onPause();
        }
        dispatchHide();
    }

    /**
     * A fragment hidden or shown by its manager while resumed is hidden or shown to the user.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            dispatchHide();
        } else {
            dispatchShow();
        }
    }

    private void dispatchShow() {
        if (!fragmentShown) {
            fragmentShown = true;
            onFragmentShow();
        }
    }

    private void dispatchHide() {
        if (fragmentShown) {
            fragmentShown = false;
            onFragmentHide();
        }
    }

    /**
     * The fragment has become visible to the user: resumed and not hidden.
     */
    protected void onFragmentShow() {
    }

    /**
     * The fragment is no longer visible to the user: paused or hidden.
     */
    protected void onFragmentHide() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading dialog never outlives the fragment's visibility.
        hideLoading();
        if (_presenter != null) {
            _presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        coroutine.destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null) {
            _presenter.onLowMemory();
        }
    }

    /**
     * Logged in means a mobile number is stored, as for BaseActivity.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getMobile());
    }

    private boolean canShowUi() {
        return isAdded() && !isActivityFinish();
    }

    /**
     * True when the fragment has no activity or its activity is finishing, so results that arrive
     * late are dropped.
     */
    public boolean isActivityFinish() {
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void toast(int msgRes) {
        if (!canShowUi()) {
            return;
        }
        toast(getString(msgRes));
    }

    protected void toast(String msg) {
        if (!canShowUi() || TextUtils.isEmpty(msg)) {
            return;
        }
        HMUIToast.toast(getActivity(), msg);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showError(String errorMessage) {
        toast(errorMessage);
    }

    @Override
    public void showLoading() {
        if (!canShowUi()) {
            return;
        }
        showLoading(getString(R.string.loading_msg));
    }

    /**
     * A dialog already showing is kept as it is; otherwise a new one is built with the message.
     */
    @Override
    public void showLoading(String message) {
        if (!canShowUi()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getActivity());
            builder.setMessage(message);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, String confirm, String cancel,
                          OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        showAlert(type, title, msg, confirm, cancel, confirmListener, cancelListener, null);
    }

    /**
     * As BaseActivity's: an empty button text leaves that button out, and while a type 1 alert
     * shows, another type 1 alert is dropped.
     */
    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, String confirm, String cancel,
                          final OnConfirmListener confirmListener, final OnCancelListener cancelListener,
                          final OnDismissListener dismissListener) {
        if (!canShowUi()) {
            return;
        }
        if (type == 1 && alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(confirm)) {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        EasyBikeDialog dialog = builder.create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss();
                }
            });
        }
        if (type == 1) {
            alertDialog = dialog;
        }
        dialog.show();
    }
}
