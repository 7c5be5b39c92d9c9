/*
 * Forwards a share failure to the callback's onError with the source key, errorCode, message and
 * throwable; ignoredCode is dropped, and @MainThread marks it for main-thread callers.
 */
package sharing;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xingin.xhssharesdk.callback.XhsShareCallback;

public final class ShareErrorReporter {
    @MainThread
    public static void reportShareError(XhsShareCallback callback, @NonNull String sourceKey, int ignoredCode, @Deprecated int errorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
        callback.onError(sourceKey, errorCode, errorMessage, throwable);
    }
}
