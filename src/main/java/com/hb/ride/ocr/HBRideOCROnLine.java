/*
 * Runs one online OCR attempt per call of doRegOnLine and counts how many attempts the current
 * scan has used. Each call reloads the A/B-test settings and builds a per-step channel plan. A
 * single background thread then initialises the native environments, optionally pre-checks and
 * side-cuts the image, and hands it to HBRideOcrManager with that plan. Results reach
 * HBRideOCRCallBack on the main thread: the bike number on success, or an empty string with a flag
 * that is true only while attempts remain. resetPreCheckCount must start each scan, because it
 * sets the scan id, zeroes the counter and fixes the start time used for reported timings.
 */
package com.hb.ride.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrelia.cknetworking.utils.UUIDUtils;
import com.hb.ride.ocr.abtest.HBRideOCRABTestManager;
import com.hb.ride.ocr.bean.HBRideOCRBaseUbtBean;
import com.hb.ride.ocr.bean.HBRideOCRFixResultUbtBean;
import com.hb.ride.ocr.bean.HBRideOCRPreCheckUbtBean;
import com.hb.ride.ocr.consts.HBOcrType;
import com.hb.ride.ocr.ocr.pre_check.HBRidePreCheckManager;
import com.hb.ride.ocr.ocr.reg.HBRideOcrManager;
import com.hb.ride.ocr.ocr.reg.iface.IHBRideOcrResultListener;
import com.hb.ride.ocr.ocr.so_env.config.HBRideOCRSoEnvPreCheckConfig;
import com.hb.ride.ocr.ubt.HBRideOcrNewTaskUBT;
import com.hb.ride.ocr.utils.HBRideLogUtils;
import com.hb.ride.ocr.utils.HBRideOCRUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * *****************************************************************************
 * 功能描述：ocr在线识别
 * *****************************************************************************
 */
public class HBRideOCROnLine extends HBRideOCRBase {
    //是否进行预检
    private boolean ocrPreCheckEnableCfg = false;
    //预检只失败的时候是否进行提示
    private final boolean isInfoShowCfg;
    //预检控制每次预检的延迟时间
    private long ocrPreCheckDelaySecondsCfg = 2 * 1000L;
    //图片处理阈值，动态下发，-1 表示不启用
    private double hbImageProcessorThresholdsCfg = -1;
    //是否对图片进行切边
    private boolean enableCaptureCfg = false;
    //是否需要OCR的图片URL
    private boolean isNeedOCRPhotoUrl = false;
    //单次扫码最多识别次数
    private int ocrTaskMaxCountCfg = 0;
    // 单一通道重试识别最大次数
    private int ocrSingleSdkMaxCountCfg = 0;
    //每次扫码设置的一个参数
    private String scanId = "";
    //识别通道
    private List<Integer> ocrRegChannelCfg;
    //按照参与参与的通道顺行排序
    private Map<Integer, List<Integer>> fixOcrRegChannel;
    //单次扫码，预检识别的过程中，识别次数
    private int ocrTaskCurrCount = 0;
    //扫码识别任务耗时
    private long startTime;
    //扫码识别taskID
    private String ocrTaskId = "";
    //异步获取imageUrl
    private final Map<Integer, HBRideOCRBaseUbtBean> asyncUbtParams = new HashMap<>();
    /**
     * Maps a bitmap's hashCode to the URL returned for its upload, so a later report for a bitmap
     * with the same hashCode reuses that URL instead of uploading again; only release empties it.
     */
    private final Map<Integer, String> imgUrlCache = new HashMap<>();
    //异步线程
    private ExecutorService executor;


    /**
     * The info-show flag is fixed to true here, while every other setting is reloaded on each
     * doRegOnLine call by initOcrOnLineConfig.
     */
    public HBRideOCROnLine() {
        this.isInfoShowCfg = true;
        //初始化日志工具
        HBRideLogUtils.INSTANCE.init();
    }

    /**
     * Builds the channel plan keyed by attempt index: steps below the single-channel count use
     * only the first usable channel, later steps use all of them. Example: configured [A,B,C] with
     * no environment for B, max count 4 and single count 2 gives {0:[A], 1:[A], 2:[A,C], 3:[A,C]}.
     */
    private Map<Integer, List<Integer>> getFixOcrRegChannel(Context context) {
        List<Integer> haveEnvOcr = new ArrayList<>();
        for (Integer type : ocrRegChannelCfg) {
            // Keeps the configured order and drops channels whose environment is not available on
            // this device.
            if (HBRideOCRUtils.hasOcrChannelEnv(context, type)) {
                haveEnvOcr.add(type);
            }
        }
        Map<Integer, List<Integer>> resultMap = new HashMap<>();
        // With no usable channel the plan is empty and no step has channels.
        if (haveEnvOcr.isEmpty()) {
            return resultMap;
        }
        List<Integer> singleChannelSteps;
        // A max count of zero or less yields an empty plan.
        for (int step = 0; step < ocrTaskMaxCountCfg; step++) {
            if (step < ocrSingleSdkMaxCountCfg) {
                singleChannelSteps = new ArrayList<>();
                singleChannelSteps.add(haveEnvOcr.get(0));
            } else {
                // Every later step shares this one list instance instead of a copy.
                singleChannelSteps = haveEnvOcr;
            }
            resultMap.put(step, singleChannelSteps);
        }
        return resultMap;
    }


    /**
     * ocr在线配置获取
     **/
    private void initOcrOnLineConfig(Context context) {
        // Settings are read again on every call, so a change delivered between attempts of the
        // same scan takes effect on the next attempt.
        this.ocrPreCheckEnableCfg = HBRideOCRABTestManager.isOCRPreCheckEnable();
        // The config value is in seconds and is stored in milliseconds, e.g. 2 becomes 2000.
        this.ocrPreCheckDelaySecondsCfg = HBRideOCRABTestManager.getOCRPreCheckDelaySeconds() * 1000L;
        if (HBRideOCRABTestManager.isImageProcessorThresholdsEnable()) {
            this.hbImageProcessorThresholdsCfg = HBRideOCRABTestManager.geImageProcessorThresholds();
        } else {
            // -1 marks the image-processor threshold as disabled when passed to the pre-check.
            this.hbImageProcessorThresholdsCfg = -1;
        }
        this.enableCaptureCfg = HBRideOCRABTestManager.getEnableCapture();
        this.isNeedOCRPhotoUrl = HBRideOCRABTestManager.isNeedOCRPhotoUrl();
        this.ocrTaskMaxCountCfg = HBRideOCRABTestManager.getOCRPreCheckMaxCount();
        this.ocrSingleSdkMaxCountCfg = HBRideOCRABTestManager.getOcrSingleChannelCount();
        this.ocrRegChannelCfg = HBRideOCRABTestManager.getOcrRegChannel();
        // Must run after the channel list and both counts above are loaded, because the plan is
        // built from them.
        this.fixOcrRegChannel = getFixOcrRegChannel(context);

        HBRideLogUtils.INSTANCE.printDebugMsg(
                "新灰度配置::" +
                        "isOCRPreCheckEnable= " + this.ocrPreCheckEnableCfg +
                        ", ocrPreCheckDelaySecondsCfg= " + this.ocrPreCheckDelaySecondsCfg +
                        ", enableCaptureCfg= " + this.enableCaptureCfg +
                        ", isInfoShowCfg= " + this.isInfoShowCfg +
                        ", isNeedOCRPhotoUrl= " + this.isNeedOCRPhotoUrl +
                        ", ocrTaskMaxCountCfg= " + this.ocrTaskMaxCountCfg +
                        ", ocrSingleSdkMaxCountCfg= " + this.ocrSingleSdkMaxCountCfg +
                        ", ocrRegChannelCfg= " + this.ocrRegChannelCfg

        );

        HBRideLogUtils.INSTANCE.printDebugMsg("OCR识别顺序= " + this.fixOcrRegChannel);
    }


    /**
     * ocr识别结果结果埋点与埋点原数据获取
     **/
    private void ocrFixResultUbt(final Context context, final Bitmap bitmap, final long timeCost, final boolean isSureOcrSuccess, final String bikeNo, final int ocrTaskCount, final String regResult, final HBOcrType regChannel, final String hbTraceId, final String seqNo) {
        try {
            // A success that needs no photo URL is reported at once with an empty URL; failures,
            // or any result when URLs are required, wait for the image upload.
            if (isSureOcrSuccess && !isNeedOCRPhotoUrl) {
                HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskOcrFixResult(ocrTaskId, scanId, regChannel, ocrTaskCount, regResult, timeCost, "", true, bikeNo, hbTraceId, seqNo);
            } else {
                uploadImage(bitmap, new HBRideOCRSdk.HBRideOCRExtOptCallback() {
                    @Override
                    public void onUploadFinish(int hashCode, String imgUrl) {
                        HBRideOCRFixResultUbtBean bean = null;
                        try {
                            // Removing the entry means each pending event is reported once; the
                            // cast sits inside try, so an entry of another bean type leaves bean
                            // null and nothing is reported.
                            bean = (HBRideOCRFixResultUbtBean) asyncUbtParams.remove(hashCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskOcrFixResult(bean.getOcrTaskId(), bean.getOcrScanId(), bean.getRegChannel(), bean.getOcrTaskCount(), bean.getRegOriText(), bean.getOcrTimeConsume(), imgUrl, bean.isRegSuccess(), bean.getRegBikeNo(), bean.getHbTraceId(), bean.getSeqNo());
                        }
                    }

                    @Override
                    public void preUpload(int hashCode) {
                        // ocrTaskId and scanId are read from the fields when preUpload runs, while
                        // the other values come from this method's arguments.
                        HBRideOCRFixResultUbtBean bean = new HBRideOCRFixResultUbtBean(ocrTaskId, scanId, regChannel, ocrTaskCount, regResult, timeCost, isSureOcrSuccess, bikeNo, hbTraceId, seqNo);
                        // Stores the event under the key the upload will later report with, so
                        // onUploadFinish can pair the URL with it.
                        asyncUbtParams.put(hashCode, bean);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 预检埋点
     **/

    private void preOcrBusinessUBT(final Context context, final Bitmap bitmap, final String ocrTaskId, int ocrTaskCount, final boolean isPreCheckSuccess, final String ocrScanId, final int preCheckErrorMsg) {
        try {
            // Same split as the result report: a passed pre-check without a URL requirement is
            // reported directly, otherwise after the upload.
            if (isPreCheckSuccess && !isNeedOCRPhotoUrl) {
                HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskFinishPreCheck(ocrTaskId, ocrScanId, ocrTaskCount, true, preCheckErrorMsg, "");
            } else {
                uploadImage(bitmap, new HBRideOCRSdk.HBRideOCRExtOptCallback() {
                    @Override
                    public void onUploadFinish(int hashCode, String imageURL) {
                        HBRideOCRPreCheckUbtBean bean = null;
                        try {
                            // Removing by key consumes the pending pre-check event, and a bean of
                            // the wrong type is treated as absent.
                            bean = (HBRideOCRPreCheckUbtBean) asyncUbtParams.remove(hashCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskFinishPreCheck(bean.getOcrTaskId(), bean.getOcrScanId(), bean.getOcrTaskCount(), bean.isPreCheckSuccess(), bean.getPreCheckErrorCode(), imageURL);
                        }
                    }

                    @Override
                    public void preUpload(int hashCode) {
                        // Snapshots the pre-check outcome and error code so they survive until the
                        // asynchronous upload returns.
                        HBRideOCRPreCheckUbtBean bean = new HBRideOCRPreCheckUbtBean(ocrTaskId, ocrScanId, ocrTaskCount, isPreCheckSuccess, preCheckErrorMsg);
                        asyncUbtParams.put(hashCode, bean);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInfo(int ocrTaskCount, int ocrTaskMaxCount, boolean isPreCheckShowType, HBRideOCRCallBack hbRideOCRCallBack) {
        // Prompts only for the Android user call source, when the caller asks for pre-check
        // prompts and the callback allows toasts.
        if ((HBRideOCRSdk.mHBRideOCRExtOpt.getOcrCustomInfo().callSource == HBRideOCRSdk.OCRCallSource.OcrCallSourceType_User_Android)
                && isPreCheckShowType
                && hbRideOCRCallBack.isAllowOCRInfoToast()) {
            // Callers pass the attempt number, so with a max of 3 the first two failures show the
            // retry hint and the third shows fail-and-skip.
            if ((ocrTaskMaxCount - ocrTaskCount) > 0) {
                HBRideOCRInfoShow.showOCRPreCheckFailInfo(hbRideOCRCallBack.getScanViewCustomLayout());
            } else {
                HBRideOCRInfoShow.showOCRFailAndSkip(hbRideOCRCallBack.getScanViewCustomLayout(), hbRideOCRCallBack);
            }
        }

    }


    private void uploadImage(final Bitmap bitmap, final HBRideOCRSdk.HBRideOCRExtOptCallback imageUploadCallback) {
        //读取缓存
        if (imgUrlCache != null && imgUrlCache.containsKey(bitmap.hashCode())) {
            imageUploadCallback.preUpload(this.hashCode());
            imageUploadCallback.onUploadFinish(this.hashCode(), imgUrlCache.get(bitmap.hashCode()));
            return;
        }
        // A real upload needs the external upload hook and a valid bitmap; otherwise the else
        // branch reports an empty URL.
        if (HBRideOCRSdk.mHBRideOCRExtOpt != null && HBRideOCRUtils.isBitmapValid(bitmap)) {
            try {
                // The bitmap is encoded to bytes and written to a new temporary .jpg because the
                // upload hook takes a File.
                byte[] data = HBRideOCRUtils.bitmapToByteArray(bitmap, false, 0);
                final File tmpFile = File.createTempFile("ocr_temp", ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                fileOutputStream.write(data);
                fileOutputStream.flush();
                fileOutputStream.close();
                //执行上传
                HBRideOCRSdk.mHBRideOCRExtOpt.onUploadImg(tmpFile, new HBRideOCRSdk.HBRideOCRExtOptCallback() {
                    @Override
                    public void preUpload(int hashCode) {
                        imageUploadCallback.preUpload(hashCode);
                    }

                    @Override
                    public void onUploadFinish(int hashCode, String imageURL) {
                        // The URL is cached before forwarding, so later reports of the same bitmap
                        // skip the upload.
                        imgUrlCache.put(bitmap.hashCode(), imageURL);
                        if (imageUploadCallback != null) {
                            imageUploadCallback.onUploadFinish(hashCode, imageURL);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Calling both methods with an empty URL still lets the pending tracking event be
            // reported.
            if (imageUploadCallback != null) {
                imageUploadCallback.preUpload(this.hashCode());
                imageUploadCallback.onUploadFinish(this.hashCode(), "");
            }
        }
    }


    /**
     * @param context        对应的Context环境参数
     * @param srcBitmap      进行扫描识别的图片
     * @param hbRideOCRBack ocr识别回调，结果由 {@link HBRideOCRCallBack#onResult(String, boolean)} 返回
     */
    @Override
    public void doRegOnLine(final Context context, final Bitmap srcBitmap, HBRideOCRCallBack hbRideOCRBack) {
        // An invalid bitmap is recycled and dropped without any callback.
        if (!HBRideOCRUtils.isBitmapValid(srcBitmap)) {
            HBRideOCRUtils.recycleBitmap(srcBitmap);
            return;
        }
        //配置参数初始化
        try {
            initOcrOnLineConfig(context);
            // Stopping the previous worker with shutdownNow interrupts any earlier attempt still
            // running before a new one starts.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once the counter has reached the max count, the call returns without a callback and
        // without recycling the bitmap.
        if (ocrTaskCurrCount >= ocrTaskMaxCountCfg) {
            return;
        }
        // A new single-thread executor per call keeps each attempt's steps in order on one
        // background thread.
        executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            // Every attempt gets a fresh task id, while scanId stays fixed until
            // resetPreCheckCount is called.
            ocrTaskId = UUIDUtils.getUUID();
            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskScanOcrStart(ocrTaskId, scanId, ocrTaskCurrCount);
            try {
                HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskScanInitSo(context, ocrTaskId, scanId, ocrTaskCurrCount);
                // Native library set-up failures are only printed, so recognition still proceeds.
                HBRideOCRSdk.checkAndInitSo(context, ocrTaskCurrCount);
            } catch (Throwable e) {
                // 失败不影响后续流程
                e.printStackTrace();
            }

            //预检流程
            boolean isPreCheckSuccess = true;
            try {
                HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskStartPreCheckTask(ocrTaskId, scanId, ocrPreCheckEnableCfg, ocrTaskCurrCount);
                boolean preCheckConfigInit = HBRideOCRSdk.isEnvInited(HBRideOCRSoEnvPreCheckConfig.INSTANCE.getEnvName());
                // The pre-check runs only when it is enabled and its native environment is ready;
                // otherwise isPreCheckSuccess stays true and the image goes straight on.
                if (ocrPreCheckEnableCfg && preCheckConfigInit) {
                    HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskStartPreCheck(ocrTaskId, scanId, ocrTaskCurrCount);
                    // The pre-check returns its verdict directly, and the lambda reports and logs
                    // the same outcome with its error code.
                    isPreCheckSuccess = HBRidePreCheckManager.doPreCheckImageTask(srcBitmap, hbImageProcessorThresholdsCfg, (isSurePreCheckSuccess, errMsgCode) -> {
                        preOcrBusinessUBT(context, srcBitmap, ocrTaskId, ocrTaskCurrCount, isSurePreCheckSuccess, scanId, errMsgCode);
                        HBRideLogUtils.INSTANCE.printDebugMsg(context, ocrTaskCurrCount + ":预检结果:" + isSurePreCheckSuccess + (isSurePreCheckSuccess ? "" : ", errMsgCode:" + errMsgCode), true);
                    });
                    if (!isPreCheckSuccess) {
                        // ocrTaskCurrCount + 1 is the attempt number just made, which showInfo
                        // compares with the max to choose the message.
                        showInfo(ocrTaskCurrCount + 1, ocrTaskMaxCountCfg, true, hbRideOCRBack);
                        // Example with max 3: a failure on attempt index 2 ends the scan with
                        // onResult("", false), while index 0 or 1 advances the counter and asks
                        // for another image.
                        if (ocrTaskCurrCount + 1 >= ocrTaskMaxCountCfg) {
                            HBRideOCRUtils.runMainThread(() -> hbRideOCRBack.onResult("", false));
                        } else {
                            ocrTaskCurrCount++;
                            // The retry result is posted after the configured pre-check delay,
                            // pacing the next attempt.
                            HBRideOCRUtils.runMainThread(() -> hbRideOCRBack.onResult("", true), ocrPreCheckDelaySecondsCfg);
                        }
                        // A rejected image is recycled here and the task stops, so no side-cut or
                        // recognition runs.
                        HBRideOCRUtils.recycleBitmap(srcBitmap);
                        return;
                    }
                }
            } catch (Throwable e) {
                // 失败不影响后续流程
                e.printStackTrace();
            }

            if (isPreCheckSuccess) {
                //识别条件校验完成，执行切边操作，是否执行切边，有男两个地方，一个是配置，两一个是sdk切边相关资源是否加载成功
                try {
                    Bitmap sideCutBitmap = srcBitmap;
                    try {
                        HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskStartSideCut(ocrTaskId, scanId, ocrTaskCurrCount, enableCaptureCfg);
                        HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":开始切边流程:是否需要切边:" + enableCaptureCfg);
                        // Side-cutting needs both the capture setting and the pre-check native
                        // environment; either being off leaves the image unchanged.
                        boolean need = HBRideOCRSdk.isEnvInited(HBRideOCRSoEnvPreCheckConfig.INSTANCE.getEnvName()) && enableCaptureCfg;
                        // If side-cutting throws, sideCutBitmap keeps referring to srcBitmap and
                        // recognition uses the original image.
                        sideCutBitmap = HBRideOCRUtils.sideCutImage(srcBitmap, need, isSideCutSuccess -> {
                            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskFinishSideCut(ocrTaskId, scanId, ocrTaskCurrCount, isSideCutSuccess);
                            HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":切边流程结果::"+ isSideCutSuccess);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The plan and the current counter are passed in so the manager can pick this
                    // attempt's channels.
                    HBRideOcrManager.INSTANCE.doOcrTask(context, ocrTaskId, scanId, sideCutBitmap, ocrTaskCurrCount, fixOcrRegChannel, new IHBRideOcrResultListener() {
                        @Override
                        public void onOcrSingleChannelRequest(@NotNull String taskId, @NotNull String scanId, int taskCount, @NotNull HBOcrType regChannel, @NotNull Bitmap requestBitmap) {
                            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskOcrRequestStart(taskId, scanId, taskCount, regChannel);
                            HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":识别通道:" + regChannel.getValue() + ":: start");
                        }

                        @Override
                        public void onOcrSingleChannelResponses(@NotNull String taskId, @NotNull String scanId, int taskCount, @NotNull HBOcrType regChannel, @NotNull Bitmap responseBitmap, @Nullable String fixStr, long timeCost) {
                            HBRideOcrNewTaskUBT.INSTANCE.ocrNewTaskOcrResponsesFinish(taskId, scanId, regChannel, taskCount, fixStr, timeCost);
                            HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":识别通道:" + regChannel.getValue() + ":: 获取响应");
                        }

                        @Override
                        public void onOcrSingleChannelResult(@NotNull String taskId, @NotNull String scanId, int taskCount, @NotNull HBOcrType regChannel, @NotNull Bitmap resultBitmap, boolean isSuccess, @NotNull String bikeNo, @Nullable String regResult, boolean isNew, String hbTraceId, String seqNo) {
                            try {
                                HBRideLogUtils.INSTANCE.printDebugMsg(context, ocrTaskCurrCount + ":识别通道:" + regChannel.getValue() + (isSuccess ? ":成功:" : ":失败:") + bikeNo, true);
                                // The reported cost is measured from startTime, which
                                // resetPreCheckCount sets at scan start, so it covers the whole
                                // scan, not only this channel. Bike number and raw text are
                                // blanked on failure.
                                ocrFixResultUbt(context, resultBitmap, System.currentTimeMillis() - startTime, isSuccess, isSuccess ? bikeNo : "", ocrTaskCurrCount, isSuccess ? regResult : "", regChannel, hbTraceId, seqNo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRegFinish(@NotNull String taskId, @NotNull String scanId, int taskCount, @NotNull HBOcrType regChannel, @NotNull Bitmap resultBitmap, boolean isAllOcrSuccess, @NotNull String bikeNo, @Nullable String regResult) {
                            try {
                                HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":Task结束:识别结果:" + isAllOcrSuccess);
                                // The outcome is delivered on the main thread, which is also where
                                // the counter is advanced for a retry.
                                HBRideOCRUtils.runMainThread(() -> {
                                    if (isAllOcrSuccess) {
                                        hbRideOCRBack.onResult(bikeNo, false);
                                    } else {
                                        // Same limit rule as the pre-check: with max 3, failing at
                                        // index 2 ends the scan, while lower indexes increment and
                                        // request another image.
                                        if (ocrTaskCurrCount + 1 >= ocrTaskMaxCountCfg) {
                                            hbRideOCRBack.onResult("", false);
                                        } else {
                                            ocrTaskCurrCount++;
                                            hbRideOCRBack.onResult("", true);
                                        }
                                    }
                                    // Only the source bitmap is recycled here, after the callback
                                    // has run.
                                    HBRideOCRUtils.recycleBitmap(srcBitmap);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    // Any throwable from side-cut or recognition set-up is reported through
                    // onError and then counted as a failed attempt under the same limit rule.
                    HBRideLogUtils.INSTANCE.printDebugMsg(ocrTaskCurrCount + ":Task结束:识别异常:" + throwable.getMessage());
                    HBRideOCRUtils.runMainThread(() -> {
                        hbRideOCRBack.onError(throwable.getMessage(), -1);
                        if (ocrTaskCurrCount + 1 >= ocrTaskMaxCountCfg) {
                            hbRideOCRBack.onResult("", false);
                        } else {
                            ocrTaskCurrCount++;
                            hbRideOCRBack.onResult("", true);
                        }
                        // The source bitmap is recycled on this error path too, after the
                        // callbacks.
                        HBRideOCRUtils.recycleBitmap(srcBitmap);
                    });
                }
            }
        });
    }


    /**
     * 资源回收
     */
    @Override
    public void release() {
        try {
            // Stops any running attempt and forgets cached upload URLs.
            executor.shutdownNow();
            imgUrlCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPreCheckCount() {
        // Zeroing the counter restores the full attempt budget for a new scan.
        ocrTaskCurrCount = 0;
        // A new scan id groups this scan's attempts in the tracking events.
        this.scanId = UUIDUtils.getUUID();
        // Later result events report their time cost relative to this moment.
        startTime = System.currentTimeMillis();
    }


}
