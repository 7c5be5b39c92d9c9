/*
 * Holds mutable settings with defaults of an empty API URL, a 5000 timeout, no retries, disabled
 * and caching on; each field has a plain setter and getter and, being public, can also be written
 * directly.
 */
package com.netease.mobsec.xs;

/**
 * 配置类
 */
public class NTESCSConfig {
    public String apiUrl = "";
    
    /**
     * No unit is stated here, and setTimeout stores any int, including zero or a negative value,
     * without checking it.
     */
    public int timeout = 5000;
    
    public int retryCount = 0;
    
    public boolean enabled = false;
    
    public boolean cacheEnabled = true;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
    
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
