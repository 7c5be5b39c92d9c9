/*
 * Turns update info into a prompt for hostContext using the same filters as the inline prompter in
 * VersionUpdateActivity, but reports the outcome to the show callback. Every filtered-out or
 * unusable case calls onAbort, a launched activity calls onShow, and the gray dialog reports its
 * own callbacks. hostContext is checked and used for launching, while the context passed in by the
 * library builds the result and checks the pop record.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.util.ImproveGrayTransU;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;

import org.jetbrains.annotations.NotNull;

class VersionUpdatePrompter extends BaseUpdatePrompter {
    /**
     * 因异步请求导致出现弹窗时，相应的上下文生命周期可能已经结束。
     * 该成员变量用于判断该生命周期是否结束。
     */
    public final Context hostContext;
    /**
     * grayCheck selects the gray branch in toCheckResult; isShow bypasses the remind and
     * already-popped filters.
     */
    public final boolean grayCheck;
    public final CompareMinVersionIntercept intercept;
    public final boolean isShow;

    public VersionUpdatePrompter(Context context, boolean grayCheck, CompareMinVersionIntercept customCompareMinVersionIntercept, boolean isShow) {
        this.hostContext = context;
        this.grayCheck = grayCheck;
        this.intercept = customCompareMinVersionIntercept;
        this.isShow = isShow;
    }

    /**
     * Nothing is sent when no show callback is set.
     */
    public final void notifyAbort() {
        IPrompterShowCallback showCallback = getShowCallback();
        if (showCallback != null) {
            showCallback.onAbort();
        }
    }

    @Override
    public void showPromptActivity(@NotNull Context context, @NotNull UpdateInfo updateInfo) {
        HiLogger.log("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());
        if (VersionUpdateActivity.isContextInvalid(this.hostContext)) {
            notifyAbort();
            return;
        }
        ImproveGrayTransU.saveUpdateInfo(this.hostContext, updateInfo);
        VersionCheckResult result = VersionUpdateActivity.toCheckResult(context, updateInfo, this.grayCheck);
        // The checks run in order: the intercept by min SDK, the remind flag, the pop record, then
        // hostContext, and each else branch aborts.
        if (this.intercept == null || !this.intercept.intercept(result.getAndroidMinSdkVersion())) {
            if (this.isShow || result.getNeedRemind() != 0) {
                if (this.isShow || !VersionCheckInfoUtils.hasPop(context, result)) {
                    if (this.hostContext != null) {
                        if (result.getUpdateSpecifier() == 1) {
                            VersionUpdateActivity.showGraynessDialog(result, this.hostContext, updateInfo, getShowCallback());
                        } else {
                            Intent intent = new Intent(this.hostContext, VersionUpdateActivity.class);
                            if (!(this.hostContext instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("VersionCheckResult", JsonUtils.toJson(result));
                            intent.putExtra("isShow", this.isShow);
                            this.hostContext.startActivity(intent);
                            // onShow fires right after startActivity; the activity's finish later
                            // sends onDisappear.
                            IPrompterShowCallback showCallback = getShowCallback();
                            if (showCallback != null) {
                                showCallback.onShow();
                            }
                        }
                    } else {
                        notifyAbort();
                    }
                } else {
                    notifyAbort();
                }
            } else {
                notifyAbort();
            }
        } else {
            notifyAbort();
        }
    }
}
