/*
 * Shows a pull-to-refresh, pageable list of read messages through a presenter created in initView,
 * which reports back through the View methods such as showInitialMessages, appendMessages,
 * removeItem and finishRefreshOrLoadMore. An NPS survey template loads on its own; once its view
 * exists it is wrapped in a ReadSection with id "-200", held in pendingSection and spliced into
 * each fresh list. Arguments read in onCreate set businessSource, innerApp and listType.
 * businessSource scopes the cache key and tag, red-dot clearing and unread-count requests. A
 * follow hint banner is shown or hidden from a follow-state check each time the fragment is shown,
 * unless a list type was given.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glideMock.Glide;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.library.lego.utils.LogUtilKt;
import com.cytavel.ui.util.NoDoubleClickListener;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.business.unreadmessage.adapter.MessageListStyleKt;
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter;
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MeassageHistoryImp;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessageHistroryPresenter;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper;
import com.cytavel.userbundle.business.unreadmessage.utils.MessageApiUtils;
import com.cytavel.userbundle.business.unreadmessage.utils.RedDotSP;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.cytavel.userbundle.business.unreadmessage.view.MessageFooterView;
import com.cytavel.userbundle.config.UserCacheConfigExtKt;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.environment.UserEnvironment;
import com.rentatix.sinan.engine.SNTemplateLifeCycleListenerV2;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.engine.TemplateModelWrapperV2;
import com.rentatix.sinan.engine.TemplatePrepareResult;
import com.rentatix.sinan.engine.TemplateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 历史消息列表
 */
public class MessageHistoryFragment extends BaseFragment implements MessageHistroryPresenter.View {

    /**
     * Shared by the hint banner: opens the follow page and records a follow click. It returns
     * early when the fragment has no context, which is the case once it is detached.
     */
    NoDoubleClickListener weChatHintClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View view) {
            if (getContext() == null) {
                return;
            }

            MessageApiUtils.INSTANCE.openPage(MessageApiUtils.INSTANCE.getFollowPageUrl());
            ComplianceUbtHelper.INSTANCE.messageFollowClickEvent();
        }
    };

    @Nullable
    @Override
    public String getInnerApp() {
        return innerApp;
    }

    /**
     * Picks a template name and ID pair by environment and asks SNTemplateManager to load it. Only
     * onViewCreated acts on the result; prepare results and load failures are ignored, so the list
     * simply shows no survey item.
     */
    public final void loadNpsTemplate(Context context) {

        String env = null;

        // 获取SN模版要素：模版名称、模板ID
        String templateName="user_platform_message_centernps";
        String templateId="0d22606b24504849887d94501887f02d";

        UserEnvironment userEnvironment = UserComponent.getInstance().getUserEnvironment();
        if (userEnvironment != null && userEnvironment.getEnvConfig() != null) {
            env = userEnvironment.getEnvConfig().getEnvName();
        }

        // TextUtils.isEmpty guards the equals calls against a null env. For example, an env of
        // "uat" selects the second pair, while a missing config or any other name keeps the
        // defaults above.
        if (!TextUtils.isEmpty(env) && (env.equals("fat") || env.equals("uat") || env.equals("pre"))) {
            templateName="user_platform_app_nps";
            templateId="82b85b6c77eb4d9992287defab986df6";
        }

        SNTemplateManager.getInstance().loadTemplate(context, templateName, templateId, new SNTemplateLifeCycleListenerV2() {
            @Override
            public void onPrepareResult(@Nullable TemplatePrepareResult templatePrepareResult) {
            }

            @Override
            public boolean onModelLoaded(@Nullable TemplateModelWrapperV2 templateModelWrapper) {
                return super.onModelLoaded(templateModelWrapper);
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onViewCreated(TemplateView templateView) {
                // The survey item is marked with nps true and id "-200". onRefresh and
                // onMessageDeleted use that same id to find it and drop it. The refresh rebuilds
                // the list so that showInitialMessages can insert it.
                if (templateView != null) {

                    MessagesInfo messagesInfo=new MessagesInfo();
                    messagesInfo.setNps(true);
                    messagesInfo.setTemplateView(templateView);
                    messagesInfo.setMsgId("-200");
                    pendingSection = new ReadSection(messagesInfo);

                    presenter.refreshMessages();
                }
            }
        });
    }

    ImageView weChatLeftIcon;

    ImageView weChatRightIcon;

    LinearLayout weChatHintLayout;

    @Nullable
    private String businessSource = null;
    @Nullable
    private String innerApp = null;
    @Nullable
    private String listType = null;
    /**
     * The survey entry waiting to be spliced into the next initial list, or null when there is
     * none. It stays set after insertion, so every fresh list gets it again until a pull-refresh
     * or its deletion clears it.
     */
    private ReadSection pendingSection = null;

    private final AtomicBoolean loadingState = new AtomicBoolean(false);

    RelativeLayout loadingMessageView;
    ImageView loadingImage;

    TextView errorReloadText;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    ReadMsgAdapter messageAdapter;
    MessageHistroryPresenter presenter;
    MessageFooterView footerView;
    EmptyView emptyView;

    /**
     * These defaults are computed for a null source and are replaced in updateCacheKeys when
     * businessSource is non-empty.
     */
    private String cachedListKey = UserCacheConfigExtKt.getMessageListCacheKey(null);
    private String cachedListTag = UserCacheConfigExtKt.getMessageListCacheTag(null);

    /**
     * Adds the footer only when none is attached, reusing one lazily created MessageFooterView, so
     * repeated calls do not stack footers.
     */
    @Override
    public void showFooter(boolean has) {
        if (!hasFooter()) {
            if (footerView == null) {
                footerView = new MessageFooterView(getContext());
            }
            messageAdapter.addFooterView(footerView);
        }
    }

    @Override
    public void hideFooter() {
        // The removal runs only if a footer is present, so the call is harmless when there is
        // none.
        if (hasFooter()) {
            messageAdapter.removeAllFooterView();
        }
    }

    /**
     * After the row is removed, a section header left as the only entry is removed too, so no
     * heading remains over nothing. For example, [header, msg] with position 1 becomes [header],
     * then []. The adapter's empty view is then made visible.
     */
    @Override
    public void removeItem(int position) {
        messageAdapter.remove(position);
        if (messageAdapter.getData().size() == 1 && messageAdapter.getData().get(0).isHeader) {
            messageAdapter.remove(0);
        }
        if (messageAdapter.getData().isEmpty()) {
            messageAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the adapter data for entries whose message id equals id, checking the entry, its info
     * and the id for null along the way. For each match it asks the presenter to delete at that
     * index and records a deletion event. id must not be null, because id.equals is called on it.
     */
    public void removeMessageById(String id) {
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            if (messageAdapter.getData().get(i) != null && messageAdapter.getData().get(i).getMessagesInfo() != null
                    && messageAdapter.getData().get(i).getMessagesInfo().getMsgId() != null
                    && id.equals(messageAdapter.getData().get(i).getMessagesInfo().getMsgId())) {
                presenter.deleteMessage(id, i);
                trackDeletion(id);
            }
        }
    }

    /**
     * Records a click event on the message-center page with the deleted message id attached as
     * msgid.
     */
    public final void trackDeletion(String id) {
        BaseUbtEvent event = new ClickButtonEvent("platform", "APP_\u6d88\u606f\u4e2d\u5fc3\u9875", "platform_message_deletion");
        event.putBusinessInfo("msgid", id);
        ComplianceUbtHelper.trackEvent(event);
    }

    public final boolean hasFooter() {
        // True exactly when the adapter reports one footer layout; showFooter and hideFooter rely
        // on it to add or remove at most once.
        return messageAdapter.getFooterLayoutCount() == 1;
    }

    @Override
    public void finishRefreshOrLoadMore(boolean isRefreshing) {
        // The check makes this a no-op before initView has bound the refresh layout.
        if (refreshLayout == null) {
            return;
        }

        // Stops only the indicator that matches the finished operation: the header for a refresh,
        // the footer for a load-more.
        if (isRefreshing) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setLoadingMore(boolean m) {

    }

    /**
     * With no arguments bundle, all three fields stay null. Absent keys also yield null.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        businessSource = args.getString("businessSource", null);

        innerApp = args.getString("innerApp", null);

        listType = args.getString("listType", null);
    }

    /**
     * Keeps the null-source defaults when businessSource is null or empty. It must run after
     * readArguments, as onCreate does.
     */
    public final void updateCacheKeys() {
        if (TextUtils.isEmpty(businessSource)) {
            return;
        } else {
            cachedListKey = UserCacheConfigExtKt.getMessageListCacheKey(businessSource);
            cachedListTag = UserCacheConfigExtKt.getMessageListCacheTag(businessSource);
        }
    }

    public final boolean hasListType() {
        return (!TextUtils.isEmpty(listType));
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_history_meassge;
    }

    @Override
    public void showInitialMessages(List<ReadSection> ms) {

        LogUtilKt.log("msgtracker", "initMessage");
        // Tracking starts at offset 0 and runs before the survey entry is inserted.
        MessageTracker.INSTANCE.trackMessages(0, ms);

        // Inserts the survey entry at index 2 only when the list has more than two entries. For
        // example, with five entries the survey becomes the third and the old entries 2 to 4 shift
        // to 3 to 5. With two or fewer, no survey is shown. The incoming list is changed in place.
        if (ms != null&&ms.size()>2&&pendingSection!=null) {

            ms.add(2,pendingSection);

        }

        messageAdapter.setNewData(ms);

    }

    @Override
    public void appendMessages(List<ReadSection> ms) {

        LogUtilKt.log("msgtracker", "addMessage");
        // The current adapter size is passed as the start offset, so tracked positions continue
        // the list. With 20 entries shown, the appended ones start at 20.
        MessageTracker.INSTANCE.trackMessages(messageAdapter.getData().size(), ms);

        messageAdapter.addData(ms);
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void showLoading(boolean loading) {
        // This is a no-op until initView binds the loading view.
        if (loadingMessageView != null) {
            if (loading) {
                loadingMessageView.setVisibility(View.VISIBLE);
                // One full turn around the image centre every 2000 ms, repeating without end. The
                // linear interpolator keeps the speed constant. Hiding the view clears the
                // animation.
                Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(2000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                loadingImage.setAnimation(rotateAnimation);
            } else {
                loadingMessageView.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        }
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        errorReloadText = root.findViewById(R.id.error_reload_tv);
        recyclerView = root.findViewById(R.id.recycler);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        loadingMessageView = root.findViewById(R.id.loading_message_view);
        loadingImage = root.findViewById(R.id.loading_img);
        weChatHintLayout = root.findViewById(R.id.history_message_we_chat_hint_ll);
        weChatLeftIcon = root.findViewById(R.id.history_message_we_chat_left_icon);
        weChatRightIcon = root.findViewById(R.id.history_message_we_chat_right_icon);

        // The survey load starts here. Its view callback calls presenter.refreshMessages.
        loadNpsTemplate(getContext());

        presenter = new MeassageHistoryImp(getContext(), this);
        setPresenter(presenter);

        // The item layout follows the resolved list style; any style other than V2 or V3 uses the
        // original layout.
        int layoutRes;
        switch (MessageListStyleKt.resolveListStyle(getContext())) {
            case STYLE_V2:
                layoutRes = R.layout.user_item_read_message_v2;
                break;
            case STYLE_V3:
                layoutRes = R.layout.user_item_read_message_v3;
                break;
            default:
                layoutRes = R.layout.user_item_read_meassage;
                break;
        }

        messageAdapter = new ReadMsgAdapter(layoutRes, R.layout.readmsg_section_head, null);

        emptyView = new EmptyView(getContext());
        messageAdapter.setEmptyView(emptyView);
        messageAdapter.setHeaderAndEmpty(false);

        messageAdapter.setClickListener(info -> onMessageClicked(info));

        messageAdapter.setDeleteClickListener(info -> onMessageDeleted(info));

        CustomLayoutManager customLayoutManager = new CustomLayoutManager(getContext());
        customLayoutManager.setRatio(0.85);
        customLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(customLayoutManager);

        recyclerView.setAdapter(messageAdapter);

        // initialize is called before the first refreshMessages. The pull listeners below also use
        // this presenter.
        presenter.initialize();
        presenter.refreshMessages();

        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setFooterTriggerRate(0.5f);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout1) {
                // Paging goes through the presenter; finishRefreshOrLoadMore(false) later stops
                // the footer indicator.
                presenter.loadMoreMessages();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout1) {
                // 移除 nps 模版条目
                removeMessageById("-200");
                pendingSection = null;

                presenter.refreshMessages();

                // 红点
                RedDotSP.clearRedDot(getContext(), businessSource);
                if (!TextUtils.isEmpty(businessSource)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("businessSource", businessSource);
                    MessageReposity.requestUnreadMessages(getContext(), bundle);
                } else {
                    MessageReposity.requestAllUnreadMessages(getContext());
                }
            }
        });

        errorReloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error and empty-state reload actions both notify the loading observers
                // before refreshing, so any loading UI they drive appears first.
                MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(true);
                presenter.refreshMessages();
            }
        });

        TextView emptyreload = emptyView.findViewById(R.id.empty_reload_tv);

        emptyreload.setOnClickListener(v -> {
            MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(true);
            presenter.refreshMessages();
        });

        if (weChatLeftIcon != null) {
            Glide.with(this)
                    .load("https://cdn.example/message_we_chat_left_icon.png")
                    .into(weChatLeftIcon);

            // The left icon closes the banner: it hides the banner, records a close click and
            // tells MessageApiUtils to close the follow hint. It does nothing if the banner view
            // is absent.
            weChatLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (weChatHintLayout != null) {
                        weChatHintLayout.setVisibility(View.GONE);
                        ComplianceUbtHelper.INSTANCE.messageFollowCloseClickEvent();

                        MessageApiUtils.INSTANCE.closeFollowHint(getContext());
                    }
                }
            });
        }

        if (weChatRightIcon != null) {
            Glide.with(this)
                    .load("https://cdn.example/message_we_chat_right_icon.png")
                    .into(weChatRightIcon);
        }

        if (weChatHintLayout != null) {
            weChatHintLayout.setOnClickListener(weChatHintClickListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        readArguments();
        updateCacheKeys();
    }

    @Override
    public void onFragmentHide(){
        super.onFragmentHide();

        // On hide, the same red-dot clearing and source-scoped unread-count request as in
        // onRefresh is performed.
        RedDotSP.clearRedDot(getContext(), businessSource);
        if (businessSource != null && !TextUtils.isEmpty(businessSource)) {
            Bundle bundle = new Bundle();
            bundle.putString("businessSource", businessSource);
            MessageReposity.requestUnreadMessages(getContext(), bundle);
        } else {
            MessageReposity.requestAllUnreadMessages(getContext());
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // A fragment opened with a list type skips the follow check, so its banner keeps whatever
        // visibility the layout gives it.
        if (hasListType()) {
            return;
        }

        MessageApiUtils.INSTANCE.checkFollowState(getContext(), new MessageApiUtils.ApiListener() {
            @Override
            public void onSuccess() {

                // These guards make the callback a no-op once the activity is finishing, the
                // fragment is detached, there is no context or the banner view is absent.
                if (isActivityFinish()) {
                    return;
                }

                if (isDetached()) {
                    return;
                }

                if (getContext() == null) {
                    return;
                }

                if (weChatHintLayout == null) {
                    return;
                }

                // The banner appears only in the unscoped list. Exposure events are recorded on
                // success whether or not it became visible.
                if (TextUtils.isEmpty(businessSource)) {
                    weChatHintLayout.setVisibility(View.VISIBLE);
                } else {
                    weChatHintLayout.setVisibility(View.GONE);
                }

                ComplianceUbtHelper.INSTANCE.messageFollowExpose();
                ComplianceUbtHelper.INSTANCE.messageFollowCloseExpose();
            }

            @Override
            public void onFailed() {
                if (isActivityFinish()) {
                    return;
                }

                if (isDetached()) {
                    return;
                }

                if (getContext() == null) {
                    return;
                }

                if (weChatHintLayout == null) {
                    return;
                }

                // On a failed check, after the same guards, the banner is always hidden.
                weChatHintLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getBusinessSourceName() {
        return businessSource;
    }

    @Override
    public String getCachedListTagValue(){
        // Returns the tag set in updateCacheKeys, or the null-source default.
        return cachedListTag;
    }


    /**
     * A null info is ignored. Otherwise the click is tracked first, then the link URL and id are
     * handed to presenter.openMessage.
     */
    private void onMessageClicked(MessagesInfo info) {
        if (info != null) {

            MessageTracker.INSTANCE.trackClick(info);

            String url = info.getMsgLinkUrl();
            String id = info.getMsgId();
            presenter.openMessage(url, id);
        }
    }

    private void onMessageDeleted(MessagesInfo info) {

        // Deleting the survey item clears pendingSection so later fresh lists do not reinsert it.
        // Any deletion then goes through removeMessageById. A null id is ignored.
        if (info != null && info.getMsgId() != null) {

            if (info.getMsgId().equals("-200")) {

                pendingSection = null;

            }

            removeMessageById(info.getMsgId());
        }
    }
}
