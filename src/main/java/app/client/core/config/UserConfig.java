/*
 * A plain holder that ConfigManager.load fills; either field may be null.
 */
package app.client.core.config;

public class UserConfig {
    public String username, password;
}
