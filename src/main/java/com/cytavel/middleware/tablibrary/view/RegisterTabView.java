/*
 * Builds and drives a bottom tab bar from the tab registers held by RegisterManager, with one
 * TabItemView per register, and switches the selected register's content into the
 * register_tab_cnt_llt container. initViewUI builds the row once and subscribes to tab-info
 * refreshes. Clicks, schema requests and refreshes all go through initCheckItemView and
 * doFragmentSwitch, which share the current selection in currRegister and currItemView. When an
 * activity icon is active, the scan tab is drawn big or small with an arc image above it, and
 * touches inside that arc's rectangle are redirected to the scan tab. Skins, badges and style
 * types can be pushed in later through listeners and updaters installed on RegisterManager.
 */
package com.cytavel.middleware.tablibrary.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant;
import com.cytavel.middleware.tablibrary.entity.BackgroundInfo;
import com.cytavel.middleware.tablibrary.entity.BadgeType;
import com.cytavel.middleware.tablibrary.entity.NewTabSkin;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabBadgeUpdate;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum;
import com.cytavel.middleware.tablibrary.helper.EventTrackHelper;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabDataParse;
import com.cytavel.middleware.tablibrary.helper.TabLottieHelperKt;
import com.cytavel.middleware.tablibrary.helper.TabViewHelper;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabBadgeUpdater;
import com.cytavel.middleware.tablibrary.register.ITabInterceptor;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.ITabStyle;
import com.cytavel.middleware.tablibrary.register.ITabStyleExtension;
import com.cytavel.middleware.tablibrary.register.ITabStyleUpdater;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.middleware.tablibrary.register.TabSkinListener;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * The layout's content is added to this LinearLayout as its one child in init, and the fields
 * below point into that content.
 */
public class RegisterTabView extends LinearLayout {

    /**
     * Row that holds the TabItemViews, one per register. Skin backgrounds and background colours
     * are applied to it.
     */
    private LinearLayout register_tab_llt;
    /**
     * Toggled only through setHomePagesEnabled.
     */
    private DispatchLinearLayout ll_home_page;
    /**
     * Static skin image layer, shown by setTabSkinBg when the skin suffix is not "json".
     */
    private ImageView iv_tab_img_bg;
    /**
     * Lottie skin layer, used by setTabSkinBg when the skin suffix is "json".
     */
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    /**
     * Arc image over the scan tab. Its visibility, translation and on-screen bounds feed
     * arcHitRect.
     */
    private ImageView eventTabImgBgIv;
    /**
     * Divider shown when no skin image covers the tab row, and hidden while a skin is shown.
     */
    private View split_line;

    /**
     * One view per register, in registration order. It stays null until initViewUI finds at least
     * one register, and its length is fixed to the register count at that moment.
     */
    private TabItemView[] tagViews;
    /**
     * Maps each register tag to its slot in tagViews. If two registers share a tag, the later slot
     * overwrites the earlier one.
     */
    private HashMap<String, Integer> tagIndex = new HashMap<>();
    /**
     * View of the selected tab. It is null until the first selection completes, and is always
     * updated together with currRegister.
     */
    private TabItemView currItemView;
    /**
     * Selected register, also mirrored into RegisterManager.setCurrentRegister. Many methods do
     * nothing while it is null.
     */
    private ITabRegister currRegister;
    /**
     * Set as soon as initViewUI starts, so the bar is built at most once per view instance.
     */
    private boolean hasRegisterTab;


    /**
     * A scan tab whose default deep link starts with this prefix, and that has non-zero inside
     * resource ids, is treated as inside-res scan mode.
     */
    private static final String SCAN_TAB_DEEPLINK_PREFIX = "cytavel://cytavel.com/scan_qr_platform";
    /**
     * Upper bound on how long the scan animation waits for the main queue to go idle after a
     * fragment switch.
     */
    private static final long ANIM_SCHEDULE_TIMEOUT_MS = 500L;

    /**
     * Arc image bounds in this view's own coordinates. While it is non-empty, dispatchTouchEvent
     * sends touches inside it to the scan tab. setEmpty turns that off.
     */
    @NonNull
    private Rect arcHitRect = new Rect();

    /**
     * Last entity pushed through onTabViewRefresh. initCheckItemView prefers it over the cached
     * tab info.
     */
    @Nullable
    private TabInfoEntity latestTabInfoEntity = null;

    /**
     * Target tag of the newest scheduled scan animation. A newer schedule replaces it, so older
     * idle and timeout callbacks see a mismatch and skip. Detaching clears it.
     */
    @Nullable
    private String pendingAnimTargetTag = null;

    /**
     * Delegates to the three-argument constructor, so init runs on every construction path.
     */
    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init only resolves views. No tabs exist until initViewUI is called.
     */
    public RegisterTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A view preloaded by HBPreViewManager is reused when one is available. If that path throws,
     * the layout is inflated straight into this view and all view fields are looked up from it.
     */
    @SuppressLint("WrongViewCast")
    private void init() {
        try {
            // A null result means no preloaded view is cached under this key, and the layout is
            // inflated instead.
            View view = HBPreViewManager.getInstance().getView("tabViewParent");
            if (view == null) {
                // Inflated without a parent, so the addView call below supplies match-parent
                // layout params.
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, null);
            }

            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (view != null) {
                register_tab_llt = view.findViewById(R.id.register_tab_llt);
                ll_home_page = view.findViewById(R.id.ll_home_page);
                iv_tab_img_bg = view.findViewById(R.id.iv_tab_img_bg);
                eventTabImgBgIv = view.findViewById(R.id.event_tab_arc_iv);
                iv_tab_lottie_bg = view.findViewById(R.id.iv_tab_lottie_bg);
                split_line = view.findViewById(R.id.split_line);
            }
        } catch (Exception e) {
            // This fallback inflates directly into this view, so the view lookups search the whole
            // subtree of this view.
            LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(R.id.register_tab_llt);
            ll_home_page = findViewById(R.id.ll_home_page);
            iv_tab_img_bg = findViewById(R.id.iv_tab_img_bg);
            eventTabImgBgIv = findViewById(R.id.event_tab_arc_iv);
            iv_tab_lottie_bg = findViewById(R.id.iv_tab_lottie_bg);
            split_line = findViewById(R.id.split_line);
        }
    }

    /**
     * The skin is delivered through TabSkinListener. refreshBackground treats a null skin as "no
     * skin" and restores the default colours.
     */
    private void initBackground(Context context) {
        if (context == null) {
            return;
        }

        TabCacheHelper.INSTANCE.getTabSkin(context, new TabSkinListener() {
            @Override
            public void onResult(@Nullable NewTabSkin skin) {
                refreshBackground(skin);
            }
        });
    }

    /**
     * Central selection path used by clicks, schema requests, showTab3 and the first tab at build
     * time. An interceptor veto stops everything, including listener calls and cache updates.
     */
    private void initCheckItemView(TabItemView itemView, ITabRegister register) {
        ITabInterceptor interceptor = RegisterManager.getInstance().getTabInterceptor();
        if (interceptor != null && !interceptor.allowSwitch(currRegister, register)) {
            return;
        }

        // With no previous selection, for example during the first build, listeners receive index
        // -1 and an empty tag as the old tab.
        int oldIndex = -1;
        String oldTag = "";
        if (currRegister != null && currRegister.getRegisterData() != null) {
            oldIndex = currRegister.getRegisterData().getIndex();
            String currTagName = currRegister.getRegisterData().getTag();
            oldTag = currTagName != null ? currTagName : "";
        }
        // Listeners and the tab cache are notified before the same-tab check below, so tapping the
        // already selected tab still reports a change whose old and new index are equal.
        for (OnTabChangeListener tabChangeListener : RegisterManager.getInstance().getTabChangeListeners()) {
            tabChangeListener.onTabChanged(oldIndex, oldTag, register.getRegisterData().getIndex(),
                    register.getRegisterData().getTag());
        }

        if (currRegister != null) {
            TabViewHelper.updateTabCache(getContext(), currRegister.getRegisterData(), register.getRegisterData());
        } else {
            TabViewHelper.updateTabCache(getContext(), null, register.getRegisterData());
        }

        // Re-selecting the current tab stops here, with no fragment switch and no restyling. For
        // example, if index 2 is selected and index 2 is tapped, listeners and the cache update
        // and the method returns.
        if (currRegister != null && currRegister.getRegisterData().getIndex() == register.getRegisterData().getIndex()) {
            return;
        }

        // The pushed entity wins over the cache, so a refresh that has not yet reached the cache
        // still drives the scan tab style.
        final TabInfoEntity activeEntity = latestTabInfoEntity != null
                ? latestTabInfoEntity : TabCacheHelper.INSTANCE.getTabInfo(getContext());
        // Guide mode needs the activity-icon flag, an entity, and a scan register in inside-res
        // mode. The argument passed to isInsideResScanMode is not read by it.
        boolean isInScanGuideMode = TabCacheHelper.INSTANCE.isActivityIconShow()
                && activeEntity != null
                && isInsideResScanMode(getTagIndex(MainBottomTabConfig.TAG_SCAN));

        if (isInScanGuideMode) {
            // In guide mode the fragment switch and the scan tab animation are ordered together by
            // handleScanTab3OnTabSwitch.
            handleScanTab3OnTabSwitch(itemView, register, activeEntity);
        } else {
            // Outside guide mode, the scan tab is restyled for the target tag before the switch,
            // so showEventStyle decides "selected" from the tapped tag rather than the old current
            // tab.
            if (TabCacheHelper.INSTANCE.isActivityIconShow() && activeEntity != null) {
                final int scanTabIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                if (scanTabIndex != -1) {
                    showEventStyle(scanTabIndex, activeEntity, register.getRegisterData().getTag());
                }
            }
            doFragmentSwitch(itemView, register, currRegister, currItemView);
        }
    }

    /**
     * Marks the register with show reason 2, where a click marks it 1, and copies the activity
     * intent's origin_schema extra into the register's arguments before running the normal
     * selection path.
     */
    private void initCheckItemViewBySchema(TabItemView itemView, ITabRegister register) {
        if (register instanceof ITabStyleExtension) {
            ((ITabStyleExtension) register).setShowReason(2);
            Context context = getContext();
            if (context instanceof Activity) {
                String schemaUrl = ((Activity) context).getIntent().getStringExtra("origin_schema");
                BaseBundle pageArguments = ((ITabStyleExtension) register).getArguments();
                if (pageArguments != null) {
                    // The extra is written even when it is null, replacing any earlier
                    // origin_schema value in the arguments.
                    pageArguments.putString("origin_schema", schemaUrl);
                }
            }
        }
        initCheckItemView(itemView, register);
    }

    /**
     * Null register means not an event tab. A non-null register must return non-null RegisterData.
     */
    private boolean isEventType(ITabRegister register) {
        if (register == null) {
            return false;
        }
        return register.getRegisterData().isEventTag();
    }

    private boolean isMomentType(ITabRegister register) {
        if (register == null) {
            return false;
        }
        return register.getRegisterData().isMomentTag();
    }

    /**
     * Sets the shared moment-selected flag in TabCacheHelper, used when a scan request is
     * redirected to the moment tab.
     */
    private void markMomentSelected() {
        TabCacheHelper.INSTANCE.setMomentSelected(true);
    }


    /**
     * Asks the new register to select itself into the register_tab_cnt_llt container, and the
     * previous one to unselect. Each returned item data restyles its tab view. A null result from
     * selectTab aborts before currRegister changes.
     */
    private void doFragmentSwitch(TabItemView itemView, ITabRegister register, ITabRegister postRegister, TabItemView postItemView) {
        RegisterData mRegisterData = register.getRegisterData();
        RegisterItemData itemData = register.selectTab(getContext(), R.id.register_tab_cnt_llt);
        if (itemData == null) {
            return;
        }

        String labelContent = itemData.getTitle();
        int resId = itemData.getResId();
        // When selectTab returns no title but a real resource id, the register's stored select
        // item data is drawn instead of the returned item.
        if (TextUtils.isEmpty(labelContent) && resId != -1) {
            RegisterItemData defaultItemData = mRegisterData.getSelectItemData();
            initRegisterItemData(itemView, defaultItemData);
            currRegister = register;
            currItemView = itemView;

            RegisterManager.getInstance().setCurrentRegister(currRegister);
        } else {
            initRegisterItemData(itemView, itemData);
        }

        // postRegister is the old selection and is null on the very first selection. Every path
        // below ends with the new register recorded as current.
        if (postRegister != null) {
            RegisterItemData itemData2 = postRegister.unselectTab(getContext(), R.id.register_tab_cnt_llt);
            if (itemData2 != null) {
                String labelContent2 = itemData2.getTitle();
                int resId2 = itemData2.getResId();
                // As with select, an untitled result with a resource id falls back to the old
                // register's stored default item data. This path records the new selection and
                // returns early.
                if (TextUtils.isEmpty(labelContent2) && resId2 != -1) {
                    RegisterItemData defaultItemData = postRegister.getRegisterData().getDefaultItemData();
                    initRegisterItemData(postItemView, defaultItemData);
                    currRegister = register;
                    currItemView = itemView;

                    RegisterManager.getInstance().setCurrentRegister(currRegister);
                    return;
                }
                initRegisterItemData(postItemView, itemData2);
            }
        }

        currRegister = register;
        currItemView = itemView;

        RegisterManager.getInstance().setCurrentRegister(currRegister);
    }

    /**
     * Constant TRUE, which makes onTabViewRefresh take its refreshRegisterData branch.
     */
    private Boolean refreshTabAB() {
        return Boolean.TRUE;
    }

    /**
     * Applies item data to a tab view only when the resource id is neither -1 nor 0. Otherwise the
     * view keeps its previous look.
     */
    private void initRegisterItemData(TabItemView itemView, RegisterItemData itemData) {
        if (itemData == null) {
            return;
        }

        int resId = itemData.getResId();
        if (resId != -1 && resId != 0 && itemView != null) {
            itemView.setNewStyleData(itemData);
        }
    }

    /**
     * Sets showBadge to 0 on every register whose default or select item carries badge info, the
     * same value updateItemDataBadge writes when it shows a badge. Only tabs whose value actually
     * changed are redrawn.
     */
    private void restoreOtherTabsBadges() {
        List<ITabRegister> allRegisters = RegisterManager.getInstance().getRegisters();
        if (allRegisters == null) return;
        for (ITabRegister register : allRegisters) {
            RegisterData data = register.getRegisterData();
            if (data == null) continue;

            RegisterItemData defaultItemData = data.getDefaultItemData();
            RegisterItemData selectItemData = data.getSelectItemData();

            boolean hasDefault = hasBadgeInfo(defaultItemData);
            boolean hasSelect = hasBadgeInfo(selectItemData);
            if (!hasDefault && !hasSelect) continue;

            boolean dataChanged = false;
            if (hasDefault && defaultItemData != null && defaultItemData.getShowBadge() != 0) {
                defaultItemData.setShowBadge(0);
                dataChanged = true;
            }
            if (hasSelect && selectItemData != null && selectItemData.getShowBadge() != 0) {
                selectItemData.setShowBadge(0);
                dataChanged = true;
            }

            if (dataChanged) {
                int index = getTagIndex(data.getTag());
                if (index != -1) {
                    refreshRegisterData(register, index);
                }
            }
        }
    }

    /**
     * Sets showBadge to 1 on every register except skipRegister that carries badge info, and
     * redraws each of them even if the value was already 1.
     */
    private void clearOtherTabsBadges(ITabRegister skipRegister) {
        List<ITabRegister> allRegisters = RegisterManager.getInstance().getRegisters();
        if (allRegisters == null) return;
        for (ITabRegister register : allRegisters) {
            if (register == skipRegister) continue;

            RegisterData data = register.getRegisterData();
            if (data == null) continue;

            RegisterItemData defaultItemData = data.getDefaultItemData();
            RegisterItemData selectItemData = data.getSelectItemData();

            boolean hasDefault = hasBadgeInfo(defaultItemData);
            boolean hasSelect = hasBadgeInfo(selectItemData);
            if (!hasDefault && !hasSelect) continue;

            if (hasDefault && defaultItemData != null) {
                defaultItemData.setShowBadge(1);
            }
            if (hasSelect && selectItemData != null) {
                selectItemData.setShowBadge(1);
            }

            int index = getTagIndex(data.getTag());
            if (index != -1) {
                refreshRegisterData(register, index);
            }
        }
    }

    /**
     * Badge info means a red point, a bubble with non-empty label text, or the moment red point. A
     * bubble with empty text counts as none.
     */
    private boolean hasBadgeInfo(@Nullable RegisterItemData itemData) {
        if (itemData == null) return false;
        if (ShowTypeEnum.RED_POINT.name().equals(itemData.getShowType())) return true;
        if (ShowTypeEnum.BUBBLE.name().equals(itemData.getShowType())
                && !TextUtils.isEmpty(itemData.getLabelContent())) return true;
        if (itemData.getShowMomentRedPoint() == Boolean.TRUE) return true;
        return false;
    }

    /**
     * A null type, or a BUBBLE with empty content, clears the label and moment point and writes
     * showBadge 2 while keeping the show type. RED_POINT and BUBBLE with text set the type and
     * write showBadge 0. Any other BadgeType value leaves the data untouched.
     */
    private void updateItemDataBadge(@Nullable RegisterItemData itemData,
                                     @NonNull TabBadgeUpdate data) {
        if (itemData == null) return;
        BadgeType type = data.getBadgeType();
        if (type == null) {
            itemData.setLabelContent(null);
            itemData.setShowMomentRedPoint(false);
            itemData.setShowBadge(2);
        } else if (type == BadgeType.RED_POINT) {
            itemData.setShowType(ShowTypeEnum.RED_POINT.name());
            itemData.setLabelContent(null);
            itemData.setAlwaysShow(1);
            itemData.setShowMomentRedPoint(false);
            itemData.setShowBadge(0);
        } else if (type == BadgeType.BUBBLE) {
            if (!TextUtils.isEmpty(data.getContent())) {
                itemData.setShowType(ShowTypeEnum.BUBBLE.name());
                itemData.setLabelContent(data.getContent());
                itemData.setShowSmallImg(0);
                itemData.setAlwaysShow(1);
                itemData.setShowMomentRedPoint(false);
                itemData.setShowBadge(0);
            } else {
                itemData.setLabelContent(null);
                itemData.setShowMomentRedPoint(false);
                itemData.setShowBadge(2);
            }
        }
    }

    /**
     * Builds slot i: creates the view, records the tag, styles it as event or media, adds it to
     * the row, applies its data and attaches the click listener.
     */
    private void initRegisterInfo(ITabRegister register, int i, @Nullable TabInfoEntity tabInfo) {
        tagViews[i] = new TabItemView(getContext(), null, 0);
        tagIndex.put(register.getRegisterData().getTag(), i);


        // This runs before later registers are recorded in tagIndex, so a scan lookup for a scan
        // tab placed after slot i returns -1 here and that step is skipped.
        displayEventByRegister(register, i, tabInfo);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        register_tab_llt.addView(tagViews[i], layoutParams);
        setRegisterData(register, i);
        tagViews[i].setOnClickListener(new OnRegisterClickListener(tagViews[i], register));

        if (i == 0) {
            // Homepage scroll toggles the inside-image animation of slot 0 only.
            RegisterManager.getInstance().registerHomepageScrollListener(new OnHomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean isShow) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(isShow);
                    }
                }
            });
        }
        // Both updaters are installed again for every register. Their callbacks read tagViews and
        // tagIndex when they are called, not when they are installed.
        setTabStyleUpdater();
        setTabBadgeUpdater();
    }

    /**
     * Converts the arc image's screen position into this view's coordinates. For example, with
     * this view at screen (0,1700) and the image at (480,1720) sized 120 by 60, the rect becomes
     * (480,20,600,80). The result is only valid after layout.
     */
    private void updateArcHitRect() {
        if (eventTabImgBgIv == null) return;
        final int[] selfLoc = new int[2];
        getLocationOnScreen(selfLoc);
        final int[] imgLoc = new int[2];
        eventTabImgBgIv.getLocationOnScreen(imgLoc);
        final int left = imgLoc[0] - selfLoc[0];
        final int top = imgLoc[1] - selfLoc[1];
        final int right = left + eventTabImgBgIv.getWidth();
        final int bottom = top + eventTabImgBgIv.getHeight();
        arcHitRect.set(left, top, right, bottom);
    }

    /**
     * The result depends only on the scan register's default item: its deep link prefix and two
     * non-zero inside resource ids. tabIndex is not read.
     */
    private boolean isInsideResScanMode(int tabIndex) {
        ITabRegister scanRegister = getTagRegister(MainBottomTabConfig.TAG_SCAN);
        if (scanRegister == null) return false;
        RegisterData data = scanRegister.getRegisterData();
        if (data == null) return false;
        RegisterItemData defaultItem = data.getDefaultItemData();
        if (defaultItem == null) return false;
        String deepLink = defaultItem.getDeepLink();
        return deepLink != null
                && deepLink.startsWith(SCAN_TAB_DEEPLINK_PREFIX)
                && defaultItem.getInsideResUpId() != 0
                && defaultItem.getInsideResBgId() != 0;
    }

    /**
     * Null when no register has the scan tag or when its RegisterData is missing.
     */
    @Nullable
    private RegisterItemData getScanTabDefaultItemData() {
        ITabRegister scanRegister = getTagRegister(MainBottomTabConfig.TAG_SCAN);
        if (scanRegister == null) return null;
        RegisterData data = scanRegister.getRegisterData();
        if (data == null) return null;
        return data.getDefaultItemData();
    }

    @Nullable
    private RegisterItemData getScanTabSelectItemData() {
        ITabRegister scanRegister = getTagRegister(MainBottomTabConfig.TAG_SCAN);
        if (scanRegister == null) return null;
        RegisterData data = scanRegister.getRegisterData();
        if (data == null) return null;
        return data.getSelectItemData();
    }

    /**
     * Returns the first entry whose tab type is MEDIA, or null when the entity or its list is null
     * or no entry matches.
     */
    @Nullable
    private TabInfo findMediaTabInfo(@Nullable TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity == null || tabInfoEntity.getTabInfoList() == null) return null;
        for (TabInfo tabInfo : tabInfoEntity.getTabInfoList()) {
            if (TabTypeEnum.MEDIA.name().equals(tabInfo.getTabType())) return tabInfo;
        }
        return null;
    }

    /**
     * Copies the media tab info into the scan register's select data (true) or default data
     * (false). The tab is redrawn through refreshRegisterData only outside inside-res mode,
     * because in that mode the scan view is drawn by the showScanActivity and
     * animateScanActivitySwitch calls.
     */
    private void applyTab3StyleChange(@NonNull TabInfoEntity tabInfoEntity, boolean updateSelectData) {
        ITabRegister scanRegister = getTagRegister(MainBottomTabConfig.TAG_SCAN);
        if (scanRegister == null) return;
        RegisterData tab3Data = scanRegister.getRegisterData();
        if (tab3Data == null) return;
        TabInfo tab3 = findMediaTabInfo(tabInfoEntity);
        if (tab3 == null) return;
        if (updateSelectData) {
            TabDataParse.INSTANCE.applySelectTabInfo(tab3Data, tab3);
        } else {
            TabDataParse.INSTANCE.applyDefaultTabInfo(tab3Data, tab3);
        }
        int index = getTagIndex(MainBottomTabConfig.TAG_SCAN);
        if (index != -1 && !isInsideResScanMode(index)) {
            refreshRegisterData(scanRegister, index);
        }
    }

    /**
     * Prepares the scan tab data before the fragment switch, so the later animation or static
     * render reads the right item. The arc image is loaded only when the target is the home tag,
     * from tab3Bg if present and otherwise from the default mipmap.
     */
    private void prepareTab3DataBeforeSwitch(int tab3Index, @NonNull TabInfoEntity tabInfoEntity, @NonNull String targetTag) {
        if (tab3Index == -1) return;
        boolean toTab3 = MainBottomTabConfig.TAG_HOME.equals(targetTag);
        applyTab3StyleChange(tabInfoEntity, toTab3);
        if (eventTabImgBgIv != null && toTab3) {
            BackgroundInfo backgroundInfo = tabInfoEntity.getBackgroundInfo();
            if (backgroundInfo != null && !TextUtils.isEmpty(backgroundInfo.getTab3Bg())) {
                ImageLoaderManager.INSTANCE.loadImage(backgroundInfo.getTab3Bg(), eventTabImgBgIv);
            } else {
                eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
            }
        }
    }

    /**
     * No-animation path for the first selection. It draws the scan tab big or small and sets the
     * arc at once.
     */
    private void renderScanTab3Static(int tab3Index, @NonNull TabInfoEntity tabInfoEntity, @NonNull String targetTag) {
        if (tab3Index == -1 || tagViews[tab3Index] == null) return;
        boolean toTab3 = MainBottomTabConfig.TAG_HOME.equals(targetTag);
        RegisterItemData scanData = toTab3 ? getScanTabSelectItemData() : getScanTabDefaultItemData();
        if (scanData != null) {
            if (toTab3) {
                tagViews[tab3Index].showScanActivityBigStatic(scanData);
            } else {
                tagViews[tab3Index].showScanActivitySmallStatic(scanData);
            }
        }
        updateArcVisibility(toTab3);
    }

    /**
     * Runs from a delayed callback, so it checks that the view is still attached and the slot
     * exists before starting the switch animation through showEventStyle.
     */
    private void triggerScanAnim(int scanTabIndex, @NonNull TabInfoEntity tabInfoEntity, @NonNull String targetTag) {
        if (!isAttachedToWindow()) return;
        if (tagViews == null || tagViews[scanTabIndex] == null) return;
        showEventStyle(scanTabIndex, tabInfoEntity, targetTag);
    }

    /**
     * Showing resets the translation and computes the hit rect in a posted runnable, after layout
     * has placed the image. Hiding empties the rect, which stops touch redirection at once.
     */
    private void updateArcVisibility(boolean show) {
        if (eventTabImgBgIv == null) return;
        if (show) {
            eventTabImgBgIv.setTranslationY(0);
            eventTabImgBgIv.setVisibility(VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    updateArcHitRect();
                }
            });
        } else {
            eventTabImgBgIv.setTranslationY(0);
            eventTabImgBgIv.setVisibility(GONE);
            arcHitRect.setEmpty();
        }
    }

    /**
     * Ties the arc's vertical slide to the scan tab's switch animation. Each callback ignores
     * progress reports for the opposite direction.
     */
    private void setupArcAnimCallback(TabItemView scanTabView, boolean showing) {
        if (eventTabImgBgIv == null) return;
        // Slide distance of 22dp. For example, at density 3 this is 66px, so progress 0.5 while
        // showing gives translationY 33.
        final float maxArcHeight = DeviceUtil.dp2px(getContext(), 22.0F);
        if (showing) {
            // The arc starts fully lowered and visible, then rises to 0 as progress goes from 0 to
            // 1. The hit rect is recomputed only once progress reaches 1.
            eventTabImgBgIv.setTranslationY(maxArcHeight);
            eventTabImgBgIv.setVisibility(VISIBLE);
            scanTabView.setOnScanSwitchProgress(new kotlin.jvm.functions.Function2<Float, Boolean, Unit>() {
                @Override
                public Unit invoke(Float progress, Boolean isShowing) {
                    if (Boolean.TRUE.equals(isShowing)) {
                        eventTabImgBgIv.setTranslationY(maxArcHeight * (1f - progress));
                        if (progress >= 1f) {
                            eventTabImgBgIv.setTranslationY(0);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    updateArcHitRect();
                                }
                            });
                        }
                    }
                    return null;
                }
            });
        } else {
            // The hide path slides the arc down by progress times the distance and sets it GONE at
            // 1. Its hit rect was already emptied by showEventStyle.
            eventTabImgBgIv.setTranslationY(0);
            scanTabView.setOnScanSwitchProgress(new kotlin.jvm.functions.Function2<Float, Boolean, Unit>() {
                @Override
                public Unit invoke(Float progress, Boolean isShowing) {
                    if (Boolean.FALSE.equals(isShowing)) {
                        eventTabImgBgIv.setTranslationY(maxArcHeight * progress);
                        if (progress >= 1f) {
                            eventTabImgBgIv.setVisibility(GONE);
                            eventTabImgBgIv.setTranslationY(0);
                        }
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any idle or timeout callback that runs after detach sees a mismatched tag and does
        // nothing.
        pendingAnimTargetTag = null;
    }

    /**
     * Hides one tag's view and shows the other. If the hidden tab was selected, the shown tab is
     * selected in its place. currRegister must already be set.
     */
    private void showTab3(String showTag, String hideTag) {
        showTagView(hideTag, false);
        showTagView(showTag, true);
        if (TextUtils.equals(currRegister.getRegisterData().getTag(), hideTag)) {
            TabItemView tabItemView1 = getTagView(showTag);
            ITabRegister tabRegister1 = getTagRegister(showTag);
            if (tabItemView1 != null && tabRegister1 != null) {
                initCheckItemView(tabItemView1, tabRegister1);
            }
        }
    }

    /**
     * Unknown tags are ignored.
     */
    private void showTagView(@NotNull String tag, boolean show) {
        View view = getTagView(tag);
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    private Boolean isActivityIconShow(TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity != null && tabInfoEntity.hasActivityIcon()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null entity changes nothing. Otherwise the refresh flag is cleared and the activity-icon
     * flag is stored before the info is applied, the skin redrawn and listeners notified, because
     * later steps read that flag.
     */
    private void updateTabInfo(TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity != null) {
            TabCacheHelper.INSTANCE.setNeedRefresh(false);
            TabCacheHelper.INSTANCE.setActivityIconShow(isActivityIconShow(tabInfoEntity));
            TabViewHelper.applyTabInfo(tabInfoEntity);
            setTabSkinBg();
            RegisterManager.getInstance().notifyTabInfoUpdated(getContext());
        }
    }

    /**
     * A skin with a URL makes the row transparent and hides the divider. A "json" suffix is played
     * as Lottie, and anything else loads as an image. Each failure callback restores the white row
     * and the divider. A skin without a URL restores them directly.
     */
    private void setTabSkinBg() {
        TabSkinData data = RegisterManager.getInstance().getTabSkinData();
        if (data != null && data.getPicUrl() != null) {
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            split_line.setVisibility(GONE);
            if ("json".equalsIgnoreCase(data.getSuffix())) {
                iv_tab_lottie_bg.setVisibility(VISIBLE);
                iv_tab_img_bg.setVisibility(GONE);
                iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Stops the current animation before a new Lottie source is loaded into the same
                // view.
                iv_tab_lottie_bg.cancelAnimation();
                TabLottieHelperKt.loadLottie(iv_tab_lottie_bg, data.getPicUrl(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        iv_tab_lottie_bg.setVisibility(GONE);
                        split_line.setVisibility(VISIBLE);
                        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                        return null;
                    }
                });

            } else {
                iv_tab_lottie_bg.setVisibility(GONE);
                iv_tab_img_bg.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .m(data.getPicUrl())
                        .diskCacheStrategy(DiskCacheStrategy.a)
                        .o(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                                iv_tab_img_bg.setVisibility(GONE);
                                split_line.setVisibility(VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The loaded drawable is set as the view's background.
                                iv_tab_img_bg.setBackgroundDrawable(resource);
                                return false;
                            }
                        })
                        .w();
            }
        } else {
            split_line.setVisibility(VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
        }
    }

    /**
     * The updater sets the same style type on both item data of the tag's register, then redraws
     * it. Empty or unmapped tags are ignored.
     */
    private void setTabStyleUpdater() {
        RegisterManager.getInstance().setTabStyleUpdater(new ITabStyleUpdater() {
            @Override
            public void updateTabStyle(String tag, int styleType) {
                if (TextUtils.isEmpty(tag)) {
                    return;
                }

                ITabRegister register = RegisterManager.getInstance().getRegisterByTag(tag);
                int index = getTagIndex(tag);
                if (index == -1) {
                    return;
                }

                RegisterData registerData = register.getRegisterData();

                registerData.getSelectItemData().setCurTabType(styleType);
                registerData.getDefaultItemData().setCurTabType(styleType);

                refreshRegisterData(register, index);
            }
        });
    }

    /**
     * With autoRestore, setting a badge on one tab marks every other badged tab with 1, and
     * clearing it (null type) returns them to 0. The target tab's data is then updated and
     * redrawn.
     */
    private void setTabBadgeUpdater() {
        RegisterManager.getInstance().setTabBadgeUpdater(new ITabBadgeUpdater() {
            @Override
            public void updateTabBadge(@NonNull String tabType, @NonNull TabBadgeUpdate badge, boolean autoRestore) {
                if (TextUtils.isEmpty(tabType)) {
                    return;
                }
                ITabRegister register = RegisterManager.getInstance().getRegisterByType(tabType);
                if (register == null) {
                    return;
                }
                RegisterData data = register.getRegisterData();
                if (data == null) {
                    return;
                }

                if (autoRestore) {
                    if (badge.getBadgeType() != null) {
                        clearOtherTabsBadges(register);
                    } else {
                        restoreOtherTabsBadges();
                    }
                }

                updateItemDataBadge(data.getDefaultItemData(), badge);
                updateItemDataBadge(data.getSelectItemData(), badge);
                String tag = data.getTag();
                int index = getTagIndex(tag);
                if (index != -1) {
                    refreshRegisterData(register, index);
                }
            }
        });
    }

    /**
     * Draws select data when the register's index equals the current register's index, otherwise
     * default data. It does nothing until a tab has been selected.
     */
    private void refreshRegisterData(ITabRegister register, int index) {
        if (tagViews == null) {
            return;
        }
        if (currRegister == null || currRegister.getRegisterData() == null || register == null || register.getRegisterData() == null) {
            return;
        }
        RegisterData registerData = register.getRegisterData();
        if (currRegister.getRegisterData().getIndex() == register.getRegisterData().getIndex()) {
            initRegisterItemData(tagViews[index], registerData.getSelectItemData());
        } else {
            initRegisterItemData(tagViews[index], registerData.getDefaultItemData());
        }
    }

    /**
     * A skin applies only when start < now < end, checked strictly. For example, with start 1000,
     * end 2000 and now 2000 it is treated as expired. Expired or null skins restore the white row
     * and default arc image. Exceptions are printed and swallowed.
     */
    private void refreshBackground(NewTabSkin tabSkin) {
        try {
            if (tabSkin != null) {
                Long end = tabSkin.getEndTime();
                Long start = tabSkin.getStartTime();
                long curTime = System.currentTimeMillis();
                if (end != null && start != null && end > curTime && start < curTime) {
                    String picUrl = tabSkin.getPicUrl();
                    if (!TextUtils.isEmpty(picUrl) && register_tab_llt != null) {
                        ImageLoaderManager.INSTANCE.loadBackground(picUrl, register_tab_llt);
                    }
                    final String tab3BkgUrl = tabSkin.getTab3Bg();
                    // The tab3 arc image is loaded only while the activity-icon flag is set.
                    if (TabCacheHelper.INSTANCE.isActivityIconShow() && !TextUtils.isEmpty(tab3BkgUrl) && eventTabImgBgIv != null) {
                        ImageLoaderManager.INSTANCE.loadImage(tab3BkgUrl, eventTabImgBgIv);
                    }

                    TabCacheHelper.INSTANCE.setSkinName(tabSkin.getSkinName());
                } else {
                    if (register_tab_llt != null) {
                        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    }
                    if (eventTabImgBgIv != null) {
                        eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                    }
                }
            } else {
                if (register_tab_llt != null) {
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                }
                if (eventTabImgBgIv != null) {
                    eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the style type and copies the register tag into both item data, then draws slot i.
     */
    private void setRegisterData(ITabRegister register, int i) {
        RegisterData registerData = register.getRegisterData();
        updateItemDataTabType(register, registerData);

        registerData.getDefaultItemData().setTag(registerData.getTag());
        registerData.getSelectItemData().setTag(registerData.getTag());

        // Slot 0 is selected through the normal path, then drawn with its select data and recorded
        // as current directly, so the first tab becomes current even if an interceptor vetoed the
        // switch.
        if (i == 0) {
            initCheckItemView(tagViews[i], register);
            RegisterItemData defaultItemData = registerData.getSelectItemData();
            initRegisterItemData(tagViews[i], defaultItemData);
            currRegister = register;
            currItemView = tagViews[i];
        } else {
            RegisterItemData defaultItemData = registerData.getDefaultItemData();
            initRegisterItemData(tagViews[i], defaultItemData);
        }
    }

    /**
     * Without a style provider, both item data keep their existing tab type.
     */
    private void updateItemDataTabType(ITabRegister register, RegisterData registerData) {
        ITabStyle styleProvider = register.getTabStyle();
        if (styleProvider != null) {
            int tabType = styleProvider.getTabType(getContext());
            registerData.getDefaultItemData().setCurTabType(tabType);
            registerData.getSelectItemData().setCurTabType(tabType);
        }
    }

    private void updateRegisterDataTabType(ITabRegister register, RegisterData registerData) {

    }

    /**
     * Linear search returning the first register with a matching tag, or null.
     */
    private ITabRegister getTagRegister(String tag) {
        List<ITabRegister> rDatas = RegisterManager.getInstance().getRegisters();
        if (rDatas != null && !rDatas.isEmpty()) {
            for (ITabRegister register : rDatas) {
                if (TextUtils.equals(register.getRegisterData().getTag(), tag)) {
                    return register;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 for an unknown tag or a stored index outside tagViews. A tag is only mapped after
     * tagViews exists, so the length check never sees a null array.
     */
    private int getTagIndex(String tag) {
        if (!tagIndex.containsKey(tag)) {
            return -1;
        }
        int index = tagIndex.get(tag);

        if (index >= tagViews.length) {
            return -1;
        }
        return index;
    }

    /**
     * Requires that a tab has been selected.
     */
    public RegisterData getCurrentRegisterData() {
        return currRegister.getRegisterData();
    }

    public TabItemView getCurrentTabView() {
        return currItemView;
    }

    /**
     * Same lookup rules as getTagIndex, but returns the view or null.
     */
    public TabItemView getTagView(String tag) {
        if (!tagIndex.containsKey(tag)) {
            return null;
        }
        int index = tagIndex.get(tag);

        if (index >= tagViews.length) {
            return null;
        }
        return tagViews[index];
    }

    /**
     * Builds the bar once. The flag is set before the register check, so a call made before any
     * register exists blocks later builds.
     */
    public void initViewUI() {
        if (hasRegisterTab) {
            return;
        }
        hasRegisterTab = true;

        final List<ITabRegister> rDatas = RegisterManager.getInstance().getRegisters();
        if (rDatas == null || rDatas.isEmpty()) {
            return;
        }
        this.tagViews = new TabItemView[rDatas.size()];
        // A single register is built and selected with no tab info, and the row is hidden.
        if (rDatas.size() == 1) {
            initRegisterInfo(rDatas.get(0), 0, null);
            register_tab_llt.setVisibility(GONE);
            return;
        }

        register_tab_llt.setVisibility(VISIBLE);

        //先拿一次缓存，更新缓存中的特殊状态
        final TabInfoEntity tabInfoEntity = TabCacheHelper.INSTANCE.getTabInfo(getContext());

        //更新全局的状态
        updateTabInfo(tabInfoEntity);
        int i = 0;
        // Iterates over a copy so registrations made during building do not disturb the loop. The
        // slot number follows the list order.
        for (ITabRegister register : new ArrayList<>(rDatas)) {
            initRegisterInfo(register, i, tabInfoEntity);
            i++;
        }

        handleActivityTab(tabInfoEntity);

        checkAndExposeActivityTrack(tabInfoEntity);

        initBackground(getContext());

        // The refresh listener holds the same rDatas list and pairs its list position with
        // tagViews slots, so that order must match the build order.
        RegisterManager.getInstance().registerOnTabViewRefreshListener(new OnTabViewRefreshListener() {
            @Override
            public void onRefreshBackground(@Nullable NewTabSkin newTabSkin) {
                refreshBackground(newTabSkin);
            }

            @Override
            public void onTabViewRefresh(@NonNull TabInfoEntity tabInfoEntity) {
                try {
                    latestTabInfoEntity = tabInfoEntity;

                    updateTabInfo(tabInfoEntity);
                    int i = 0;
                    for (ITabRegister register : new ArrayList<>(rDatas)) {
                        displayEventByRegister(register, i, tabInfoEntity);
                        // refreshTabAB is constant TRUE, so refreshes only redraw existing slots
                        // and never reselect slot 0.
                        if (refreshTabAB()) {
                            refreshRegisterData(register, i);
                        } else {
                            setRegisterData(register, i);
                        }
                        i++;
                    }

                    handleActivityTab(tabInfoEntity);

                    checkAndExposeActivityTrack(tabInfoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Event and moment tabs go through the activity-icon styling. All others are drawn as media
     * type.
     */
    private void displayEventByRegister(ITabRegister register, int i, @Nullable TabInfoEntity tabInfoEntity) {
        if (isEventType(register) || isMomentType(register)) {
            showEventStyle(i, tabInfoEntity);
        } else {
            tagViews[i].displayMediaType();
        }
    }

    /**
     * A top tab shows the moment tab in place of the scan tab, otherwise scan is shown and moment
     * hidden. If the hidden one was selected, selection moves to the shown one.
     */
    public void handleActivityTab(TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity != null && tabInfoEntity.hasTopTab()) {
            showTab3(MainBottomTabConfig.TAG_MOMENT, MainBottomTabConfig.TAG_SCAN);
        } else {
            showTab3(MainBottomTabConfig.TAG_SCAN, MainBottomTabConfig.TAG_MOMENT);
        }
    }

    /**
     * Exposure is reported on the first build and on every refresh whose entity has an activity
     * icon.
     */
    private void checkAndExposeActivityTrack(TabInfoEntity tabInfoEntity) {
        if (isActivityIconShow(tabInfoEntity)) {
            EventTrackHelper.INSTANCE.trackActivityIconExposure();
        }
    }

    private void showEventStyle(int tabIndex, @Nullable TabInfoEntity tabInfo) {
        showEventStyle(tabIndex, tabInfo, null);
    }

    /**
     * A null targetTag draws the present state statically, while a non-null targetTag animates
     * toward the tab being switched to. Without an activity icon the arc is hidden and the tab is
     * drawn as media, or as the small scan style in inside-res mode.
     */
    private void showEventStyle(int tabIndex, @Nullable TabInfoEntity tabInfo, @Nullable String targetTag) {
        if (tabInfo != null && tabInfo.hasActivityIcon()) {
            boolean selected;
            // "Selected" means the home tag is the target, or is the current tab when no target is
            // given.
            if (targetTag != null) {
                selected = MainBottomTabConfig.TAG_HOME.equals(targetTag);
            } else {
                String currentTag = currRegister != null && currRegister.getRegisterData() != null
                        ? currRegister.getRegisterData().getTag() : null;
                selected = MainBottomTabConfig.TAG_HOME.equals(currentTag);
            }

            if (selected) {
                // In inside-res mode the work goes to the scan slot rather than tabIndex. A switch
                // animates it to the big style with the rising arc, and a static render shows it
                // big at once.
                if (isInsideResScanMode(tabIndex)) {
                    if (targetTag != null) {
                        applyTab3StyleChange(tabInfo, true);
                        int scanIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                        if (scanIndex != -1) {
                            RegisterItemData scanSelectData = getScanTabSelectItemData();
                            if (scanSelectData != null) {
                                setupArcAnimCallback(tagViews[scanIndex], true);
                                tagViews[scanIndex].animateScanActivitySwitch(true, scanSelectData);
                            }
                        }
                    } else {
                        int scanIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                        if (scanIndex != -1) {
                            RegisterItemData scanSelectData = getScanTabSelectItemData();
                            if (scanSelectData != null) {
                                tagViews[scanIndex].showScanActivityBigStatic(scanSelectData);
                            }
                        }
                    }
                } else {
                    // Outside inside-res mode, tabIndex itself is drawn as the event type, and
                    // during a switch the scan select data is refreshed from the media tab info.
                    tagViews[tabIndex].displayEventType();
                    if (targetTag != null) {
                        applyTab3StyleChange(tabInfo, true);
                    }
                }
                // The arc image source is reset only when the entity has background info.
                if (eventTabImgBgIv != null) {
                    BackgroundInfo backgroundInfo = tabInfo.getBackgroundInfo();
                    if (backgroundInfo != null) {
                        String tab3Bg = backgroundInfo.getTab3Bg();
                        if (!TextUtils.isEmpty(tab3Bg)) {
                            ImageLoaderManager.INSTANCE.loadImage(tab3Bg, eventTabImgBgIv);
                        } else {
                            eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                        }
                    }
                    // During an animated inside-res switch the arc is left to
                    // setupArcAnimCallback, so it is shown directly only in the other cases.
                    if (targetTag == null || !isInsideResScanMode(tabIndex)) {
                        updateArcVisibility(true);
                    }
                }
            } else {
                // The unselected side mirrors the selected one, animating or drawing the scan slot
                // small. Outside inside-res mode, tabIndex becomes media type and the scan default
                // data is refreshed, whether or not this is a switch.
                if (isInsideResScanMode(tabIndex)) {
                    if (targetTag != null) {
                        applyTab3StyleChange(tabInfo, false);
                        int scanIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                        if (scanIndex != -1) {
                            RegisterItemData scanDefaultData = getScanTabDefaultItemData();
                            if (scanDefaultData != null) {
                                setupArcAnimCallback(tagViews[scanIndex], false);
                                tagViews[scanIndex].animateScanActivitySwitch(false, scanDefaultData);
                            }
                        }
                    } else {
                        int scanIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                        if (scanIndex != -1) {
                            RegisterItemData scanDefaultData = getScanTabDefaultItemData();
                            if (scanDefaultData != null) {
                                tagViews[scanIndex].showScanActivitySmallStatic(scanDefaultData);
                            }
                        }
                    }
                } else {
                    tagViews[tabIndex].displayMediaType();
                    applyTab3StyleChange(tabInfo, false);
                }
                if (eventTabImgBgIv != null) {
                    // During an animated hide only the hit rect is emptied, so the arc can slide
                    // down, and the animation callback sets it GONE.
                    if (targetTag != null && isInsideResScanMode(tabIndex)) {
                        arcHitRect.setEmpty();
                    } else {
                        updateArcVisibility(false);
                    }
                } else {
                    arcHitRect.setEmpty();
                }
            }
        } else {
            // The click listener is also cleared and the hit rect emptied, so touches over the old
            // arc area reach the views underneath.
            if (eventTabImgBgIv != null) {
                eventTabImgBgIv.setVisibility(GONE);
                eventTabImgBgIv.setOnClickListener(null);
            }
            arcHitRect.setEmpty();
            if (isInsideResScanMode(tabIndex)) {
                int scanIndex = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                if (scanIndex != -1) {
                    RegisterItemData scanDefaultData = getScanTabDefaultItemData();
                    if (scanDefaultData != null) {
                        tagViews[scanIndex].showScanActivitySmallStatic(scanDefaultData);
                    }
                }
            } else {
                tagViews[tabIndex].displayMediaType();
            }
        }
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    /**
     * The index is translated to a tab position by RegisterManager. It is drawn only when the
     * position is within tagViews.
     */
    public void configRegisterTabByIndex(int index, RegisterItemData defaultItemData) {
        int tabIndex = RegisterManager.getInstance().getTabPositionByIndex(index);
        if (tagViews != null && tabIndex != -1 && tabIndex < tagViews.length) {
            initRegisterItemData(tagViews[tabIndex], defaultItemData);
        }
    }

    /**
     * The tag is resolved to a position by RegisterManager, not by this view's tagIndex.
     */
    public void configRegisterTabByTag(String tag, RegisterItemData defaultItemData) {
        int index = RegisterManager.getInstance().getTabPositionByTag(tag);
        if (tagViews != null && index != -1) {
            initRegisterItemData(tagViews[index], defaultItemData);
        }
    }

    /**
     * Selects a tab by index as a schema request, marking show reason 2 and copying origin_schema.
     */
    public void checkRegisterTabIndex(int index) {
        int tabIndex = RegisterManager.getInstance().getTabPositionByIndex(index);
        if (tagViews != null && tabIndex != -1 && tabIndex < tagViews.length) {
            initCheckItemViewBySchema(tagViews[tabIndex], RegisterManager.getInstance().getRegisterByIndex(index));
        }
    }

    /**
     * In scan guide mode, a request for the scan tag marks the moment flag and selects the moment
     * tab instead, when a moment view exists. All other requests select the tag's own slot.
     */
    public void checkRegisterTabIndex(String tag) {
        int index = RegisterManager.getInstance().getTabPositionByTag(tag);

        if (tagViews == null || index == -1) {
            return;
        }

        TabItemView itemView = tagViews[index];
        boolean isInScanGuideMode = TabCacheHelper.INSTANCE.isScanGuideMode();
        if (isInScanGuideMode) {
            TabItemView momentTabItemView = getTagView(MainBottomTabConfig.TAG_MOMENT);
            if (momentTabItemView != null && MainBottomTabConfig.TAG_SCAN.equals(tag)) {
                markMomentSelected();
                initCheckItemViewBySchema(momentTabItemView,
                        RegisterManager.getInstance().getRegisterByTag(MainBottomTabConfig.TAG_MOMENT));
            } else {
                initCheckItemViewBySchema(this.tagViews[index], RegisterManager.getInstance().getRegisterByTag(tag));
            }
        } else {
            initCheckItemViewBySchema(this.tagViews[index], RegisterManager.getInstance().getRegisterByTag(tag));
        }
    }

    public int getAdvFragmentLayoutResId() {
        return R.id.fl_adv;
    }

    /**
     * A null view is ignored. Adding when the privacy container already has a child throws
     * UnsupportedOperationException, so removeAgreePrivacyView must run before a replacement is
     * added.
     */
    public void addAgreePrivacyView(View view) {
        if (view != null) {
            FrameLayout flPrivacy = findViewById(R.id.fl_privacy);
            if (flPrivacy.getChildCount() > 0) {
                throw new java.lang.UnsupportedOperationException("不能重复添加同意隐私控件");
            }
            flPrivacy.addView(view);
        }
    }

    public void setHomePagesEnabled(boolean enabled) {
        if (ll_home_page != null) {
            if (enabled) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    public void removeAgreePrivacyView() {
        FrameLayout flPrivacy = findViewById(R.id.fl_privacy);
        flPrivacy.removeAllViews();
    }

    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    public void setRegisterTabBackgroundResource(int resource) {
        register_tab_llt.setBackgroundResource(resource);
    }

    /**
     * Each event is tested on its own against arcHitRect in this view's coordinates. Events inside
     * it go only to the scan tab and are consumed, so views under the arc never see them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!arcHitRect.isEmpty()) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (arcHitRect.contains(x, y)) {
                int scanIdx = getTagIndex(MainBottomTabConfig.TAG_SCAN);
                if (tagViews != null && scanIdx != -1 && scanIdx < tagViews.length) {
                    View scanTabView = tagViews[scanIdx];
                    if (scanTabView != null) {
                        switch (ev.getAction()) {
                            // DOWN and CANCEL are forwarded for pressed-state feedback. Moves are
                            // consumed without forwarding. A gesture that leaves the rect has its
                            // later events dispatched normally.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_CANCEL:
                                scanTabView.dispatchTouchEvent(ev);
                                break;
                            case MotionEvent.ACTION_UP:
                                scanTabView.dispatchTouchEvent(ev);
                                // performClick runs the scan tab's OnRegisterClickListener, so the
                                // arc behaves like a tap on the scan tab.
                                scanTabView.performClick();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the view and register of one slot, set at build time.
     */
    public class OnRegisterClickListener implements OnClickListener {
        private TabItemView itemView;
        private ITabRegister register;

        public OnRegisterClickListener(TabItemView mItemView, ITabRegister mRegister) {
            this.itemView = mItemView;
            this.register = mRegister;
        }

        @Override
        public void onClick(View v) {
            // With complete select data, the click records a tapped moment red point, reports the
            // tab click and marks show reason 1. The selection path below runs either way.
            if (register != null && register.getRegisterData() != null
                    && register.getRegisterData().getSelectItemData() != null) {
                if (register.getRegisterData().getSelectItemData().getShowMomentRedPoint()) {
                    TabStatusConstant.INSTANCE.setMomentRedPointClicked(true);
                }
                RegisterManager.getInstance().onTabClick(v.getContext(), register.getRegisterData().getSelectItemData());
                if (register instanceof ITabStyleExtension) {
                    ((ITabStyleExtension) register).setShowReason(1);
                }
            }
            initCheckItemView(itemView, register);
        }
    }

    /**
     * The scan tab data is prepared first. With no current tab, which happens on the first
     * selection, it is drawn statically after the switch. Otherwise the animation is deferred
     * until the new fragment has had a chance to lay out.
     */
    private void handleScanTab3OnTabSwitch(TabItemView tappedItemView, ITabRegister tappedRegister,
                                           @NonNull TabInfoEntity activeEntity) {
        String targetTag = tappedRegister.getRegisterData().getTag();
        int scanTabIdx = getTagIndex(MainBottomTabConfig.TAG_SCAN);
        prepareTab3DataBeforeSwitch(scanTabIdx, activeEntity, targetTag);
        if (currRegister == null) {
            doFragmentSwitch(tappedItemView, tappedRegister, currRegister, currItemView);
            renderScanTab3Static(scanTabIdx, activeEntity, targetTag);
        } else {
            doFragmentSwitch(tappedItemView, tappedRegister, currRegister, currItemView);
            scheduleAnimAfterFragmentReady(scanTabIdx, activeEntity, targetTag);
        }
    }

    /**
     * Starts the scan animation once, on the first main-queue idle or after the timeout, whichever
     * comes first. A newer call replaces pendingAnimTargetTag, so this call's callbacks then skip.
     */
    private void scheduleAnimAfterFragmentReady(int scanTabIdx, @NonNull TabInfoEntity activeEntity,
                                                @NonNull String targetTag) {
        if (scanTabIdx == -1) return;
        pendingAnimTargetTag = targetTag;
        // Arrays let the anonymous callbacks share and change these values. The triggered flag
        // stops the second path once either path has run.
        final boolean[] triggered = {false};
        final MessageQueue.IdleHandler[] holder = {null};
        holder[0] = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!triggered[0] && targetTag.equals(pendingAnimTargetTag)) {
                    triggered[0] = true;
                    pendingAnimTargetTag = null;
                    triggerScanAnim(scanTabIdx, activeEntity, targetTag);
                }
                // Returning false removes the idle handler after its first run, whether or not it
                // fired.
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(holder[0]);
        final MessageQueue.IdleHandler finalHolder = holder[0];
        // Fallback in case the queue never becomes idle before the timeout
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!triggered[0] && targetTag.equals(pendingAnimTargetTag)) {
                    triggered[0] = true;
                    pendingAnimTargetTag = null;
                    // The timeout path removes the idle handler that has not run yet, so it cannot
                    // fire later.
                    Looper.myQueue().removeIdleHandler(finalHolder);
                    triggerScanAnim(scanTabIdx, activeEntity, targetTag);
                }
            }
        }, ANIM_SCHEDULE_TIMEOUT_MS);
    }
}
