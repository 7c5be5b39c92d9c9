/*
 * Lists the user's phone contacts page by page so they can be invited. A contacts presenter loads
 * batches, an adapter renders them, and a share presenter sends each invite. init reads limits and
 * share settings from the Intent, starts the first load, and hooks pull-up to load further
 * batches; the presenter answers through showContacts, showEmptyContacts or showLoadFailed. The
 * adapter is created lazily on the first delivered batch, so code touching it must allow null
 * until then.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;

import com.bumptech.glide.Glide;
import com.talrelia.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.userbundle.business.contact.adapter.InvitePhoneContactAdapter;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.presenter.InviteContactSharePresenter;
import com.cytavel.userbundle.business.contact.presenter.InviteContactSharePresenterImpl;
import com.cytavel.userbundle.business.contact.presenter.InvitePhoneContactsPresenter;
import com.cytavel.userbundle.business.contact.presenter.InvitePhoneContactsPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityInvitePhoneContcatBinding;

import java.util.List;

/**
 * 邀请通讯录上的好友
 */

public class InvitePhoneContactActivity extends BaseBackActivity implements InvitePhoneContactsPresenter.View, InviteContactSharePresenter.View, InvitePhoneContactAdapter.InvitePhoneContactListener {
    public InvitePhoneContactAdapter adapter;
    public UserActivityInvitePhoneContcatBinding binding;
    public InvitePhoneContactsPresenter presenter;
    public InviteContactSharePresenter sharePresenter;
    /**
     * 源
     */
    public String source;
    /**
     * 分享参数
     */
    public String sharePropJson;
    public SharePro sharePro;

    /**
     * Runs only while the list has no adapter. Enabling pull is what lets the list request later
     * pages.
     */
    public final void initAdapter() {
        adapter = new InvitePhoneContactAdapter();
        adapter.setListener(this);
        binding.contactListView.setAdapter(adapter);
        binding.contactListView.setOpenPull(true);
    }

    @Override
    public void showHintView() {
        binding.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_invite_phone_contcat;
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        binding = UserActivityInvitePhoneContcatBinding.bind(findViewById(R.id.root_layout));
        // Both limits default to 40 and 3 when the caller omits them and are handed to the
        // presenter unchanged. The page size below is one more than the number of rows that fit
        // the screen height, with a minimum of 10. For example, 1920 px over 165 px rows gives 11
        // + 1 = 12, while 800 px gives 4 + 1 = 5, which is raised to 10.
        int userInviteMaxQueryPhones = getIntent().getIntExtra("userInviteMaxQueryPhones", 40);
        int maxRepeatQueryNums = getIntent().getIntExtra("maxRepeatQueryNums", 3);
        /**
         * 根据屏幕高度计算每页获取的手机通讯录个数
         */
        int curPageSize = Math.max(ScreenUtils.getScreenHeight(this) / getResources().getDimensionPixelSize(R.dimen.padding_55) + 1, 10);
        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_InvitePhoneContact", "platform");
        HiUBT.getInstance().track(ubtEvent);
        Glide.with(this).load("https://resource.assets.example/invite_user_bg_empty.webp").into(binding.emptyImage);
        presenter = new InvitePhoneContactsPresenterImpl(this, this, userInviteMaxQueryPhones, maxRepeatQueryNums, curPageSize);
        setPresenter(presenter);
        // The loading indicator stays up until showContacts, showEmptyContacts or showLoadFailed hides it.
        showLoading();
        presenter.loadContacts();

        source = getIntent().getStringExtra("source");
        sharePropJson = getIntent().getStringExtra("sharePro");
        // Without share JSON, sharePro stays null and the share presenter receives a fresh empty
        // ShareInfo.
        if (sharePropJson != null) {
            sharePro = JsonUtils.fromJson(sharePropJson, SharePro.class);
        }
        ShareInfo shareInfo = new ShareInfo();
        if (sharePro != null) {
            shareInfo = sharePro.convertToShareInfo();
        }
        sharePresenter = new InviteContactSharePresenterImpl(this, shareInfo, source, this);

        // Each pull asks the presenter for more contacts, and the results come back through the
        // same show methods as the first load.
        binding.contactListView.setOnPullToRefreshListener(new PullListView.OnPullToRefreshListener() {
            @Override
            public void onPull() {
                presenter.loadContacts();
            }

            @Override
            public void onRefreshEnabled(boolean enabled) {

            }
        });

        UbtUtil.addPageView("APP_未注册好友列表页", "邀请好友", null);
    }


    @Override
    public void closePage() {
        finish();
    }

    /**
     * 更新列表
     *
     * @param contactInfoList 好友列表
     */
    @Override
    public void showContacts(List<ContactInfo> contactInfoList) {
    // The first batch creates the adapter; every batch, including the first, is then appended, and
    // addSource inserts the letter headers.
    if (binding.contactListView.getAdapter() == null) {
            initAdapter();
        }
        hideLoading();
        // Ends the pull so that the list can trigger the next page.
        binding.contactListView.onPullFinish();
        adapter.addSource(contactInfoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 邀请联系人
     */
    @Override
    public void onInvite(ContactInfo contactInfo) {
        // Only the contact's mobile number is passed on to the share presenter.
        sharePresenter.inviteContact(contactInfo.getMobilePhone());
    }

    @Override
    public void showEmptyContacts() {
        hideLoading();
        // Marks the list as exhausted. The empty hint appears only when no rows were ever shown,
        // so an empty final page after earlier pages keeps the list visible.
        binding.contactListView.onPullNoMoreData();
        if (adapter == null || adapter.getCount() == 0) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.emptyHint.setText(R.string.str_hint_can_invite_contacts_empty);
        }
    }

    /**
     * 通讯录加载失败
     */
    @Override
    public void showLoadFailed() {
        hideLoading();
        // Rows already loaded stay in place, and ending the pull lets the user try again.
        showMessage(getResources().getString(R.string.toast_load_phone_contacts_state_field));
        binding.contactListView.onPullFinish();
    }

    @Override
    public void onDestroy() {
        // Only the share presenter is destroyed here; the contacts presenter was handed to
        // setPresenter.
        super.onDestroy();
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
    }
}
