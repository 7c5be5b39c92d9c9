// Stand-in for the RongCloud RTC engine configuration (cn.rongcloud.rtc, not served): only the
// audio source that the app's call strategy sets.
package cn.rongcloud.rtc.api;

public class RCRTCConfig {

    public static class Builder {
        private int audioSource;

        public static Builder create() {
            return new Builder();
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

    }
}
