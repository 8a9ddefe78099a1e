package com.melvedex.am;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTestSupport {
    @Test
    public void launches() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
