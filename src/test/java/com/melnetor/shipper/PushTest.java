/*
 * Exercises the push path end to end under Robolectric: a broadcast reaches the app's push
 * receiver, the DataOperationService it starts is run by hand, and the effects are read back from
 * the MessageSQLite table, from the counts in ApplicationEx's badge presenter and from the red
 * dots beside views. The push helper sends the broadcast, drains the main looper and then runs
 * every recorded service start, in that order, so a test can assert after a push once its awaited
 * condition holds. Other tests check where opening a notification leads, how a forced logout is
 * shown, and how MsgBoxActivity and SQLMessageModelImpl page stored messages newest first.
 */
package com.melnetor.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.MsgBoxActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.melnetor.shipper.activity.WaybillActivity;
import com.melnetor.shipper.activity.WaybillInfoActivity;
import com.melnetor.shipper.push.XiaoMiPushActivity;
import com.melnetor.shipper.service.DataOperationService;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.db.MessageSQLite;
import com.valrerel.framework.manager.BadgeManager;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLMessageModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Issue 14: pushes received, stored with their badges, opened, and the message box. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest extends AppTest {

    @Before
    public void start() throws Exception {
        // Runs before each test, so every test begins from the state LoginTest.startApp sets up.
        LoginTest.startApp();
    }

    /** The Aliyun stand-in delivers a push: a broadcast to the app; the service that the receiver starts is run as Android would. */
    private static void push(String action, String title, String extras) {
        // The intent is limited to the app's own package. The summary is the title plus a fixed
        // suffix, and the stored message's info is later checked against that combined text.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, title).putExtra(MessageReceiver.EXTRA_SUMMARY, title + "的内容")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast. The service the receiver starts is only
        // recorded by Robolectric, so it has not run until runServices handles it.
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    private static void runServices() {
        Intent started;
        // Loops until no recorded start is left, so services queued by several receivers all run.
        // Each recorded intent is run as DataOperationService, created and given one start command
        // with flags 0 and start id 1.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DataOperationService.class, started).create().startCommand(0, 1);
        }
    }

    private static int count(int type) {
        // Counts the stored messages of one type among the rows a single call returns with
        // arguments 0 and 100.
        return MessageSQLite.getMessages(type, 0, 100).size();
    }

    private static int badge(int role) {
        return ApplicationEx.getBadgePresenter().getNumber(role);
    }

    /** The red dot that BadgeViewPic puts beside the view. */
    private static boolean dot(Activity activity, int id) {
        // Expects the view's parent to hold the dot as its second child; the dot counts as shown
        // only when it is VISIBLE.
        return ((ViewGroup) activity.findViewById(id).getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aWaybillPushIsStoredUnreadAndItsDotsShow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(dot(main, R.id.activity_main_personal));
        push(MessageReceiver.ACTION_RECEIVE, "运单已接单", "{\"type\":\"202\",\"waybillid\":\"7\"}");
        // Storing the message and raising the badges finish asynchronously, so the dot is awaited
        // rather than asserted straight after the push.
        TestSupport.await(() -> dot(main, R.id.activity_main_personal));

        // A push with type 202 is stored under message type 200, keeping 202 as its subseries.
        MessageBean stored = MessageSQLite.getMessages(200, 0, 10).get(0);
        assertEquals(202, stored.getSubseries());
        assertEquals(MessageBean.READ_NO, stored.getRead());
        assertEquals("运单已接单的内容", stored.getInfo());
        // A freshly built PersonalActivity reads the badge state the push left: the step3 and
        // message box dots show, while the step4 dot stays off.
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        assertTrue(dot(personal, R.id.activity_personal_waybill_step3));
        assertTrue(dot(personal, R.id.activity_personal_item_mesbox));
        assertFalse(dot(personal, R.id.activity_personal_waybill_step4));
    }

    @Test
    public void theTypeNamesTheMessageKindAndItsBadges() {
        // This activity receives its type and url as plain extras instead of a JSON extras map.
        // Running the services after setup stores the message in the same way a broadcast push is
        // stored.
        Intent xiaomi = new Intent().putExtra(MessageReceiver.EXTRA_TITLE, "活动").putExtra("type", "102").putExtra("url", "http://a.example");
        Robolectric.buildActivity(XiaoMiPushActivity.class, xiaomi).setup();
        runServices();
        String[] types = {"103", "203", "204", "205", "206", "301"};
        for (String type : types) push(MessageReceiver.ACTION_RECEIVE, "推送" + type, "{\"type\":\"" + type + "\"}");
        push(MessageReceiver.ACTION_RECEIVE, "无类型", "{}");
        // Of the eight pushes, 102 and 103 land in type 100 and 203 to 206 in type 200, so six
        // rows are awaited. The 301 push and the one with no type add no row, as the counts below
        // confirm.
        TestSupport.await(() -> count(100) + count(200) == 6);
        // A further idle lets badge updates posted to the main looper land before the badges are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, count(100));
        assertEquals(4, count(200));
        // Each pair is a badge role and its expected count. The table's own numbers line up:
        // 1080's 6 equals 1100's 2 plus 1090's 4, and 1010's 10 equals 6 + 2 + 1 + 1 from 1080,
        // 1060, 1070 and 1020.
        int[][] expected = {{1100, 2}, {1050, 0}, {1060, 2}, {1070, 1}, {1020, 1}, {1090, 4}, {1080, 6}, {1010, 10}, {1000, 10}};
        for (int[] e : expected) assertEquals("badge " + e[0], e[1], badge(e[0]));
        // the counts are kept in the badge table: a new start reads them back
        assertEquals(2, new BadgeManager().getBadgePresenter().getNumber(1100));
    }

    @Test
    public void aForcedLogoutShowsItsDialogOnTheScreenAndItsButtonOpensLogin() {
        // The returned user is kept so it can be sent to autoLogin once the push has ended its
        // session.
        UserBean user = TestSupport.login("13800140001", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home's autologin has answered (it replaces the user), so it can't bring the user back afterwards
        TestSupport.await(() -> ApplicationEx.getAppPresenter().getUser() != user);
        push(MessageReceiver.ACTION_RECEIVE, "下线", "{\"type\":\"104\"}");
        // awaitDialog waits for a dialog with this message. By then the user is logged out, and
        // the logout push has stored no type 100 message.
        AlertDialog dialog = LoginTest.awaitDialog("您的账号从别处登录,您已被迫下线.是否重新登录?");
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
        assertEquals(0, count(100));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), LoginTest.nextScreen(main));
        AtomicReference<Object> again = new AtomicReference<>();
        // Logs in again with the user captured before the push. The subscriber stores whatever
        // comes back in again, which is awaited and read as a ResultBean.
        new ApiUserModelImpl().autoLogin(0, user, TestSupport.subscriber(again));
        TestSupport.await(() -> again.get() != null);
        assertEquals("the server ended the ticket", 4, ((ResultBean) again.get()).getState());
        // The dialog is still the latest one, so neither the click nor the refused autologin
        // opened another.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingAPushOpensWhatItsTypeSays() {
        TestSupport.login("13800140002", 0);
        // An opened type 202 notification starts WaybillActivity from the application. Building
        // that screen from the recorded intent selects the step3 tab, and the screen goes on to
        // open WaybillInfoActivity with waybill 7.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "运单", "{\"type\":\"202\",\"waybillid\":\"7\"}");
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WaybillActivity waybills = Robolectric.buildActivity(WaybillActivity.class, list).setup().get();
        assertTrue(((RadioButton) waybills.findViewById(R.id.activity_waybill_selector_step3)).isChecked());
        Intent info = shadowOf(waybills).getNextStartedActivity();
        assertEquals(WaybillInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(7, ((WaybillBean) info.getParcelableExtra("com.melnetor.shipper.activity.WaybillInfoActivity_waybill")).getId());

        // For 205 only the intent's extras are checked: tab index 5 and waybill id 8.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "运单", "{\"type\":\"205\",\"waybillid\":\"8\"}");
        list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(5, list.getIntExtra(WaybillActivity.PARAM_INDEX, 0));
        assertEquals(8, list.getLongExtra(WaybillActivity.PARAM_WAYBILL, 0));
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "活动", "{\"type\":\"102\",\"url\":\"http://a.example/\"}");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://a.example/", browser.getStringExtra(BrowserActivity.PARAM_URL));
        // A type 203 notification opens no screen.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "其他", "{\"type\":\"203\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static List<MessageBean> listed(MsgBoxActivity box) throws Exception {
        // Reads MsgBoxActivity's private list through reflection. The same list object the
        // activity keeps is returned, so later awaits see it grow as pages load.
        Field f = MsgBoxActivity.class.getDeclaredField("mMessageEntitys");
        f.setAccessible(true);
        return (List<MessageBean>) f.get(box);
    }

    @Test
    public void theMessageBoxListsATabNewestFirstTenAtATime() throws Exception {
        // Twelve type 203 pushes are sent, each awaited before the next. The looper clock moves a
        // second between them, which keeps their times apart so the newest-first order is fixed.
        for (int i = 1; i <= 12; i++) {
            push(MessageReceiver.ACTION_RECEIVE, "运单" + i, "{\"type\":\"203\"}");
            int stored = i;
            TestSupport.await(() -> count(200) == stored);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        push(MessageReceiver.ACTION_RECEIVE, "系统", "{\"type\":\"103\"}");
        TestSupport.await(() -> count(200) == 12 && count(100) == 1);

        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.activity_personal_item_mesbox).performClick();
        MsgBoxActivity box = Robolectric.buildActivity(MsgBoxActivity.class, shadowOf(personal).getNextStartedActivity()).setup().get();
        List<MessageBean> listed = listed(box);
        // The first page holds ten rows, from 运单12 down to 运单3.
        TestSupport.await(() -> listed.size() == 10);
        assertEquals("运单12", listed.get(0).getTitle());
        assertEquals("运单3", listed.get(9).getTitle());
        // Showing the default tab brings badge 1090 back to zero.
        TestSupport.await(() -> badge(1090) == 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header settles
        RecyclerView list = box.findViewById(R.id.activity_msgbox_listview);
        // The list is measured and laid out tall enough for every row. Reporting an idle scroll
        // state then loads the next page, which brings in the remaining two, down to 运单1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestSupport.await(() -> listed.size() == 12);
        assertEquals("运单1", listed.get(11).getTitle());

        // The system tab's badge stays at 1 until that tab is selected, and drops to 0 afterwards.
        assertEquals(1, badge(1100));
        box.findViewById(R.id.activity_msgbox_selector_system).performClick();
        TestSupport.await(() -> listed.size() == 1 && "系统".equals(listed.get(0).getTitle()));
        assertEquals(0, badge(1100));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messagesComeInPagesOfTheirTypeWithAnEndMark() {
        // Twenty type 200 rows are inserted at seconds 0 to 19. The one type 100 row at 5.5 s sits
        // among them in time but must not show up in any type 200 page.
        for (int i = 0; i < 20; i++) {
            MessageSQLite.insert(new MessageBean().setType(200).setSubseries(203).setTitle("运单" + i).setTime(new Date(1000L * i)));
        }
        MessageSQLite.insert(new MessageBean().setType(100).setSubseries(103).setTitle("系统").setTime(new Date(5500)));
        List<String> pages = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            AtomicReference<Object> got = new AtomicReference<>();
            // Asks for page 0, 1 or 2, ten rows each, of type 200; the subscriber places the
            // page's list in got.
            new SQLMessageModelImpl().getMessages(page, 10, 200, TestSupport.subscriber(got));
            TestSupport.await(() -> got.get() instanceof List);
            List<MessageBean> beans = (List<MessageBean>) got.get();
            StringBuilder titles = new StringBuilder();
            // A null bean marks the end. Every other title drops its first two characters, so 运单19
            // becomes 19.
            for (MessageBean b : beans) titles.append(b == null ? "end" : b.getTitle().substring(2)).append(' ');
            pages.add(titles.toString().trim());
        }
        // Page 0 holds 19 down to 10, page 1 holds 9 down to 0, and page 2 holds only the end
        // mark.
        assertEquals(List.of("19 18 17 16 15 14 13 12 11 10", "9 8 7 6 5 4 3 2 1 0", "end"), pages);
    }
}
