package com.cytavel.networking.http.core;

/**
 * Gives a Retrofit its gateway url; Fetch keeps the placeholder base url and CytavelInterceptor
 * swaps in url() per request.
 */
public interface NetworkingProvider {
    String url();

    void onTestFailed();

    /** Null keeps the shared crypto and log settings. */
    default CryptoConfig customCryptoConfig() {
        return null;
    }

    /** Called with the failed request's url when it threw. */
    default void onUrlTestFailed(String url) {
        onTestFailed();
    }

    class CryptoConfig {
        private boolean enabled = true;
        private boolean release = true;
        private boolean logEnabled = false;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getRelease() {
            return release;
        }

        public void setRelease(boolean release) {
            this.release = release;
        }

        public boolean getLogEnabled() {
            return logEnabled;
        }

        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }
    }
}
