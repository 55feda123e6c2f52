/*
 * Runs the app's start sequence in Robolectric as one test of three phases. The launch screen,
 * once the main looper's clock is advanced, starts the guide and finishes itself. The guide's
 * three-page pager is moved by tapping a dot, and a click on the last page's view starts the main
 * screen. A second launch then goes straight to the main screen, so passing the guide once is
 * remembered by the app state these steps leave behind. lastPage finds the clickable page among
 * the pager's laid-out children.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.melnetor.shipper.activity.GuideActivity;
import com.melnetor.shipper.activity.LaunchActivity;
import com.melnetor.shipper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app starts as a phone starts it: splash, the guide on a first start, then home; home directly later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenHomeAndALaterStartGoesHome() {
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // Advancing the looper clock 2500 ms runs whatever the launch screen posted with a delay
        // inside that span, so its start of the next screen is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.activity_guide_viewpager);
        LinearLayout dots = guide.findViewById(R.id.activity_guide_point);
        assertEquals(3, pager.getAdapter().getCount());
        // Taps the third dot (index 2) to check that a dot moves the pager to the matching page.
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(2).isEnabled());
        // Runs the work posted by the page change before the last page's click view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        lastPage(pager).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().isFinishing());

        // A fresh launch screen in the same test, after the guide has been passed once, must skip
        // the guide.
        LaunchActivity again = Robolectric.setupActivity(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first pager child that has a click listener; it relies on the last page being
     * the only one with a listener and fails the test when none is found.
     */
    private static android.view.View lastPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) return pager.getChildAt(i);
        }
        throw new AssertionError("the last page has no click");
    }
}
