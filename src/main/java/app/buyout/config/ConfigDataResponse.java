/*
 * Carries the parsed config reply: the inherited code and message, plus a nested holder with a
 * destination URL, a config string and a web URL. The loader fills it through setters and copies
 * the holder's values into the config store.
 */
package app.buyout.config;

public class ConfigDataResponse extends BaseResponseModel {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * toString labels each field with its JSON key, so webUrl appears as mmy_web_url.
     */
    public static class DataBean {
        private String destinationUrl;
        private String configInfo;
        private String webUrl;


        public String getConfigInfo() {
            return configInfo;
        }

        public String getDestinationUrl() {
            return destinationUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "config_info='" + configInfo + '\'' +
                    ", mmy_web_url='" + webUrl + '\'' +
                    ", destination_url='" + destinationUrl + '\'' +
                    '}';
        }

        public void setConfigInfo(String configInfo) {
            this.configInfo = configInfo;
        }

        public void setDestinationUrl(String destinationUrl) {
            this.destinationUrl = destinationUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }

    @Override
    public String toString() {
        return "ConfigDataResponse{" +
                "data=" + data +
                '}';
    }
}
