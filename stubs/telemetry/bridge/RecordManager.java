// Stand-in for the VolcEngine security SDK's record store (not served): the native engine that would fill
// it is not rebuilt, so it holds no records; flush empties it and query lists what it holds.
package telemetry.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class RecordManager {
    private static RecordManager instance;
    private final List<String> records = new ArrayList<>();

    static synchronized RecordManager get(Context context) {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    synchronized void flush() {
        records.clear();
    }

    synchronized List<String> query() {
        return new ArrayList<>(records);
    }
}
