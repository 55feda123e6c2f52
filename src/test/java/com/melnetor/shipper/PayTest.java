/*
 * Robolectric tests of paying a waybill: opening it, paying by WeChat, Alipay or cash, and leaving
 * the screen. Each test logs in through TestSupport, books a real waybill through
 * ApiShipperModelImpl, and opens PayActivity with an intent holding only the waybill id, waiting
 * until the pay view shows. WeChat is played by installing a package as a phone holds it and
 * answering WXPayEntryActivity with a PayResp, and Alipay's answer is set beforehand with
 * PayTaskAnswer. After every test, the Alipay answer goes back to 6001, the user is cleared from
 * memory and disk, and the app is ended.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskAnswer;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.PayActivity;
import com.melnetor.shipper.activity.WaybillActivity;
import com.melnetor.shipper.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valrerel.framework.bean.AliResultBean;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.DiskModelImpl;
import com.valrerel.framework.mvp.model.impl.MemoryDataModelImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paying a waybill (issue 12): open it, WeChat, Alipay, cash, leaving. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {
    /**
     * One phone number serves every test, so the user each test logs in is the same and the
     * waybills pile up under it.
     */
    private static final String PHONE = "13800001201";

    @After
    public void end() {
        // 6001 is the answer that the Alipay test sees end as a cancel, so the next test starts
        // with Alipay cancelling.
        PayTaskAnswer.answer("6001");
        loggedOut();
        TestSupport.endApp();
    }

    @Test
    public void openingAWaybillAsksForALoginThenShowsItFromTheList() {
        TestSupport.login(PHONE, 0);
        // The waybill is booked while logged in, and the user is then removed, so the pay screen
        // opens with nobody logged in.
        long sharing = book(false);
        loggedOut();

        PayActivity login = Robolectric.buildActivity(PayActivity.class, payIntent(sharing)).setup().get();
        assertEquals("您还没有登录,是否马上登录?", message(ShadowAlertDialog.getLatestAlertDialog()));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button must start LoginActivity for a result, not as a plain start.
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The user exists again before RESULT_OK is delivered, so whatever the screen loads after
        // the result finds a login.
        TestSupport.login(PHONE, 0);
        shadowOf(login).receiveResult(new Intent(login, LoginActivity.class), Activity.RESULT_OK, new Intent());
        TestSupport.await(() -> shown(login));

        // logged in, the unpaid tab of the waybill list opens it
        WaybillActivity list = Robolectric.buildActivity(WaybillActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.activity_waybill_listview);
        TestSupport.await(() -> rows.getAdapter().getItemCount() > 2);
        // The list is not laid out here by itself, so a 480 by 2000 measure and layout creates the
        // row views. Only then can a child be clicked, and the waits above make sure more than two
        // rows exist first.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(1).performClick();
        PayActivity pay = open(shadowOf(list).getNextStartedActivityForResult().intent);
        // These are the server's figures for this booking: 21.00 for the 8 km shared ride, and
        // below 37.50 for the whole truck with one stop between.
        assertEquals("21.00元", text(pay, R.id.activity_pay_info_money));
        assertTrue(text(pay, R.id.activity_pay_info_begin_addr).startsWith("深圳市南山区科技中一路"));
        assertEquals("1件", text(pay, R.id.activity_pay_info_count));
        // The cash mode row is hidden for a shared waybill and shown for a whole-truck one.
        assertEquals(View.GONE, pay.findViewById(R.id.activity_pay_mode_cash_view).getVisibility());

        PayActivity whole = open(payIntent(book(true)));
        assertEquals(View.VISIBLE, whole.findViewById(R.id.activity_pay_mode_cash_view).getVisibility());
        assertEquals(1, ((RecyclerView) whole.findViewById(R.id.activity_pay_info_middle)).getAdapter().getItemCount());
        assertEquals("37.50元", text(whole, R.id.activity_pay_info_money));
    }

    @Test
    public void weChatPaysWhenInstalledAndItsAnswersEndAsPaidFailedOrCancelled() {
        TestSupport.login(PHONE, 0);
        PayActivity pay = open(payIntent(book(false)));
        pay.findViewById(R.id.activity_pay_submit).performClick();
        // With no pay mode chosen, submitting only shows the toast.
        assertEquals("请选择正确的支付方式.", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.activity_pay_mode_weixin_view).performClick();
        pay.findViewById(R.id.activity_pay_submit).performClick();
        // Without a WeChat package, the dialog comes up and submit stays on, so the user can pick
        // another mode.
        assertEquals("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(pay.findViewById(R.id.activity_pay_submit).isEnabled());

        installWeChat();
        // Answer codes traced here: -1 ends in the error dialog, and -2 in the cancel toast with
        // the info still shown for another try. Only 0 reaches the paid state.
        weChatAnswers(pay, -1);
        assertEquals("支付错误,请您稍后再试.", message(ShadowAlertDialog.getLatestAlertDialog()));
        weChatAnswers(pay, -2);
        assertEquals("支付已经取消!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.activity_pay_info).getVisibility());
        weChatAnswers(pay, 0);
        assertPaid(pay);
    }

    @Test
    public void alipayAnswersUnpaidAndEachResultCodeHasItsEnd() {
        TestSupport.login(PHONE, 0);
        PayActivity pay = open(payIntent(book(false)));
        pay.findViewById(R.id.activity_pay_mode_alipay_view).performClick();
        // No answer has been set in this test yet, so the 6001 left by the previous test's cleanup
        // gives the cancel toast.
        alipay(pay);
        assertEquals("支付已经取消!", ShadowToast.getTextOfLatestToast());
        // Each code maps to its own dialog text, and none of them hides the info, so the same
        // screen can submit again.
        String[][] failures = {{"4000", "支付失败了,请您稍后再试."}, {"6002", "支付错误,请您稍后再试."}, {"6004", "未知错误,请您稍后再试."}};
        for (String[] f : failures) {
            PayTaskAnswer.answer(f[0]);
            alipay(pay);
            assertEquals(f[1], message(ShadowAlertDialog.getLatestAlertDialog()));
            assertEquals(View.VISIBLE, pay.findViewById(R.id.activity_pay_info).getVisibility());
        }
        // 8000 already counts as paid. 9000 is tried on a second, new waybill, because the first
        // one is paid by then.
        PayTaskAnswer.answer("8000");
        alipay(pay);
        assertPaid(pay);

        PayActivity again = open(payIntent(book(false)));
        again.findViewById(R.id.activity_pay_mode_alipay_view).performClick();
        PayTaskAnswer.answer("9000");
        alipay(again);
        assertPaid(again);
    }

    @Test
    public void aliResultBeanReadsTheStatusOutOfTheReply() {
        // The status is the text inside the braces after resultStatus=, wherever it stands in the
        // reply. Without braces, or with a null reply, the status is null.
        assertEquals("9000", new AliResultBean("resultStatus={9000};memo={};result={a=\"b\"&success=\"true\"}").getResultStatus());
        assertEquals("6001", new AliResultBean("memo={用户取消};resultStatus={6001};result={}").getResultStatus());
        assertNull(new AliResultBean("resultStatus=9000").getResultStatus());
        assertNull(new AliResultBean(null).getResultStatus());
    }

    @Test
    public void cashPaysAWholeTruckWaybill() {
        TestSupport.login(PHONE, 0);
        long id = book(true);
        PayActivity pay = open(payIntent(id));
        pay.findViewById(R.id.activity_pay_mode_cash_view).performClick();
        pay.findViewById(R.id.activity_pay_submit).performClick();
        // Cash is answered by the server alone, so the wait is for the info view to hide.
        TestSupport.await(() -> pay.findViewById(R.id.activity_pay_info).getVisibility() == View.GONE);
        assertPaid(pay);
        AtomicReference<Object> bill = new AtomicReference<>();
        // The server's own record is read back to check the state that cash leaves.
        new ApiShipperModelImpl().queryWaybill(id, TestSupport.subscriber(bill));
        TestSupport.await(() -> bill.get() != null);
        assertEquals(1, ((WaybillBean) bill.get()).getPaystate()); // cash, waiting for the driver's word
    }

    @Test
    public void leavingAsksFirst() {
        TestSupport.login(PHONE, 0);
        PayActivity pay = open(payIntent(book(false)));
        // The toolbar arrow and the hardware back key lead to the same question. The negative
        // button keeps the screen, and the positive one finishes it with RESULT_CANCELED.
        pay.findViewById(R.id.activity_base_toolbar_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认取消支付吗?", message(ask));
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pay.isFinishing());
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确认取消支付吗?", message(ShadowAlertDialog.getLatestAlertDialog()));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    /** The user gone from memory and disk, as the app leaves it when a login has run out. */
    private static void loggedOut() {
        // Both copies are cleared, because a user left on disk would still count as logged in once
        // it is read back.
        MemoryDataModelImpl.getInstance().clearUser();
        new DiskModelImpl(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** Books a waybill as the app's booking screens do: 8 km in Shenzhen, a picture, no coupon. */
    private static long book(boolean exclusive) {
        Application app = RuntimeEnvironment.getApplication();
        // A small file is written to the cache so that the picture Uri points at a file that
        // exists.
        File pic = new File(app.getCacheDir(), "cargo.jpg");
        try {
            Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WaybillBean bean = new WaybillBean().setTime(new Date()).setCity(new PositionBean().setCode(440300))
                .setBegin(point("深圳市南山区科技中一路", 22.5405, 113.9535).setUsername("张三").setUserphone("13800001299"))
                .setEnd(point("深圳市南山区深南大道9037号", 22.5366, 113.9734))
                .setTitle("文件").setCount(1).setRemark("轻放").setDistance(8000).setPic(Uri.fromFile(pic))
                .setDiscount(new DiscountBean().setId(-1));
        AtomicReference<Object> id = new AtomicReference<>();
        // A whole-truck booking adds a vehicle, a pay time and one stop between and goes through
        // releaseExclusive. A shared one sets a cargo and goes through releaseSharing.
        if (exclusive) {
            bean.setVehicle(new VehicleBean().setId(0)).setPaytime(0)
                    .setMiddle(new ArrayList<>(Collections.singletonList(point("深圳市福田区福华三路", 22.5330, 114.0598))));
            new ApiShipperModelImpl().releaseExclusive(bean, TestSupport.subscriber(id));
        } else {
            new ApiShipperModelImpl().releaseSharing(bean.setCargo(new CargoBean().setId(1)), TestSupport.subscriber(id));
        }
        // The subscriber stores either the new id or the ResultBean of a failure. A failure
        // becomes an assertion with the server's message, so a test stops here rather than opening
        // a screen with no waybill.
        TestSupport.await(() -> id.get() != null);
        if (id.get() instanceof ResultBean) throw new AssertionError(((ResultBean) id.get()).getMsg());
        return (Long) id.get();
    }

    private static PointBean point(String addr, double lat, double lon) {
        return new PointBean().setPosition(new PositionBean().setAddr(addr).setLat(lat).setLon(lon));
    }

    /** The intent that the bookings build for PayActivity: a waybill holding only its id. */
    private static Intent payIntent(long id) {
        // Only the id is set, so PayActivity has to fetch everything else about the waybill from
        // the server.
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(PayActivity.PARAM_WAYBILL, new WaybillBean().setId(id));
    }

    private static PayActivity open(Intent intent) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The pay view turns visible only once the waybill has loaded, so callers get a screen
        // that is ready to read.
        TestSupport.await(() -> shown(pay));
        return pay;
    }

    private static boolean shown(PayActivity pay) {
        return pay.findViewById(R.id.activity_pay_view).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A dialog's button calls its listener through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void alipay(PayActivity pay) {
        pay.findViewById(R.id.activity_pay_submit).performClick();
        // Submit turns off while a payment is running and back on once the answer has been
        // handled, so waiting for it ends one round.
        TestSupport.await(() -> pay.findViewById(R.id.activity_pay_submit).isEnabled());
    }

    private static void assertPaid(PayActivity pay) {
        // A paid screen hides the info, shows the same code in both places, and has set RESULT_OK
        // for its caller.
        assertEquals(View.GONE, pay.findViewById(R.id.activity_pay_info).getVisibility());
        assertEquals(text(pay, R.id.activity_pay_info_code), text(pay, R.id.activity_pay_code));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** Installs WeChat as a phone holds it: its package, signed with the certificate that the SDK checks, and the SDK level it serves. */
    private static void installWeChat() {
        String cert;
        try (InputStream in = Build.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // Reading the bytes as ISO-8859-1 keeps one character per byte, so the pattern finds
            // the first run of lowercase hex digits with that prefix in the class file. A missing
            // resource or no match fails the test.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            cert = m.group();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(cert)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        // The version entry is the one the SDK needs for paying, so the check that showed the
        // not-installed dialog earlier now passes.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Submits with WeChat chosen, then plays WeChat: it takes the PayReq and answers WXPayEntryActivity with errCode. */
    private static void weChatAnswers(PayActivity pay, int errCode) {
        pay.findViewById(R.id.activity_pay_submit).performClick();
        TestSupport.await(() -> {
            // Peek leaves the intent queued, and the wait ends only when the next activity started
            // belongs to the WeChat package.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(req.getStringExtra("_wxapi_payreq_prepayid"));
        // Submit stays off while WeChat holds the request.
        assertFalse(pay.findViewById(R.id.activity_pay_submit).isEnabled());

        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The answer carries the prepay id of the request just sent, so it matches that order.
        resp.prepayId = req.getStringExtra("_wxapi_payreq_prepayid");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://pay", from = "com.tencent.mm";
        int sdk = Build.SDK_INT;
        Intent back = new Intent().setClassName(pay, WXPayEntryActivity.class.getName()).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", from)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, from));
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        // The entry activity must hand the answer on and finish at once. The wait after it ends
        // when the pay screen has dealt with the answer.
        assertTrue(entry.get().isFinishing());
        TestSupport.await(() -> pay.findViewById(R.id.activity_pay_submit).isEnabled());
    }
}
