/*
 * Checks that BaseActivity.checkDoubleClick rejects taps within 400 ms of the last accepted tap,
 * timed with Robolectric's simulated clock.
 */
package com.dradador.jxpolice.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void secondTapWithin400msIsSwallowed() {
        SystemClock.sleep(1000);
        assertFalse(BaseActivity.checkDoubleClick());
        SystemClock.sleep(300);
        assertTrue(BaseActivity.checkDoubleClick());
        SystemClock.sleep(100);
        // counted from the last accepted tap: 400 ms is still inside the window
        assertTrue(BaseActivity.checkDoubleClick());
        // Rejected taps do not restart the window: 401 ms after the accepted tap, a tap passes
        // again.
        SystemClock.sleep(1);
        assertFalse(BaseActivity.checkDoubleClick());
    }
}
