/*
 * Requests the Umeng OAID once and reports the MSA and Umeng OAID parameters to UBT, each at most
 * once per process. Static flags hold the state. Each ready callback sets its ready flag and tries
 * its report. A report goes out only when its source is ready, not yet reported, and privacy is
 * agreed for the static application.
 */
package com.cytavel.atlas.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.deviceinfo.PrivacyMeta;
import com.cytavel.deviceinfo.oaid.OAIDInfo;
import com.cytavel.deviceinfo.util.OaidLogHelper;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.startup.util.StartupLog;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * OAID 工具类
 * 负责请求友盟 OAID，并将 MSA / 友盟 OAID 上报到 UBT
 */
public class OaidUtils {
    /**
     * Set before the Umeng call, so a request that gets no answer is not sent again.
     */
    public static boolean umengRequested;
    public static boolean umengReported;
    public static boolean msaReported;
    public static boolean msaReady;
    public static boolean umengReady;
    /**
     * The application passed to the privacy check in both report methods.
     */
    public static Application application;

    /**
     * 请求 Umeng OAID
     */
    public static void requestOaid(@Nullable Context context) {
        // A null context or no privacy consent returns before the flag is set, so a later call can
        // still request.
        if (context == null) {
            return;
        }
        if (!PrivacyUtils.isPrivacyAgreed(context)){
            OaidLogHelper.log("【OaidUtils】未同意隐私协议不初始化umeng");
            return;
        }
        if (umengRequested) {
            return;
        }
        umengRequested = true;
        DeviceInfoUtil.INSTANCE.getOaidInfo().umengRequestStartTime = System.currentTimeMillis();
        UMConfigure.getOaid(context, OaidUtils::onUmengOaidResult);
    }

    /**
     * Umeng OAID 结果回调
     */
    public static void onUmengOaidResult(String oaid) {
        DeviceInfoUtil.INSTANCE.getOaidInfo().setUmengOaid(oaid);
        onUmengOaidReady();
    }

    /**
     * 记录 OAID 参数日志
     */
    public static void logOaidParams(String channel, HashMap<String, String> params) {
        // Skipped when startup debug logging is off. Otherwise entries join as key=value pairs in
        // map order: {a=1, b=2} on channel MSA logs OAID [MSA] params: {a=1, b=2}.
        if (!StartupLog.isDebug()) {
            return;
        }
        StringBuilder paramStr = new StringBuilder();
        paramStr.append("OAID [")
                .append(channel)
                .append("] params: {");
        if (params != null && !params.isEmpty()) {
            boolean isFirst = true;

            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!isFirst) {
                    paramStr.append(", ");
                }
                paramStr.append(param.getKey()).append("=").append(param.getValue());
                isFirst = false;
            }
        }
        paramStr.append("}");
        HiLogger.info("oaidcert", paramStr.toString());
    }

    /**
     * MSA OAID 已就绪，触发上报流程
     */
    public static void onMsaOaidReady() {
        OaidLogHelper.log("【OaidUtils】MSA OAID 已就绪");
        msaReady = true;
        reportMsaOaid();
    }

    /**
     * Umeng OAID 已就绪，触发上报流程
     */
    public static void onUmengOaidReady() {
        OaidLogHelper.log("【OaidUtils】Umeng OAID 已就绪");
        umengReady = true;
        reportUmengOaid();
    }

    /**
     * 上报 MSA OAID
     */
    public static void reportMsaOaid() {
        // Already reported or not ready returns quietly. Missing consent returns without setting
        // the reported flag, so a later call after consent can still report.
        if (msaReported) {
            return;
        }

        if (!msaReady) {
            return;
        }

        if (!PrivacyMeta.isAgreed(application)) {
            return;
        }

        // Set before tracking, so an exception while tracking is not retried.
        msaReported = true;

        HashMap<String, String> msaParams = OAIDInfo.msaReportParams;
        logOaidParams("MSA", msaParams);
        reportMsaEvent(msaParams);

        OaidLogHelper.log("【OaidUtils】MSA OAID 埋点上报成功");
    }

    /**
     * 上报 MSA OAID 到 UBT
     */
    public static void reportMsaEvent(HashMap<String, String> msaParams) {
        BasePointUbtEvent event = new BasePointUbtEvent("oaid_msa_success", "platform");
        event.putAllBusinessInfo(msaParams);
        HiUBT.getInstance().track(event);
    }

    /**
     * 上报 Umeng OAID
     */
    public static void reportUmengOaid() {
        // Same gates as the MSA report, using the Umeng flags.
        if (umengReported) {
            return;
        }

        if (!umengReady) {
            return;
        }

        if (!PrivacyMeta.isAgreed(application)) {
            return;
        }

        umengReported = true;

        HashMap<String, String> umengParams = OAIDInfo.umengReportParams;
        logOaidParams("UMENG", umengParams);
        reportUmengEvent(umengParams);
        OaidLogHelper.log("【OaidUtils】Umeng OAID 埋点上报成功");
    }

    /**
     * 上报 Umeng OAID 到 UBT
     */
    public static void reportUmengEvent(HashMap<String, String> umengParams) {
        BasePointUbtEvent event = new BasePointUbtEvent("oaid_umeng_success", "platform");
        event.putAllBusinessInfo(umengParams);
        HiUBT.getInstance().track(event);
    }
}
