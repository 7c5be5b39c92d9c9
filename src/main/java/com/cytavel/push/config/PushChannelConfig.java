package com.cytavel.push.config;

import com.cytavel.push.model.PushChannelPair;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: PushChannelConfig</p>
 * <p>Description: 各厂商平台的通知渠道，PushApp.init 时创建</p>
 */
public class PushChannelConfig {

    private static final PushChannelConfig INSTANCE = new PushChannelConfig();

    private final List<PushChannelPair> channelPairs = new ArrayList<>();

    public static PushChannelConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addChannelPair(PushChannelPair pair) {
        channelPairs.add(pair);
    }

    public synchronized List<PushChannelPair> getChannelPairs() {
        return new ArrayList<>(channelPairs);
    }
}
