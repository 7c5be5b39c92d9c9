package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.unreadmessage.utils.MessageImGrey;
import com.cytavel.userbundle.config.MsgActivityCountConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a TabLayout whose tabs all use custom views. The badge setters assume a fixed order:
 * position 0 is messages, 1 is IM and 2 is activity.
 */
public class MessageTabLayout extends FrameLayout {

    private int mTabMode;

    private List<String> mTabList;

    private TabLayout mTabLayout;

    private int mIndicatorHeight;

    private int mIndicatorWidth;

    private int mTabTextSize;

    private List<View> mCustomViewList;

    public MessageTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflates a new tab view on each call without attaching it to a parent. Only the title text
     * is applied to it.
     */
    public static View getTabView(Context context, String title, int indicatorWidth, int indicatorHeight, int textSize) {
        View customView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView textview = customView.findViewById(R.id.tab_item_text);
        textview.setText(title);
        return customView;
    }

    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);
        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        // Because attachToRoot is true, the layout is added to this FrameLayout, and the returned
        // view is this FrameLayout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.message_tab_layout, this, true);
        mTabLayout = view.findViewById(R.id.enhance_tab_view);
        // Only an attribute value of 1 gives fixed mode. Any other value, including the default of
        // 2, gives scrollable mode.
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection restyles every tab. The selected tab gets its icon, the stroked
                // background and the selected text colour. The others get a hidden icon, a white
                // background and black text. The loop stops at the first tab without a custom
                // view, so tabs after it keep their earlier styling.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View customView = mTabLayout.getTabAt(i).getCustomView();
                    if (customView == null) {
                        return;
                    }
                    TextView textView = customView.findViewById(R.id.tab_item_text);
                    RelativeLayout relativeLayout = customView.findViewById(R.id.ll_tab_item);
                    ImageView imageView = customView.findViewById(R.id.iv_msg_selected_hint);
                    if(i == tab.getPosition()) {//选中
                        // The icon is chosen by comparing the visible title with string resources.
                        // If the title matches none of them, the icon is still shown with whatever
                        // image it already had.
                        String str = textView.getText().toString();
                        if(str.equals(StringUtils.getString(R.string.user_mine_message))) {
                            imageView.setImageResource(R.drawable.icon_message_serve);
                        } else if (str.equals(StringUtils.getString(R.string.user_mine_talk))) {
                            imageView.setImageResource(R.drawable.icon_message_im);
                        } else if (str.equals(StringUtils.getString(R.string.user_mine_activity_tab))) {
                            imageView.setImageResource(R.drawable.icon_message_activity);
                        }
                        imageView.setVisibility(View.VISIBLE);
                        relativeLayout.setBackgroundResource(R.drawable.message_shape_bg_blue_stroke_radius_16);
                        textView.setTextColor(getResources().getColor(R.color.tab_color_text_select));
                    } else {//不选中
                        imageView.setVisibility(View.GONE);
                        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        textView.setTextColor(getResources().getColor(R.color.text_color_000000));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void readAttr(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so every read below falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageTabLayout);
        // indices into R.styleable.MessageTabLayout
        mIndicatorHeight = typedArray.getDimensionPixelSize(1, 1);
        mIndicatorWidth = typedArray.getDimensionPixelSize(2, 0);
        // These defaults are raw pixels, not dp or sp.
        mTabTextSize = typedArray.getDimensionPixelSize(5, 16);
        mTabMode = typedArray.getInt(6, 2);
        typedArray.recycle();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    public void addTab(String title, boolean selector) {
        // The title list, the custom view list and the TabLayout are appended in the same order,
        // so a list index equals a tab position.
        mTabList.add(title);
        View tabView = getTabView(getContext(), title, mIndicatorWidth, mIndicatorHeight, mTabTextSize);
        mCustomViewList.add(tabView);
        TabLayout.Tab newTab = mTabLayout.newTab().setCustomView(tabView);
        // The tab's own background is made transparent so that the backgrounds set on the custom
        // view are visible.
        newTab.view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        mTabLayout.addTab(newTab, selector);
    }

    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    public TabLayout getTabLayout(){
        return mTabLayout;
    }

    /**
     * 设置我的消息的number
     * @param num
     */
    public void setMessageNums(int num) {
        // The messages badge is at position 0. With no tabs or no custom view, nothing happens.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        if(tabAt == null){
            return;
        }
        View customView = tabAt.getCustomView();
        if(customView == null){
            return;
        }
        MessageCountDotView countDotView = customView.findViewById(R.id.tab_item_nums);
        countDotView.setShowStyle(0);
        countDotView.setMsgCount(num);
    }

    /**
     * 设置消息打开状态 结合远程开关控制
     * @param num 仅当msgActivityCountConfig打开时生效
     * @param clickStatus 未打开消息通知时，默认为1仅展示小红点
     */
    public void setPushMsgNum(int num, boolean clickStatus) {
        // The activity badge is at position 2. With fewer than three tabs, nothing happens.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(2);
        if(tabAt == null){
            return;
        }
        View customView = tabAt.getCustomView();
        if(customView == null){
            return;
        }
        MessageCountDotView countDotView = customView.findViewById(R.id.tab_item_nums);
        // A null config value counts as switched off.
        Boolean msgActivityCountConfig = MsgActivityCountConfig.getInstance().isOpen();
        if (msgActivityCountConfig != null && msgActivityCountConfig) {
            countDotView.setShowStyle(0);
            countDotView.setMsgCount(num);
        } else {
            // When the config is off, num is ignored and the count is 1 or 0 depending on
            // clickStatus.
            countDotView.setShowStyle(1);
            if (clickStatus) {
                countDotView.setMsgCount(1);
            } else {
                countDotView.setMsgCount(0);
            }
        }

    }
    /**
     * 设置Im的number
     * @param num
     */
    public void setTalkNums(int num, int count) {
        // The IM badge is at position 1.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
        if(tabAt == null){
            return;
        }
        View customView = tabAt.getCustomView();
        if(customView == null){
            return;
        }
        if (getContext() == null) {
            return;
        }
        MessageCountDotView countDotView = customView.findViewById(R.id.tab_item_nums);
        countDotView.setShowStyle(0);
        // In the grey group, the badge is red only when count > 0 and grey otherwise. Outside the
        // group it is always red. In both cases num is what gets displayed.
        if(MessageImGrey.Companion.isGrey(getContext())){//灰度应用
            if(count > 0){//红色
                countDotView.setMsgCountColor(Color.RED);
            } else {//灰色
                countDotView.setMsgCountColor(ContextCompat.getColor(getContext(),R.color.user_color_BCC4CC));
            }
        } else {
            countDotView.setMsgCountColor(Color.RED);
        }
        countDotView.setMsgCount(num);
    }

    public void setupWithViewPager(@Nullable final ViewPager viewPager) {
        // This only adds a listener that moves the pager when a tab is selected. Page changes in
        // the pager do not select tabs from here.
        mTabLayout.addOnTabSelectedListener(new MessageTabLayout.ViewPagerOnTabSelectedListener(viewPager, this));
    }

    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager mViewPager;

        private final WeakReference<MessageTabLayout> mTabLayoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, MessageTabLayout messageTabLayout) {
            mViewPager = viewPager;
            mTabLayoutRef = new WeakReference<>(messageTabLayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            final int position = tab.getPosition();
            // The pager moves before the custom views are looked up, so the page still changes
            // even if the list is empty.
            mViewPager.setCurrentItem(position);
            MessageTabLayout messageTabLayout = mTabLayoutRef.get();
            if (mTabLayoutRef != null) {
                List<View> customViewList = messageTabLayout.getCustomViewList();
                if (customViewList == null || customViewList.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViewList.size(); i++) {
                    View customView = customViewList.get(i);
                    if (customView == null) {
                        return;
                    }
                    TextView textView = customView.findViewById(R.id.tab_item_text);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    public MessageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = 21)
    public MessageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
