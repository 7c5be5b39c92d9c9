// Stand-in for flutterboost (com.idlefish.flutterboost), which no registry serves: the members the app calls.
package com.idlefish.flutterboost;

import io.flutter.embedding.android.FlutterEngineProvider;

/** How flutterboost sets up: which provider makes its engine. */
public class FlutterBoostSetupOptions {
    private final FlutterEngineProvider flutterEngineProvider;

    private FlutterBoostSetupOptions(FlutterEngineProvider provider) {
        this.flutterEngineProvider = provider;
    }

    public FlutterEngineProvider flutterEngineProvider() {
        return flutterEngineProvider;
    }

    public static class Builder {
        private FlutterEngineProvider flutterEngineProvider;

        public Builder flutterEngineProvider(FlutterEngineProvider provider) {
            this.flutterEngineProvider = provider;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(flutterEngineProvider);
        }
    }
}
