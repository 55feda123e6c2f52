/*
 * Robolectric tests of DiscountActivity, the coupon screen, run against the server that AppTest
 * starts. The first test opens the screen from the personal page and checks paging in tens, the
 * end of the list, pull-to-refresh and the empty tip. The second opens it in select mode from a
 * booking on home and checks that backing out, tapping a coupon, or tapping the no-coupon row each
 * reach MainActivity's price line as expected. Screens are chained by hand: the intent one screen
 * started builds the next, and reply passes the finished screen's result back. XRows lays the list
 * out and drives it with scroll and touch calls.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnetor.shipper.activity.DiscountActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.text.SimpleDateFormat;

/** Coupons (issue 11): browsing mine from the personal screen, choosing one for a booking. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest extends AppTest {
    /**
     * Both tests log in as this account. Its coupons on the server produce the counts checked
     * below: ten per page, twelve in all, with a 3-yuan no-threshold coupon first.
     */
    private static final String PHONE = "13800001101";

    @Test
    public void browsingLoadsTenAtATimeRefreshesAndShowsTheEmptyView() throws Exception {
        TestSupport.login(PHONE, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.activity_personal_item_discount).performClick();
        // Built from the intent PersonalActivity started, so the screen opens without the select
        // action that choose() checks for.
        DiscountActivity show = Robolectric.buildActivity(DiscountActivity.class, shadowOf(personal).getNextStartedActivity()).setup().get();
        XRows rows = new XRows(show);
        // Pages hold ten rows, and await polls until the first page has arrived.
        TestSupport.await(() -> rows.count() == 10);
        // Outside select mode the no-coupon row is hidden, and with rows present the empty tip is
        // hidden too.
        assertEquals(View.GONE, show.findViewById(R.id.activity_discount_select_no).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.listview_tip_root).getVisibility());
        View first = rows.row(0);
        assertEquals("3元优惠券", text(first, R.id.activity_discount_listview_item_title));
        assertEquals("无门槛使用", text(first, R.id.activity_discount_listview_item_info));
        // The money shows with one decimal place, so 3 reads as 3.0.
        assertEquals(String.format("%.1f", 3.0), text(first, R.id.activity_discount_listview_item_money));
        // The deadline text has minute precision and whole days are truncated. A 30-day coupon
        // seen just after login can come out at 29.99 days, which truncates to 29, so both 29 and
        // 30 pass.
        long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(first, R.id.activity_discount_listview_item_deadline)).getTime()
                - System.currentTimeMillis()) / 86400000L;
        assertTrue(days >= 29 && days <= 30); // given for 30 days at the first login
        first.performClick();
        assertFalse(show.isFinishing()); // only shown

        // The screen pages on the idle report at the list's end; XRows sends that report after
        // laying out all rows.
        rows.scrolledToTheEnd();
        TestSupport.await(() -> rows.count() == 12); // the last page, the two run out included
        rows.scrolledToTheEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows.count()); // the server said end: no further page

        // A refresh replaces the rows with the first page only, so the count drops from 12 back to
        // 10.
        rows.pulledDown();
        TestSupport.await(() -> rows.count() == 10);

        // The server call marks this phone's type-0 coupons expired, so the next refresh comes
        // back empty and the tip shows in place of rows.
        TestSupport.server("expireticket?phone=" + PHONE + "&type=0");
        rows.pulledDown();
        TestSupport.await(() -> rows.count() == 0);
        assertEquals(View.VISIBLE, show.findViewById(R.id.listview_tip_root).getVisibility());
    }

    @Test
    public void aBookingsCouponLineChoosesACouponAndThePriceIsAskedAgain() {
        TestSupport.login(PHONE, 0);
        // MainActivity is built after the grants so that its location start-up needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start point is filled from the location; the test waits for it before choosing the
        // end.
        TestSupport.await(() -> text(main, R.id.activity_main_sharing_begin_text).length() > 0);
        main.findViewById(R.id.activity_main_sharing_end).performClick();
        // The address screen's answer is a PointBean under its result key, as if the user had
        // picked 会展中心.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("com.melnetor.shipper.activity.AddrActivity_result", new PointBean()
                        .setPosition(new PositionBean().setAddr("会展中心").setLat(22.5330).setLon(114.0598))));
        main.findViewById(R.id.activity_main_sharing_weight).performClick();
        View bands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The weight bands load asynchronously. find climbs from the 0-10 label to the clickable
        // view that holds it.
        TestSupport.await(() -> find(bands, "0-10") != null);
        find(bands, "0-10").performClick();
        // Next turns on once the price for this route and weight has come back.
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        String best = text(main, R.id.activity_main_sharing_info_discount_text); // the server's best: 20% off

        // back from the list changes nothing
        ShadowActivity.IntentForResult pick = choose(main);
        // In select mode the list holds only the ten coupons usable for this booking, and the
        // no-coupon check starts off.
        DiscountActivity select = Robolectric.buildActivity(DiscountActivity.class, pick.intent).setup().get();
        TestSupport.await(() -> new XRows(select).count() == 10); // the usable ones only
        assertFalse(((CheckBox) select.findViewById(R.id.activity_discount_select_icon)).isChecked());
        // Back finishes the screen with no coupon chosen, and passing that result to home leaves
        // the discount line unchanged.
        select.onBackPressed();
        reply(main, pick, select);
        assertEquals(best, text(main, R.id.activity_main_sharing_info_discount_text));

        // a tap returns that coupon, and the price is asked with it
        pick = choose(main);
        DiscountActivity tap = Robolectric.buildActivity(DiscountActivity.class, pick.intent).setup().get();
        XRows rows = new XRows(tap);
        TestSupport.await(() -> rows.count() == 10);
        // Row 0 is the 3-yuan coupon; in select mode, a tap finishes the screen with that coupon
        // as the result.
        rows.row(0).performClick();
        reply(main, pick, tap);
        // The new price arrives asynchronously. The discount line then shows the coupon's 3 with
        // two decimals, 3.00.
        TestSupport.await(() -> String.format("%.2f", 3.0).equals(text(main, R.id.activity_main_sharing_info_discount_text)));
        assertTrue(main.findViewById(R.id.activity_main_sharing_next).isEnabled());

        // the "no coupon" row returns -1, and the price comes without one
        pick = choose(main);
        DiscountActivity none = Robolectric.buildActivity(DiscountActivity.class, pick.intent).setup().get();
        // The no-coupon row answers with a DiscountBean whose id is -1.
        none.findViewById(R.id.activity_discount_select_no).performClick();
        assertEquals(-1, ((DiscountBean) shadowOf(none).getResultIntent().getParcelableExtra(DiscountActivity.PARAM_RESULT)).getId());
        reply(main, pick, none);
        // Without a coupon, the price comes back with an empty discount text and the unit hidden.
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled()
                && text(main, R.id.activity_main_sharing_info_discount_text).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_sharing_info_discount_unit).getVisibility());

        // and the list marks "no coupon" as the current choice
        DiscountActivity again = Robolectric.buildActivity(DiscountActivity.class, choose(main).intent).setup().get();
        // On reopening, the list reflects the last answer, so the no-coupon check is on.
        assertTrue(((CheckBox) again.findViewById(R.id.activity_discount_select_icon)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private static ShadowActivity.IntentForResult choose(MainActivity main) {
        // Tapping the discount line starts DiscountActivity for a result with ACTION_SELECT. The
        // returned request is what reply answers later.
        main.findViewById(R.id.activity_main_sharing_info_discount_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DiscountActivity.ACTION_SELECT, pick.intent.getAction());
        return pick;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void reply(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // The callee must already be finishing, which shows that it set its result and closed.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The clickable view that holds a text. */
    private static View find(View root, String text) {
        // Searches depth-first for the first TextView whose text matches exactly, then climbs to
        // the nearest ancestor with a click listener, because the label itself may not take
        // clicks.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The coupon list as the user handles it: rows laid out on a tall screen, pulled down, scrolled to its end. */
    private static final class XRows {
        final RecyclerView list;

        XRows(Activity a) {
            list = a.findViewById(R.id.activity_city_discount_listview);
        }

        int count() {
            // The header and footer are adapter items even when there are no rows, so an empty
            // list counts 0, as the expired case expects.
            return list.getAdapter().getItemCount() - 2; // less the refresh header and the footer
        }

        View row(int i) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header settles after a refresh
            // An exact 480 x 4000 layout is tall enough for all twelve rows, so
            // findViewHolderForAdapterPosition can find any of them. The i + 1 skips the header at
            // position 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return list.findViewHolderForAdapterPosition(i + 1).itemView;
        }

        void scrolledToTheEnd() {
            row(0);
            // row(0) lays the list out first, so the screen's end-of-list check sees the last row
            // in view when the idle report arrives.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // as a scroll that stops at the last row reports it
        }

        void pulledDown() {
            row(0);
            // A drag at x 100 from y 100 to y 900: one DOWN, sixteen MOVEs 50 px apart (y 150 to
            // 900) timed at t + y ms, and an UP at t + 1000. It reaches far enough to set off a
            // refresh, as the assertions after each call show.
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int y = 150; y <= 900; y += 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        }
    }
}
