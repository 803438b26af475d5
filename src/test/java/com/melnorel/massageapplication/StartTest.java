/*
 * Starts the real splash screen under Robolectric, without AppTest's backend helpers, and checks
 * that it hands over to the role chooser with its three buttons.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.melnorel.massageapplication.ui.clientui.SplashActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the splash plays its animation and opens the role chooser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensRoleChooser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ten 500 ms steps advance the paused main looper by 5 s in total. This lets the splash's
        // delayed work run in order before its next activity is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginHomeActivity.class.getName(), next.getComponent().getClassName());
        // The chooser is built from the very intent the splash sent, so any extras that intent
        // carries are used.
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class, next).setup().get();
        assertEquals("我是客户", ((Button) home.findViewById(R.id.btn_uer)).getText().toString());
        assertEquals("我是技师", ((Button) home.findViewById(R.id.btn_worker)).getText().toString());
        assertEquals("注册", ((Button) home.findViewById(R.id.btn_regist)).getText().toString());
    }
}
