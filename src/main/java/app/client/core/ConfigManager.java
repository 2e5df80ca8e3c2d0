/*
 * Reads the saved username and password from the private "config" preferences into a new
 * UserConfig on each load call; a value that was never saved comes back as null.
 */
package app.client.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.client.core.config.UserConfig;

/** The user's settings, in the "config" preferences. */
public class ConfigManager {
    private final SharedPreferences preferences;

    public ConfigManager(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public UserConfig load() {
        UserConfig config = new UserConfig();
        config.username = preferences.getString("username", null);
        config.password = preferences.getString("password", null);
        return config;
    }
}
