package com.cytavel.ads.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.ads.adapters.IAdsItemClosedAdapter;
import com.cytavel.ads.adapters.IAdsResponseAdapter;
import com.cytavel.ads.annotation.BindViewModel;
import com.cytavel.ads.base.viewmodel.BaseViewModel;
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory;
import com.cytavel.ads.dataservice.Tactics;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.dataservice.model.HBAdSourcesBean;
import com.cytavel.ads.reporter.ExtendParams;
import com.cytavel.ads.reporter.HBReportHelper;
import com.cytavel.ads.reporter.HBReporterManager;
import com.cytavel.ads.template.IOnTemplateDataChangedListener;
import com.cytavel.ads.template.IOnTemplateInteractiveListener;
import com.cytavel.ads.template.ITemplate;
import com.cytavel.ads.template.type.TemplateType;
import com.cytavel.ads.widget.HBContainerManager;
import com.cytavel.ads.widget.IOnTemplateClickListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the ad views: holds the ad unit id and the ad shown, fills the view's
 * {@link BindViewModel} fields, loads through the subclass's tactics and passes template events on.
 */
public abstract class BaseAdView extends FrameLayout implements IMvmView, IOnTemplateInteractiveListener,
        IOnTemplateClickListener, IOnTemplateDataChangedListener, ITemplate.IOnTemplateLoadListener, ITracker {

    private static final String TAG = "BaseAdView";

    protected final HBContainerManager hbContainerManager = new HBContainerManager();

    private String adUnitId;
    private HBAdSourcesBean adSourcesBean;
    private AdClickListener adClickListener;

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViewModels();
    }

    /** Fills each {@link BindViewModel} field of this view's classes with its model. */
    private void bindViewModels() {
        for (Class<?> c = getClass(); c != null && c != BaseAdView.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(BindViewModel.class)) continue;
                try {
                    BaseViewModel model = ViewModelFactory.INSTANCE.createViewModel(this, field);
                    if (field.getType().isInstance(model)) {
                        field.setAccessible(true);
                        field.set(this, model);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "no view model for " + field.getName(), e);
                }
            }
        }
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        return context instanceof LifecycleOwner ? (LifecycleOwner) context : ProcessLifecycleOwner.get();
    }

    public HBContainerManager getAdsHBContainerManager() {
        return hbContainerManager;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        setAdUnitIdTag(adUnitId);
    }

    /** Marks the view with its ad unit id, which the view's observer compares with each ad's impid. */
    public void setAdUnitIdTag(String adUnitId) {
        setTag(adUnitId);
    }

    public HBAdSourcesBean getAdSourcesBean() {
        return adSourcesBean;
    }

    public void setAdSourcesBean(HBAdSourcesBean adSourcesBean) {
        this.adSourcesBean = adSourcesBean;
    }

    public void setOnAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void loadAd() {
        loadAd(null);
    }

    /** Loads the ad unit's ads from the ad service; params go with the request. */
    public void loadAd(Object params) {
        loadAdFormTactics(Tactics.ReadNet, params);
    }

    /** Loads the ad unit's ads for a city the user chose rather than the located one; the codes go with the request. */
    public void loadAdFromAssignLocation(String cityCode, String adCode) {
        Map<String, String> location = new HashMap<>();
        location.put("cityCode", cityCode);
        location.put("adCode", adCode);
        loadAd(location);
    }

    public abstract void loadAdFormTactics(Tactics tactics, Object params);

    public abstract void loadAdFormTactics(Tactics tactics, Object params, HBAdSourcesBean partnerData);

    public void onExceptionListener(int errorCode, String message) {
        onExceptionListener(errorCode, message, null);
    }

    public void onExceptionListener(int errorCode, String message, HashMap<String, String> extra) {
        Log.i(TAG, "ad " + adUnitId + " failed: " + errorCode + " " + message);
    }

    /** Reports the exposure of the first creative. */
    public void onAdExposed(boolean isRealTime) {
        onAdExposed(isRealTime, 0, null);
    }

    /** Reports the exposure of the creative at position, with extra as tracking parameters. */
    public void onAdExposed(boolean isRealTime, int position, Map<String, String> extra) {
        HBReportHelper.INSTANCE.onAdExposed(getContext(), adSourcesBean, position, isRealTime, extra);
    }

    /** Bury-point exposure of the creative at position, with extra as tracking parameters. */
    public void buryExposeEvent(int position, Map<String, String> extra) {
        HBAdCreativeBean creative = creativeAt(position);
        if (creative != null) {
            HBReportHelper.INSTANCE.buryExposeEvent(creative, extra);
        }
    }

    public boolean hasAdClickUrl() {
        return hasAdClickUrl(0);
    }

    /** Whether the creative at position has a link to open on click. */
    public boolean hasAdClickUrl(int position) {
        HBAdCreativeBean creative = creativeAt(position);
        return creative != null && creative.getLink() != null && !creative.getLink().isEmpty();
    }

    public boolean hasMultiClickTemplate() {
        return hasMultiClickTemplate(0);
    }

    /** Whether the creative at position uses a template that handles its own clicks. */
    public boolean hasMultiClickTemplate(int position) {
        HBAdCreativeBean creative = creativeAt(position);
        return creative != null && TemplateType.Companion.hasMultiClickTemplate(creative.getTemplateId());
    }

    private HBAdCreativeBean creativeAt(int position) {
        List<HBAdCreativeBean> creatives = adSourcesBean == null ? null : adSourcesBean.getCreative();
        if (creatives == null || position < 0 || position >= creatives.size()) return null;
        return creatives.get(position);
    }

    /** A click on the ad's first creative. */
    public void onAdClicked(View view) {
        onAdClicked(view, 0, null);
    }

    /** A click on the creative at position goes to the click listener with that creative. */
    @Override
    public void onAdClicked(View view, int position, Object url) {
        List<HBAdCreativeBean> creatives = adSourcesBean == null ? null : adSourcesBean.getCreative();
        if (adClickListener == null || creatives == null || position < 0 || position >= creatives.size()) return;
        adClickListener.onAdClicked(view, position, creatives.get(position));
    }

    @Override
    public void onTemplateLoadSuccess(@NonNull ITemplate template) {
    }

    /** A template that can't draw its creative fails the ad. */
    @Override
    public void onTemplateLoadFailed(int code, String message, HashMap<String, String> extra) {
        onExceptionListener(code, message == null ? "" : message, extra);
    }

    /** A link tapped inside a template (one that handles its own clicks) reports a click on the first creative. */
    public void onTemplateInnerClick(String url) {
        HBReportHelper.INSTANCE.onAdClick(getContext(), adSourcesBean, 0, true, null);
    }

    /** The page hosting the view is shown again. */
    public void onResume() {
        hbContainerManager.getThirdAdLoaderManager().onResume();
    }

    @Override
    public void onInteractiveResult(IAdsResponseAdapter responseAdapter) {
    }

    @Override
    public void onTemplateCloseAdClick(IAdsItemClosedAdapter adapter) {
    }

    @Override
    public void onCallNative(Map<String, ?> params) {
    }

    /** A click on a creative that a template or third-party ad reports. */
    @Override
    public void reportClick(HBAdCreativeBean creative, @NonNull ExtendParams params) {
        exportClickWithBusInfo(getContext(), creative, params);
    }

    @Override
    public void onThirdClick(HBAdCreativeBean creative, @NonNull ExtendParams params) {
        reportClick(creative, params);
    }

    @Override
    public void reportThirdClick(HBAdCreativeBean creative, @NonNull ExtendParams params) {
        reportClick(creative, params);
    }

    /** A third-party ad shown: its impression and bury-point exposure with the params' business info. */
    @Override
    public void reportThirdShow(HBAdCreativeBean creative, @NonNull ExtendParams params) {
        if (creative == null) return;
        HBReporterManager.INSTANCE.reportImpression(getContext(), params.isRealTime(), creative);
        HBReportHelper.INSTANCE.buryExposeEvent(creative, params.getBusInfo());
    }

    /** A third-party ad closed through its feedback: reported like a click, marked by the params. */
    @Override
    public void reportFeedback(HBAdCreativeBean creative, @NonNull ExtendParams params) {
        reportClick(creative, params);
    }

    /** A third-party load or render failure goes to the ads' exception events. */
    @Override
    public void reportException(HBAdCreativeBean creative, int code, @NonNull String msg, ExtendParams params) {
        HBReportHelper.INSTANCE.reportException(adUnitId, creative, code, msg, params == null ? null : params.getBusInfo());
    }

    public void onDestroy() {
        hbContainerManager.getThirdAdLoaderManager().release();
        adClickListener = null;
        removeAllViews();
    }

    /** Reports a click on creative, with the business info of params. */
    public static void exportClickWithBusInfo(Context context, HBAdCreativeBean creative, ExtendParams params) {
        HBReporterManager.INSTANCE.reportClickedWithBusInfo(context, creative, params);
    }
}
