package com.cytavel.hlog;

import java.util.List;

/**
 * Receives the stored log bundles, on the store's own background thread.
 */
public interface HLogConsumer {
    void onLogsRetrieved(List<HLogBundle> logs);
}
