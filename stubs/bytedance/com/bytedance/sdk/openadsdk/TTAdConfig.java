/* Stand-in for the ad SDK (plain, not rebuilt): init succeeds, every ad load reports no fill. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * Every setter ignores its argument; the SDK's builder keeps each setting for init.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
