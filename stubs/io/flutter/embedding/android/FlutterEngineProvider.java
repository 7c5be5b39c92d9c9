// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.android;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {
    FlutterEngine provideFlutterEngine(Context context);
}
