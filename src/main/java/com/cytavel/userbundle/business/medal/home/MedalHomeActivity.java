/*
 * Shows a medal page either for the signed-in user or for another user, with a header, medal
 * count, city ranking and two three-column grids of medals. init reads the launch extras, builds
 * the views and adapters, sets which actions are visible, then asks the view models for data;
 * their LiveData observers push results back into bindMedalList, updateRankingView and
 * showMedalDialog. The isSelf flag chooses between the two modes throughout. A single
 * shareUserInfo object is filled in by these callbacks and handed to the share and details
 * screens, so it holds whatever data has arrived by the time of the tap.
 */
package com.cytavel.userbundle.business.medal.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.model.MedalListViewModel;
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo;
import com.cytavel.userbundle.business.medal.model.entity.MedalList;
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Opened through the router path only after the login interceptor allows it.
 */
@RouterUri(path = {"/user/medalHome"}, interceptors = {LoginInterceptor.class})
public class MedalHomeActivity extends BaseBackActivity {
    public AppCompatImageView headPortraitView;
    public AppCompatTextView medalCountView, rankingView, goMedalHomeView;
    public AppCompatTextView independentCountView, multistageCountView;
    public RecyclerView independentRecyclerView, multistageRecyclerView;
    public BaseQuickAdapter<Medal, BaseViewHolder> onceAdapter, multiAdapter;
    // headImageUrl is only filled in initView in self mode, from preferences keyed by the stored
    // user id.
    public String headImageUrl, customerUserId;
    public View medalDialogView;
    public boolean isSelf;
    // Starts empty and is replaced by the id from each medal list result; the ranking tap passes
    // the current value on, so a tap before data arrives sends the empty string.
    public String userNewId = "";
    public AlertDialog medalDialog;

    // Launches this screen with the two extras that readIntentExtras reads back under the same
    // keys.
    public static void start(Context context, String customerUserId, boolean isSelf) {
        Intent intent = new Intent(context, MedalHomeActivity.class);
        intent.putExtra("customerUserId", customerUserId);
        intent.putExtra("isSelf", isSelf);
        context.startActivity(intent);
    }

    public final void readIntentExtras() {
        customerUserId = getIntent().getStringExtra("customerUserId");
        // A missing isSelf extra defaults to true, so a launch without extras shows the self view.
        isSelf = getIntent().getBooleanExtra("isSelf", true);
    }


    public MedalListViewModel medalListViewModel;
    public MedalRankingViewModel medalRankingViewModel;

    public ArrayList<Medal> onceMedalList;
    public ArrayList<Medal> multiMedalList;

    // The null check makes the view model and its observers be created and registered once per
    // activity; a later call only issues the requests again, without stacking duplicate observers.
    // The medal list is always requested, but the popup dialog data and the ranking are requested
    // only in self mode.
    public final void loadMedalData() {
        if (medalListViewModel == null) {
            medalListViewModel = ViewModelProviders.of(this).get(MedalListViewModel.class);
            medalListViewModel.getMedalInfo().observe(this, new Observer<MedalList>() {
                @Override
                public void onChanged(@Nullable MedalList medalList) {
                    bindMedalList(medalList);
                    if (medalList != null) {
                        // userNewId is taken after binding, so it only changes when a non-null
                        // list arrives.
                        userNewId = medalList.getUserNewId();
                    }
                }
            });
            medalListViewModel.getMedalDialogInfo().observe(this, new Observer<MedalDialogInfo>() {
                @Override
                public void onChanged(@Nullable MedalDialogInfo medalInfo) {
                    showMedalDialog(medalInfo);
                }
            });
        }
        medalListViewModel.initMedalInfo(customerUserId);
        if (isSelf) {
            medalListViewModel.initMedalDialogInfo();
        }

        if (isSelf) {
            if (medalRankingViewModel == null) {
                medalRankingViewModel = ViewModelProviders.of(this).get(MedalRankingViewModel.class);
                medalRankingViewModel.getRankingInfoData().observe(this, new Observer<MedalRankingInfo>() {
                    @Override
                    public void onChanged(MedalRankingInfo medalRankingInfo) {
                        updateRankingView(medalRankingInfo);
                    }
                });
            }
            String cityCode = LocationManager.getInstance().getCurCityCode();
            // The ranking request passes an empty first argument and the city code currently held
            // by the location manager.
            medalRankingViewModel.initRankingInfo("", cityCode);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_medal_home;
    }

    @Override
    public int getTopBarResid() {
        return R.id.topBar;
    }

    // Fills the count text, both medal grids and the share data from one result; a null result
    // leaves the whole screen as it was.
    public final void bindMedalList(MedalList medalList) {
        if (medalList == null) {
            return;
        }

        medalCountView.setText(getString(R.string.user_str_medal_count, medalList.getMedalNum()));

        // The list field is replaced before the adapter gets it, so the item-click handlers index
        // into the same list the grid shows.
        onceMedalList = medalList.getOnceMedalList();
        // A null or empty group hides both its heading and its grid without clearing the adapter,
        // so earlier items stay in it while hidden.
        if (onceMedalList == null || onceMedalList.isEmpty()) {
            independentCountView.setVisibility(View.GONE);
            independentRecyclerView.setVisibility(View.GONE);
        } else {
            independentCountView.setVisibility(View.VISIBLE);
            independentRecyclerView.setVisibility(View.VISIBLE);
            onceAdapter.setNewData(onceMedalList);
        }


        multiMedalList = medalList.getMultiMedalList();
        if (multiMedalList == null || multiMedalList.isEmpty()) {
            multistageCountView.setVisibility(View.GONE);
            multistageRecyclerView.setVisibility(View.GONE);
        } else {
            multistageCountView.setVisibility(View.VISIBLE);
            multistageRecyclerView.setVisibility(View.VISIBLE);
            multiAdapter.setNewData(multiMedalList);
        }

        // In another user's view the header image and the page title come from the result; in self
        // mode initView has already loaded the header from stored preferences.
        if (!isSelf) {
            if (medalList.getHeadImgUrl() != null) {
                loadHeadImage(medalList.getHeadImgUrl(), -1);
            } else {
                loadDefaultHeadImage(-1);
            }

            if (medalList.getNickName() != null) {
                setTitle(getString(R.string.user_str_medal_tool_bar_title, medalList.getNickName()));
            }
        }

        // In self mode the share data reads the same preference values that initView uses for the
        // header, plus a fixed nickname string; for another user it copies the result's image and
        // name with -1 as the sex.
        if (isSelf) {
            String lastLoginUserId = DBAccessor.getInstance().getUserAccessor().getUserId();
            if (!TextUtils.isEmpty(lastLoginUserId)) {
                shareUserInfo.setHeadImageUrl(SPHandle.getInstance(this, "last_user_head_image").getString(lastLoginUserId, null));
            }
            shareUserInfo.setSex(SPHandle.getInstance(this, "last_user_head_image").getInt("user_sex", -1));
            shareUserInfo.setNickName("我的勋章");
        }else {
            shareUserInfo.setHeadImageUrl(medalList.getHeadImgUrl());
            shareUserInfo.setSex(-1);
            shareUserInfo.setNickName(medalList.getNickName());
        }
        shareUserInfo.setMedalNum(medalList.getMedalNum());
        // This overrides the visibility set in updateActionVisibility: with a medal count of 0 the
        // share icon is hidden even in self mode, and it shows only when the count is above 0 in
        // self mode.
        if (isSelf && medalList.getMedalNum() > 0) {
            topBar.setRightImgVisibility(View.VISIBLE);
        }else {
            topBar.setRightImgVisibility(View.GONE);
        }
    }
    // Shared with updateRankingView, openMedalDetails and the share icon handler; it exists from
    // construction, so those callers never see null.
    public MedalShareUserInfo shareUserInfo = new MedalShareUserInfo();

    // The rank is stored in the share data before the empty check, so an empty rank clears any
    // earlier one there while the on-screen text is left unchanged.
    public final void updateRankingView(MedalRankingInfo medalRankingInfo) {
        String rank = medalRankingInfo.getRank();
        shareUserInfo.setRank(medalRankingInfo.getRank());
        if (TextUtils.isEmpty(rank)) {
            return;
        }
        String city = LocationManager.getInstance().getCurCity();
        if (TextUtils.isEmpty(city)) {
            rankingView.setText(getString(R.string.user_str_medal_count_ranking_default));
        } else {
            // The rank is parsed as an integer only when a city name exists; for example "1250"
            // shows as "999+", while "42" shows as is.
            if (Integer.parseInt(rank) > 999) {
                rank = "999+";
            }
            rankingView.setText(getString(R.string.user_str_medal_count_ranking, city, rank));
        }
    }

    // Order matters: the extras must be read before initView uses isSelf, and the views and
    // adapters must exist before updateActionVisibility and the data callbacks touch them.
    @Override
    public void init() {
        super.init();
        readIntentExtras();
        initView();
        updateActionVisibility();
        loadMedalData();
        trackPageView();
    }

    public final void initView() {
        ImmersionBar.with(this).titleBar(R.id.topBar).init();
        // The fade distance is the 240dp header minus the status bar; for example, at density 3
        // with a 72px status bar it is 720 - 72 = 648px.
        final int headerHeight = DeviceUtil.dip2px(getApplication(), 240.0f);
        final int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        final int allHeight = headerHeight - statusBarHeight;

        // View.setOnScrollChangeListener only exists from API 23, so on older versions the bar
        // keeps its initial look while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View nestedScrollView = findViewById(R.id.nestedScrollView);
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The scroll offset is mapped linearly to bar opacity and clamped to 0..1;
                    // with the 648px example, scrollY 324 gives alpha 0.5.
                    if (scrollY <= 0) {
                        applyStatusBarAlpha(0f);
                    } else if (scrollY < allHeight) {
                        applyStatusBarAlpha(((float) scrollY) / allHeight);
                    } else {
                        applyStatusBarAlpha(1f);
                    }

                }
            });
        }
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                trackShareClick();
                MedalShareActivity.Companion companion = MedalShareActivity.Companion;
                companion.start(MedalHomeActivity.this, shareUserInfo);
            }
        });

        headPortraitView = findViewById(R.id.userHeadPortraitView);
        if (isSelf) {
            String lastLoginUserId = DBAccessor.getInstance().getUserAccessor().getUserId();
            if (!TextUtils.isEmpty(lastLoginUserId)) {
                headImageUrl = SPHandle.getInstance(this, "last_user_head_image").getString(lastLoginUserId, null);
            }
            int gender = SPHandle.getInstance(this, "last_user_head_image").getInt("user_sex", -1);
            loadHeadImage(headImageUrl, gender);
        }

        medalCountView = findViewById(R.id.medalCountView);
        rankingView = findViewById(R.id.medalRankingView);
        // The no-double-click listener keeps a quick second tap from opening the ranking screen
        // twice.
        rankingView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                trackRankingClick();
                MedalRankingActivity.Companion companion = MedalRankingActivity.Companion;
                companion.start(MedalHomeActivity.this, userNewId);
            }
        });

        goMedalHomeView = findViewById(R.id.tvGoMedalHome);
        goMedalHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a close action through the local broadcast manager so any receiver
                // registered for it in this process can react, then closes this screen.
                Intent localIntent = new Intent();
                localIntent.setAction("com.cytavel.userbundle.medal_action_close");
                LocalBroadcastManager.getInstance(MedalHomeActivity.this).sendBroadcast(localIntent);
                finish();
            }
        });

        independentCountView = findViewById(R.id.independentCountView);
        independentRecyclerView = findViewById(R.id.independentRecyclerView);
        // Nested scrolling is turned off so the grid lays out in full and the outer scroll view
        // does all the scrolling.
        independentRecyclerView.setNestedScrollingEnabled(false);
        independentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        onceAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {
            @Override
            public void convert(BaseViewHolder helper, Medal item) {
                if (item.getMedalIcon() != null) {
                    ImageLoaderManager.INSTANCE.loadImage(item.getMedalIcon(), (AppCompatImageView) helper.itemView.findViewById(R.id.medalIconView));
                }
                if (item.getMedalName() != null) {
                    ((AppCompatTextView) helper.itemView.findViewById(R.id.medalNameView)).setText(item.getMedalName());
                }

            }
        };
        onceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMedalDetails(onceMedalList.get(position));
            }
        });
        independentRecyclerView.setAdapter(onceAdapter);

        multistageCountView = findViewById(R.id.multistageCountView);
        multistageRecyclerView = findViewById(R.id.multistageRecyclerView);
        multistageRecyclerView.setNestedScrollingEnabled(false);
        multistageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        multiAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {
            @Override
            public void convert(BaseViewHolder helper, Medal item) {
                if (item.getMedalIcon() != null) {
                    ImageLoaderManager.INSTANCE.loadImage(item.getMedalIcon(), (AppCompatImageView) helper.itemView.findViewById(R.id.medalIconView));
                }
                if (item.getMedalName() != null) {
                    ((AppCompatTextView) helper.itemView.findViewById(R.id.medalNameView)).setText(item.getMedalName());
                }
            }
        };
        multiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMedalDetails(multiMedalList.get(position));
            }
        });

        multistageRecyclerView.setAdapter(multiAdapter);
    }

    // Self mode shows the ranking and share icon and hides the jump to the own medal page; another
    // user's view does the reverse. bindMedalList can later hide the share icon again.
    public final void updateActionVisibility() {
        goMedalHomeView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        rankingView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        topBar.setRightImgVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (isSelf) {
            setTitle(getString(R.string.user_str_medal_title));
        }
    }

    // Rebuilds the status bar setup on each scroll event, fading the colour over the top bar by
    // the given opacity.
    public final void applyStatusBarAlpha(float alpha) {
        ImmersionBar
                .with(this)
                .statusBarColorTransform(R.color.user_color_0b1421)
                .addViewSupportTransformColor(topBar)
                .barAlpha(alpha)
                .init();
    }

    // The dialog view and the dialog are built once and reused; each call refreshes the name and
    // icon, so a call while the dialog is already visible updates it in place without showing it
    // again.
    public final void showMedalDialog(MedalDialogInfo medalInfo) {
        if (medalInfo == null) {
            return;
        }

        // A result without a medal id shows nothing.
        if (medalInfo.getMedalId() == null) {
            return;
        }

        if (medalDialogView == null) {
            medalDialogView = LayoutInflater.from(this).inflate(R.layout.user_dialog_meddal, null);
            AppCompatButton confirmBtn = medalDialogView.findViewById(R.id.medalDialogBtn);
            // Removing the state list animator drops the button's default press elevation change.
            confirmBtn.setStateListAnimator(null);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    medalDialog.dismiss();
                }
            });
        }

        if (medalDialog == null) {
            medalDialog = new AlertDialog.Builder(this).create();
            // Touches outside do not close the dialog, but the back key still does.
            medalDialog.setCanceledOnTouchOutside(false);
            medalDialog.setCancelable(true);
        }

        if (medalInfo.getMedalName() != null) {
            ((AppCompatTextView) medalDialogView.findViewById(R.id.medalDialogNameView)).setText(getString(R.string.user_str_medal_dialog_title, medalInfo.getMedalName()));
        }

        if (medalInfo.getMedalIcon() != null) {
            ImageLoaderManager.INSTANCE.loadImage(medalInfo.getMedalIcon(), (AppCompatImageView) medalDialogView.findViewById(R.id.medalDialogIconView));
        }

        if (medalDialog.isShowing()) {
            return;
        }

        // The custom view and window settings are applied after show(), once the dialog window
        // exists; if the window is null the dialog stays shown without them.
        medalDialog.show();

        Window window = medalDialog.getWindow();
        if (window == null) {
            return;
        }

        window.setContentView(medalDialogView);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) return;//没拿到参数,就不做任何操作
        params.dimAmount = 0.5f;//遮罩层的透明度
        params.horizontalMargin = 0;
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Point size = new Point();
        d.getSize(size);
        // The width is the screen width minus the 38dp margin on both sides; for example, a 1080px
        // screen at density 3 gives 1080 - 2 * 114 = 852px.
        params.width = size.x - getResources().getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2;
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Clearing FLAG_ALT_FOCUSABLE_IM makes the window's focus state decide its input method
        // interaction rather than inverting it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(null);
    }


    // Loads the cached headImageUrl field when it is set and does nothing otherwise; the gender
    // argument is not read.
    public final void loadDefaultHeadImage(int gender) {
        if (headImageUrl != null) {
            ImageLoaderManager.INSTANCE.loadImage(headImageUrl, headPortraitView);
        }
    }

    // A null URL returns at once and leaves whatever image the view already shows; the gender
    // argument is not read.
    public final void loadHeadImage(String headUrl, int gender) {
        if (headUrl == null) {
            return;
        }
        ImageLoaderManager.INSTANCE.loadImage(headUrl, headPortraitView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackPageViewOut();
        // The dialog is dismissed and its reference cleared only if it is showing when the
        // activity is destroyed.
        if (medalDialog != null && medalDialog.isShowing()) {
            medalDialog.dismiss();
            medalDialog = null;
        }
        ImmersionBar.with(this).destroy();
    }

    // The medal name is written into the shared share data before launch, so the details screen
    // receives it with the rest of that object.
    public final void openMedalDetails(Medal medal) {
        if (medal == null) {
            return;
        }
        trackMedalClick(medal);
        shareUserInfo.setTrackMedalName(medal.getMedalName());
        MedalDetailsActivity.start(this, isSelf, customerUserId, medal.getMedalId(),shareUserInfo);
    }

    // Each event below is sent under the same category and page name, so the page view, page exit
    // and the three click kinds can be matched up.
    public final void trackMedalClick(@NotNull Medal medal) {
        ClickButtonEvent pageEvent = new ClickButtonEvent("platform",
                "APP_my_medal",
                "medal_detail_click");
        pageEvent.putBusinessInfo("medalValue", medal.getMedalId());
        pageEvent.putBusinessInfo("medalName", medal.getMedalName());
        HiUBT.getInstance().track(pageEvent);
    }

    public final void trackRankingClick() {
        ClickButtonEvent pageEvent = new ClickButtonEvent("platform", "APP_my_medal", "medal_ranking");
        HiUBT.getInstance().track(pageEvent);
    }

    public final void trackShareClick() {
        ClickButtonEvent pageEvent = new ClickButtonEvent("platform", "APP_my_medal", "medal_share");
        HiUBT.getInstance().track(pageEvent);
    }

    public final void trackPageView() {
        PageViewEvent pageEvent = new PageViewEvent("platform", "APP_my_medal");
        HiUBT.getInstance().track(pageEvent);
    }

    public final void trackPageViewOut() {
        PageViewOutEvent pageEvent = new PageViewOutEvent("platform", "APP_my_medal");
        HiUBT.getInstance().track(pageEvent);
    }
}
