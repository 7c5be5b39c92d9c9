package com.cytavel.allpay.sign.model

/** 签约通用错误 */
enum class SignCommonError(val code: Int) {
    NOT_LOGIN(-3),
    OTHER_ERROR(-1)
}

/** 签约模块的结果错误 */
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "签约失败"),
    USER_CANCEL(-2, "用户取消签约"),
    NOT_LOGIN(-3, "用户未登录"),
    RES_DATA_EMPTY(-4, "未查询到签约结果")
}

/** 预授权冻结的错误 */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "冻结失败"),
    USER_CANCEL(-2, "用户取消授权")
}

/** 预授权冻结的错误提示 */
enum class ZMFreezeErrorMsg(val errorMsg: String) {
    NOT_LOGIN("用户未登录")
}

/** 芝麻先享后付的错误 */
enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-2, "用户取消授权"),
    NOT_LOGIN(-3, "用户未登录"),
    TIMEOUT_ERROR(-5, "查询授权结果超时"),
    ORDER_CLOSE_ERROR(-6, "订单已关闭"),
    ORDER_FAILED_ERROR(-7, "订单授权失败")
}

/** 余额代扣签约的错误 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-3, "用户未登录"),
    TIMEOUT_ERROR(-5, "查询签约结果超时")
}

/** 微信支付分确认的结果提示 */
enum class WxPayScoreConfirmJLResultMessage(val message: String) {
    SIGN_FAIL("微信支付分确认失败")
}
