/*
 * Logs a failed update check, saves its update info through ImproveGrayTransU and forwards the
 * error to the caller's intercept; it does the same as the inline failure listener in
 * VersionUpdateActivity and skips everything once the context is a finishing Activity or null.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.content.Context;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.userbundle.business.versionupdate.util.ImproveGrayTransU;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.listener.OnUpdateFailureListener;

import org.jetbrains.annotations.NotNull;

class VersionUpdateFailureListener implements OnUpdateFailureListener {
    public final Context context;
    public final CompareMinVersionIntercept intercept;

    public VersionUpdateFailureListener(Context context, CompareMinVersionIntercept customCompareMinVersionIntercept) {
        this.context = context;
        this.intercept = customCompareMinVersionIntercept;
    }

    @Override
    public void onFailure(@NotNull UpdateError updateError) {
        if (!VersionUpdateActivity.isContextInvalid(this.context)) {
            HiLogger.log("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());
            ImproveGrayTransU.saveUpdateInfo(this.context, updateError.getUpdateInfo());
            // The intercept is optional; when it is null, only the forwarding is skipped.
            if (this.intercept != null) {
                this.intercept.onFailure(updateError);
            }
        }
    }
}
