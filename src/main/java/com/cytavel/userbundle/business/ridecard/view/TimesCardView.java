/*
 * Renders one ride-times card in a FrameLayout whose layout is inflated once by init, which every
 * constructor calls. setVTimesCard fills the card from a card's status code, and
 * setVTimesCardGoodsDisplay fills it from a goods entry that shows times and days with no action.
 * Activate and renew listeners are kept in fields and read only when a click happens, so they may
 * be set before or after the card is bound.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCard;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCardGoodsDisplay;
import com.cytavel.userbundle.databinding.UserViewTimesCardBinding;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimesCardView extends FrameLayout {
    /**
     * Resource ids rather than color values; each is resolved with getResources().getColor when a
     * status branch colors the action text.
     */
    private static final int ACTIVE_TEXT_COLOR = R.color.color_666666;
    private static final int BUY_TEXT_COLOR = R.color.color_0078FF;
    private UserViewTimesCardBinding binding;
    private OnClickListener activeClickListener;
    private OnClickListener renewalClickListener;
    /**
     * Date-only formatter in the default locale, used to print the card's expiry date in status 0
     * and status 2.
     */
    private SimpleDateFormat sdf;

    public TimesCardView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view, so the binding fields are
     * ready before any setter runs.
     */
    private void init() {
        binding = UserViewTimesCardBinding.inflate(LayoutInflater.from(getContext()), this, true);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public void setActiveClickListener(OnClickListener activeClickListener) {
        this.activeClickListener = activeClickListener;
    }

    public void setRenewalClickListener(OnClickListener renewalClickListener) {
        this.renewalClickListener = renewalClickListener;
    }

    /**
     * Status 1 and status 2 use the gray card background, and status 0 uses the dark one; any
     * other status returns without changing the card, so earlier content stays.
     */
    public void setVTimesCard(VTimesCard vTimesCard) {
        switch (vTimesCard.getStatus()) {
            case 1://充值未激活
            {
                // The count is passed as a String, so MessageFormat inserts it as is and applies
                // no number grouping; for example 1000 stays 1000, not 1,000.
                binding.tvCardTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                binding.tvCardDesc.setText(getContext().getString(R.string.times_card_un_use));
                binding.inactiveTag.setVisibility(VISIBLE);
                // The action text is hidden and cleared, but it still gets a plain listener that
                // forwards to activeClickListener, and the card itself gets none.
                binding.tvCardAction.setVisibility(GONE);
                binding.tvCardAction.setText(null);
                binding.tvCardAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activeClickListener != null) {
                            activeClickListener.onClick(v);
                        }
                    }
                });
                binding.cardLayout.setOnClickListener(null);
                binding.cardLayout.setBackgroundResource(R.drawable.pic_wallet_card_fail);
            }
            break;
            case 0://充值激活
            {
                binding.tvCardTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                // The expiry is multiplied by 1000L to turn seconds into milliseconds for Date,
                // and the long factor keeps the product from wrapping; for example 1700000000
                // becomes 1700000000000.
                binding.tvCardDesc.setText(MessageFormat.format(getContext().getString(R.string.times_card_expire_day), sdf.format(new Date(1000L * vTimesCard.getExpireDate()))));
                binding.inactiveTag.setVisibility(GONE);
                // A renewal action and card tap appear only when the card has a package; otherwise
                // the action text is just hidden.
                if (vTimesCard.isHavePackage()) {
                    binding.tvCardAction.setVisibility(VISIBLE);
                    binding.tvCardAction.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    binding.tvCardAction.setText(R.string.times_card_renewal);

                    // One listener instance is set on both the action text and the card, so a tap
                    // on either calls renewalClickListener.
                    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (renewalClickListener != null) {
                                renewalClickListener.onClick(v);
                            }
                        }
                    };
                    binding.tvCardAction.setOnClickListener(clickListener);
                    binding.cardLayout.setOnClickListener(clickListener);
                } else {
                    binding.tvCardAction.setVisibility(GONE);
                }
                binding.cardLayout.setBackgroundResource(R.drawable.pic_wallet_card_dark);
            }
            break;
            // Shows the deposit text with the expiry date and a gray activate action; the card and
            // the action text share one listener that calls activeClickListener.
            case 2:
            {
                binding.tvCardTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                binding.tvCardDesc.setText(MessageFormat.format(getContext().getString(R.string.times_card_deposit), sdf.format(new Date(1000L * vTimesCard.getExpireDate()))));
                binding.inactiveTag.setVisibility(GONE);
                binding.tvCardAction.setVisibility(VISIBLE);
                binding.tvCardAction.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
                binding.tvCardAction.setText(R.string.times_card_active);

                NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (activeClickListener != null) {
                            activeClickListener.onClick(v);
                        }
                    }
                };
                binding.tvCardAction.setOnClickListener(clickListener);
                binding.cardLayout.setOnClickListener(clickListener);
                binding.cardLayout.setBackgroundResource(R.drawable.pic_wallet_card_fail);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sets only the texts, the action visibility and the background; the inactive tag and the
     * click listeners are left as they were.
     */
    public void setVTimesCardGoodsDisplay(VTimesCardGoodsDisplay vTimesCardGoodsDisplay) {
        binding.tvCardTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_times), String.valueOf(vTimesCardGoodsDisplay.getTimes())));
        binding.tvCardDesc.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_days), vTimesCardGoodsDisplay.getDays()));
        binding.tvCardAction.setVisibility(GONE);
        binding.cardLayout.setBackgroundResource(R.drawable.pic_wallet_card_dark);
    }

    public TimesCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimesCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TimesCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
