/*
 * Checks the shipper's waybill list and details screens against a live server through the
 * library's models. Each test logs a fresh shipper in, books waybills, and moves them through
 * their states by logging new drivers in and calling the owner model step by step. The shipper is
 * then logged in again before a screen is opened, since login switches the app's one current user.
 * Screens are built with Robolectric; awaits poll the main looper until server replies land. The
 * helpers share the shipper field and the static phone counter, and they rely on the list's header
 * and footer rows around the data rows.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.melnetor.shipper.activity.ComplaintActivity;
import com.melnetor.shipper.activity.PayActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.melnetor.shipper.activity.RouteActivity;
import com.melnetor.shipper.activity.SharingMoreActivity;
import com.melnetor.shipper.activity.WaybillActivity;
import com.melnetor.shipper.activity.WaybillInfoActivity;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;
import com.valrerel.framework.mvp.model.impl.ApiOwnerModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/** My waybills: the list by state, a waybill's details in each state with its actions, the complaint, the route. */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest extends AppTest {
    /**
     * Seeds the phone counter from the clock so each run starts at different numbers. For example,
     * millis ending in 12345 give 12345 × 10 = 123450; the highest seed, 899990, still fits the
     * seven digits of phone().
     */
    private static int next = (int) (System.currentTimeMillis() % 90000) * 10;
    private final ApiShipperModelImpl shipperModel = new ApiShipperModelImpl();
    private final ApiUserModelImpl userModel = new ApiUserModelImpl();
    /**
     * Phone of the shipper last logged in; shipperLogin(shipper) returns to this account after a
     * driver's login replaced the current user.
     */
    private String shipper;

    // ---------------------------------------------------------------- the jobs

    @Test
    public void theListLoadsEachTabTenAtATimeAndOpensAWaybillByItsState() {
        shipperLogin();
        long exclusive = book(false, 0, true);
        List<Long> unpaid = new ArrayList<>();
        // Twelve unpaid carpools, two more than one page of ten, so loading the next page can be
        // checked.
        for (int i = 0; i < 12; i++) unpaid.add(book(true, 0, false));

        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        // This entry opens the list on tab index 2, where among this shipper's bookings only the
        // chartered one shows.
        personal.findViewById(R.id.activity_personal_waybill_step2).performClick();
        Intent open = shadowOf(personal).getNextStartedActivity();
        assertEquals(2, open.getIntExtra(WaybillActivity.PARAM_INDEX, 0));
        WaybillActivity list = Robolectric.buildActivity(WaybillActivity.class, open).setup().get();
        XRecyclerView rows = list.findViewById(R.id.activity_waybill_listview);
        TestSupport.await(() -> count(rows) == 1);
        View row = row(rows, 0);
        assertEquals("包车单", text(row, R.id.activity_waybill_listview_item_type));
        assertEquals("派单中", text(row, R.id.activity_waybill_listview_item_status));
        assertEquals("深圳市南山区科技中一路", text(row, R.id.activity_waybill_listview_item_begin_addr));
        assertEquals("深圳市福田区福华三路", text(row, R.id.activity_waybill_listview_item_end_addr));
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_waybill_listview_item_middle).getVisibility());
        assertEquals("途经卸货点", text(row, R.id.activity_waybill_listview_item_middle));
        assertTrue(text(row, R.id.activity_waybill_listview_item_time).length() > 0);
        row.performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(WaybillInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(exclusive, ((WaybillBean) info.getParcelableExtra(WaybillInfoActivity.PARAM_WAYBILL)).getId());

        list.findViewById(R.id.activity_waybill_selector_step1).performClick();
        // The first tab loads the first page of ten of the twelve unpaid carpools.
        TestSupport.await(() -> count(rows) == 10);
        scrollToEnd(rows);
        // Reaching the bottom asks for the next page, which holds the remaining two.
        TestSupport.await(() -> count(rows) == 12);
        scrollToEnd(rows); // the last page said there is no more: nothing is asked again
        assertEquals(12, count(rows));
        row = row(rows, 0);
        assertEquals("未支付", text(row, R.id.activity_waybill_listview_item_status));
        assertEquals(View.GONE, row.findViewById(R.id.activity_waybill_listview_item_middle).getVisibility());
        row.performClick();
        // An unpaid row opens the pay screen for a result, not the details screen.
        Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.get(11).longValue(), firstId(list, rows)); // newest first

        call(s -> userModel.cancelWaybill(unpaid.get(11), s)); // gone from the tab: an OK return shows it
        shadowOf(list).receiveResult(pay, Activity.RESULT_OK, null);
        // The OK return reloads the tab from its first page: ten rows, the cancelled newest gone,
        // the next newest first.
        TestSupport.await(() -> count(rows) == 10 && firstId(list, rows) == unpaid.get(10));
        call(s -> userModel.cancelWaybill(unpaid.get(10), s)); // pulling down asks again
        pull(rows);
        TestSupport.await(() -> count(rows) == 10 && firstId(list, rows) == unpaid.get(9));

        View empty = list.findViewById(R.id.listview_tip_root);
        assertEquals(View.GONE, empty.getVisibility());
        list.findViewById(R.id.activity_waybill_selector_step7).performClick();
        // The seventh tab has nothing for this new shipper, so the empty tip takes the list's
        // place.
        TestSupport.await(() -> count(rows) == 0 && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDetailsShowTheDriverThePointsAndWhatTheShipperMayDo() {
        shipperLogin();
        long sharing = book(true, 0, false);
        pay(sharing);
        long exclusive = book(false, 0, true);
        // The carpool is only grabbed; the chartered one is taken, started and reaches its one
        // stop, which leaves it in transport.
        drive(sharing, "grab");
        drive(exclusive, "grab", "getcargo", "start", "reach");
        // The drivers' logins replaced the current user, so the shipper logs in again before
        // opening screens.
        shipperLogin(shipper);

        WaybillInfoActivity a = open(sharing);
        assertEquals("待取件", text(a, R.id.activity_waybill_info_status));
        assertTrue(text(a, R.id.activity_waybill_info_code).startsWith("P"));
        assertEquals("深圳市南山区科技中一路(3楼)", text(a, R.id.activity_waybill_info_begin_addr));
        assertEquals("张先生", text(a, R.id.activity_waybill_info_begin_name));
        assertEquals(View.GONE, a.findViewById(R.id.activity_waybill_info_end_ext).getVisibility());
        assertEquals("文件", text(a, R.id.activity_waybill_info_name));
        assertEquals("2件", text(a, R.id.activity_waybill_info_count));
        assertEquals("已支付", text(a, R.id.activity_waybill_info_money_hint));
        assertEquals("30.00元", text(a, R.id.activity_waybill_info_money)); // 15 yuan + 7.5 km at 2 yuan
        assertEquals("李师傅", text(a, R.id.activity_waybill_info_owner_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_waybill_info_map).getVisibility());
        assertVisible(a, R.id.activity_waybill_info_cancel_yellow);

        a = open(exclusive);
        assertEquals("运输中", text(a, R.id.activity_waybill_info_status));
        // The chartered booking was made with one stop.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.activity_waybill_info_middle)).getAdapter().getItemCount());
        RecyclerView arrived = a.findViewById(R.id.activity_waybill_info_exclusive_arrive);
        assertEquals(View.VISIBLE, arrived.getVisibility());
        assertEquals(1, arrived.getAdapter().getItemCount()); // the stop reached, not yet the end
        // No action button shows while the chartered waybill is in transport.
        assertVisible(a);
    }

    @Test
    public void callingTheDriverConfirmsThenDialsHisNumber() {
        shipperLogin();
        long id = book(true, 0, false);
        pay(id);
        String driver = drive(id, "grab");
        shipperLogin(shipper);

        WaybillInfoActivity a = open(id);
        assertEquals(driver, text(a, R.id.activity_waybill_info_owner_phone));
        a.findViewById(R.id.activity_waybill_info_owner_call).performClick();
        // The dial intent is only started after the confirmation dialog with the driver's number
        // is accepted.
        confirm("呼叫 " + driver + " ?");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + driver), dial.getData());
    }

    @Test
    public void theDriversLatestPositionGoesOnTheMap() {
        shipperLogin();
        long id = book(true, 0, false);
        pay(id);
        String driver = drive(id, "grab");
        shipperLogin(shipper);
        WaybillInfoActivity a = open(id);
        BaiduMap map = ((TextureMapView) a.findViewById(R.id.activity_waybill_info_mapview)).getMap();
        // The map starts centred on the position drive() reported for the driver.
        assertEquals(22.54, map.getMapStatus().target.latitude, 1e-4);

        TestSupport.login(driver, 1);
        // The driver reports a new position, so the refresh below has something new to show.
        call(s -> new ApiOwnerModelImpl().startReceiving(new PositionBean().setCode(340).setAddr("世界之窗").setLat(22.5366).setLon(113.9734), s));
        shipperLogin(shipper);
        a.findViewById(R.id.activity_waybill_info_mapview_refresh).performClick();
        TestSupport.await(() -> Math.abs(map.getMapStatus().target.latitude - 22.5366) < 1e-6);
        assertEquals(113.9734, map.getMapStatus().target.longitude, 1e-6);
        // A refreshed position is shown at zoom 16.
        assertEquals(16f, map.getMapStatus().zoom, 0);
        assertEquals(1, map.getOverlays().size()); // the earlier position's marker is gone
        MarkerOptions last = (MarkerOptions) map.getOverlays().get(0).getOptions();
        assertEquals(22.5366, last.getPosition().latitude, 1e-6);
    }

    @Test
    public void cancelAndConfirmReceiptAskFirstThenShowTheNewState() {
        shipperLogin();
        // A chartered booking with no stop stays dispatching; the carpool is paid and driven to
        // its end.
        long dispatching = book(false, 0, false);
        long delivered = book(true, 0, false);
        pay(delivered);
        drive(delivered, "grab", "getcargo", "start", "reach");
        shipperLogin(shipper);

        WaybillInfoActivity a = open(dispatching);
        assertEquals("派单中", text(a, R.id.activity_waybill_info_status));
        assertVisible(a, R.id.activity_waybill_info_cancel_yellow);
        a.findViewById(R.id.activity_waybill_info_cancel_yellow).performClick();
        confirm("确认取消该运单?");
        WaybillInfoActivity cancelled = a;
        TestSupport.await(() -> "已取消".equals(text(cancelled, R.id.activity_waybill_info_status)));
        assertVisible(a);
        // The cancel sets an OK result, which the list test shows makes the list reload on return.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        a = open(delivered);
        assertEquals("运输完成", text(a, R.id.activity_waybill_info_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_waybill_info_sharing_arrive).getVisibility());
        assertVisible(a, R.id.activity_waybill_info_receive, R.id.activity_waybill_info_complain);
        a.findViewById(R.id.activity_waybill_info_receive).performClick();
        confirm("确认完成该运单?");
        WaybillInfoActivity finished = a;
        TestSupport.await(() -> "已完成".equals(text(finished, R.id.activity_waybill_info_status)));
        assertVisible(a);
        assertEquals("李师傅", text(a, R.id.activity_waybill_info_owner_name));
    }

    @Test
    public void payingFromTheDetailsAsksTheWaybillAgainOnAnOkReturn() {
        shipperLogin();
        long id = book(false, 0, false);
        // A chartered booking picked up but not paid offers payment and the white cancel.
        drive(id, "grab", "getcargo");
        shipperLogin(shipper);
        WaybillInfoActivity a = open(id);
        assertEquals("已取件", text(a, R.id.activity_waybill_info_status));
        assertEquals("未支付", text(a, R.id.activity_waybill_info_money_hint));
        assertVisible(a, R.id.activity_waybill_info_pay, R.id.activity_waybill_info_cancel_white);

        a.findViewById(R.id.activity_waybill_info_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, ((WaybillBean) pay.getParcelableExtra(PayActivity.PARAM_WAYBILL)).getId());
        // Pays on the server while the pay screen is only recorded, so the OK return below must
        // make the details screen query again to show it paid.
        pay(id);
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        TestSupport.await(() -> "已支付".equals(text(a, R.id.activity_waybill_info_money_hint)));
        // Once paid, only the white cancel is left.
        assertVisible(a, R.id.activity_waybill_info_cancel_white);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aComplaintNeedsAReasonThenReturnsOk() {
        shipperLogin();
        long id = book(true, 0, false);
        pay(id);
        drive(id, "grab", "getcargo", "start", "reach");
        shipperLogin(shipper);
        WaybillInfoActivity a = open(id);
        a.findViewById(R.id.activity_waybill_info_complain).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(id, ((WaybillBean) intent.getParcelableExtra(ComplaintActivity.PARAM_WAYBILL)).getId());

        ComplaintActivity c = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        ((EditText) c.findViewById(R.id.activity_complaint_remark)).setText("迟到两小时");
        c.findViewById(R.id.activity_complaint_submit).performClick();
        assertEquals("投诉原因不能为空,请核对后重试.", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.activity_complaint_reason)).setText("送货太慢");
        c.findViewById(R.id.activity_complaint_submit).performClick();
        // The submit goes to the server, so the test waits for the screen to finish itself.
        TestSupport.await(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("投诉已提交,我们会尽快处理.", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        // An OK return from the complaint finishes the details screen with OK too.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void theRouteOfABookingIsPlannedAndDrawnWithItsPoints() {
        // No login is needed: the booking is built locally and only its route is planned and
        // drawn.
        Intent more = new Intent().putExtra(SharingMoreActivity.PARAM_WAYBILL, bean(true, 0, false));
        SharingMoreActivity screen = Robolectric.buildActivity(SharingMoreActivity.class, more).setup().get();
        screen.findViewById(R.id.activity_base_toolbar_more).performClick();
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        BaiduMap map = ((TextureMapView) route.findViewById(R.id.activity_route_mapview)).getMap();
        // Three overlays are expected in this order: begin marker, end marker, then the route
        // line.
        TestSupport.await(() -> map.getOverlays().size() == 3);
        List<Overlay> drawn = map.getOverlays();
        assertEquals(22.5405, ((MarkerOptions) drawn.get(0).getOptions()).getPosition().latitude, 0); // begin
        assertEquals(22.5330, ((MarkerOptions) drawn.get(1).getOptions()).getPosition().latitude, 0); // end
        assertEquals(2, ((PolylineOptions) drawn.get(2).getOptions()).getPoints().size());
        assertEquals((22.5405 + 22.5330) / 2, map.getMapStatus().target.latitude, 1e-6);
        // The map centres on the midpoint of begin and end, e.g. (22.5405 + 22.5330) / 2 =
        // 22.53675.
        assertEquals((113.9535 + 114.0598) / 2, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(11f, map.getMapStatus().zoom, 0); // the bounds span about a tenth of a degree
    }

    // ---------------------------------------------------------------- the branches the screens rest on

    @Test
    public void theActionsFollowTheKindPayTimeAndPayState() {
        shipperLogin();
        long sharingPicked = book(true, 0, false);
        pay(sharingPicked);
        // A chartered booking with paytime 1, which is paid at receipt.
        long payOnReceipt = book(false, 1, false);
        drive(sharingPicked, "grab", "getcargo");
        String driver = drive(payOnReceipt, "grab", "getcargo", "start", "reach");
        shipperLogin(shipper);

        WaybillInfoActivity a = open(sharingPicked);
        assertEquals("已取件", text(a, R.id.activity_waybill_info_status));
        assertVisible(a); // a carpool, once picked up, can no longer be cancelled or paid here
        a = open(payOnReceipt);
        assertEquals("运输完成", text(a, R.id.activity_waybill_info_status));
        // One arrival is listed: the end, since this booking has no stop.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.activity_waybill_info_exclusive_arrive)).getAdapter().getItemCount());
        assertVisible(a); // pay at receipt, not yet paid: no receipt to confirm

        TestSupport.login(driver, 1);
        call(s -> new ApiOwnerModelImpl().receiptWaybill(payOnReceipt, s)); // the driver confirms the cash
        shipperLogin(shipper);
        a = open(payOnReceipt);
        assertEquals("已支付", text(a, R.id.activity_waybill_info_money_hint));
        assertVisible(a, R.id.activity_waybill_info_receive, R.id.activity_waybill_info_complain);
    }

    @Test
    public void aRefusedCancelOrAFailedQueryIsToldAndChangesNothing() {
        shipperLogin();
        long id = book(true, 0, false);
        pay(id);
        String driver = drive(id, "grab");
        shipperLogin(shipper);
        WaybillInfoActivity a = open(id);
        assertVisible(a, R.id.activity_waybill_info_cancel_yellow);

        drive(driver, id, "getcargo"); // picked up meanwhile: the server refuses the cancel
        shipperLogin(shipper);
        a.findViewById(R.id.activity_waybill_info_cancel_yellow).performClick();
        confirm("确认取消该运单?");
        TestSupport.await(() -> "订单取消失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待取件", text(a, R.id.activity_waybill_info_status));
        // The refused cancel sets no result, so the code stays at its default, RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        shipperLogin(); // another shipper's waybill is not found
        // Opened without waiting for the code, since a failed query never fills it.
        open(id, false);
        TestSupport.await(() -> "查询失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    private interface Call {
        /**
         * A raw Subscriber lets one lambda pass the subscriber to model methods of any value type.
         */
        @SuppressWarnings("rawtypes")
        void run(Subscriber s);
    }

    /** Runs one model call and waits for its value; an error fails the test. */
    private static Object call(Call c) {
        // The shared call yields the value, an error's ResultBean, another Throwable, or "done"
        // for a completion without value.
        Object r = TestSupport.call(ref -> c.run(TestSupport.subscriber(ref)));
        // A ResultBean with a non-zero state came from a refused call and fails the test with its
        // message.
        if (r instanceof ResultBean && ((ResultBean) r).getState() != 0)
            throw new AssertionError("refused: " + ((ResultBean) r).getMsg());
        if (r instanceof Throwable) throw new AssertionError(r);
        return r;
    }

    private static String phone() {
        // Eleven digits: "1381" and the counter modulo 10^7 padded to seven, e.g. 123450 gives
        // 13810123450; the counter then moves on by one.
        return "1381" + String.format("%07d", next++ % 10000000);
    }

    private void shipperLogin() {
        shipperLogin(phone());
    }

    private void shipperLogin(String phone) {
        shipper = phone;
        // Type 0 logs in as shipper; drivers log in with type 1.
        TestSupport.login(phone, 0);
    }

    private static File picture() {
        try {
            // Each call rewrites the same file in the app's cache dir, so all pictures share one
            // path.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cargo.jpg");
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            return f;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static PointBean point(String addr, String room, double lat, double lon) {
        return new PointBean().setRoom(room).setPosition(new PositionBean().setAddr(addr).setLat(lat).setLon(lon));
    }

    /** A booking in Shenzhen from 科技园 to 会展中心 (12.5 km), an exclusive one by way of 世界之窗. */
    private static WaybillBean bean(boolean sharing, int paytime, boolean middle) {
        // Carpool is type 0 and chartered type 1; 12500 is the distance the tests assume for the
        // price shown.
        WaybillBean b = new WaybillBean().setType(sharing ? 0 : 1).setTime(new Date())
                .setCity(new PositionBean().setCode(440300).setName("深圳市"))
                .setBegin(point("深圳市南山区科技中一路", "3楼", 22.5405, 113.9535).setUsername("张先生"))
                .setEnd(point("深圳市福田区福华三路", null, 22.5330, 114.0598))
                .setTitle("文件").setCount(2).setRemark("轻放").setDistance(12500)
                .setDiscount(new DiscountBean().setId(-1)).setPic(Uri.fromFile(picture()));
        // A carpool carries a cargo id and no vehicle, paytime or stops.
        if (sharing) return b.setCargo(new CargoBean().setId(1));
        List<PointBean> middles = new ArrayList<>();
        // The one stop lies between begin and end; without middle the list stays empty, not null.
        if (middle) middles.add(point("深圳市南山区深南大道9037号", null, 22.5366, 113.9734));
        return b.setVehicle(new VehicleBean().setId(0)).setPaytime(paytime).setMiddle(middles);
    }

    /** Books a waybill as the shipper logged in: a carpool starts unpaid, a chartered one dispatching. */
    private long book(boolean sharing, int paytime, boolean middle) {
        WaybillBean b = bean(sharing, paytime, middle);
        // The server answers the new waybill's id, cast to Long.
        return (Long) call(s -> {
            if (sharing) shipperModel.releaseSharing(b, s);
            else shipperModel.releaseExclusive(b, s);
        });
    }

    /** Pays online: the order from topayment, confirmed by the billing service's call. */
    private void pay(long id) {
        // Querying the bill creates the order on the server; the server's paid call then marks it
        // paid.
        call(s -> shipperModel.queryBillData(0, id, s));
        TestSupport.server("paid?id=" + id);
    }

    /** A new driver, verified and on duty near 科技园, moves the waybill; answers his phone. */
    private static String drive(long id, String... steps) {
        String driver = phone();
        TestSupport.login(driver, 1);
        ApiOwnerModelImpl m = new ApiOwnerModelImpl();
        File f = picture();
        // The new driver must be verified before he can go on duty and take waybills.
        call(s -> m.submitAutonym(440300, 0, "李师傅", "440305199001011234", "粤B12345", f, f, f, "王女士", "13900000009", s));
        // Goes on duty at 22.54, 113.95; the map test expects this position first.
        call(s -> m.startReceiving(new PositionBean().setCode(340).setAddr("科技园").setLat(22.54).setLon(113.95), s));
        move(m, id, steps);
        return driver;
    }

    /**
     * For a driver already verified and on duty: logs him back in and only moves the waybill.
     */
    private static void drive(String driver, long id, String... steps) {
        TestSupport.login(driver, 1);
        move(new ApiOwnerModelImpl(), id, steps);
    }

    private static void move(ApiOwnerModelImpl m, long id, String... steps) {
        for (String step : steps) {
            // Steps run in order and each must succeed; any name other than the three cases is
            // taken as reach.
            switch (step) {
                case "grab": call(s -> m.joinWaybill(id, s)); break;
                case "getcargo": call(s -> m.takeWaybill(id, s)); break;
                // This call takes no waybill id; it starts whatever the logged-in driver holds.
                case "start": call(s -> m.shartNow(s)); break;
                // Reach finishes the first point still in state 0. For a chartered booking with
                // one stop, the first reach finishes the stop, a second would finish the end.
                default: { // reach: the next point (a stop, else the end)
                    WaybillBean w = (WaybillBean) call(s -> m.queryWaybill(id, s));
                    PointBean p = w.getEnd();
                    if (w.getMiddle() != null)
                        for (PointBean q : w.getMiddle()) if (q.getState() == 0) { p = q; break; }
                    long point = p.getId();
                    call(s -> m.finishPoint(point, s));
                }
            }
        }
    }

    /** The details screen as the list opens it, once its query is answered. */
    private static WaybillInfoActivity open(long id) {
        return open(id, true);
    }

    private static WaybillInfoActivity open(long id, boolean answered) {
        // The intent carries only the id; the screen queries everything else.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillInfoActivity.class)
                .putExtra(WaybillInfoActivity.PARAM_WAYBILL, new WaybillBean().setId(id));
        WaybillInfoActivity a = Robolectric.buildActivity(WaybillInfoActivity.class, intent).setup().get();
        // A filled code is taken as the sign that the query has been answered and shown.
        if (answered) TestSupport.await(() -> text(a, R.id.activity_waybill_info_code).length() > 0);
        return a;
    }

    /**
     * The five action buttons of the details screen; assertVisible checks every one of them.
     */
    private static final int[] ACTIONS = {R.id.activity_waybill_info_pay, R.id.activity_waybill_info_cancel_white,
            R.id.activity_waybill_info_cancel_yellow, R.id.activity_waybill_info_receive, R.id.activity_waybill_info_complain};

    /** Exactly these of the screen's action buttons show. */
    private static void assertVisible(Activity a, int... shown) {
        for (int id : ACTIONS) {
            boolean expected = Arrays.stream(shown).anyMatch(x -> x == id);
            // The assertion message is the button's resource name, so a failure tells which button
            // was wrong.
            assertEquals(a.getResources().getResourceEntryName(id), expected, a.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the button's click comes as a message
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(XRecyclerView rows) {
        return rows.getAdapter().getItemCount() - 2; // less the refresh header and the loading footer
    }

    private static View row(XRecyclerView rows, int index) {
        // Adapter position is index + 1 because the refresh header sits at position 0.
        rows.scrollToPosition(index + 1);
        // Measures and lays the list out so the scrolled-to row has a view holder to find.
        layout(rows);
        return rows.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** The waybill that the first row opens. */
    private static long firstId(WaybillActivity list, XRecyclerView rows) {
        // Assumes the first row opens the pay screen for a result, as rows of the unpaid tab do.
        row(rows, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        return ((WaybillBean) next.getParcelableExtra("com.melnetor.shipper.activity.PayActivity_waybill")).getId();
    }

    private static void layout(View v) {
        // A fixed 480 × 800 layout; pull() drags within and beyond this height.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Scrolls to the last row and lets the list settle, as a fling to the bottom ends. */
    private static void scrollToEnd(XRecyclerView rows) {
        // Lets the header fold first so the scroll starts from a settled list.
        settle();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(rows);
        // Reports the scroll as ended, which is when the list checks whether its last row shows
        // and asks for the next page.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Lets the refresh header fold back after its "done" (200 ms), as a user's pause does. */
    private static void settle() {
        // 500 ms of looper time covers the header's 200 ms fold-back with room to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(XRecyclerView rows) {
        rows.scrollToPosition(0);
        layout(rows);
        settle();
        // All events share one timestamp; only their kinds and positions matter here.
        long t = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Sixteen moves from y = 150 to 900 in steps of 50, an 800 px drag from the down at 100.
        for (int y = 150; y <= 900; y += 50)
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
