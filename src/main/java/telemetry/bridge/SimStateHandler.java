/*
 * Dispatcher handler that reports whether the SIM is ready. It gets the TelephonyManager through
 * the shared application context, using a service name from the Strings table. It returns
 * Boolean.TRUE only for the ready state, and FALSE for any other state or when the service lookup
 * returns null.
 */
package telemetry.bridge;

import android.telephony.TelephonyManager;

final class SimStateHandler extends Dispatcher.Handler {
  @Override
  public final Object handle(int code, long arg, String str, Object payload) throws Throwable {
    Boolean result = Boolean.FALSE;
    TelephonyManager telephonyManager =
        (TelephonyManager) AppContext.get().getContext().getApplicationContext()
            .getSystemService((String) Strings.get(16777217, 0, 0L, "", new byte[] {}));
    // 5 is TelephonyManager.SIM_STATE_READY
    return telephonyManager != null && telephonyManager.getSimState() == 5 ? Boolean.TRUE : result;
  }

  public SimStateHandler() {}
}
