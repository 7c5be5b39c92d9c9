package com.cytavel.bundlelibrary.business.view.swh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.hellobikeatlas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab buttons, one per {@link TabItem}; one is selected at a time, and a click on another
 * selects it and tells the listener.
 */
public class SwitchBtnGroup extends LinearLayout {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(int index, TabItem tabItem);
    }

    private final List<TabItem> dataSource = new ArrayList<>();
    private OnSwitchChangedListener onSwitchChangedListener;
    private int selectIndex = -1;

    public SwitchBtnGroup(Context context) {
        this(context, null);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.onSwitchChangedListener = listener;
    }

    /** One button per item, in order; the first is selected, without telling the listener. */
    public void setDataSource(List<TabItem> items) {
        dataSource.clear();
        removeAllViews();
        if (items != null) {
            dataSource.addAll(items);
        }
        for (int i = 0; i < dataSource.size(); i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(dataSource.get(i).getName());
            button.setTextColor(getResources().getColorStateList(R.color.switch_btn_group_text, null));
            button.setBackgroundResource(R.drawable.switch_btn_group_item);
            button.setOnClickListener(v -> {
                if (index != selectIndex) {
                    select(index);
                    if (onSwitchChangedListener != null) {
                        onSwitchChangedListener.onSwitchChanged(index, dataSource.get(index));
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectIndex = -1;
        if (!dataSource.isEmpty()) {
            select(0);
        }
    }

    /** Selects the first button whose item has this type, without telling the listener. */
    public void setSelectIndexForType(int type) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getType() == type) {
                select(i);
                return;
            }
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    private void select(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
