/*
 * Displays the success page shown after a riding card is bought or received. start and
 * startWithReturnPage pass a SuccessInfo as a JSON string plus a return-page flag. init binds the
 * views, creates the presenter, gives it the decoded info and the flag, and wires the buttons. The
 * presenter then fills the page through the SuccessPresenter.View methods implemented here. Back,
 * the top-bar left action and the ride-now button all go through presenter.onBackClick; the last
 * two also log a click event keyed by the buy-card type. An optional popup is kept in popWindow
 * and dismissed in onDestroy.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glideMock.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.routerprotocol.request.HelloUriRequest;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.databinding.UserActivitySuccessShowBinding;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessPresenter;
import com.cytavel.userbundle.scsshow.presenter.SuccessPresenterImpl;
import com.cytavel.userbundle.scsshow.view.ResultCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SuccessActivity extends BaseBackActivity implements SuccessPresenter.View,
        ResultCardView.ResultCardClickListener {

    /**
     * Created in init and set to null in onDestroy, so it holds a presenter only between those two
     * calls.
     */
    public SuccessPresenter presenter;
    /**
     * Decoded in init from the "successInfo" extra; onLeftAction and trackRideNowClick return
     * early if it is null.
     */
    public SuccessInfo successInfo;
    public UserActivitySuccessShowBinding binding;
    /**
     * Set by endPageTrack and cleared by dismissPopWindow.
     */
    public EasyBikePopWindow popWindow;

    /**
     * Same as startWithReturnPage with isReturnPage set to false.
     */
    public static void start(Context activity, SuccessInfo successInfo) {
        startWithReturnPage(activity, successInfo, false);
    }


    /**
     * The info travels as a JSON string, not a Parcelable; init decodes it with the same key, and
     * reads "isReturnPage" with false as the default when the extra is missing.
     */
    public static void startWithReturnPage(Context activity, SuccessInfo successInfo,boolean isReturnPage) {
        Intent starter = new Intent(activity, SuccessActivity.class);
        starter.putExtra("successInfo", JsonUtils.toJson(successInfo));
        starter.putExtra("isReturnPage", isReturnPage);
        activity.startActivity(starter);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_success_show;
    }

    @Override
    public int getTopBarResid() {
        // The top bar id comes from another library's R class, not from this module's R.
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        // The binding is attached to the root_layout view that is already in the content view, not
        // inflated again.
        binding= UserActivitySuccessShowBinding.bind(findViewById(R.id.root_layout));
        Glide.with(this).m("https://resource.cdn.example/user_pic_success.png").m(binding.successImage);
        binding.resultCardView.setClickListener(this);
        // The presenter is created and registered before it receives the info and the return flag,
        // and before any click listener that calls it is set.
        presenter = new SuccessPresenterImpl(this, this);
        setPresenter(presenter);
        successInfo = JsonUtils.fromJson(getIntent().getStringExtra("successInfo"), SuccessInfo.class);
        presenter.setSuccessInfo(successInfo);
        presenter.setReturnPage(getIntent().getBooleanExtra("isReturnPage",false));
        binding.rideNowButton.setOnClickListener(this::onRideNowClicked);
        binding.closeCardButton.setOnClickListener(v->{
            onCloseClicked(v);
        });
        binding.buyCardButton.setOnClickListener(v->{onBuyCardClicked(v);});
        binding.lotteryView.setOnClickListener(v->{onLotteryClicked(v);});
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void showZmLogo(boolean show) {
        binding.zmLogoView.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void setButtonText(String text) {
        binding.rideNowButton.setText(text);
    }

    @Override
    public void setMessage(String text) {
        binding.messageText.setVisibility(View.VISIBLE);
        binding.messageText.setText(text);
    }

    @Override
    public void showTitle(String title) {
        binding.titleText.setText(title);
    }

    @Override
    public void showTimesCardGoods(TimesCardGoods timesCardGoods) {
        if (timesCardGoods ==null) {
            binding.timesCardLayout.setVisibility(View.GONE);
        }else{
            binding.timesCardLayout.setVisibility(View.VISIBLE);
            // The format arguments are the goods' price and then their card times, in the order
            // the resource string expects them.
            binding.timesCardTitleText.setText(String.format(Locale.getDefault(),getString(R.string.user_times_card_marketing_title),timesCardGoods.getPrice(),timesCardGoods.getCardTimes()));
            // The page-view event is logged only when goods are shown, not when the layout is
            // hidden.
            UbtUtil.addPageView("APP_用车资格获得成功页_引导购次卡","单车",null);
        }

    }

    @Override
    public void showReceiveSuccess() {
        binding.resultCardView.setReceiveRideCardSuccess();
    }

    @Override
    public void showRights(List<JointCardRightsView.RightsInfo> rightsInfos) {
        binding.jointCardRightsView.setTextSize(14);
        binding.jointCardRightsView.setList(rightsInfos);
    }

    @Override
    public void showRideCardInfo(ReceiveRideCardInfo receiveRideCardInfo, ReceiveHelloBiInfo helloBiInfo, String helloHouseTitle, String helloHouseDesc) {
        binding.resultCardView.initCardInfo( receiveRideCardInfo,  helloBiInfo,  helloHouseTitle,  helloHouseDesc);
        // The buy-card type comes from the successInfo field set in init, not from the arguments.
        binding.resultCardView.setBuyCardType(successInfo.getBuyCardType());
    }

    @Override
    public void setElemeShowDraw(boolean show) {
        binding.elemeDrawView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the page closes on back only if the presenter
        // closes it.
        presenter.onBackClick();
    }

    @Override
    public void onLeftAction() {
        // The presenter is called first, so back handling happens even when tracking is skipped.
        // Types 1, 2 and 3 each log the same event with a different additionValue; for example,
        // type 3 logs the third label. Any other type logs nothing.
        presenter.onBackClick();
        if (successInfo ==null ) {
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        switch (successInfo.getBuyCardType()) {
            case 1:
                params.put("additionType","单车卡类型");
                params.put("additionValue","普通月卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击返回按钮","单车",params);
                break;
            case 2:
                params.put("additionType","单车卡类型");
                params.put("additionValue","免押月卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击返回按钮","单车",params);
                break;
            case 3:
                params.put("additionType","单车卡类型");
                params.put("additionValue","普通次卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击返回按钮","单车",params);
                break;
        }
    }

    @Override
    public void onRideCardReceiveClick(int cardType) {
        presenter.receiveRideCard(cardType);
    }

    @Override
    public void onHelloHouseClick() {
        presenter.openHelloHouse();
    }

    @Override
    public void setMessageColor(int resid) {
        binding.messageText.setTextColor(resid);
    }

    /**
     * The popup is dismissed before super.onDestroy, so no popup window stays tied to the activity
     * being destroyed.
     */
    @Override
    public void onDestroy() {
        dismissPopWindow();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void endPageTrack() {
        // Inflated with no parent, so the layout's root params are not applied; the popup builder
        // gets the bare view.
        View view = LayoutInflater.from(this).inflate(R.layout.user_view_uncivilized_ride_bike, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.user_uncivilized_ride_bike_iv);
        Glide.with(this).m("https://resource.cdn.example/user_uncivilized_ride_bike.webp").m(imageView);
        popWindow = new EasyBikePopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .create();

        // Both offsets are 0 dp, so the popup appears directly below anchorView.
        popWindow.showAsDropDown(binding.anchorView, DeviceUtil.dp2px(this, 0.0F), DeviceUtil.dp2px(this, 0.0F));
    }

    /**
     * Safe to call more than once: the null check and the reset to null mean only the first call
     * dismisses.
     */
    public final void dismissPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    private void onRideNowClicked(View v) {
        trackRideNowClick();
    }

    private void onCloseClicked(View v) {
        closeCard();
    }

    private void onBuyCardClicked(View v) {
        jumpToBuyCard();
    }

    private void onLotteryClicked(View v) {
        openLotteryPage();
    }

    /**
     * 打开抽奖页面
     */
    public void openLotteryPage() {
        WebStarter.with(this)
                .setUrl("https://h5.ele.me/utopia/?channel=cytavel_lottery")
                .start();
    }

    /**
     * 跳转到购卡页面
     */
    public void jumpToBuyCard() {
        // Opens the buy-card route with the times-card page first and card_type 1, then logs the
        // buy click.
        new HelloUriRequest(SuccessActivity.this, "/bike/card/jump")
                .putString("first_page", "page_times_card")
                .putInt("card_type", 1)
                .start();
        UbtUtil.addClickBtn("APP_用车资格获得成功页","APP_点击去购买","单车",null);
    }

    public void closeCard() {
        // Only delegates; the presenter decides what closing the card does.
        presenter.closeCard();
    }

    /**
     * 上报马上用车点击
     */
    public void trackRideNowClick(){
        // Like onLeftAction, this hands control to presenter.onBackClick first, so ride-now leaves
        // the page the same way back does. The only difference is the event name logged for types
        // 1 to 3.
        presenter.onBackClick();
        if (successInfo ==null ) {
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        switch (successInfo.getBuyCardType()) {
            case 1:
                params.put("additionType","单车卡类型");
                params.put("additionValue","普通月卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击马上用车按钮","单车",params);
                break;
            case 2:
                params.put("additionType","单车卡类型");
                params.put("additionValue","免押月卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击马上用车按钮","单车",params);
                break;
            case 3:
                params.put("additionType","单车卡类型");
                params.put("additionValue","普通次卡");
                UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击马上用车按钮","单车",params);
                break;
        }
    }

}
