/*
 * Drives the shared-load booking on MainActivity under Robolectric, from the route form through
 * its price and the details screen to the created waybill. Each helper clicks to open a screen,
 * builds the started activity from the recorded intent, acts on it and passes its result back with
 * reply, so that click, take the intent, build, finish, reply order has to be kept. form chains
 * home, two point calls and band to fill the form, and the tests check the price against DISTANCE,
 * the details screen's field checks and picture flow, and the waybill the server returns. Pictures
 * are written as real JPEG files at the paths or Uris the screens read.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertArrayEquals;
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
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnetor.shipper.activity.AddAddrActivity;
import com.melnetor.shipper.activity.DiscountActivity;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.PayActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.melnetor.shipper.activity.SharingMoreActivity;
import com.valrerel.framework.activity.ClipActivity;
import com.valrerel.framework.activity.PhotoActivity;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Booking a shared load (拼车) from home: the form, its price, the details with the cargo picture, the order. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppTest {
    /**
     * The account each logged-in test signs in with.
     */
    private static final String PHONE = "13800000009";
    /** 科技园 -> 会展中心, the route stand-in's straight leg in metres. */
    private static final int DISTANCE = metres(22.5405, 113.9535, 22.5330, 114.0598);

    @Test
    public void theFormTakesItsPointsCargoAndTime() {
        TestSupport.login(PHONE, 0);
        MainActivity main = home();
        // A start with a room shows the place followed by the room in parentheses. The end, given
        // no room, shows the place alone.
        point(main, R.id.activity_main_sharing_begin, "科技园", "301", "张三", "13800000019");
        assertEquals("科技园(301)", text(main, R.id.activity_main_sharing_begin_text));
        point(main, R.id.activity_main_sharing_end, "会展中心", null, "李四", "13800000029");
        assertEquals("会展中心", text(main, R.id.activity_main_sharing_end_text));
        main.findViewById(R.id.activity_main_sharing_type_bulky).performClick();
        band(main, "0.1-0.3");
        assertEquals("0.1-0.3", text(main, R.id.activity_main_sharing_weight_text));
        assertEquals(R.id.activity_main_sharing_type_bulky, ((RadioGroup) main.findViewById(R.id.activity_main_sharing_type)).getCheckedRadioButtonId());
        // time returns the pickup it chose, and the row shows that time formatted by
        // DateUtils.getTimeString3 with 取件 after it.
        Date time = time(main, true);
        assertEquals(DateUtils.getTimeString3(time) + " 取件", text(main, R.id.activity_main_sharing_time_text));
        time(main, false);
        assertEquals("立即取件", text(main, R.id.activity_main_sharing_time_text));
        // another city starts the form anew, its time too
        time(main, true);
        // Picking a different city clears the start and also resets the time that was just set.
        city(main, "广州市");
        assertEquals("", text(main, R.id.activity_main_sharing_begin_text));
        assertEquals("立即取件", text(main, R.id.activity_main_sharing_time_text));
    }

    @Test
    public void withoutACityThePointsAskForOneAndTheCityPickerGivesIt() {
        // With no login and no permissions granted, home has no city, so each point row only shows
        // a toast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_sharing_begin).performClick();
        assertEquals("请先选择您的城市.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.activity_main_sharing_end).performClick();
        assertEquals("请先选择您的城市.", ShadowToast.getTextOfLatestToast());
        // Whatever was started can only be a request without a component, such as the permission
        // request; no address screen was opened.
        Intent latest = shadowOf(main).getNextStartedActivity(); // home's location permission request, no address screen
        assertTrue(latest == null || latest.getComponent() == null);

        city(main, "广州市");
        assertEquals("广州市", text(main, R.id.activity_main_city_text));
        main.findViewById(R.id.activity_main_sharing_begin).performClick();
        WaybillBean sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(AddAddrActivity.PARAM_WAYBILL);
        // After a city is picked, the start row opens AddAddrActivity with a waybill that carries
        // that city's code.
        assertEquals(440100, sent.getCity().getCode());
    }

    @Test
    public void thePriceFollowsTheFormAndTheCoupon() {
        TestSupport.login(PHONE, 0);
        MainActivity main = form();
        // The price arrives asynchronously, and the next button becomes enabled only once it has.
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        // The distance is shown in kilometres to one decimal; for example, 10949 m shows as
        // 10.9公里.
        assertEquals(String.format("%.1f公里", DISTANCE / 1000f), text(main, R.id.activity_main_sharing_info_distance_text));
        assertEquals(main.getString(R.string.activity_main_sharing_info_discount_hint3),
                ((TextView) main.findViewById(R.id.activity_main_sharing_info_discount_hint)).getHint().toString());
        // 25 is the first-5-km rate for the 0.1-0.3 band. The coupon amount is read from the
        // screen, not fixed.
        assertPrice(main, 25, Double.parseDouble(text(main, R.id.activity_main_sharing_info_discount_text)));

        band(main, "0.3-0.5");
        // Changing the band hides the price panel and disables next until the new price comes in,
        // at a rate of 40.
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_sharing_info).getVisibility());
        assertFalse(main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        assertPrice(main, 40, Double.parseDouble(text(main, R.id.activity_main_sharing_info_discount_text)));

        // no coupon, chosen on the coupon screen
        main.findViewById(R.id.activity_main_sharing_info_discount_view).performClick();
        // The coupon screen is started for a result. Choosing no coupon finishes it, and reply
        // hands that result to home, which then reprices.
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class, choose.intent).setup().get();
        discount.findViewById(R.id.activity_discount_select_no).performClick();
        reply(main, choose.intent, discount);
        assertFalse(main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        assertEquals(main.getString(R.string.activity_main_sharing_info_discount_hint1),
                ((TextView) main.findViewById(R.id.activity_main_sharing_info_discount_hint)).getHint().toString());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_sharing_info_discount_unit).getVisibility());
        // With no coupon, the unit is hidden and the price equals the base.
        assertPrice(main, 40, 0);
    }

    @Test
    public void theDetailsCheckEachFieldAndTakeACroppedPicture() throws Exception {
        TestSupport.login(PHONE, 0);
        SharingMoreActivity more = more(form());
        // Each step pairs the value typed into the previous field with the toast the pay button
        // then shows. Step 0 types nothing, so with every field empty it reports the sender name.
        String[][] steps = {
                {"", "您输入的寄件人姓名不正确,请核对后重试."},
                {"王五", "您输入的寄件人手机号码不正确,请核对后重试."},
                {"13800000039", "您输入的收件人姓名不正确,请核对后重试."},
                {"赵六", "您输入的收件人手机号码不正确,请核对后重试."},
                {"13800000049", "您还未输入货物名称,请核对后重试."},
                {"文件", "您输入的货物件数不正确,请核对后重试."},
                {"0", "您输入的货物件数不正确,请核对后重试."},
                {"3", "您还未添加货物照片,请核对后重试."}};
        // The count field appears twice, so it first takes 0, which is refused, and then 3. After
        // that only the picture is missing.
        int[] fields = {R.id.activity_sharing_from_name, R.id.activity_sharing_from_phone, R.id.activity_sharing_to_name,
                R.id.activity_sharing_to_phone, R.id.activity_sharing_name, R.id.activity_sharing_count, R.id.activity_sharing_count};
        // Every field is cleared first, so the checks start at the sender name whatever the screen
        // had filled in.
        for (int id : fields) type(more, id, "");
        for (int i = 0; i < steps.length; i++) {
            // At step i the value goes into fields[i-1]. For example, at i = 7 the text 3 goes
            // into the count field and the toast asks for the picture.
            if (i > 0) type(more, fields[i - 1], steps[i][0]);
            more.findViewById(R.id.activity_sharing_pay).performClick();
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }

        // a cancelled album pick or crop adds no picture
        more.findViewById(R.id.activity_sharing_addpic).performClick();
        popup().getContentView().findViewById(R.id.general_popupwindow_selectpic_album).performClick();
        // A cancelled album pick starts no crop screen.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(more).getNextStartedActivityForResult());
        // The camera path with a cancelled crop leaves the picture view without a tag.
        picture(more, true, Activity.RESULT_CANCELED);
        assertNull(((ImageView) more.findViewById(R.id.activity_sharing_addpic)).getTag());

        picture(more, true, Activity.RESULT_OK);
        assertNotNull(((ImageView) more.findViewById(R.id.activity_sharing_addpic)).getTag());

        // not logged in, the order leads to login
        ApplicationEx.getAppPresenter().logout();
        // The toast is cleared so that the null check proves pay showed no field error and the
        // login dialog appeared instead.
        ShadowToast.reset();
        more.findViewById(R.id.activity_sharing_pay).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录,是否马上登录?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOrderCreatesTheWaybillAndOpensPayment() throws Exception {
        TestSupport.login(PHONE, 0);
        MainActivity main = form();
        Date time = time(main, true);
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        main.findViewById(R.id.activity_main_sharing_next).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        SharingMoreActivity more = Robolectric.buildActivity(SharingMoreActivity.class, next.intent).setup().get();
        assertEquals("填写订单", text(more, R.id.activity_base_toolbar_title));
        // The band text and its unit are shown in two separate views.
        assertEquals("0.1-0.3方", text(more, R.id.activity_sharing_weight) + text(more, R.id.activity_sharing_weight_type));
        type(more, R.id.activity_sharing_name, "文件");
        type(more, R.id.activity_sharing_count, "2");
        type(more, R.id.activity_sharing_remark, "轻放");
        // The album path is used, and the cropped bytes are returned to compare with what the
        // server stores.
        byte[] pic = picture(more, false, Activity.RESULT_OK);
        more.findViewById(R.id.activity_sharing_pay).performClick();
        // The payment screen starts asynchronously after pay is clicked, so it is awaited.
        TestSupport.await(() -> shadowOf(more).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        long id = ((WaybillBean) pay.intent.getParcelableExtra("com.melnetor.shipper.activity.PayActivity_waybill")).getId();

        AtomicReference<Object> got = new AtomicReference<>();
        // The stored waybill is fetched back from the server by the id passed to PayActivity.
        new ApiShipperModelImpl().queryWaybill(id, TestSupport.subscriber(got));
        TestSupport.await(() -> got.get() != null);
        WaybillBean w = (WaybillBean) got.get();
        assertEquals("科技园", w.getBegin().getPosition().getAddr());
        assertEquals("301", w.getBegin().getRoom());
        assertEquals("张三", w.getBegin().getUsername());
        assertEquals("13800000019", w.getBegin().getUserphone());
        assertEquals("会展中心", w.getEnd().getPosition().getAddr());
        // The end was given no room, so the server keeps none.
        assertNull(w.getEnd().getRoom());
        assertEquals("李四", w.getEnd().getUsername());
        assertEquals("13800000029", w.getEnd().getUserphone());
        assertEquals("文件", w.getTitle());
        assertEquals(2, w.getCount());
        assertEquals("轻放", w.getRemark());
        assertEquals("0.1-0.3", w.getCargo().getScope());
        assertEquals(time, w.getTime());
        // the server prices the waybill from the distance sent: the price shown at home
        assertEquals(text(main, R.id.activity_main_sharing_info_money_text), String.format("%.2f元", w.getMoney()));
        // The server's picture Uri serves back the exact bytes written as the crop result.
        try (InputStream in = new URL(w.getPic().toString()).openStream()) {
            assertArrayEquals(pic, in.readAllBytes());
        }

        // any return from payment ends the booking: home clears its form but keeps the city and start
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        // The payment screen loads its code before any result is returned.
        TestSupport.await(() -> text(payment, R.id.activity_pay_info_code).length() > 0);
        // A cancelled payment is delivered to the details screen, which finishes. reply then
        // passes the details screen's result to home, and home opens PersonalActivity.
        shadowOf(more).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        reply(main, next.intent, more);
        assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("科技园(301)", text(main, R.id.activity_main_sharing_begin_text));
        assertEquals("", text(main, R.id.activity_main_sharing_end_text));
        assertEquals("", text(main, R.id.activity_main_sharing_weight_text));
        assertEquals("立即取件", text(main, R.id.activity_main_sharing_time_text));
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_sharing_info).getVisibility());
        assertFalse(main.findViewById(R.id.activity_main_sharing_next).isEnabled());
    }

    // ---------------------------------------------------------------- driving the screens

    /** Home as the app opens it, the location allowed: the stand-in's default fix chooses 深圳市. */
    private static MainActivity home() {
        // Location, phone state and storage permissions are granted before home is built, so its
        // location fix can set the city, which is awaited as 深圳市.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> "深圳市".equals(text(main, R.id.activity_main_city_text)));
        return main;
    }

    /** A start or end through AddAddrActivity: the address searched in the city's position screen, then room and contact. */
    private static void point(MainActivity main, int row, String place, String room, String name, String phone) {
        main.findViewById(row).performClick();
        // Three screens are chained here: the row opens AddAddrActivity for a result, whose
        // address row opens PositionActivity for a result.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        AddAddrActivity addr = Robolectric.buildActivity(AddAddrActivity.class, edit.intent).setup().get();
        addr.findViewById(R.id.activity_addaddr_addr).performClick();
        ShadowActivity.IntentForResult find = shadowOf(addr).getNextStartedActivityForResult();
        PositionActivity position = Robolectric.buildActivity(PositionActivity.class, find.intent).setup().get();
        type(position, R.id.fragment_position_addr_addr, place);
        View list = position.findViewById(R.id.fragment_position_addr_listview);
        // Search results arrive asynchronously, so the row holding the place's text is awaited
        // before it is clicked.
        TestSupport.await(() -> find(list, place) != null);
        find(list, place).performClick();
        // The position screen's result goes back to AddAddrActivity before its other fields are
        // filled. A null room leaves the room field untouched.
        reply(addr, find.intent, position);
        if (room != null) type(addr, R.id.activity_addaddr_room, room);
        type(addr, R.id.activity_addaddr_name, name);
        type(addr, R.id.activity_addaddr_phone, phone);
        addr.findViewById(R.id.activity_addaddr_submit).performClick();
        // Submitting finishes AddAddrActivity, and its result fills the home row.
        reply(main, edit.intent, addr);
    }

    /** Home with the form filled: 科技园 (room 301, 张三) to 会展中心 (李四), bulky 0.1-0.3. */
    private static MainActivity form() {
        MainActivity main = home();
        point(main, R.id.activity_main_sharing_begin, "科技园", "301", "张三", "13800000019");
        point(main, R.id.activity_main_sharing_end, "会展中心", null, "李四", "13800000029");
        main.findViewById(R.id.activity_main_sharing_type_bulky).performClick();
        band(main, "0.1-0.3");
        return main;
    }

    /** The details screen, once the price has enabled the next button. */
    private static SharingMoreActivity more(MainActivity main) {
        // Next stays disabled until the price arrives, so clicking it earlier would start nothing.
        TestSupport.await(() -> main.findViewById(R.id.activity_main_sharing_next).isEnabled());
        main.findViewById(R.id.activity_main_sharing_next).performClick();
        return Robolectric.buildActivity(SharingMoreActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The money shown is the band's rate for the route (first 5 km, then 2 yuan a km) less the coupon. */
    private static void assertPrice(MainActivity main, double first5km, double coupon) {
        // The base is rounded to cents. For a 10000 m route at a rate of 25, the base is 25 + (10
        // - 5) × 2 = 35.00, and a coupon of 3 shows 32.00元. Routes of up to 5 km cost just the
        // rate.
        double base = Math.round((first5km + Math.max(0, DISTANCE / 1000.0 - 5) * 2) * 100) / 100.0;
        assertEquals(String.format("%.2f元", base - coupon), text(main, R.id.activity_main_sharing_info_money_text));
    }

    private static void band(MainActivity main, String scope) {
        main.findViewById(R.id.activity_main_sharing_weight).performClick();
        View popup = popup().getContentView();
        // The popup fills its rows asynchronously, so the row with the band's text is awaited.
        TestSupport.await(() -> find(popup, scope) != null);
        find(popup, scope).performClick();
    }

    /** The city picked in PositionActivity's list. */
    private static void city(MainActivity main, String name) {
        main.findViewById(R.id.activity_main_city).performClick();
        ShadowActivity.IntentForResult pick;
        // Skips recorded starts that have no component, such as permission requests, until the
        // intent for the city screen. It expects that screen to be among the recorded starts.
        do pick = shadowOf(main).getNextStartedActivityForResult(); while (pick.intent.getComponent() == null);
        PositionActivity city = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
        // The city name is searched for across the screen's whole content.
        View list = city.findViewById(android.R.id.content);
        TestSupport.await(() -> find(list, name) != null);
        find(list, name).performClick();
        reply(main, pick.intent, city);
    }

    /** The day after tomorrow at the picker's hour and minute, or as it opens (立即取件); answers the time chosen. */
    private static Date time(MainActivity main, boolean later) {
        main.findViewById(R.id.activity_main_sharing_time).performClick();
        View popup = popup().getContentView();
        NumberPicker day = popup.findViewById(R.id.general_popupwindow_selecttime_day);
        NumberPicker hour = popup.findViewById(R.id.general_popupwindow_selecttime_hour);
        NumberPicker minute = popup.findViewById(R.id.general_popupwindow_selecttime_minute);
        // Finishing with the pickers as they opened gives the immediate pickup, so no time is
        // returned.
        if (!later) {
            popup.findViewById(R.id.general_popupwindow_selecttime_finish).performClick();
            return null;
        }
        // The expected time is midnight plus two days, plus the hour picker's value in hours and
        // the minute picker's value in steps of ten minutes. For example, hour 9 and minute 3 give
        // 09:30 on the day after tomorrow.
        day.setValue(2);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, 2);
        c.add(Calendar.HOUR_OF_DAY, hour.getValue());
        c.add(Calendar.MINUTE, minute.getValue() * 10);
        popup.findViewById(R.id.general_popupwindow_selecttime_finish).performClick();
        return c.getTime();
    }

    /** The cargo picture from the album or the camera, then cropped: answered as Android would, a JPEG at each Uri. */
    private static byte[] picture(SharingMoreActivity more, boolean camera, int cropResult) throws Exception {
        more.findViewById(R.id.activity_sharing_addpic).performClick();
        popup().getContentView().findViewById(camera ? R.id.general_popupwindow_selectpic_camera
                : R.id.general_popupwindow_selectpic_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(more).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // The camera path writes its JPEG to cargopic.jpg in the cache directory, then answers
            // OK with no data, so the screen reads the picture from that file.
            Files.write(new File(more.getCacheDir(), "cargopic.jpg").toPath(), jpeg(1600, 1060));
            shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(PhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
            // The album path answers with the file's Uri in PhotoActivity's result extra.
            File photo = new File(more.getFilesDir(), "album.jpg");
            Files.write(photo.toPath(), jpeg(1200, 900));
            shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra(PhotoActivity.ACTION_RESULT, Uri.fromFile(photo)));
        }
        ShadowActivity.IntentForResult clip = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(ClipActivity.class.getName(), clip.intent.getComponent().getClassName());
        // Both paths lead to ClipActivity. Its out Uri names where the crop goes, and the cropped
        // JPEG is written there before cropResult is returned.
        Uri out = clip.intent.getParcelableExtra("com.valrerel.framework.activity.ClipActivity_out");
        byte[] cropped = jpeg(800, 530);
        Files.write(new File(out.getPath()).toPath(), cropped);
        shadowOf(more).receiveResult(clip.intent, cropResult, null);
        return cropped;
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Red rises with x and green with y, so the image is not blank. For example, the pixel at
        // x = width/2 has red 127.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void reply(Activity caller, Intent request, Activity callee) {
        // The callee must already have finished. Its result code and data are read from its shadow
        // and delivered to the caller for the original request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static PopupWindow popup() {
        // The latest popup shown anywhere in the app, so it must be read right after the click
        // that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The clickable view that holds a text, or null. */
    private static View find(View root, String text) {
        // The search is depth-first. On a text match it climbs to the nearest ancestor with a
        // click listener. If no ancestor has one it returns null, and the loop below carries on
        // with later siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The shown text as a String, read from a TextView or any subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Uses an earth radius of 6371000 m and rounds to the nearest metre.
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
