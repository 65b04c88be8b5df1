package com.brabevik.imanga;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        ActivityController<EntranceAC> c = Robolectric.buildActivity(EntranceAC.class).setup();
        EntranceAC a = c.get();
        System.out.println("FRAGMENTS " + a.getSupportFragmentManager().getFragments());
        c.pause().stop().destroy();
        ActivityController<EntranceAC> c2 = Robolectric.buildActivity(EntranceAC.class).setup();
        System.out.println("FRAGMENTS2 " + c2.get().getSupportFragmentManager().getFragments());
    }
}
