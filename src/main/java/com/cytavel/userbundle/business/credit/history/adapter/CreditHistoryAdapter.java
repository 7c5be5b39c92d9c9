/*
 * Fills each item_credit_detail row from a NewCredit: slogan, date, an up or down icon picked from
 * the sign of the score change, and the total score.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

public class CreditHistoryAdapter extends BaseQuickAdapter<NewCredit, BaseViewHolder> {

    public CreditHistoryAdapter() {
        // BaseQuickAdapter treats null data as an empty list, so rows arrive later through
        // setNewData or addData.
        super(R.layout.item_credit_detail, null);
    }

    @Override
    public void convert(BaseViewHolder helper, NewCredit item) {
        helper.setText(R.id.credit_title, item.getSlogan());
        helper.setText(R.id.credit_time, item.getBzDate());
        // For example, +5 shows the up icon, -3 the down icon, and 0 sets resource 0, which clears
        // any icon left over from a recycled row.
        int point = item.getSumCreditScoreChange();
        if (point > 0) {
            helper.setImageResource(R.id.credit_change_iv, R.drawable.icon_credit_score_up);
        } else if (point < 0) {
            helper.setImageResource(R.id.credit_change_iv, R.drawable.icon_credit_score_down);
        } else {
            helper.setImageResource(R.id.credit_change_iv, 0);
        }
        // The score is turned into a String, because an int passed to setText would be read as a
        // string resource id.
        helper.setText(R.id.credit_point, item.getSumCreditScore() + "");
    }
}
