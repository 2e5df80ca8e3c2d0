/*
 * Logs in with the static credentials and keeps the trimmed answer as the session that
 * AccountInfoLoader sends; a failed request sets the session to null.
 */
package app.client.core;

import android.net.Uri;

import java.io.IOException;

/** Opens the saved user's session, whose account AccountInfoLoader reads. */
public class SessionInitializer {
    public static String session;

    public void init(BaseActivity activity) {
        try {
            // Uri.encode percent-encodes each value, so an & or = inside a password can't split
            // the form.
            session = new WebClient().request("https://login.backend.example/IBSng/user/session",
                    "username=" + Uri.encode(BaseActivity.username) + "&password=" + Uri.encode(BaseActivity.password)).trim();
        } catch (IOException e) {
            session = null;
        }
    }
}
