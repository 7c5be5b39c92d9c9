// Stand-in for the VolcEngine security SDK (not served): the device's id, here Android's ANDROID_ID.
package telemetry.bridge;

import android.content.Context;
import android.provider.Settings;

final class DeviceIdentity {
    static String getId() {
        Context context = AppContext.get().getContext();
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
