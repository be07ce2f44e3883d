/*
 * The Builder fills one private config object, and build() returns that same object each time.
 */
package com.cgs.out;

/**
 * Stand-in for the cloud-game SDK's settings (see CGManager).
 */
public class CGConfig {

    String applicationId;
    String channel;
    String deviceId;
    String installId;
    String userId;
    int regionType;

    private CGConfig() {
    }

    public static class Builder {
        private final CGConfig config = new CGConfig();

        public Builder setApplicationId(String applicationId) {
            config.applicationId = applicationId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            config.installId = installId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setRegionType(int regionType) {
            config.regionType = regionType;
            return this;
        }

        public CGConfig build() {
            return config;
        }
    }
}
