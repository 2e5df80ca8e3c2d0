/*
 * Checks where the screens lead: MainActivity's two buttons, LoginActivity's back button with
 * nothing saved, and its back press with saved credentials. It also checks that a Persian locale
 * gives the login and loading screens a typeface other than the default.
 */
package com.evvifen.smartconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import com.evvifen.smartconnection.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.client.core.BaseActivity;

public class NavigationTest extends AppTest {

    @Test
    public void theMainScreenOpensTheLoginAndInfoScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.accountBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.infoBtn).performClick();
        assertEquals(infoActivity.class.getName(), next(main));
        // Only checks that infoActivity can be built and shown without throwing.
        Robolectric.buildActivity(infoActivity.class).setup();
    }

    @Test
    public void backFromLoginOpensTheMainScreenOnlyWithoutSavedCredentials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.backButton.performClick();
        assertTrue(login.isFinishing());
        // With nothing saved, back leads to MainActivity.
        assertEquals(MainActivity.class.getName(), next(login));

        // Both statics are set as after a saved login; resetState clears them for the next test.
        BaseActivity.username = BaseActivity.password = "saved";
        LoginActivity saved = Robolectric.buildActivity(LoginActivity.class).setup().get();
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
        // With credentials saved, back finishes the screen without opening another.
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "fa")
    public void inPersianTheLoginAndLoadingScreensUseTheFont() {
        // assertNotSame compares references, so any Typeface object other than DEFAULT passes.
        assertNotSame(Typeface.DEFAULT, Robolectric.buildActivity(LoginActivity.class).setup().get().loginButton.getTypeface());
        // Offline, the loading screen shows its no-internet dialog instead of downloading, and its
        // text view still exists.
        setNetwork(null);
        assertNotSame(Typeface.DEFAULT, Robolectric.buildActivity(loadingActivity.class).setup().get().commentsText.getTypeface());
    }
}
