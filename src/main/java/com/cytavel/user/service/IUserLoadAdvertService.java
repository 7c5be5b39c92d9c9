package com.cytavel.user.service;

/**
 * A router service of the user module that the home screen tells once the splash advert step is
 * over (PortalPresenterImpl.afterLoadAdvert); the home screen goes on without it when none is
 * registered.
 */
public interface IUserLoadAdvertService {

    void afterLoadAdvert();
}
