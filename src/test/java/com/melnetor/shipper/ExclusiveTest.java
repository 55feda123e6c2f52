/*
 * Robolectric tests of the whole-truck booking flow. Home supplies the city and vehicle, and
 * ExclusiveMoreActivity then runs step 1 (time, route, cargo, picture), step 2 (summary, pay
 * option, release) and step 3 (cancel or close). Helpers drive each sub-screen as a user would,
 * then pass its result back up with receiveResult. Waybills are read back from the server through
 * ApiShipperModelImpl.queryWaybill, so the assertions check what was stored and not only what a
 * screen shows. Each test starts from home() after @Before grants the runtime permissions.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melnetor.shipper.activity.AddAddrActivity;
import com.melnetor.shipper.activity.ExclusiveMoreActivity;
import com.melnetor.shipper.activity.ExclusiveSelectActivity;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.valrerel.framework.activity.ClipActivity;
import com.valrerel.framework.activity.PhotoActivity;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Booking a whole truck (城际/包车) in three steps from home, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveTest extends AppTest {
    /**
     * Every test logs in as this account through TestSupport.login rather than through the login
     * screen.
     */
    private static final String PHONE = "13800001010";

    @Before
    public void withPermissions() {
        // Granted before every test, so home can read the location at start-up without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Home as the app opens it, its city set from the location stand-in's default fix, on the exclusive tab. */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Home fills the city text asynchronously; a test starts only once it reads 深圳市.
        TestSupport.await(() -> "深圳市".equals(text(main, R.id.activity_main_city_text)));
        main.findViewById(R.id.activity_main_selector_exclusive).performClick();
        // Three laid-out rows means the vehicle list has loaded. list() lays the view out again on
        // each poll, because a RecyclerView that has not been laid out has no children.
        TestSupport.await(() -> list(main, R.id.activity_main_exclusive_listview).getChildCount() == 3);
        return main;
    }

    /** The list laid out as on a screen. */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs, since MeasureSpec.UNSPECIFIED is 0. The 1080 x
        // 4000 layout then gives every row the tests use a place, so getChildAt and
        // findViewHolderForAdapterPosition can reach it.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static View row(Activity activity, int id, int position) {
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, and the first row whose subtree shows the text is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return text(activity, R.id.activity_base_toolbar_title);
    }

    /** Answers the dialog that asks the message with its positive button. */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exact message is checked, so the test fails here if a different dialog is on top.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
    }

    /** Taps the vehicle on home and opens the booking screen with it. */
    private static ExclusiveMoreActivity book(MainActivity main, int vehicle) {
        // vehicle is a position in home's list. Per the assertions below, position 1 is 小型面包车 and
        // position 2 is 小型货车.
        row(main, R.id.activity_main_exclusive_listview, vehicle).performClick();
        // The booking screen is built from the intent home started, so it receives home's vehicle
        // and city.
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ExclusiveMoreActivity.class, more).setup().get();
    }

    /** As enter, then waits for the price that the screen asked for, if any. */
    private static void point(ExclusiveMoreActivity more, View tap, String place, String phone) {
        enter(more, tap, place, phone);
        // The screen shows a ProgressDialogCus while it asks for a price. The wait ends once the
        // latest dialog is another kind or is dismissed, so a point that triggers no request
        // returns at once.
        TestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialogCus) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the view, then fills AddAddrActivity: the place picked in PositionActivity's list, the phone. */
    private static void enter(ExclusiveMoreActivity more, View tap, String place, String phone) {
        tap.performClick();
        Intent toAddr = shadowOf(more).getNextStartedActivityForResult().intent;
        // Each sub-screen is built from the intent its parent started. Results then go back up in
        // reverse order: PositionActivity to AddAddrActivity, then AddAddrActivity to the booking
        // screen.
        AddAddrActivity addr = Robolectric.buildActivity(AddAddrActivity.class, toAddr).setup().get();
        addr.findViewById(R.id.activity_addaddr_addr).performClick();
        Intent toPosition = shadowOf(addr).getNextStartedActivityForResult().intent;
        PositionActivity position = Robolectric.buildActivity(PositionActivity.class, toPosition).setup().get();
        // Places load asynchronously. After the wait the row is looked up again, because each
        // list() call lays the view out anew.
        TestSupport.await(() -> row(list(position, R.id.fragment_position_addr_listview), place) != null);
        row(list(position, R.id.fragment_position_addr_listview), place).performClick();
        shadowOf(addr).receiveResult(toPosition, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        ((TextView) addr.findViewById(R.id.activity_addaddr_phone)).setText(phone);
        addr.findViewById(R.id.activity_addaddr_submit).performClick();
        shadowOf(more).receiveResult(toAddr, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
    }

    /** Start 科技园 (no sender phone), stops 世界之窗 (an added empty stop, then filled) and 会展中心 (the end moved to the stops), end 深圳北站. */
    private static void route(ExclusiveMoreActivity more) {
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_begin), "科技园", "");
        // No end is set yet, so this add only appends an empty stop, which row 0 fills next.
        more.findViewById(R.id.fragment_exclusive_more_step1_middle_add).performClick();
        point(more, row(more, R.id.fragment_exclusive_more_step1_listview, 0), "世界之窗", "");
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "会展中心", "");
        // With an end set, adding moves 会展中心 into the stops after 世界之窗 and leaves the end free for
        // 深圳北站.
        more.findViewById(R.id.fragment_exclusive_more_step1_middle_add).performClick();
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "深圳北站", "13900001010");
    }

    /** Adds the cargo picture through the album and the crop, answering them as Android would. */
    private static void picture(ExclusiveMoreActivity more) throws Exception {
        more.findViewById(R.id.fragment_exclusive_more_step1_addpic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.general_popupwindow_selectpic_album).performClick();
        Intent toPhoto = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), toPhoto.getComponent().getClassName());
        // The album's answer is a file: Uri for a 1600 x 1060 JPEG written here, under
        // PhotoActivity's result key.
        File shot = new File(more.getFilesDir(), "truck.jpg");
        write(shot, 1600, 1060);
        shadowOf(more).receiveResult(toPhoto, Activity.RESULT_OK,
                new Intent().putExtra("com.valrerel.framework.activity.PhotoActivity_result", Uri.fromFile(shot)));
        // Next the screen opens ClipActivity with an output Uri of its own. The test writes the
        // 800 x 530 crop at that path and answers RESULT_OK with no data, so the screen must read
        // the crop from the path it chose.
        Intent toClip = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), toClip.getComponent().getClassName());
        write(new File(((Uri) toClip.getParcelableExtra("com.valrerel.framework.activity.ClipActivity_out")).getPath()), 800, 530);
        shadowOf(more).receiveResult(toClip, Activity.RESULT_OK, null);
    }

    private static void write(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid fill compresses to a small JPEG, which keeps the later upload and download
        // short.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void cargo(ExclusiveMoreActivity more, String name, String count) {
        ((TextView) more.findViewById(R.id.fragment_exclusive_more_step1_name_text)).setText(name);
        ((TextView) more.findViewById(R.id.fragment_exclusive_more_step1_count)).setText(count);
    }

    /** Tomorrow 10:30 in SelectTimePopupWindow's three pickers. */
    private static long loadTime(ExclusiveMoreActivity more) {
        more.findViewById(R.id.fragment_exclusive_more_step1_time).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The values are picker positions: day 1 is the day after today, hour 10, and minute 3 is
        // :30. The returned time and the stored waybill time in the step 2 test both confirm this.
        pick(window, R.id.general_popupwindow_selecttime_day, 1);
        pick(window, R.id.general_popupwindow_selecttime_hour, 10);
        pick(window, R.id.general_popupwindow_selecttime_minute, 3);
        window.findViewById(R.id.general_popupwindow_selecttime_finish).performClick();
        Calendar time = Calendar.getInstance();
        // Adding 1 to the day of the month relies on Calendar's lenient rollover: on January 31 it
        // gives February 1. Seconds and milliseconds are zeroed so the value matches a time stored
        // to the minute.
        time.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) + 1, 10, 30, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    private static void pick(View window, int id, int value) {
        NumberPicker picker = window.findViewById(id);
        int old = picker.getValue();
        // setValue does not notify the listener, so the change is reported by hand with the old
        // and new values, as a user scroll would report it.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Step 1 done: the route with or without stops, the cargo and its picture, next. */
    private static void step1(ExclusiveMoreActivity more, boolean stops) throws Exception {
        // With stops the route goes through route(); without them it is only a start and an end,
        // which makes paying at receipt available in step 2.
        if (stops) route(more);
        else {
            point(more, more.findViewById(R.id.fragment_exclusive_more_step1_begin), "科技园", "");
            point(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "深圳北站", "");
        }
        cargo(more, "家具", "3");
        picture(more);
        more.findViewById(R.id.fragment_exclusive_more_step1_next).performClick();
        TestSupport.await(() -> true);
    }

    /** Step 2's next, logged in: the waybill made on the server, step 3 shown. */
    private static WaybillBean release(ExclusiveMoreActivity more) {
        more.findViewById(R.id.fragment_exclusive_more_step2_next).performClick();
        // A non-zero id means the server answered the release; the title check then confirms that
        // step 3 is shown.
        TestSupport.await(() -> more.getWaybill().getId() != 0);
        assertEquals(more.getString(R.string.fragment_exclusive_more_step3_title), title(more));
        // The waybill is read back from the server so the callers check what was stored.
        return query(more.getWaybill().getId());
    }

    private static WaybillBean query(long id) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The subscriber puts the result into got, and await polls until it is set; the cast
        // expects a WaybillBean.
        new ApiShipperModelImpl().queryWaybill(id, TestSupport.subscriber(got));
        TestSupport.await(() -> got.get() != null);
        return (WaybillBean) got.get();
    }

    private static List<String> addrs(List<PointBean> points) {
        List<String> list = new ArrayList<>();
        for (PointBean p : points) list.add(p.getPosition().getAddr());
        return list;
    }

    @Test
    public void choosesTheTruckOnHomeAndChangesItInStep1() {
        ExclusiveMoreActivity more = book(home(), 1);
        // Home's row 1 opens the booking with 小型面包车 and home's city already set on the waybill.
        assertEquals("小型面包车", more.getWaybill().getVehicle().getName());
        assertEquals(440300, more.getWaybill().getCity().getCode());
        assertEquals("小型面包车", text(more, R.id.fragment_exclusive_more_step1_type_text));

        more.findViewById(R.id.fragment_exclusive_more_step1_type).performClick();
        Intent toSelect = shadowOf(more).getNextStartedActivityForResult().intent;
        ExclusiveSelectActivity select = Robolectric.buildActivity(ExclusiveSelectActivity.class, toSelect).setup().get();
        TestSupport.await(() -> list(select, R.id.activity_exclusive_select_listview).getChildCount() == 3);
        // Row 2 of the selector is 小型货车, id 2; its result updates both the label and the waybill.
        row(select, R.id.activity_exclusive_select_listview, 2).performClick();
        shadowOf(more).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("小型货车", text(more, R.id.fragment_exclusive_more_step1_type_text));
        assertEquals(2, more.getWaybill().getVehicle().getId());
    }

    @Test
    public void step1TakesTimePointsAndCargoAndPricesTheRouteThroughTheStops() throws Exception {
        ExclusiveMoreActivity more = book(home(), 2);
        loadTime(more);
        // Any chosen time replaces the 立即取件 label.
        assertFalse("立即取件".equals(text(more, R.id.fragment_exclusive_more_step1_time_text)));
        route(more);
        assertEquals(List.of("世界之窗", "会展中心"), addrs(more.getWaybill().getMiddle()));
        assertEquals("深圳北站", text(more, R.id.fragment_exclusive_more_step1_end_addr));
        // 科技园 -> 世界之窗 -> 会展中心 -> 深圳北站: 20012 m; 小型货车 80 yuan + 15.012 km * 4 yuan
        assertEquals("20.0公里", text(more, R.id.fragment_exclusive_more_step1_info_distance_text));
        assertEquals("140.05元", text(more, R.id.fragment_exclusive_more_step1_info_money_text));
        View next = more.findViewById(R.id.fragment_exclusive_more_step1_next);
        assertTrue(next.isEnabled());

        // Each tap of next stops at the first missing field, in this order: cargo name, a count
        // above 0, then the picture. Step 2 opens only once all three are present.
        next.performClick();
        assertEquals("您还未输入货物名称,请核对后重试.", ShadowToast.getTextOfLatestToast());
        cargo(more, "家具", "0");
        next.performClick();
        assertEquals("您输入的货物件数不正确,请核对后重试.", ShadowToast.getTextOfLatestToast());
        cargo(more, "家具", "3");
        next.performClick();
        assertEquals("您还未添加货物照片,请核对后重试.", ShadowToast.getTextOfLatestToast());
        picture(more);
        next.performClick();
        assertEquals(more.getString(R.string.fragment_exclusive_more_step2_title), title(more));
        assertEquals("家具", more.getWaybill().getTitle());
        assertEquals(3, more.getWaybill().getCount());
        assertNotNull(more.getWaybill().getPic());
    }

    @Test
    public void step2SummarisesAndReleasesTheWaybillOnceLoggedIn() throws Exception {
        ExclusiveMoreActivity more = book(home(), 2);
        long time = loadTime(more);
        step1(more, true);
        assertEquals("小型货车", text(more, R.id.fragment_exclusive_more_step2_vehicle));
        assertEquals("科技园", text(more, R.id.fragment_exclusive_more_step2_begin_addr));
        assertEquals("深圳北站", text(more, R.id.fragment_exclusive_more_step2_end_addr));
        assertEquals("140.05元", text(more, R.id.fragment_exclusive_more_step2_money));
        // With stops on the route, paying at receipt is not offered.
        assertEquals(View.GONE, more.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).getVisibility());

        // Releasing while logged out asks the user to log in. Confirming opens LoginActivity, but
        // the login itself is done by TestSupport, and release() presses next again.
        more.findViewById(R.id.fragment_exclusive_more_step2_next).performClick();
        confirm("您还没有登录,是否马上登录?");
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login(PHONE, 0);
        WaybillBean waybill = release(more);
        // Type 1 and state 1 are what a fresh release stores. Paytime 0 is the default of paying
        // on send, which the pay-at-receipt tests contrast with 1.
        assertEquals(1, waybill.getType());
        assertEquals(1, waybill.getState());
        // Equal to the millisecond value that loadTime computed, which shows the pickers were read
        // as positions.
        assertEquals(time, waybill.getTime().getTime());
        assertEquals(140.05, waybill.getMoney(), 0.001); // 小型货车's price for the route through the stops
        assertEquals(0, waybill.getPaytime());
        assertEquals("家具", waybill.getTitle());
        assertEquals(3, waybill.getCount());
        assertEquals("科技园", waybill.getBegin().getPosition().getAddr());
        // The start was entered with no phone, so the server stored the logged-in account's
        // number.
        assertEquals(PHONE, waybill.getBegin().getUserphone());
        assertEquals(List.of("世界之窗", "会展中心"), addrs(waybill.getMiddle()));
        assertEquals("深圳北站", waybill.getEnd().getPosition().getAddr());
        assertEquals("13900001010", waybill.getEnd().getUserphone());
        // The picture is fetched from the URL the server stored and compared by byte length with
        // the clipped file the screen sent.
        try (InputStream in = new URL(waybill.getPic().toString()).openStream()) {
            assertEquals(new File(more.getWaybill().getPic().getPath()).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void step3CancelsTheWaybillAndLeavesTheFlow() throws Exception {
        MainActivity main = home();
        ExclusiveMoreActivity more = book(main, 0);
        step1(more, true);
        TestSupport.login(PHONE, 0);
        long id = release(more).getId();

        more.findViewById(R.id.fragment_exclusive_more_step3_cancel).performClick();
        confirm("确定取消该订单吗?");
        // The screen finishes only after the server confirms the cancel. It leaves with RESULT_OK,
        // and the stored state becomes 8.
        TestSupport.await(more::isFinishing);
        assertEquals("取消订单成功.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals(8, query(id).getState());
    }

    @Test
    public void aTenthStopIsRefused() {
        ExclusiveMoreActivity more = book(home(), 0);
        // With no end set, every add appends an empty stop. Nine are accepted and the tenth is
        // refused, because stops and end together may not exceed 10 unload points.
        for (int i = 0; i < 10; i++) more.findViewById(R.id.fragment_exclusive_more_step1_middle_add).performClick();
        assertEquals("卸货点数量总共不能超过10个", ShadowToast.getTextOfLatestToast());
        assertEquals(9, more.getWaybill().getMiddle().size());
        // The adapter has one row per stop, so its count matches the waybill's.
        assertEquals(9, list(more, R.id.fragment_exclusive_more_step1_listview).getAdapter().getItemCount());
    }

    @Test
    public void nextDropsStopsWithoutAnAddress() throws Exception {
        ExclusiveMoreActivity more = book(home(), 0);
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_begin), "科技园", "");
        View add = more.findViewById(R.id.fragment_exclusive_more_step1_middle_add);
        add.performClick();
        point(more, row(more, R.id.fragment_exclusive_more_step1_listview, 0), "世界之窗", "");
        // Still with no end, this second add appends an empty stop after 世界之窗.
        add.performClick();
        cargo(more, "家具", "3");
        picture(more);
        more.findViewById(R.id.fragment_exclusive_more_step1_next).performClick();
        // Confirming the warning drops the empty stop, and the last filled stop, 世界之窗, becomes the
        // end, which leaves no stops.
        confirm("您的终点信息有点还没有填写,是否继续?");
        assertTrue(more.getWaybill().getMiddle().isEmpty());
        assertEquals("世界之窗", more.getWaybill().getEnd().getPosition().getAddr());
        assertEquals(more.getString(R.string.fragment_exclusive_more_step2_title), title(more));
        // the stop was the end: paying at receipt is offered once no stops are left
        assertEquals(View.VISIBLE, more.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).getVisibility());
    }

    @Test
    public void withNoEndLeftNextSaysSo() throws Exception {
        ExclusiveMoreActivity more = book(home(), 0);
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_begin), "科技园", "");
        // the end is taken off while its price is on its way: next is on, and nothing is left for an end
        enter(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "世界之窗", "");
        more.findViewById(R.id.fragment_exclusive_more_step1_end).performLongClick();
        confirm("确定删除该条记录吗?");
        TestSupport.await(() -> more.findViewById(R.id.fragment_exclusive_more_step1_next).isEnabled());
        // The price answer that arrives late does not bring the removed end back.
        assertNull(more.getWaybill().getEnd());
        cargo(more, "家具", "3");
        picture(more);
        more.findViewById(R.id.fragment_exclusive_more_step1_next).performClick();
        confirm("您的终点信息有点还没有填写,是否继续?");
        // With no end and no filled stop to promote, the confirmed next is refused with a toast,
        // and step 1 stays on screen.
        assertEquals("至少需要一个终点,请核对后重试.", ShadowToast.getTextOfLatestToast());
        assertEquals(more.getString(R.string.fragment_exclusive_more_step1_title), title(more));
    }

    @Test
    public void payingAtReceiptIsOfferedWithoutStopsAndClosingReturnsHome() throws Exception {
        MainActivity main = home();
        ExclusiveMoreActivity more = book(main, 0);
        step1(more, false);
        assertEquals(View.GONE, more.findViewById(R.id.fragment_exclusive_more_step2_paytime_hint).getVisibility());
        // Choosing pay at receipt is stored as paytime 1.
        more.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).performClick();
        TestSupport.login(PHONE, 0);
        assertEquals(1, release(more).getPaytime());

        more.findViewById(R.id.fragment_exclusive_more_step3_close).performClick();
        assertTrue(more.isFinishing());
        // The closed screen's result, passed to home, makes home open PersonalActivity.
        shadowOf(main).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopsAddedAfterPayingAtReceiptWasChosenPayOnSend() throws Exception {
        ExclusiveMoreActivity more = book(home(), 0);
        step1(more, false);
        more.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).performClick();
        // Going back to step 1 and adding a stop must undo the pay-at-receipt choice: step 2 then
        // hides the option, and the release stores paytime 0.
        more.findViewById(R.id.activity_base_toolbar_back).performClick();
        more.findViewById(R.id.fragment_exclusive_more_step1_middle_add).performClick(); // the end becomes a stop
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "世界之窗", "");
        more.findViewById(R.id.fragment_exclusive_more_step1_next).performClick();
        TestSupport.await(() -> true);
        assertEquals(View.GONE, more.findViewById(R.id.fragment_exclusive_more_step2_type_receive_view).getVisibility());
        TestSupport.login(PHONE, 0);
        assertEquals(0, release(more).getPaytime());
    }

    @Test
    public void aCityChangedOnTheExclusiveTabPricesTheTruck() {
        MainActivity main = home();
        main.findViewById(R.id.activity_main_city).performClick();
        Intent toCity = shadowOf(main).getNextStartedActivityForResult().intent;
        PositionActivity city = Robolectric.buildActivity(PositionActivity.class, toCity).setup().get();
        // Cities load asynchronously, as places do in enter.
        TestSupport.await(() -> row(list(city, R.id.fragment_position_city_listview), "广州市") != null);
        row(list(city, R.id.fragment_position_city_listview), "广州市").performClick();
        shadowOf(main).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州市", text(main, R.id.activity_main_city_text));

        // The booking opened after the change carries 广州市, so its places and its price come from
        // that city.
        ExclusiveMoreActivity more = book(main, 0);
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_begin), "天河城", "");
        point(more, more.findViewById(R.id.fragment_exclusive_more_step1_end), "广州塔", "");
        // 天河城 -> 广州塔: under 5 km, 微型面包车's starting price
        assertEquals("30.00元", text(more, R.id.fragment_exclusive_more_step1_info_money_text));
    }
}
