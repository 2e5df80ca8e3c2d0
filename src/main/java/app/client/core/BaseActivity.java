package app.client.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens: what they share, and the app's database. */
public class BaseActivity extends AppCompatActivity {
    public static String username, password, lockReason, firstLogin, expirationDate, multiLoginCount, creditLeft;
    public static boolean accountLocked;
    public String versionLine;
    public String[] versionParts;
    public DatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(this);
    }
}
