// Stand-in for the VolcEngine security SDK (not served): tells whether the AppLog SDK is on the class path.
package telemetry.bridge;

final class AppLogSupport {
    static boolean isAvailable() {
        try {
            Class.forName("com.bytedance.applog.AppLog");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
