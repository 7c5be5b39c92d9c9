package com.cytavel.magiccube.v2.js.bridges.wk;

import android.content.Context;

import com.cytavel.magiccube.utils.UIUtils;
import com.cytavel.magiccube.v2.CardContext;
import com.cytavel.magiccube.v2.MagicCard;
import com.cytavel.magiccube.v2.configs.MagicConfig;
import com.cytavel.magiccube.v2.data.Data;
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray;
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject;
import com.cytavel.magiccube.v2.node.VNode;
import com.cytavel.magiccube.v2.reports.session.SessionResult;

import java.lang.ref.WeakReference;

/**
 * The card a JS bridge serves: the card (held weakly), the config of the load that bound it, and
 * whether a call still belongs to that card's live session.
 */
public abstract class BaseCardWKBridge {

    private WeakReference<MagicCard> cardRef = new WeakReference<>(null);

    private MagicConfig config;

    private boolean destroyed;

    /** Binds the bridge to the card and to the load's config; a later load binds it again. */
    public void bind(MagicCard card, MagicConfig config) {
        this.cardRef = new WeakReference<>(card);
        this.config = config;
        this.destroyed = false;
    }

    public MagicCard getCard() {
        return cardRef.get();
    }

    public MagicCard getMainCard() {
        return getCard();
    }

    public MagicConfig getConfig() {
        return config;
    }

    public MagicConfig getMagicConfig() {
        return config;
    }

    public CardContext getCardContext() {
        MagicCard card = getCard();
        return card == null ? null : card.getCardContext();
    }

    public Context getContext() {
        MagicCard card = getCard();
        return card == null ? null : card.getViewContext();
    }

    /** The card's current data, which setState replaces. */
    public Data getData() {
        MagicCard card = getCard();
        return card == null ? null : card.getData();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The card is still there, not destroyed, and its page is alive. */
    public boolean isActive() {
        return !destroyed && getCard() != null && UIUtils.INSTANCE.isContextAlive(getContext());
    }

    public boolean isAlive() {
        return isActive();
    }

    public boolean isValidBridgeCall() {
        return isActive();
    }

    /** The card still shows the load that bound this bridge (it was not reused for another). */
    public boolean isCurrentSessionIdValid() {
        CardContext cardContext = getCardContext();
        MagicConfig current = cardContext == null ? null : cardContext.getConfig();
        if (current == null || config == null) return false;
        SessionResult now = current.getSessionResult();
        SessionResult mine = config.getSessionResult();
        return now == null || mine == null ? current == config : now.isSameSession(mine);
    }

    public VNode findVNode(String name) {
        MagicCard card = getCard();
        return card == null || name == null ? null : card.findNode(name);
    }

    public void post(Runnable runnable) {
        CardContext cardContext = getCardContext();
        if (cardContext != null) cardContext.post(runnable);
    }

    public void callFunction(IWKJSObject target, String name, IWKJSArray args) {
        if (target.isContextClosed()) return;
        target.callFunction(name, args);
    }

    /** Calls the function [name] of the JS argument object. */
    protected void callJs(IWKJSObject target, String name, IWKJSArray args) {
        callFunction(target, name, args);
    }

    /** Calls the function [name] of the JS argument object, if it has one. */
    protected void callback(IWKJSObject params, String name, IWKJSArray args) {
        if (params != null && params.hasFunction(name)) callFunction(params, name, args);
    }

    public void onCreate() {
    }

    public void onShow() {
        destroyed = false;
    }

    public void onHide() {
        destroyed = true;
    }
}
