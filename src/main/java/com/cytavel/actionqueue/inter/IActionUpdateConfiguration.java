package com.cytavel.actionqueue.inter;

import android.content.Context;

/**
 * A piece of start-up work that waits until the home page has finished loading; the services
 * registered under this interface are each queued as one {@link com.cytavel.actionqueue.Action}.
 */
public interface IActionUpdateConfiguration {

    void asyncUpdateConfiguration(Context context);
}
