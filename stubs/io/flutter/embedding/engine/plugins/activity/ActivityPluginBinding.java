// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The activity an engine is shown in, as its plug-ins see it. */
public interface ActivityPluginBinding {
    Activity getActivity();
}
