/*
 * Binds each score record to a list row showing its type description, its time and a signed score
 * text. Rows are inflated from user_view_hellobi_item, and the ViewHolder looks up its three text
 * views once, so each bind only sets text.
 */
package com.cytavel.userbundle.business.hellobi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HelloBiHistoryAdapter extends BaseListAdapter<HelloBiRecord, HelloBiHistoryAdapter.ViewHolder> {

    /**
     * Used only to read the add and deduction string resources at bind time.
     */
    public Context context;

    public HelloBiHistoryAdapter(Context context, List<HelloBiRecord> beans) {
        super(beans);
        this.context = context;
    }

    @Override
    public HelloBiHistoryAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view_hellobi_item, parent, false);
        return new HelloBiHistoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onViewHolderUpdate(ViewHolder holder, int position) {
        HelloBiRecord item = getItem(position);
        String typeDesc = item.getRecordTypeDesc();
        holder.typeView.setText(typeDesc);
        // A new formatter is created on every bind, using the device locale and minute precision,
        // so seconds are not shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String date = dateFormat.format(item.getOccurDate());
        holder.timeView.setText(date);
        int value = item.getScore();
        // A negative score goes through the deduction format, and anything else, zero included,
        // through the add format. The value is passed as text with its sign, so -5 arrives as "-5"
        // and 8 as "8".
        holder.countView.setText(value < 0 ? context.getResources().getString(R.string.common_deduction, String.valueOf(value)) : context.getResources().getString(R.string.common_add, String.valueOf(value)));
    }

    public static class ViewHolder extends BaseListAdapter.ViewHolder {

        public TextView typeView;

        public TextView timeView;

        public TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.item_hellobi_type);
            timeView = (TextView) itemView.findViewById(R.id.item_hellobi_time);
            countView = (TextView) itemView.findViewById(R.id.item_hellobi_count);
        }
    }
}
