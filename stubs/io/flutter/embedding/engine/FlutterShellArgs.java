// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.engine;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

/** Engine switches read from an intent's extras (--name for each true boolean extra). */
public final class FlutterShellArgs {
    private final List<String> args;

    private FlutterShellArgs(List<String> args) {
        this.args = args;
    }

    public static FlutterShellArgs fromIntent(Intent intent) {
        List<String> args = new ArrayList<>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (intent.getBooleanExtra(key, false)) {
                    args.add("--" + key);
                }
            }
        }
        return new FlutterShellArgs(args);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
