/*
 * Turns an HRNException into a JSON error record, stores it through HRNLogger, then asks the
 * shared uploader to send what is stored. saveException fills in defaults for a missing category,
 * page session, error type and page path. It adds a per-recorder sequence number and the current
 * time, and wraps everything in an HRNErrorLogInfo of kind "h5Error". HRNLogUploader later reads
 * these UTF-8 records back and parses them as HRNErrorLogInfo, so both sides depend on the same
 * record shape.
 */
package com.cytavel.apm.matrix.record;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.bean.APMGlobalInfoConfig;
import com.cytavel.apm.matrix.bean.H5BaseParamsBuilder;
import com.cytavel.apm.matrix.bean.HRNErrorBaseParams;
import com.cytavel.apm.matrix.bean.HRNErrorDetailInfo;
import com.cytavel.apm.matrix.bean.HRNErrorLogInfo;
import com.cytavel.apm.matrix.bean.HRNErrorProperties;
import com.cytavel.apm.matrix.bean.Timestamp;
import com.cytavel.apm.matrix.crash.HRNException;
import com.cytavel.apm.matrix.util.IDGenerator;
import com.cytavel.hlog.HRNLogger;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class HRNRecorder {

    private static final String TAG = "HRNRecorder";

    private Application app;

    private APMGlobalInfoConfig config;

    /**
     * Counts saved exceptions for this recorder instance. incrementAndGet makes the first record's
     * pageSeq "1", the next "2", and so on, even across threads.
     */
    AtomicInteger sequenceId = new AtomicInteger();


    public HRNRecorder(Context app , APMGlobalInfoConfig config , boolean disableSkyWalking){
        this.app = (Application) app.getApplicationContext();
        this.config = config;


    }

    /**
     * Returns an empty string when the config, its provider or the build code is null, so callers
     * can test the result with TextUtils.isEmpty.
     */
    private String getBuildCode(APMGlobalInfoConfig config){
        return (config != null && config.getInfoProvider() != null && config.getInfoProvider().buildCode() != null) ?
                config.getInfoProvider().buildCode() : "";
    }

    /**
     * Takes the text before the first colon as the type, so "TypeError: x is undefined" gives
     * "TypeError"; a stack with no colon gives "JSError".
     */
    private String getJSErrorType(String stack){
        if (stack.indexOf(':') < 0){
            return "JSError";
        }
        return stack.split(":")[0];
    }


    /**
     * True only when a config exists, getAllDataSendRelease is set and no build code is available;
     * saveException then drops the exception without writing anything.
     */
    private boolean notSaveRecorder(){
        return  config != null &&
                config.getAllDataSendRelease() &&
                TextUtils.isEmpty(getBuildCode(config));
    }



    public void saveException(HRNException ex){
        if (notSaveRecorder()){
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        HRNErrorBaseParams baseParams = H5BaseParamsBuilder.build(config.getInfoProvider(), app , ex);

        //messageID
        String messageID = IDGenerator.getNextId();

        //categoryID
        String categoryID = TextUtils.isEmpty(ex.getCategoryId()) ? "default" : ex.getCategoryId();

        //pageSessionID
        String pageSessionID = TextUtils.isEmpty(ex.getPageSessionId()) ? IDGenerator.getNextId() : ex.getPageSessionId();

        // When the exception carries no type, it is taken from the head of the stack text.
        String errorType = TextUtils.isEmpty(ex.getErrorType()) ? getJSErrorType(ex.getStack()) : ex.getErrorType();
        String stack = ex.getStack();
        String error = ex.getErrorMessage();

        HRNErrorProperties properties = new HRNErrorProperties(errorType,stack,error);
        String pageSeq = String.valueOf(sequenceId.incrementAndGet());
        String currentPage = TextUtils.isEmpty(ex.getPagePath()) ?  "hrn://index.js" : ex.getPagePath();
        HRNErrorDetailInfo detail = new HRNErrorDetailInfo(categoryID,pageSessionID , properties,pageSeq,currentPage);

        // Splits epoch milliseconds into whole seconds and nanoseconds, for example 5123 ms gives
        // 5 s and 123 * 1000000 = 123000000 ns.
        Timestamp timestamp = new Timestamp(currentTimeMillis / 1000,(int)(currentTimeMillis % 1000) * 1000000);

        HRNErrorLogInfo errorInfo = new HRNErrorLogInfo("h5Error",messageID,detail,baseParams,timestamp);
        String errorjson = JsonUtils.toJson(errorInfo);
        HiLogger.log(TAG, errorjson);
        // Encoded as UTF-8 because HRNLogUploader decodes each stored record with UTF-8 before
        // parsing it.
        byte[] bytes = errorjson.getBytes(StandardCharsets.UTF_8);
        HRNLogger.write(bytes);
        // Starts an upload after every write, with no callback. If there is no network or an
        // upload is already running, the call returns at once and the record stays stored for a
        // later pass.
        HuskyAPM.hrnLogUploader.upload(null);
    }

}
