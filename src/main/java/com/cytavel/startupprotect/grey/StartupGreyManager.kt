package com.cytavel.startupprotect.grey

/**
 * 降级统一管理器
 *
 * 示例（在 StartupGreyManager 作用域内调用）：
 * #1 规则为“版本区间” 外部不传入灰度策略实例
 *
 * val message = StartupGreyManager.newMessage().withVersionRange("2.0", "3.0")
 * message.evaluateBoolean(defaultValue, if(BuildConfig.DEBUG) greyValue else defaultValue)
 *
 * #2 规则为“版本区间 + 灰度配置”或者“灰度配置”
 *
 * val message = StartupGreyManager.newMessage()
 * .withVersionRange() // 规则为“版本区间 + 灰度配置”时才需要调用withVersionRange()方法
 * .withKeyName("key") // 当使用AB test或者配置中心灰度策略时必须调用该方法设置实验字段对应的key
 * .withGreyStrategy(AbTestGreyWrapper(
 *                             moduleCode = "Platform",
 *                             experimentId = "abtest_test",
 *                             defaultVersionID = "defaultValueID",
 *                         ))
 * message.evaluateBoolean(defaultValue, if(BuildConfig.DEBUG) greyValue else defaultValue)
 *
 */
object StartupGreyManager {


    private fun validateMessage(message: StartupGreyMessage) {
    }

    /**
     * Each call gives a fresh message. The with* builders change it in place and return the same
     * instance for chaining.
     */
    fun newMessage(): StartupGreyMessage = StartupGreyMessage()

    fun StartupGreyMessage.withGreyStrategy(
        greyStrategy: GreyConfigInterface
    ): StartupGreyMessage =
        apply {
            this.geryWrapper = greyStrategy
        }

    fun StartupGreyMessage.withKeyName(keyName: String): StartupGreyMessage =
        apply {
            this.keyName = keyName
        }

    /**
     * The range includes fromVersion and excludes toVersion. For example, ("2.0", "3.0") matches
     * 2.5 but not 3.0.
     */
    fun StartupGreyMessage.withVersionRange(
        fromVersion: String,
        toVersion: String
    ): StartupGreyMessage =
        apply {
            this.fromVersion = fromVersion
            this.toVersion = toVersion
        }

    /**
     * 外部调用，需要获取灰度状态的获取布尔类型字段
     *
     * @receiver                    灰度消息定义
     * @param defaultValue          默认值 为应用原值，当灰度匹配时但不命中将返回原值
     * @param greyValue             灰度值 灰度命中时返回
     * @return resolve到的灰度实验值，取决于外部传入的灰度实例内部实现和灰度信息。
     */
    fun StartupGreyMessage.evaluateBoolean(
        defaultValue: Boolean,
        greyValue: Boolean
    ): Boolean? {
        validateMessage(this)
        // On a match, greyValue is returned and the strategy is never asked. Otherwise the
        // strategy resolves the value. With no strategy set, the result is null, not defaultValue.
        return if (StartupGreyProcessor.isGreyMatched(this)) {
            greyValue
        } else {
            geryWrapper?.resolveBoolean(this, defaultValue = defaultValue)
        }
    }

    /**
     * 外部调用，判断是否命中灰度
     *
     * @receiver                    灰度消息定义
     * @return 是否命中灰度
     */
    fun StartupGreyMessage.isGrey(): Boolean {
        // Ignores geryWrapper; only the switch, the version range and the degrade mode decide.
        validateMessage(this)
        return StartupGreyProcessor.isGreyMatched(this)
    }

    /**
     * 外部调用，通过回调获取是否命中灰度
     *
     * @receiver                    灰度消息定义
     * @param callback              命中结果回调
     */
    fun StartupGreyMessage.evaluateWithCallback(
        callback: (Boolean) -> Unit
    ) {
        validateMessage(this)
        // The callback runs synchronously, exactly once, on the calling thread.
        callback.invoke(StartupGreyProcessor.isGreyMatched(this))
    }

    /**
     * 外部调用，需要获取灰度状态的获取数值类型字段
     *
     * @receiver                    灰度消息定义
     * @param defaultValue          默认值 为应用原值，当灰度匹配时但不命中将返回原值
     * @param greyValue             灰度值 灰度命中时返回
     * @return resolve到的灰度实验值，取决于外部传入的灰度实例内部实现和灰度信息。
     */
    fun StartupGreyMessage.evaluateNumber(
        defaultValue: Number,
        greyValue: Number
    ): Number? {
        validateMessage(this)
        return if (StartupGreyProcessor.isGreyMatched(this)) {
            greyValue
        } else {
            // Null when no strategy is set; ConfigCenterGreyWrapper may also return null here.
            geryWrapper?.resolveNumber(this, defaultValue)
        }
    }

    /**
     * 外部调用，需要获取灰度状态的获取字符串类型字段
     *
     * @receiver                    灰度消息定义
     * @param defaultValue          默认值 为应用原值，当灰度匹配时但不命中将返回原值
     * @param greyValue             灰度值 灰度命中时返回
     * @return resolve到的灰度实验值，取决于外部传入的灰度实例内部实现和灰度信息。
     */
    fun StartupGreyMessage.evaluateString(
        defaultValue: String,
        greyValue: String
    ): String? {
        validateMessage(this)
        return if (StartupGreyProcessor.isGreyMatched(this)) {
            greyValue
        } else {
            geryWrapper?.resolveString(this, defaultValue)
        }
    }

}
