package com.cytavel.routerprotocol.service.homepage;

public interface IHomepageBusinessService {
    /**
     * Work is handed over as a Runnable; this interface fixes no thread or run time.
     */
    void addQueue(Runnable runnable);

    void afterLoadAdvert();

    /**
     * Whether the home page is up (it has reported afterLoadAdvert).
     */
    boolean isHomePage();
}
