package com.cytavel.push.model;

/**
 * <p>Title: PushChannelInfo</p>
 * <p>Description: 一个通知渠道的 id 和名称</p>
 */
public class PushChannelInfo {

    private final String channelId;
    private final String channelName;

    private PushChannelInfo(Builder builder) {
        channelId = builder.channelId;
        channelName = builder.channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public static class Builder {
        private String channelId;
        private String channelName;

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public PushChannelInfo build() {
            return new PushChannelInfo(this);
        }
    }
}
