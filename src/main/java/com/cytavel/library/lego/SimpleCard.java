package com.cytavel.library.lego;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cytavel.library.lego.core.AbstractLayoutBinder;
import com.cytavel.library.lego.core.ICardHost;
import com.cytavel.library.lego.protocol.ActionEvent;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.library.lego.protocol.IEvent;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.support.ModulePerformance;
import com.cytavel.library.lego.utils.EventUtilKt;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the app's cards: it knows its page (context, page key, extras), shows its items again
 * with {@link #show()} and sends the page its events. Subclasses give the layout, the item count
 * and the views, and take their data in {@link #onDataRefresh}.
 */
public abstract class SimpleCard extends AbstractLayoutBinder implements ICard, IEvent {

    protected final Gson gs = new Gson();

    private ICardHost host;
    private String key = "";
    private ModulePerformance performance = new ModulePerformance("");
    private ViewGroup parent;

    @Override
    public void attach(ICardHost host, String key) {
        this.host = host;
        this.key = key;
        this.performance = new ModulePerformance(key);
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getPageKey() {
        return host == null ? "" : host.getPageKey();
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public ViewGroup getParent() {
        return parent;
    }

    @Override
    public void bindParent(ViewGroup parent) {
        this.parent = parent;
    }

    /** A value the page was built with (Lego.Builder.setExtraParams). */
    public Object getExtra(String key) {
        return host == null ? null : host.getExtra(key);
    }

    @Override
    public ModulePerformance getPerformance() {
        return performance;
    }

    @Override
    public ModulePerformance getPerf() {
        return performance;
    }

    /** Shows the card's items again, with its current item count. */
    public void show() {
        if (host != null) {
            host.notifyCardChanged(this);
        }
    }

    /** Binds the card's items again. */
    public void notifyChange() {
        show();
    }

    /** Hands a "legoCallNative" url (and its click data) to the page, e.g. to reload this card. */
    public void callNative(String url, Object data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(EventUtilKt.URL_KEY, url);
        params.put(EventUtilKt.DATA_KEY, data);
        params.put(EventUtilKt.MODULE_KEY_PARAM, key);
        sendEvent(EventUtilKt.LEGO_CALL_NATIVE, params);
    }

    public void sendEvent(String action, Bundle bundle) {
        if (host != null) {
            host.sendEvent(new ActionEvent(action, bundle));
        }
    }

    @Override
    public void sendEvent(String action, HashMap<String, Object> params) {
        if (host != null) {
            ActionEvent event = new ActionEvent(action, null);
            event.setData(params);
            host.sendEvent(event);
        }
    }

    @Override
    public void sendEvent(String action, Map<String, ?> params) {
        sendEvent(action, params == null ? null : new HashMap<String, Object>(params));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataRefresh(Object moduleData, LegoDataSource legoDataSource) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onValidExpose(int position) {
    }

    @Override
    public void onDestroy() {
    }
}
