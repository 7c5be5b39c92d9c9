/*
 * Holds the push module's shared constants: integer vendor type codes, short platform tags, JSON
 * keys for platform and token, intent actions and extra keys for the message, notification, open
 * and token-result broadcasts, and notification channel ids with their sound URIs. Every field is
 * a static final primitive or String, so Java inlines it into each class that reads it, and a
 * changed value only takes effect in classes recompiled against it. Senders and receivers of a
 * broadcast must use the same action and extra key strings, so these pairs should be changed
 * together.
 */
package com.cytavel.push.constant;

/**
 * <p>Title: PushConstant</p>
 * <p>Description: 推送相关常量</p>
 *
 */
public class PushConstant {
    /**
     * 基础常量
     */
    // 基础code
    public static final int BASE_CODE = 10000;
    // 小米推送类型
    public static final int XIAOMI_TYPE = 1;
    // 华为推送类型
    public static final int HUAWEI_TYPE = 2;
    // 魅族推送类型
    public static final int MEIZU_TYPE = 3;
    // Oppo推送类型
    public static final int OPPO_TYPE = 4;
    // Vivo推送类型
    public static final int VIVO_TYPE = 5;

    /**
     * 推送厂商平台
     */
    public static final String XIAOMI_PLATFORM = "XM";
    /**
     * Each platform tag is a distinct short string; VV and VI are separate values, so code
     * comparing tags treats them as two sources.
     */
    public static final String HUAWEI_PLATFORM = "HW";
    public static final String MEIZU_PLATFORM = "MZ";
    public static final String OPPO_PLATFORM = "OP";
    public static final String VIVO_PLATFORM = "VI";
    public static final String DEFAULT_PLATFORM = "DEFAULT";
    public static final String VV_PLATFORM = "VV";
    public static final String JPUSH_PLATFORM = "JG";
    public static final String GETUI_PLATFORM = "GT";

    // 平台标志key
    public static final String PLATFORM_KEY = "platform";
    // token的key
    public static final String TOKEN_KEY = "token";

    // 失败errorCode
    public static final int DEFAULT_RESULT_CODE = 60002;

    // 自定义消息广播接收
    public static final String ACTION_MESSAGE_RECEIVED="cytavel.message.received";
    // 透传消息广播接收
    public static final String ACTION_GT_MESSAGE_RECEIVED="cytavel.gt.message.received";
    /**
     * Extra keys for the title and body carried by the custom-message and pass-through-message
     * broadcasts above.
     */
    public static final String EXTRA_MESSAGE_TITLE = "content_message_title";
    public static final String EXTRA_MESSAGE_CONTENT = "content_message_content";

    // 通知消息广播接收
    public static final String ACTION_NOTIFICATION_RECEIVED="cytavel.notification.received";
    // 通知
    public static final String ACTION_GT_NOTIFICATION_RECEIVED="cytavel.gt.notification.received";
    // 通知打开
    public static final String ACTION_NOTIFICATION_OPENED="cytavel.notification.opened";
    // 获取厂商token结果的广播接收
    public static final String ACTION_FIRM_TOKEN_RESULT="cytavel.firm.token.result";
    /**
     * Extra key for the notification payload; the next three keys carry the vendor, channel and
     * device token of a token result.
     */
    public static final String EXTRA_NOTIFICATION_MSG = "content_notification_msg";
    public static final String EXTRA_TOKEN_RESULT_FIRM = "content_token_result_firm";
    public static final String EXTRA_TOKEN_RESULT_CHANNEL = "content_token_result_channel";
    public static final String EXTRA_TOKEN_RESULT_DEVICE_TOKEN = "content_token_result_device_token";
    
    /**
     * Extra key for the push type; the integer type codes above use 1 to 5, the same numbers
     * toPushName in HMSNotificationActivity maps to the matching vendor label.
     */
    public static final String EXTRA_PUSH_TYPE = "push_type";

    /**
     * Android keys a notification channel by its id, so a new id creates a new channel and the
     * user's settings on the old channel do not carry over.
     */
    public static final String CHANNEL_ID_NOTIFY = "hello_push_notify_1";
    /**
     * Channel name the user sees in system settings for the channel above.
     */
    public static final String CHANNEL_NAME_CUSTOM = "Hello自定义通知";

    /**
     * An android.resource URI of the form package/raw/name resolves to a raw resource inside the
     * named package.
     */
    public static final String DEFAULT_RING_URI = "android.resource://com.syvoro.easybike/raw/push_ring";

    /**
     * A second channel id paired with its own ring sound below.
     */
    public static final String CHANNEL_ID_HIGH_CUSTOM = "high_custom_1";
    public static final String CUSTOM_RING_NAME = "customized_push_ring";
    /**
     * The last path segment of this URI equals CUSTOM_RING_NAME, so renaming the raw file means
     * changing both values.
     */
    public static final String CUSTOM_RING_URI = "android.resource://com.syvoro.easybike/raw/customized_push_ring";

    // oppo通知渠道，仅oppo使用
    public static final String CHANNEL_ID_OPPO_IM = "hello_im_oppo";//IM消息
    /**
     * The remaining OPPO channel ids each name one message category, given in the trailing comment
     * of each line.
     */
    public static final String CHANNEL_ID_OPPO_TRADE = "hello_trade_remind_oppo";//交易提醒
    public static final String CHANNEL_ID_OPPO_ACCOUNT = "hello_account_dynamics_oppo";//账户动态
    public static final String CHANNEL_ID_OPPO_OPERATE = "hello_operate_activity_oppo";//运营活动
    public static final String CHANNEL_ID_OPPO_RECOMMEND = "hello_content_recommend_oppo";//内容推荐
    public static final String CHANNEL_ID_OPPO_IOT = "hello_iot_device_state_oppo";//物联网设备状态
    public static final String CHANNEL_ID_OPPO_SUBSCRIPTION = "hello_subscription_oppo";//订阅消息
}
