package com.cytavel.push.model;

import java.util.List;

/**
 * <p>Title: PushChannelPair</p>
 * <p>Description: 一个推送厂商平台(PushConstant 的平台标志)及其通知渠道</p>
 */
public class PushChannelPair {

    private final String platform;
    private final List<PushChannelInfo> channels;

    public PushChannelPair(String platform, List<PushChannelInfo> channels) {
        this.platform = platform;
        this.channels = channels;
    }

    public String getPlatform() {
        return platform;
    }

    public List<PushChannelInfo> getChannels() {
        return channels;
    }
}
