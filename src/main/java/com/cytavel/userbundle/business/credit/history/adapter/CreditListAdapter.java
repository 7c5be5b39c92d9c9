/*
 * Backs a ListView of CreditItem rows through BaseListAdapter's holder pattern. onCreateHolder
 * inflates a row, ViewHolder looks up its three text views once, and onViewHolderUpdate fills them
 * for each position. The title comes from the item's rule, the time comes from its event time, and
 * the points text comes from CreditHelper using both the score and the score type.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.DateTimeUtils;
import com.cytavel.userbundle.business.credit.config.CreditHelper;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.Date;
import java.util.List;

public class CreditListAdapter extends BaseListAdapter<CreditItem, CreditListAdapter.ViewHolder> {

    public CreditListAdapter(List<CreditItem> data) {super(data);}

    @Override
    public CreditListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        // Passing the parent with false gives the row correct layout params without attaching it,
        // so the ListView can add it itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_credit_detail, parent, false);
        return new CreditListAdapter.ViewHolder(inflate);
    }

    @Override
    public void onViewHolderUpdate(CreditListAdapter.ViewHolder holder, int position) {
        CreditItem item = getItem(position);
        holder.titleView.setText(item.getRule());
        // The event time is read as epoch milliseconds and shown to the minute in the
        // year-month-day hour:minute pattern.
        holder.timeView.setText(DateTimeUtils.formatDate(new Date(item.getEventTime()), "yyyy-MM-dd HH:mm"));
        // The score text depends on the score type as well as the value, and it is resolved with
        // the row view's context.
        holder.pointView.setText(CreditHelper.getScoreText(holder.view.getContext(), item.getScore(), item.getScoreType()));
    }

    public static class ViewHolder extends BaseListAdapter.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView pointView;


        /**
         * The three lookups run once for each inflated row, so updates reuse the cached views and
         * skip findViewById.
         */
        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.credit_title);
            timeView = (TextView) view.findViewById(R.id.credit_time);
            pointView = (TextView) view.findViewById(R.id.credit_point);

        }
    }
}
