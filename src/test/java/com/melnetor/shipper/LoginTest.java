/*
 * Robolectric tests of the login path: asking for an SMS code, logging in, filling the code in
 * from the inbox, keeping the user across a restart, and the dialogs for an expired ticket or a
 * missing login. Each test first ends the previous app and creates a fresh application, so no test
 * sees another's user or statics. The screen tests reach LoginActivity through the personal screen
 * and use getCode to ask the server for a code, which TestSupport.smsCode then reads back. The
 * last two tests check RegexUtils and CountDownTimer directly, and SmsInbox is an in-memory SMS
 * provider that the autofill test writes to.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melnetor.shipper.activity.LaunchActivity;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.custom.CountDownTimer;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.DiskModelImpl;
import com.valrerel.framework.mvp.model.impl.MemoryDataModelImpl;
import com.valrerel.framework.mvp.model.impl.PreferencesModelImpl;
import com.valrerel.framework.utils.RegexUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: a code by SMS, login, the code read from the inbox, staying logged in, a failed ticket. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest extends AppTest {

    @Before
    public void start() {
        startApp();
    }

    /** A new process for each test: the statics it keeps are dropped before ApplicationEx starts (lazily, for that reason). */
    static void startApp() {
        // The old state is ended before the application is touched. With the lazy application,
        // getApplication is the call that creates it, so the new ApplicationEx starts only after
        // the old state is gone.
        TestSupport.endApp();
        RuntimeEnvironment.getApplication();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only the tasks already due on the paused main looper and leaves the fake clock where it
     * is, so delayed work such as the countdown ticks stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity loginScreen() {
        // A tap on the phone row of the personal screen must start LoginActivity. That same intent
        // builds the screen, so it gets whatever extras the app put on it, and setup takes it
        // through create, start and resume.
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.activity_personal_phone).performClick();
        Intent login = shadowOf(personal).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /**
     * Precondition: the number is one the button accepts, since the assertion fails on a disabled
     * button. The wait returns once the click has disabled the button, which is the countdown
     * starting, as the first test shows.
     */
    private static void getCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.activity_login_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.activity_login_getcode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        TestSupport.await(() -> !getCode.isEnabled());
    }

    @Test
    public void getCodeCountsDownSixtySecondsAndAWrongNumberGetsTheServersToast() {
        LoginActivity login = loginScreen();
        EditText phone = login.findViewById(R.id.activity_login_phone);
        TextView getCode = login.findViewById(R.id.activity_login_getcode);
        phone.setText("1380006");
        assertFalse(getCode.isEnabled());
        // performClick calls the listener even on a disabled view, so the seven-digit number still
        // goes out, and the toast awaited is the server's reply.
        getCode.performClick();
        TestSupport.await(() -> "手机号码有误".equals(ShadowToast.getTextOfLatestToast()));

        getCode(login, "13800060001");
        assertTrue(TestSupport.smsCode("13800060001").matches("\\d{4}"));
        assertEquals("重新获取(60)", getCode.getText().toString());
        // One second of fake time moves the label from 60 to 59. The remaining 59 seconds bring
        // the timer to its end, when the label loses its count and the button turns back on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)", getCode.getText().toString());
        // A new number typed during the countdown does not turn the button back on.
        phone.setText("13800060002");
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());
    }

    @Test
    public void logInKeepsTheUserAndSendsTheDeviceId() {
        idle(); // Aliyun's register answers on the main looper
        LoginActivity login = loginScreen();
        getCode(login, "13800060003");
        ((EditText) login.findViewById(R.id.activity_login_code)).setText(TestSupport.smsCode("13800060003"));
        login.findViewById(R.id.activity_login_submit).performClick();
        // Waiting on isFinishing covers the login request's asynchronous reply. The checks after
        // it find the same user in memory, in the saved user file (by ticket) and the phone in
        // preferences.
        TestSupport.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserBean user = MemoryDataModelImpl.getInstance().getUser();
        assertEquals("13800060003", user.getPhone());
        assertEquals(user.getTicket(), new DiskModelImpl(app()).readUser().getTicket());
        assertEquals("13800060003", new PreferencesModelImpl(app()).readPhone());
        // The push SDK's device id must end up in the server's device record for this phone (type
        // 0). The wait polls because that upload runs after the login is already done.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        TestSupport.await(() -> TestSupport.server("device?type=0&phone=13800060003").contains(deviceId));
    }

    @Test
    public void aWrongPhoneCodeAgreementOrRefusedCodeEachEndInTheirMessage() {
        LoginActivity login = loginScreen();
        EditText phone = login.findViewById(R.id.activity_login_phone);
        EditText code = login.findViewById(R.id.activity_login_code);
        getCode(login, "13800060004");
        // Each row holds a phone, a code and the toast expected. Row one has a ten-digit phone,
        // row two a five-digit code, and row three a well-formed code that the server refuses. The
        // number stays 13800060004 from the code request.
        String[][] cases = {{"1380006000", "1234", "您输入的手机号码不正确,请核对后再试."},
                {"13800060004", "12345", "您输入的验证码不正确,请核对后再试."},
                {"13800060004", "0000", "验证码错误"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            code.setText(c[1]);
            login.findViewById(R.id.activity_login_submit).performClick();
            // Each pass of the loop has its own c, so each wait looks for that row's message only.
            TestSupport.await(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        ((CheckBox) login.findViewById(R.id.activity_login_agreement)).setChecked(false);
        code.setText(TestSupport.smsCode("13800060004"));
        login.findViewById(R.id.activity_login_submit).performClick();
        assertEquals("您必须同意软件的使用协议才能使用软件的全部功能.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
    }

    @Test
    public void theCodeIsFilledInFromAReceivedSms() {
        // The SMS permissions and the provider under authority sms are in place before the login
        // screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        SmsInbox inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
        LoginActivity login = loginScreen();
        getCode(login, "13800060005");
        String code = TestSupport.smsCode("13800060005");
        // The app's message is dated a minute back and the other sender's message now. The code
        // filled in being the app's shows that the newest message alone does not win.
        inbox.receive("【优速配送】您的登录验证码是" + code + ",5分钟内有效.", -60000);
        inbox.receive("【其他】验证码 9876", 0); // newer, but not from the app's sender
        TestSupport.await(() -> code.equals(((EditText) login.findViewById(R.id.activity_login_code)).getText().toString()));
        assertEquals("已自动填写验证码.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterARestartTheUserIsStillLoggedInAndAutologinRefreshesIt() {
        UserBean user = TestSupport.login("13800060006", 0);
        // The saved copy carries a name that the server's user lacks, so a later null name can
        // only come from a refresh.
        new DiskModelImpl(app()).saveUser(user.setVerifyname("旧名"));
        MemoryDataModelImpl.getInstance().clearUser(); // the process ends; files and preferences stay
        new PreferencesModelImpl(app()).saveGuide();

        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // Once the guide has been saved, the activity that the launch screen starts within 2.5 s
        // of fake time is used as the home intent for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent home = shadowOf(launch).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("13800060006", ApplicationEx.getAppPresenter().getUser().getPhone());
        // The phone is there at once from the saved user. The refresh then replaces the old name
        // with the server's null, both in memory and on disk, while the ticket stays the one that
        // the first login gave.
        TestSupport.await(() -> ApplicationEx.getAppPresenter().getUser().getVerifyname() == null);
        assertNull(new DiskModelImpl(app()).readUser().getVerifyname());
        assertEquals(user.getTicket(), ApplicationEx.getAppPresenter().getTicket());
    }

    @Test
    public void anExpiredTicketClearsTheUserAndItsDialogOpensLogin() {
        TestSupport.login("13800060007", 0);
        // The server expires this phone's ticket, so MainActivity's first request comes back
        // refused and the dialog awaited follows.
        TestSupport.server("expireticket?type=0&phone=13800060007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = awaitDialog("登录已过期,请重新登录.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener runs through the main looper, so it must run before the started
        // activity can be read.
        idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
    }

    @Test
    public void aRequestWithoutLoginGetsTheNoLoginDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A request sent with nobody logged in. Its onNext does nothing, so the dialog awaited
        // below does not come from this callback.
        new ApiUserModelImpl().submitDeviceInfo("device", "1.0.0", new BasePresenterImpl.SubscriberEx<ResultBean>(new BasePresenterImpl()) {
            @Override
            public void onNext(ResultBean resultBean) {
            }
        });
        awaitDialog("您还没有登录,请重新登录.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
    }

    static AlertDialog awaitDialog(String message) {
        // Ends only when the latest dialog is showing with exactly this text. An older or
        // different dialog keeps the wait going.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next screen that the activity started (the permission requests it made come first). */
    static String nextScreen(Activity activity) {
        Intent next;
        // Each call consumes the intents it skips. An intent with no component is passed over, and
        // null comes back once the queue is empty.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void regexRulesOfPhoneAndCode() {
        // The accepted cases are eleven digits starting with 1. Null, empty, a second digit of 2,
        // ten or twelve digits, a letter or a leading space all fail.
        assertTrue(RegexUtils.isPhoneNumber("13800138000"));
        assertTrue(RegexUtils.isPhoneNumber("19912345678"));
        for (String wrong : new String[]{null, "", "12800138000", "1380013800", "138001380001", "1380013800a", " 13800138000"}) {
            assertFalse(wrong, RegexUtils.isPhoneNumber(wrong));
        }
        // The length is a parameter: exactly four ASCII digits pass, so a leading zero is fine,
        // while full-width digits, a sign, a letter or another length fail.
        assertTrue(RegexUtils.isAuthCode("0123", 4));
        for (String wrong : new String[]{null, "", "123", "12345", "12a4", "-123", "１２３４"}) {
            assertFalse(wrong, RegexUtils.isAuthCode(wrong, 4));
        }
    }

    @Test
    public void countDownTicksEachIntervalFinishesAtZeroAndStopsOrRestarts() {
        List<String> calls = new ArrayList<>();
        // With 3000 ms in all and a 1000 ms interval, the first tick reports 3000 at once, then
        // 2000 and 1000, and finish comes at zero, all within the 5 s of fake time idled below.
        CountDownTimer timer = new CountDownTimer.Builder().gross(3000).interval(1000).listener(new CountDownTimer.OnTimerListener() {
            @Override
            public void onTick(int requestCode, long surplus) {
                calls.add("tick " + surplus);
            }

            @Override
            public void onReset(int requestCode) {
                calls.add("reset");
            }

            @Override
            public void onFinish(int requestCode) {
                calls.add("finish");
            }
        }).build();
        timer.start();
        assertTrue(timer.isRun());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("tick 3000", "tick 2000", "tick 1000", "finish"), calls);
        assertFalse(timer.isRun());

        calls.clear();
        // Worked case: start, 1 s, start again, 1 s, stop. This gives ticks 3000 and 2000, then
        // 3000 again with no reset call for the restart, then 2000, and a single reset for the
        // stop.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.start(); // from the full time again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.stop();
        timer.stop(); // not running: no second reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("tick 3000", "tick 2000", "tick 3000", "tick 2000", "reset"), calls);
        assertFalse(timer.isRun());
    }

    /** The device's SMS inbox (authority "sms"): a received message is inserted and its observers told. */
    public static class SmsInbox extends ContentProvider {
        /**
         * The database lives only while this provider lives, so every test that sets one up starts
         * with an empty inbox.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are exactly the ones that receive fills in, with _id given by SQLite.
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, body TEXT, read INTEGER, type INTEGER, date INTEGER)");
            return true;
        }

        /**
         * age is in milliseconds and is added to the present time, so -60000 dates the message one
         * minute back and 0 dates it now. read 0 and type 1 are the values the platform's SMS
         * table uses for an unread received message.
         */
        void receive(String body, long age) {
            ContentValues v = new ContentValues();
            v.put("body", body);
            v.put("read", 0);
            v.put("type", 1);
            v.put("date", System.currentTimeMillis() + age);
            insert(Uri.parse("content://sms/inbox"), v);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the one table with the caller's columns,
            // selection and sort order.
            return db.query("sms", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("sms", null, values);
            // Observers of the uri passed in are told of the row after it is written, which is how
            // a screen watching the inbox learns of a new message.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed or changed here, and zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
