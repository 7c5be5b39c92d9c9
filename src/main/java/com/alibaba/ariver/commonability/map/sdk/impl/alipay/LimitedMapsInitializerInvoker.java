/*
 * Applies settings to the AMap SDK's static MapsInitializer, but only when the given
 * IMapsInitializer is non-null and reports a 3D map SDK; otherwise each call does nothing. The
 * logger bridge forwards SDK callbacks to the caller's logger and adds an RVOverseaAuthError
 * report for one specific AMapException message.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.alipay;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.utils.RVOverseaAuthError;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.ExceptionLogger;
import com.amap.api.maps.MapsInitializer;

public class LimitedMapsInitializerInvoker implements ILimitedMapsInitializerInvoker {
    private static final String TAG = "LimitedMapsInitializerInvoker";

    @Override
    public void disableCachedMapDataUpdate(IMapsInitializer iMapsInitializer, boolean update) {
        if (iMapsInitializer != null && iMapsInitializer.is3dMapSdk()) {
            MapsInitializer.disableCachedMapDataUpdate(update);
        }
    }

    @Override
    public void setExceptionLogger(IMapsInitializer iMapsInitializer, final IMapsInitializer.IExceptionLogger logger) {
        if (iMapsInitializer != null && iMapsInitializer.is3dMapSdk()) {
            // A null logger clears the SDK logger instead of installing a wrapper that would
            // dereference null later.
            if (logger == null) {
                MapsInitializer.setExceptionLogger(null);
                return;
            }
            MapsInitializer.setExceptionLogger(new ExceptionLogger() {
                @Override
                public void onDownloaderException(int det, int i) {
                    logger.onDownloaderException(det, i);
                }

                @Override
                public void onException(Throwable th) {
                    logger.onException(th);
                    if(th instanceof AMapException){
                        try{
                            String errMsg  = th.getMessage();
                            // The isEmpty check covers a null message; a match makes the logger
                            // receive a second call, after the original exception, with an
                            // RVOverseaAuthError.
                            if (!TextUtils.isEmpty(errMsg) && errMsg.equals("海外鉴权失败")){
                                logger.onException(new RVOverseaAuthError());
                            }
                        }catch (Throwable throwable){
                            // Errors here are only logged, so the SDK's callback itself never
                            // throws.
                            RVLogger.e(TAG,throwable);
                        }
                    }
                }
            });
        }
    }
}
