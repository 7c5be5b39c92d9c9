package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/**
 * A router service that follows the home screen's lifecycle: PortalActivity adds every one the
 * router holds to its Lifecycle when it starts.
 */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
