/*
 * Renders a generic success screen from a SuccessShowInfo and routes its three actions: the
 * message link, the jump link and the confirm button. bindInfo must run first. It stores the info,
 * replaces its intents with any non-null ones passed in, pushes each non-empty field to the View
 * and logs a page view. The message and confirm handlers first try routeToPath with the stored
 * intent, which succeeds when the intent carries a router_path extra, and otherwise start it as an
 * Activity. The jump handler starts its intent directly. A confirm start with a request code hands
 * the outcome to onActivityResult, which may turn it into this page's result.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;
import com.cytavel.corebundle.utils.MobUbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.routerprotocol.request.HelloUriRequest;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.ubt.model.entity.BtnClickEventInfo;
import com.cytavel.userbundle.ubt.model.entity.PageViewEventInfo;

public class SuccessShowPresenterImpl extends AbstractPresenter implements SuccessShowPresenter {

    /**
     * Kept separately because intents are started on the Activity itself. Cleared in onDestroy.
     */
    public Activity activity;
    public SuccessShowInfo successShowInfo;
    public View view;

    public SuccessShowPresenterImpl(Activity activity , View aView) {
        super(activity , aView);
        this.activity = activity;
        view = aView;
    }

    /**
     * Opens home with no extras and closes the page. Used when confirm has no intent.
     */
    public final void goHome(){
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      ModuleManager.start(context, "module.action.app.home", null, 335544320);
      view.finish();
    }

    @Override
    public void onMessageClick() {
      // Without a message intent the click does nothing, not even logging.
      Intent intent = successShowInfo.getMessageIntent();
      if(intent != null){
        // The event is logged before navigation, so it is recorded on the router path as well.
        if(! TextUtils.isEmpty(successShowInfo.getMessageClickLogEvent())){
            ClickBtnLogEvent btnLogEvent = JsonUtils.fromJson(successShowInfo.getMessageClickLogEvent() , ClickBtnLogEvent.class);
            MobUbtUtil.onEvent(context, btnLogEvent);
        }
        // A router path takes precedence over the intent's own target.
        if(routeToPath(intent)){
          return;
        }
        activity.startActivity(intent);
      }
    }

    @Override
    public void bindInfo(SuccessShowInfo info , Intent messageIntent , Intent successShowIntent , Intent jumpClickIntent) {
        // A null info closes the page at once and shows nothing.
        if(info == null){
            view.finish();
        }else{
            successShowInfo = info;
            // Non-null arguments overwrite the intents already on info, since successShowInfo is
            // the same object. Null arguments keep what info carried.
            if(messageIntent != null) successShowInfo.setMessageIntent(messageIntent);
            if(successShowIntent != null) successShowInfo.setSuccessShowIntent(successShowIntent);
            if(jumpClickIntent != null) successShowInfo.setJumpClickIntent(jumpClickIntent);

            // Empty or zero values leave the view's defaults. Subtitle and message additionally
            // set their visibility explicitly either way.
            if(!TextUtils.isEmpty(info.getTitle())){
                view.setTitle(info.getTitle());
            }
            if(info.getIconResId() != 0){
                view.setIconResId(info.getIconResId());
            }
            if(!TextUtils.isEmpty(info.getSubTitle())){
                view.setSubTitle(info.getSubTitle());
                view.setSubTitleVisible(true);
            }else{
                view.setSubTitleVisible(false);
            }
            if(info.getSubTitleColor() != 0){
                view.setSubTitleColor(info.getSubTitleColor());
            }
            if(!TextUtils.isEmpty(info.getMessage())){
                view.setMessage(info.getMessage());
                view.setMessageVisible(true);
                // The left drawable is set only when a message is shown.
                view.setMessageDrawableVisible(info.isShowMessageLeftDrawable());
            }else{
                view.setMessageVisible(false);
            }
            if(info.getMessageColor() != 0){
                view.setMessageColor(info.getMessageColor());
            }
            if(info.getMessageTextSize() != 0){
                view.setMessageTextSize(info.getMessageTextSize());
            }

            String confirmMsg = info.getConfirmMsg();
            if(!TextUtils.isEmpty(confirmMsg)){
              view.setConfirmMsg(confirmMsg);
            }
            // Confirm visibility always follows the flag, even when no confirm text was given.
            view.setConfirmVisible(info.isShowConfirm());

            String jumpDetail = info.getJumpDetail();
            if(!TextUtils.isEmpty(jumpDetail)) {
                view.showJumpDetail(jumpDetail);
            }

          String jumpClick = info.getJumpClick();
          if(!TextUtils.isEmpty(jumpClick)){
            view.showJumpClick(jumpClick);
          }
          if(!TextUtils.isEmpty(info.getPageLogEvent())){
            // A null parse result skips tracking.
            PageViewEventInfo pageViewEventInfo = JsonUtils.fromJson(info.getPageLogEvent() , PageViewEventInfo.class);
            if(pageViewEventInfo != null){
              PageViewEvent pageViewEvent = new PageViewEvent(pageViewEventInfo.getCategory() ,pageViewEventInfo.getPage());
              HiUBT.getInstance().track(pageViewEvent);
            }
          }
        }
    }

    /**
     * With a non-empty router_path extra, a HelloUriRequest is started with all of the intent's
     * extras and the method returns true, so callers skip startActivity. Otherwise it returns
     * false and does nothing.
     */
    public final boolean routeToPath(Intent intent){
      String routePath = intent.getStringExtra("router_path");
      if(!TextUtils.isEmpty(routePath)){
        new HelloUriRequest(context , routePath).putExtras(intent.getExtras()).start();
        return true;
      }
      return false;
    }

    @Override
    public void onJumpClick() {
        // The jump intent is optional, and the page closes in both cases.
        Intent intent = successShowInfo.getJumpClickIntent();
        if(intent != null){
          activity.startActivity(intent);
        }
        view.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts, and data is forwarded only on a matching code. For example, with
        // stored code 100, an OK result for 100 calls setResult then finish. An OK for 200 just
        // finishes. A cancelled result leaves the page open.
        if(resultCode == Activity.RESULT_OK){
          if(requestCode == successShowInfo.getRequestCode()){
            view.setResult(Activity.RESULT_OK , data);
          }
          view.finish();
        }
    }

    @Override
    public void onConfirmClick() {
        // Without a confirm intent the button falls back to goHome.
        Intent intent = successShowInfo.getSuccessShowIntent();
        if(intent != null){
          if(!TextUtils.isEmpty(successShowInfo.getConfirmClickLogEvent())){
            // The confirm event is parsed as BtnClickEventInfo and sent through HiUBT, unlike the
            // message click, which goes through MobUbtUtil.
            BtnClickEventInfo btnClickEventInfo = JsonUtils.fromJson(successShowInfo.getConfirmClickLogEvent() , BtnClickEventInfo.class);
            if(btnClickEventInfo != null){
              ClickButtonEvent buttonEvent = new ClickButtonEvent(btnClickEventInfo.getCategoryID() , btnClickEventInfo.getPageID() ,btnClickEventInfo.getButtonName());
              HiUBT.getInstance().track(buttonEvent);
            }
          }
          if(routeToPath(intent)){
            return;
          }
          int requestCode = successShowInfo.getRequestCode();
          // A non-zero code keeps the page open until onActivityResult handles the result. Zero
          // starts the intent and closes at once.
          if(requestCode != 0){
            view.startActivityForResult(intent, requestCode);
          }
          else{
            activity.startActivity(intent);
            view.finish();
          }
        }else{
          goHome();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped after the superclass teardown. Every handler dereferences
        // successShowInfo or view, so none may run afterwards.
        successShowInfo = null;
        activity = null;
        view = null;
    }
}
