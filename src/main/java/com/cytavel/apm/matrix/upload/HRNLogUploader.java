/*
 * Sends error records stored through HRNLogger to the JSON log endpoint and deletes the ones the
 * server accepts. upload checks the network and lets only one pass run at a time through
 * isUploading, then reads the stored bundles. Each non-empty bundle is parsed record by record
 * into HRNErrorLogInfo, wrapped in an HRNErrorBean and posted with APMPostManager.uploadJsonLog. A
 * CountDownLatch sized to the bundle count holds the read callback until every post has answered;
 * only then is the flag cleared and success reported. uploadDelayed schedules the same call on the
 * main thread.
 */
package com.cytavel.apm.matrix.upload;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.apm.matrix.bean.HRNErrorBean;
import com.cytavel.apm.matrix.bean.HRNErrorLogInfo;
import com.cytavel.apm.matrix.util.NetworkUtil;
import com.cytavel.hlog.HLogBundle;
import com.cytavel.hlog.HLogConsumer;
import com.cytavel.hlog.HRNLogger;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HRNLogUploader{

    private static final String TAG = "HRNLogUploader";

    private Application app;
    private Handler handler;

    /**
     * Set by compareAndSet at the start of a pass. It is cleared in the read callback, both when
     * there are no bundles and after all posts have finished.
     */
    private AtomicBoolean isUploading = new AtomicBoolean(false);

    private String envTag,
    channelId,
    userGuid;


    public HRNLogUploader(Application app,String userGuid,String envTag,String channelID){
        this.app = app;
        handler = new Handler(Looper.getMainLooper());
        this.envTag = envTag;
        this.channelId = channelID;
        this.userGuid = userGuid;
    }


    /**
     * Calls onError only when the network is down. A call made while another upload is running
     * returns at once and never reaches the callback. Otherwise onSuccess fires when the pass
     * ends, whether or not each post was accepted; bundles that were not accepted stay stored for
     * the next pass.
     */
    public void upload(Callback callback){

        if (!NetworkUtil.isNetworkConnected(app)){
            if (callback != null){
                callback.onError(new Throwable("network is disconnected"));
            }
            return;
        }

        if (!isUploading.compareAndSet(false, true))
            return;

        HRNLogger.readLogs(new HLogConsumer() {
            @Override
            public void onLogsRetrieved(List<HLogBundle> logs) {
                int size = logs.size();
                if (size == 0){
                    isUploading.getAndSet(false);
                    if (callback != null){
                        callback.onSuccess();
                    }
                    return;
                }

                // One count per bundle. Empty bundles count down at once and the rest count down
                // in their HTTP callback, so await returns once every bundle has settled.
                CountDownLatch latch = new CountDownLatch(size);

                for (int i = 0 ; i < size; i++){
                    HLogBundle errLogBundle = logs.get(i);
                    List<byte[]> body = errLogBundle.getLogs();

                    // A bundle with no records is removed without sending any request.
                    if ( body == null || body.isEmpty()){
                        latch.countDown();
                        errLogBundle.delete();
                        continue;
                    }

                    List<HRNErrorLogInfo> errInfoList = new ArrayList<HRNErrorLogInfo>();
                    // Records that fail to parse are skipped, so one bad entry does not block the
                    // rest of its bundle. If every record fails, an empty list is still posted.
                    for (byte[] item : body){
                        try {
                            errInfoList.add( JsonUtils.fromJson(new String(item, StandardCharsets.UTF_8), HRNErrorLogInfo.class));
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }


                    String jsonData = JsonUtils.toJson(new HRNErrorBean(errInfoList));
                    // Each bundle gets its own request; a failed request leaves the bundle stored
                    // for a later pass.
                    APMPostManager.uploadJsonLog(jsonData, new okhttp3.Callback(){

                        @Override
                        public void onFailure(Call call, IOException e) {
                            latch.countDown();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            latch.countDown();
                            try {
                                if (response != null && response.isSuccessful() && response.body() != null){
                                    String responseJsonStr = response.body().string();
                                    // Starts at 500, so a body that is not JSON or lacks an
                                    // integer "code" keeps the bundle stored. Only code 200 inside
                                    // a successful HTTP response deletes it.
                                    int errCode = 500;
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseJsonStr);
                                        errCode = jsonObject.getInt("code");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (errCode == 200){
                                        //删除这条记录
                                        errLogBundle.delete();
                                    }
                                }
                            } finally {
                                // Closing in finally returns the connection to OkHttp even when
                                // reading the body throws.
                                if (response != null){
                                    response.close();
                                }
                            }
                        }
                    });
                }

                try {
                    // Blocks the thread running onLogsRetrieved until all posts have answered. If
                    // interrupted, it still clears the flag and reports success.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                isUploading.getAndSet(false);
                if (callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Runs upload after delayMillis on the main looper, so the network check and the log read
     * start on the main thread.
     */
    public void uploadDelayed(long delayMillis, final Callback callback){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                upload(callback);
            }
        },delayMillis);
    }

    /**
     * Reports the outcome of one upload call; upload describes which method fires in each case.
     */
    public interface Callback{
        void onSuccess();
        void onError(Throwable throwable);
    }
}
