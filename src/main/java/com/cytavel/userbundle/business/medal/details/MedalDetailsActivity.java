/*
 * Shows a user's medals in a swipeable banner and fills the title, description, progress, ranking,
 * date and share views for whichever medal the banner lands on. A caller opens the page through
 * start or one of the router paths, and both paths pass through LoginInterceptor. init reads the
 * intent extras, builds the views and asks the view model to load the details. The observed
 * LiveData result flows into updateDetails, which fills the adapter and shows the medal at the
 * returned index. Banner scroll callbacks also go through showMedal, which stores the current
 * medal that the share button and click tracking later read; page-view events are sent from init
 * and onDestroy.
 */
package com.cytavel.userbundle.business.medal.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.medal.model.MedalDetailsViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.business.medal.view.BannerLayout;
import com.cytavel.userbundle.utils.DateExtKt;
import com.cytavel.userbundle.widget.SafeRatioImageView;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.List;

@RouterUri(path = {"/user/medalDetail", "/medal_detail"}, interceptors = {LoginInterceptor.class})
public class MedalDetailsActivity extends BaseBackActivity {

    public SafeRatioImageView shadowView;
    public AppCompatTextView titleView;
    public AppCompatTextView rankingView;
    public AppCompatTextView msgView;
    public ProgressBar progressBar;
    public AppCompatTextView progressSizeView;
    public AppCompatTextView shareBtn;
    public AppCompatTextView dateView;
    public BannerLayout bannerLayout;

    public BaseQuickAdapter<Medal, BaseViewHolder> adapter;

    // When false, the progress bar, progress text and share button stay hidden; it comes from the
    // intent and defaults to true if the extra is absent.
    public boolean isSelf;

    public MedalDetailsViewModel viewModel;

    // Medal last passed to showMedal; it stays null until details arrive, which makes
    // handleShareAction do nothing.
    public Medal medal;
    // Share payload from the launch intent; handleShareAction overwrites its share fields with the
    // current medal, and page tracking reads its medal name.
    public MedalShareUserInfo shareUserInfo;

    // Packs the values under the keys init reads back; categoryId becomes the medal id given to
    // loadData and the medalValue of the page-view event.
    public static void start(Context context, boolean isSelf, String userId, String categoryId, MedalShareUserInfo userInfo) {
        Intent intent = new Intent(context, MedalDetailsActivity.class);
        intent.putExtra("isSelf", isSelf);
        intent.putExtra("userId", userId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_medal_details;
    }

    @Override
    public int getTopBarResid() {
        return R.id.topBar;
    }

    @Override
    public void init() {
        super.init();
        // Read before initView, which sets the progress and share visibility from it.
        isSelf = getIntent().getBooleanExtra("isSelf", true);
        initView();
        loadData(getIntent().getStringExtra("userId"), getIntent().getStringExtra("categoryId"));
        // Must be set before trackPageView, which adds its medal name to the event.
        shareUserInfo = (MedalShareUserInfo) getIntent().getSerializableExtra("userInfo");
        trackPageView();
    }

    public final void initView() {
        ImmersionBar.with(this).titleBar(R.id.topBar).init();
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
        shadowView = findViewById(R.id.medalShadowView);
        loadShadowImage();
        bannerLayout = findViewById(R.id.bannerLayout);
        bannerLayout.attachToUIndicator(findViewById(R.id.indicator));
        // Banner items only load the medal icon; every other medal field is shown by showMedal in
        // the views outside the banner.
        adapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal_icon) {
            @Override
            public void convert(BaseViewHolder helper, Medal item) {
                String medalIcon = item.getMedalIcon();
                if (medalIcon != null) {
                    ImageLoaderManager.Companion.loadImage(medalIcon, helper.itemView.findViewById(R.id.medalIconView));
                }
            }
        };
        bannerLayout.setAdapter(adapter);
        bannerLayout.setOnBannerScrollListener(new BannerLayout.OnBannerScrollListener() {
            @Override
            public void onStateChanged(int posotion) {
                List<Medal> medals = adapter.getData();
                // Scroll events that come before any data are ignored, which also avoids a modulo
                // by zero.
                if (medals.size() > 0) {
                    // The modulo wraps the banner position onto the data; with 3 medals, position
                    // 7 shows medals[1].
                    Medal medal = medals.get(posotion % medals.size());
                    showMedal(medal);
                }
            }
        });
        titleView = findViewById(R.id.medalTitleView);
        rankingView = findViewById(R.id.medalRankingView);
        msgView = findViewById(R.id.medalMsgView);
        progressBar = findViewById(R.id.progressBar);
        // Progress and share views start visible only for the user's own medals; showMedal then
        // adjusts them for each medal.
        boolean progressVisibility = isSelf;
        progressBar.setVisibility(progressVisibility ? View.VISIBLE : View.GONE);
        progressSizeView = findViewById(R.id.progressSizeView);
        progressSizeView.setVisibility(progressVisibility ? View.VISIBLE : View.GONE);
        shareBtn = findViewById(R.id.medalShareBtn);
        shareBtn.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        shareBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleShareAction();
            }
        });
        dateView = findViewById(R.id.medalDateView);
    }

    public final void loadData(String userId, String medalId) {
        // Creating the view model and observer only while viewModel is null keeps a repeat call
        // from registering a second observer.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(MedalDetailsViewModel.class);
            // With this activity as the lifecycle owner, updates arrive only while it is started,
            // and the observer is removed on destroy.
            viewModel.getMedalDetail().observe(this, new Observer<MedalDetails>() {
                @Override
                public void onChanged(@Nullable MedalDetails medalDetails) {
                    updateDetails(medalDetails);
                }
            });
        }
        // With no medal id nothing is requested, so the banner stays empty and no medal is ever
        // shown.
        if (medalId == null) {
            return;
        }
        viewModel.init(userId, medalId);
    }

    /**
     * 触发分享事件
     */
    public final void handleShareAction() {
        // Taps before showMedal has run send no click event and open nothing.
        if (medal == null) {
            return;
        }
        trackClickEvent();
        // With status 1 the current medal's rank, icon and name are copied into shareUserInfo and
        // the share screen opens; if shareUserInfo is null it is still started, with null. Any
        // other status opens the medal's Android action URL in a web page.
        if (medal.getStatus() == 1) {
            if (shareUserInfo != null) {
                shareUserInfo.setShareType(1);
                shareUserInfo.setSingleRank(String.valueOf(medal.getMedalRank()));
                shareUserInfo.setMedalUrl(medal.getMedalIcon());
                shareUserInfo.setMedalName(medal.getMedalName());
            }
            MedalShareActivity.Companion.start(this, shareUserInfo);
        } else {
            WebStarter.with(this).url(medal.getAndroidActionUrl()).start();
        }
    }

    // Returns early on null details, a null list or an empty list, so the current display is left
    // unchanged.
    public final void updateDetails(MedalDetails details) {
        if (details == null) {
            return;
        }
        ArrayList<Medal> medalDetails = details.getMedalList();
        if (medalDetails == null) {
            return;
        }
        if (medalDetails.isEmpty()) {
            return;
        }
        bannerLayout.setBannerSize(medalDetails.size());
        adapter.setNewData(medalDetails);
        // The index picks both the medal shown and the banner page; index 2 with five medals shows
        // the third medal.
        int index = details.getIndex();
        showMedal(details.getMedalList().get(index));
        bannerLayout.setCurrentIndex(index);
    }


    // Loads the fixed shadow background once from initView; showMedal later only toggles its
    // visibility.
    public final void loadShadowImage() {
        if (shadowView != null) {
            String url = "https://cdn.example/user_icon_medal_shadow_bg_V2.png";
            ImageLoaderManager.Companion.loadImage(url, shadowView);
        }
    }

    // Stores the medal as the current one and resets each view that depends on it, because a swipe
    // reuses the same views for a different medal.
    public final void showMedal(Medal medal) {
        this.medal = medal;
        // Reset first because an earlier medal may have hidden the button in the else branch
        // below.
        shareBtn.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        shadowView.setVisibility(medal.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(getString(R.string.user_str_medal_name, medal.getMedalName()));
        msgView.setText(medal.getMedalDesc());
        float process = medal.getProcess();
        if (isSelf) {
            // Progress shows only when strictly between 0 and 1; 0.37 gives a bar value of 37 and
            // the text 37 with the percent sign, while 0 or 1 hides both views. When isSelf is
            // false these views keep the GONE state set in initView.
            if (process >= 1 || process <= 0) {
                progressBar.setVisibility(View.GONE);
                progressSizeView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (medal.getProcess() * 100));
                progressSizeView.setVisibility(View.VISIBLE);
                progressSizeView.setText(getString(R.string.user_str_medal_progress, (int) (medal.getProcess() * 100), "%"));
            }
        }
        // Status 1 shows the ranking and the date formatted as yyyy-MM-dd with the share label.
        // Other statuses hide the ranking, hold the date's space with INVISIBLE and use the
        // achieve label.
        if (medal.getStatus() == 1) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setText(getString(R.string.user_str_medal_ranking, medal.getMedalRank()));
            dateView.setVisibility(View.VISIBLE);
            String date = DateExtKt.formatDate(medal.getMedalDate(), "yyyy-MM-dd");
            dateView.setText(getString(R.string.user_str_medal_date, date));
            shareBtn.setText(getString(R.string.user_str_medal_share_btn_text));
        } else {
            rankingView.setVisibility(View.GONE);
            dateView.setVisibility(View.INVISIBLE);
            // this.medal is the parameter stored at the top, so the check reads the medal being
            // shown.
            if (isSelf && this.medal.getMedalType() == 0) {
                shareBtn.setVisibility(View.GONE);
            }
            shareBtn.setText(getString(R.string.user_str_medal_achieve_btn_text));
        }
    }

    // medalValue comes from the loaded details' medal id, not from the current medal; buttonValue
    // picks its label with the same status test that showMedal uses.
    public final void trackClickEvent() {
        BaseUbtEvent event = new ClickButtonEvent("platform", "APP_my_medal_detail", "medal_detail_button_click");
        if (viewModel != null) {
            MedalDetails medalDetails = viewModel.getMedalDetail().getValue();
            if (medalDetails != null) {
                event.putBusinessInfo("medalValue", medalDetails.getMedalId());
            }
        }
        if (medal != null) {
            event.putBusinessInfo("medalName", medal.getMedalName());
            event.putBusinessInfo("buttonValue", medal.getStatus() == 1 ? getString(R.string.user_str_medal_share_btn_text) : getString(R.string.user_str_medal_achieve_btn_text));
        }
        HiUBT.getInstance().track(event);
    }

    public final void trackPageView() {
        BaseUbtEvent event = new PageViewEvent("platform", "APP_my_medal_detail");
        if (shareUserInfo != null) {
            event.putBusinessInfo("medalName", shareUserInfo.getTrackMedalName());
        }
        // Uses the raw categoryId extra, while trackPageViewOut uses the id from the loaded
        // details.
        event.putBusinessInfo("medalValue", getIntent().getStringExtra("categoryId"));
        HiUBT.getInstance().track(event);
    }

    public final void trackPageViewOut() {
        BaseUbtEvent event = new PageViewOutEvent("platform", "APP_my_medal_detail");
        if (shareUserInfo != null) {
            event.putBusinessInfo("medalName", shareUserInfo.getTrackMedalName());
        }
        if (viewModel != null) {
            MedalDetails medalDetails = viewModel.getMedalDetail().getValue();
            if (medalDetails != null) {
                event.putBusinessInfo("medalValue", medalDetails.getMedalId());
            }
        }
        HiUBT.getInstance().track(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackPageViewOut();
        // Releases the ImmersionBar that initView set up for this activity.
        ImmersionBar.with(this).destroy();
    }
}
