/*
 * High-priority startup task that runs after LogTask. It loads the OAID and hands it to HiLogger,
 * and requests the MSA OAID when privacy has been agreed. It then decides whether to start the
 * server fingerprint from two flags. Any Throwable is printed and swallowed.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.utils.OaidUtils;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.deviceinfo.util.OaidLogHelper;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTask extends Task implements ITaskPriority {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(LogTask.class);
        return list;
    }

    @Override
    public void run() {
        try {

            // This first load does not depend on privacy consent; a null OAID is ignored.
            DeviceInfoUtil.INSTANCE.loadOaid(mContext, oaid -> {
                if (oaid != null) {
                    HiLogger.setOaid(oaid);
                }
            });

            boolean isAgreePrivacy = PrivacyUtils.isPrivacyAgreed(mContext);
            boolean isAgreeServerFingerprint = UserConfigUtils.isAgreeServerFingerprint(mContext);
            if (isAgreePrivacy) {
                getOaid();
            }
            // The server fingerprint also starts when the user config flag is off
            if (isAgreePrivacy || !isAgreeServerFingerprint) {
                ServerFingerprint.INSTANCE.onPrivacyAgreed();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void getOaid() {
        OaidLogHelper.info("【DeviceInfoTask】开始获取oaid");
        OaidUtils.requestOaid(mContext);
        // Loads the OAID again after requestOaid. A non-null result signals OaidUtils and logs
        // success; null logs a failure.
        DeviceInfoUtil.INSTANCE.loadOaid(mContext, oaid -> {
            if (oaid != null) {
                OaidUtils.onMsaOaidReady();
                OaidLogHelper.info("【DeviceInfoTask】MSA OAID 获取成功");
            } else {
                OaidLogHelper.error("【DeviceInfoTask】MSA OAID 获取失败");
            }
        });
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }
}
