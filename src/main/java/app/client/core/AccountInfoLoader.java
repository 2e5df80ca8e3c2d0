/*
 * Fetches the current session's account details from the server and copies them into the screens'
 * shared static fields. load does blocking network I/O through WebClient and sends
 * SessionInitializer.session, so init must have run first. getStatus then tells whether the last
 * load got through.
 */
package app.client.core;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/** Reads the session's account's details: key=value lines. */
public class AccountInfoLoader {
    /**
     * Becomes SUCCESS only when a load reaches its end; an IOException leaves the value it had.
     */
    private String status = "FAILED";

    public void load() {
        try {
            Properties info = new Properties();
            info.load(new StringReader(new WebClient().request("https://login.backend.example/IBSng/user/info",
                    "session=" + SessionInitializer.session)));
            // parseBoolean gives false for a missing key or any value other than "true" in any
            // letter case.
            BaseActivity.accountLocked = Boolean.parseBoolean(info.getProperty("locked"));
            BaseActivity.lockReason = info.getProperty("lock_reason");
            BaseActivity.firstLogin = info.getProperty("first_login");
            BaseActivity.expirationDate = info.getProperty("expiration_date");
            BaseActivity.multiLoginCount = info.getProperty("multi_login");
            // The same credit_left string goes to both shared fields.
            BaseActivity.creditLeft = SharedData.remainingSeconds = info.getProperty("credit_left");
            status = "SUCCESS";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getStatus() {
        return status;
    }
}
