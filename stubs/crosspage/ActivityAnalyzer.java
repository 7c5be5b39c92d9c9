// Stand-in for the private page-load analysis SDK (crosspage, not served): a(page) marks a page's
// load start, b(page) its end, and the time between is logged under the page's class name.
package crosspage;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityAnalyzer {

    private static final String TAG = "ActivityAnalyzer";
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();
    private static volatile boolean enabled;

    private ActivityAnalyzer() {
    }

    /** Turns page-load analysis on for the app. */
    public static void a(Application application) {
        enabled = true;
    }

    public static void a(Object page) {
        if (enabled) {
            starts.put(page.getClass().getSimpleName(), System.currentTimeMillis());
        }
    }

    public static void b(Object page) {
        Long start = starts.remove(page.getClass().getSimpleName());
        if (start != null) {
            Log.i(TAG, page.getClass().getSimpleName() + " loaded in " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
