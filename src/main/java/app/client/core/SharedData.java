package app.client.core;

/** What the screens share: remaining seconds, a newer version. */
public class SharedData {
    public static String remainingSeconds, latestVersion, updateUrl, updateMessage, updateFlag;
}
