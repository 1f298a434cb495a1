/*
 * Checks that a launch with no user signed in brings LoginActivity to the front, with its phone
 * and password fields present as EditText views.
 */
package com.selvotra.app;

import android.app.Activity;
import android.widget.EditText;

import com.selvotra.app.view.fragment.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    @Test
    public void loggedOutStartShowsTheLoginScreen() throws Exception {
        // The returned activity is the one in front after the launcher entry starts.
        Activity front = AppLauncher.launch(AppLauncher.LAUNCHER);
        assertEquals(LoginActivity.class, front.getClass());
        assertTrue(front.findViewById(R.id.edt_login_phone) instanceof EditText);
        assertTrue(front.findViewById(R.id.edt_login_pass) instanceof EditText);
    }
}
