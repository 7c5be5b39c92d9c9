package com.cytavel.hiubt;

/** The app's and user's values that HiUBT stamps on each batch of events it sends. */
public interface BasicInfoProvider {
    String getAppName();

    String getChannelId();

    String getSsid();

    String getUserNewId();

    String getUserGuid();

    String getClientId();

    String getFingerprint();

    String getOaid();

    String getCityCode();

    String getCityName();

    String getAdCode();

    String getLatitude();

    String getLongitude();
}
