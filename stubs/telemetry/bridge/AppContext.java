// Stand-in for the VolcEngine security SDK (not served): holds the application Context for the bridge.
package telemetry.bridge;

import android.content.Context;

public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private volatile Context context;

    public static AppContext get() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
