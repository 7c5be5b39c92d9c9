// Stand-in for the app's platform-views controller, which extends the Flutter engine's (not served,
// and not in the tree). The engine's platform views are not rebuilt, so an activity leaves none behind.
package io.flutter.plugin.platform;

import android.app.Activity;

public class HBPlatformViewsController extends PlatformViewsController {
    /** Drops the platform views that were created for the activity. */
    public void releasePlatformView(Activity activity) {
    }
}
