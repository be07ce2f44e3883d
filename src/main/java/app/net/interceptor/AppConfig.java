/*
 * Exposes the application id as a shared public string constant.
 */
package app.net.interceptor;

public class AppConfig {

    public static final String APP_ID = "YOUR_APP_ID";
}
