/*
 * Turns PayDetailInfo records into rows of the wallet detail list. onCreateHolder inflates one row
 * layout, and the ViewHolder looks up its five text views only once. onViewHolderUpdate fills
 * those views for the item at a position. It hides the status text when that text is empty and
 * formats the update time in the device's locale.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends BaseListAdapter<PayDetailInfo, WalletDetailAdapter.ViewHolder> {

    /**
     * Used only to resolve the price string resource. Rows are inflated with the parent's context
     * instead.
     */
    public Context viewContext;

    public WalletDetailAdapter(Context context, List<PayDetailInfo> adapterElement) {
        super(adapterElement);
        viewContext = context;
    }

    @Override
    public WalletDetailAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_walletdetail, parent, false);
        return new ViewHolder(view1);
    }

    @Override
    public void onViewHolderUpdate(WalletDetailAdapter.ViewHolder holder, int position) {
        PayDetailInfo info = getItem(position);
        ViewHolder.payResultOf(holder).setText(info.getTypeName());
        ViewHolder.payTypeOf(holder).setText(info.getPayTypeName());
        ViewHolder.statusOf(holder).setText(info.getExtText());
        // TextUtils.isEmpty treats null and "" the same way, so a row without extra text hides the
        // status view completely instead of leaving a blank gap.
        ViewHolder.statusOf(holder).setVisibility(TextUtils.isEmpty(info.getExtText())? View.GONE : View.VISIBLE);
        // The money value is filled into the detail_payprice format string, and that resource
        // decides how the price looks.
        ViewHolder.priceOf(holder).setText(viewContext.getString(R.string.detail_payprice, info.getMoney()));
        // The update time is turned into a Long, and SimpleDateFormat reads it as epoch
        // milliseconds in the device time zone. For example, 0 becomes 1970-01-01 00:00:00 in UTC.
        // A new formatter is built each time a row is bound.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(info.getUpdateTime()));
        ViewHolder.timeOf(holder).setText(dateStr);
    }

    /**
     * Caches a row's text views so that binding does not search the layout each time. The static
     * accessors return these same fields.
     */
    public static class ViewHolder extends BaseListAdapter.ViewHolder {

        public TextView payResultView;
        public TextView payTypeView;
        public TextView priceView;
        public TextView timeView;
        public TextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            payResultView = (TextView) itemView.findViewById(R.id.item_detail_payresult);
            payTypeView= (TextView) itemView.findViewById(R.id.item_detail_paytype);
            priceView = (TextView) itemView.findViewById(R.id.item_detail_price);
            timeView = (TextView) itemView.findViewById(R.id.item_detail_time);
            statusView = (TextView) itemView.findViewById(R.id.item_detail_status);
        }

        public static TextView payResultOf(ViewHolder viewHolder) {
            return viewHolder.payResultView;
        }

        public static TextView payTypeOf(ViewHolder viewHolder) {
            return viewHolder.payTypeView;
        }

        public static TextView statusOf(ViewHolder viewHolder) {
            return viewHolder.statusView;
        }

        public static TextView priceOf(ViewHolder viewHolder) {
            return viewHolder.priceView;
        }

        public static TextView timeOf(ViewHolder viewHolder) {
            return viewHolder.timeView;
        }

    }
}
