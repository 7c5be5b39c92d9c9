/*
 * Runs as an IO command whose run() clears each store in a fixed order. It then announces this
 * with a broadcast and, if a callback was given, posts onCacheCleared through the inherited
 * handler. Only the WebView database deletion catches exceptions, so any other step that throws
 * stops the later steps and the callback.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.FileUtils;

import java.io.File;

/**
 * Wipes cached and business tables, WebView cache and refresh-time preferences, then broadcasts
 * "com.cytavel.clear.cache".
 */
public class ClearCacheCommandImpl extends AbstractIOCommand implements ClearCacheCommand {

    /**
     * May be null, as LogoutCommandImpl passes it; in that case no callback is posted.
     */
    public Callback callback;


    public ClearCacheCommandImpl(Context context, Callback callback) {
        super(context);

        this.callback = callback;
    }


    @Override
    public void run() {

        DBAccessor.getInstance().getCacheDatabase().clearCachedData();
        //清除心跳包
        DBAccessor.getInstance().getCacheDatabase().clearHeartbeats();


        clearWebViewCache(context);



        //清除全部骑行记录
        DBAccessor.getInstance().getBusinessDatabase().clearAllRideRecords();

        //清除订单提醒的数据
        DBAccessor.getInstance().getBusinessDatabase().clearOrderReminders();

        //清除轨迹数据
        DBAccessor.getInstance().getBusinessDatabase().clearTracks();

        //清除首页文案
        DBAccessor.getInstance().getBusinessDatabase().clearHomeTexts();
        //清除首页滚动资讯消息
        DBAccessor.getInstance().getBusinessDatabase().clearHomeScrollNews();
        //清除未读消息数
        DBAccessor.getInstance().getBusinessDatabase().clearUnreadCount();
        //清除钱包数据
        DBAccessor.getInstance().getBusinessDatabase().clearWallet();

        //清除自定义标签数据
        DBAccessor.getInstance().getBusinessDatabase().clearCustomTags();


        // Clears every key in the "last_refresh_time_new" preferences file, not single entries.
        SPHandle.getInstance(context, "last_refresh_time_new").clear();



        Intent intent = new Intent("com.cytavel.clear.cache");
        String requiredPermission = MiddleBundleLibrary.INSTANCE.getBroadcastPermision().getBroadcastPermission();
        // An empty configured permission falls back to the built-in one. Either way, only
        // receivers that hold that permission get the broadcast.
        if (requiredPermission.isEmpty()) {
            context.sendBroadcast(intent, "com.cytavel.permission.INNER_RECEIVER");
        } else {
            context.sendBroadcast(intent, requiredPermission);
        }



        if (callback != null) {

            // Posting runs the callback on the handler's thread rather than on the thread that
            // executes run().
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheCleared();
                }
            });
        }
    }

    public final void clearWebViewCache(Context context) {

        // Failures while deleting the databases are printed and swallowed, so the cache directory
        // is still deleted.
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }


        //WebView 缓存文件
        File appCacheDir = new File(context.getCacheDir().getAbsolutePath() +
                "/webviewCache");

        FileUtils.deleteFile(appCacheDir);

    }
}
