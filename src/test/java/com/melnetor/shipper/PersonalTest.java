/*
 * Robolectric tests drive the personal centre through its logged-out and logged-in states, its
 * badges, the head-picture path from picker to crop to upload, logout, and each screen its entries
 * open. A test builds the activity, clicks views by id and reads the intent the activity started
 * from its shadow, building the next screen from that intent when it must go further. The login
 * and badge state sits in presenters reached through ApplicationEx and outlives a single test,
 * which is why each test starts by logging out. Work that finishes later, such as server replies,
 * image loads and dialog listeners, is awaited through TestSupport.await or by idling the main
 * looper.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnetor.shipper.activity.AboutActivity;
import com.melnetor.shipper.activity.DiscountActivity;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.MsgBoxActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.melnetor.shipper.activity.ServiceActivity;
import com.melnetor.shipper.activity.SetingActivity;
import com.melnetor.shipper.activity.ShareActivity;
import com.melnetor.shipper.activity.TalkingActivity;
import com.melnetor.shipper.activity.WaybillActivity;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.activity.ClipActivity;
import com.valrerel.framework.activity.PhotoActivity;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The personal centre and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTest {
    /**
     * The phone that most tests log in with; the first test logs in with its own phone, and the
     * feedback count check relies on this phone's earlier submissions staying on the server.
     */
    private static final String PHONE = "13800001501";

    /**
     * Presenter state is kept from test to test, so every test begins logged out, and tests that
     * need a user call TestSupport.login after this runs.
     */
    @Before
    public void loggedOut() {
        ApplicationEx.getAppPresenter().logout();
    }

    /**
     * Clicks the entry, checks that the started intent names the expected screen, then builds and
     * sets up that screen with the same intent so its extras reach it; getNextStartedActivity
     * removes the intent from the shadow's queue, so a second call sees the next one.
     */
    private static <T extends Activity> T open(PersonalActivity personal, int entry, Class<T> screen) {
        personal.findViewById(entry).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(View view) {
        Drawable d = ((android.widget.ImageView) view).getDrawable();
        // Returns null when there is no drawable or when it is not a BitmapDrawable, for example
        // while a resource drawable is shown, so callers test for null before reading the size.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** A dialog button's listener runs from a message on the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle the listener's message stays queued and any assertion made right after
        // the click would still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dot that BadgeViewPic puts beside the target. */
    private static View badge(Activity activity, int target) {
        // Reads child 1 of the target's parent, so this relies on the badge dot being added as the
        // second child next to the target; wrapping the target in another layout would break it.
        return ((ViewGroup) activity.findViewById(target).getParent()).getChildAt(1);
    }

    @Test
    public void loggedOutItOffersLoginLoggedInItShowsTheUserAndOpensEachEntry() {
        // The controller is kept so that the screen can be paused and resumed after the login
        // below.
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        assertEquals("点击登录", text(personal, R.id.activity_personal_phone));
        assertEquals(View.GONE, personal.findViewById(R.id.activity_personal_quit).getVisibility());
        // While logged out the phone label is a link to the login screen.
        personal.findViewById(R.id.activity_personal_phone).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // A waybill step clicked while logged out asks in a dialog instead of opening the list.
        personal.findViewById(R.id.activity_personal_waybill_step2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录,是否马上登录?", shadowOf(ask).getMessage().toString());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        // Only the dialog's positive button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // Null here shows the step click started nothing on its own, only the one login screen
        // started from the dialog.
        assertNull(shadowOf(personal).getNextStartedActivity());

        // A phone whose user never sends a head picture.
        TestSupport.login("13800001502", 0);
        // The login happened outside the activity, so pause and resume are what make it read the
        // user again and refresh the label and quit button.
        controller.pause().resume();
        assertEquals("13800001502", text(personal, R.id.activity_personal_phone));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.activity_personal_quit).getVisibility());
        // A user with no head picture on the server gets the default one.
        android.widget.ImageView header = personal.findViewById(R.id.activity_personal_header);
        TestSupport.await(() -> {
            // The loader's replies are posted with a delay on the main looper, so the device clock
            // is moved on in 100 ms slices until the default resource drawable appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return header.getDrawable() != null
                    && shadowOf(header.getDrawable()).getCreatedFromResId() == R.drawable.activity_personal_noheader;
        });
        int[] steps = {R.id.activity_personal_waybill_step1, R.id.activity_personal_waybill_step2,
                R.id.activity_personal_waybill_step3, R.id.activity_personal_waybill_step4, R.id.activity_personal_waybill_step5};
        // Steps map to list indexes one to five in order: the third step, at array position 2,
        // must start WaybillActivity with index 3.
        for (int i = 0; i < steps.length; i++) {
            personal.findViewById(steps[i]).performClick();
            Intent list = shadowOf(personal).getNextStartedActivity();
            assertEquals(WaybillActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(i + 1, list.getIntExtra("com.melnetor.shipper.activity.WaybillActivity_index", 0));
        }
        personal.findViewById(R.id.activity_personal_waybill).performClick();
        // The whole-list entry sends no index at all, unlike the numbered steps.
        assertFalse(shadowOf(personal).getNextStartedActivity().hasExtra("com.melnetor.shipper.activity.WaybillActivity_index"));
        Object[][] entries = {{R.id.activity_personal_item_mesbox, MsgBoxActivity.class},
                {R.id.activity_personal_item_discount, DiscountActivity.class}, {R.id.activity_personal_item_invite, ShareActivity.class},
                {R.id.activity_personal_item_service, ServiceActivity.class}, {R.id.activity_personal_item_talking, TalkingActivity.class},
                {R.id.activity_personal_item_seting, SetingActivity.class}, {R.id.activity_personal_item_about, AboutActivity.class}};
        // Each click's intent is taken from the queue before the next click, so the entries are
        // checked one to one with their screens.
        for (Object[] entry : entries) {
            personal.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void badgesShowTheirCountsAndAnEntryClearsItsOwn() {
        TestSupport.login(PHONE, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Three badge keys are set with counts; the assertions below show which entries light up,
        // and an entry such as the first step with no key stays hidden.
        ApplicationEx.getBadgePresenter().setBadge(1050, 2);
        ApplicationEx.getBadgePresenter().setBadge(1090, 1);
        ApplicationEx.getBadgePresenter().setBadge(1120, 1);
        // The first dot is awaited because the badge views update later than setBadge returns;
        // once it shows, the other two are checked at once.
        TestSupport.await(() -> badge(personal, R.id.activity_personal_item_mesbox).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge(personal, R.id.activity_personal_waybill_step3).getVisibility());
        assertEquals(View.VISIBLE, badge(personal, R.id.activity_personal_item_about).getVisibility());
        assertEquals(View.GONE, badge(personal, R.id.activity_personal_waybill_step1).getVisibility());
        // Clicking an entry clears only its own dot, so the message box dot, never clicked, stays
        // visible.
        personal.findViewById(R.id.activity_personal_waybill_step3).performClick();
        personal.findViewById(R.id.activity_personal_item_about).performClick();
        TestSupport.await(() -> badge(personal, R.id.activity_personal_waybill_step3).getVisibility() == View.GONE);
        assertEquals(View.GONE, badge(personal, R.id.activity_personal_item_about).getVisibility());
        assertEquals(View.VISIBLE, badge(personal, R.id.activity_personal_item_mesbox).getVisibility());
    }

    @Test
    public void theHeadPictureFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        TestSupport.login(PHONE, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // With the storage permission granted the album choice starts the picker straight away
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        personal.findViewById(R.id.activity_personal_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.general_popupwindow_selectpic_album).performClick();
        // The album is opened for a result, so the intent is read from the started-for-result
        // queue.
        Intent album = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
        // The album answers as PhotoActivity does: the picked file's path as a Uri.
        File picked = new File(personal.getFilesDir(), "DCIM/me.png");
        picked.getParentFile().mkdirs();
        // A 300 by 200 PNG, so the size seen at the end proves the crop and not the picked file
        // was used.
        write(new FileOutputStream(picked), 300, 200);
        // The result extra is a Uri built from the bare file path, without a scheme.
        shadowOf(personal).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra(PhotoActivity.ACTION_RESULT, Uri.parse(picked.getPath())));

        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        // The crop screen is built from the same intent the personal screen started, and its
        // toolbar's more button confirms the crop.
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        clip.findViewById(R.id.activity_base_toolbar_more).performClick();
        // The crop's own result code is passed back, so the personal screen sees exactly what the
        // crop set.
        shadowOf(personal).receiveResult(crop, shadowOf(clip).getResultCode(), null);
        // The user's head picture turns into a jpg url only once the upload has finished and the
        // user has been updated.
        TestSupport.await(() -> ApplicationEx.getAppPresenter().getUser().getHeadpic().endsWith(".jpg"));
        String url = ApplicationEx.getAppPresenter().getUser().getHeadpic();
        assertTrue(url.startsWith("http://files.example:88/headpic/"));
        View header = personal.findViewById(R.id.activity_personal_header);
        // Picasso's dispatcher batches its answers for 200 ms of the device's clock.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The header shows a 500 by 500 bitmap, not the 300 by 200 source, so the shown
            // picture is the cropped one.
            return bitmap(header) != null && bitmap(header).getWidth() == 500;
        });
        assertEquals("PicassoDrawable", ((android.widget.ImageView) header).getDrawable().getClass().getSimpleName());
        assertEquals(500, bitmap(header).getHeight());
    }

    @Test
    public void aCancelledStepOrAMissingPermissionChangesNothing() throws Exception {
        UserBean user = TestSupport.login(PHONE, 0);
        String before = user.getHeadpic();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.activity_personal_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.general_popupwindow_selectpic_camera).performClick();
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        // A cancelled camera starts no crop.
        shadowOf(personal).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(personal).getNextStartedActivityForResult());

        personal.findViewById(R.id.activity_personal_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.general_popupwindow_selectpic_album).performClick();
        // The album choice without the permission records a request under code 1, the code the
        // denial below is reported with.
        assertEquals(1, shadowOf(personal).getNextStartedActivityForResult().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED.
        personal.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("您未授予软件的读扩展内存权限,无法通过相册选取图片.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(personal).getNextStartedActivityForResult());

        personal.findViewById(R.id.activity_personal_header).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.general_popupwindow_selectpic_camera).performClick();
        camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        // The camera is expected to write this cache file, so it is written before the camera's
        // result is delivered.
        write(new FileOutputStream(new File(personal.getCacheDir(), "headpic.jpg")), 100, 100);
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        // The back button leaves the crop without a picture, so its result code is not OK.
        clip.findViewById(R.id.activity_base_toolbar_back).performClick();
        shadowOf(personal).receiveResult(crop, shadowOf(clip).getResultCode(), null);
        TestSupport.await(() -> true);
        // After a cancelled camera, a denied permission and a cancelled crop, the head picture is
        // unchanged.
        assertEquals(before, ApplicationEx.getAppPresenter().getUser().getHeadpic());
    }

    @Test
    public void logOutAsksFirstThenEndsTheTicket() {
        UserBean user = TestSupport.login(PHONE, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.activity_personal_quit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出?", shadowOf(ask).getMessage().toString());
        // The negative button only closes the dialog; the user stays logged in.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ApplicationEx.getAppPresenter().checkLogin());

        personal.findViewById(R.id.activity_personal_quit).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The screen refreshes its phone label and quit button at once, without a pause and
        // resume.
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
        assertEquals("点击登录", text(personal, R.id.activity_personal_phone));
        assertEquals(View.GONE, personal.findViewById(R.id.activity_personal_quit).getVisibility());
        // The server no longer knows the ticket.
        TestSupport.await(() -> {
            AtomicReference<Object> again = new AtomicReference<>();
            // Each outer try sends a fresh auto-login with the old user and waits for its reply;
            // the outer wait repeats until the reply is a ResultBean with state 4 rather than a
            // login.
            new ApiUserModelImpl().autoLogin(0, user, TestSupport.subscriber(again));
            TestSupport.await(() -> again.get() != null);
            return again.get() instanceof ResultBean && ((ResultBean) again.get()).getState() == 4;
        });
    }

    @Test
    public void settingsKeepTheSoundAndClearTheCache() throws Exception {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Exactly 3 MiB, 3 * 1024 * 1024 bytes, which the settings screen shows as 3.00MB, so the
        // size is given in 1024-based units to two decimals.
        try (OutputStream out = new FileOutputStream(new File(personal.getCacheDir(), "big"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SetingActivity seting = open(personal, R.id.activity_personal_item_seting, SetingActivity.class);
        assertEquals("缓存 3.00MB", text(seting, R.id.activity_seting_clear_text));
        CheckBox sound = seting.findViewById(R.id.activity_seting_checkbox);
        // Sound is off unless the preference has been set.
        assertFalse(sound.isChecked());
        seting.findViewById(R.id.activity_seting_sound).performClick();
        // The setting is stored as the boolean "sound" in the private "UserConfig" preferences,
        // mode 0 being MODE_PRIVATE.
        assertTrue(personal.getSharedPreferences("UserConfig", 0).getBoolean("sound", false));
        // A new settings screen reads the stored value back, so the choice survives leaving the
        // screen.
        SetingActivity again = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.activity_seting_checkbox)).isChecked());

        again.findViewById(R.id.activity_seting_clear).performClick();
        assertEquals("缓存 0B", text(again, R.id.activity_seting_clear_text));
        // Clearing deletes the files in the cache directory, leaving it empty and the label at 0B.
        assertEquals(0, personal.getCacheDir().list().length);
    }

    @Test
    public void aboutShowsANewerVersionAndTheWayToIt() {
        // The test server is told to report 9.0.0 as the latest version; the finally block resets
        // it so later tests see no newer version.
        TestSupport.server("latestversion?version=9.0.0");
        try {
            PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
            AboutActivity about = open(personal, R.id.activity_personal_item_about, AboutActivity.class);
            assertEquals("当前版本 1.0.0", text(about, R.id.activity_about_version));
            // The newer version is fetched after the screen opens, so the update text is awaited.
            TestSupport.await(() -> text(about, R.id.activity_about_update).startsWith("发现新版本\n9.0.0"));
            about.findViewById(R.id.activity_about_update_button).performClick();
            Intent browser = shadowOf(about).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            // The download url is built with the reported version, here 9.0.0, and opened in the
            // framework browser.
            assertEquals("http://apphost.example/shipper-9.0.0.apk", browser.getStringExtra(BrowserActivity.PARAM_URL));
        } finally {
            TestSupport.server("latestversion?version=");
        }
    }

    @Test
    public void aboutWithNoNewerVersionSaysItIsUpToDate() {
        // An empty version means there is no newer one.
        TestSupport.server("latestversion?version=");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestSupport.await(() -> text(about, R.id.activity_about_update).equals("已是最新版本"));
        // With nothing to download the update button is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.activity_about_update_button).getVisibility());
    }

    @Test
    public void serviceDialsItsNumber() {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ServiceActivity service = open(personal, R.id.activity_personal_item_service, ServiceActivity.class);
        service.findViewById(R.id.activity_service_call).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialler, so no call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void inviteBySmsOrShareThroughTheChooser() {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ShareActivity share = open(personal, R.id.activity_personal_item_invite, ShareActivity.class);
        ((EditText) share.findViewById(R.id.activity_share_friendnum)).setText(" 13800001599 ");
        share.findViewById(R.id.activity_share_method1_send).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800001599", sms.getDataString());
        assertEquals(share.getString(R.string.activity_share_shipper_text), sms.getStringExtra("sms_body"));

        RadioButton shipper = share.findViewById(R.id.activity_share_selector_shipper);
        ((RadioButton) ((ViewGroup) shipper.getParent()).getChildAt(1)).setChecked(true);
        share.findViewById(R.id.activity_share_method2_send).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("货主", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the chosen invitation followed by the portal link on a new line.
        assertEquals(share.getString(R.string.activity_share_owner_text) + "\nhttp://www.shipper-portal.example",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // A phone with no SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.activity_share_method1_send).performClick();
        assertEquals("找不到关联的程序,链接打开失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsCheckedThenHeldByTheServer() {
        TestSupport.login(PHONE, 0);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TalkingActivity talking = open(personal, R.id.activity_personal_item_talking, TalkingActivity.class);
        EditText text = talking.findViewById(R.id.activity_tackling_text);
        // Text of only spaces and line breaks counts as empty and is refused before anything is
        // sent.
        text.setText("  \n ");
        talking.findViewById(R.id.activity_tackling_submit).performClick();
        assertEquals("内容不能为空,请核对后重试.", ShadowToast.getTextOfLatestToast());

        text.setText("司机很准时");
        talking.findViewById(R.id.activity_tackling_submit).performClick();
        TestSupport.await(() -> "提交成功,感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit empties the text box.
        assertEquals("", text.getText().toString());
        AtomicReference<Object> next = new AtomicReference<>();
        // A second submission is made through the model directly to read what the server holds
        // afterwards.
        new ApiUserModelImpl().submitTalking("再来一条", TestSupport.subscriber(next));
        TestSupport.await(() -> next.get() != null);
        JSONObject data = ((ResultBean) next.get()).getData();
        // At least two, since the server keeps every earlier submission, including those of other
        // runs.
        assertTrue(data.getIntValue("count") >= 2);
    }

    @Test
    public void feedbackWhenLoggedOutFails() {
        TalkingActivity talking = Robolectric.buildActivity(TalkingActivity.class).setup().get();
        ((EditText) talking.findViewById(R.id.activity_tackling_text)).setText("司机很准时");
        // Without a logged-in user the server refuses and the screen shows the failure toast.
        talking.findViewById(R.id.activity_tackling_submit).performClick();
        TestSupport.await(() -> "提交失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Writes a w by h PNG filled with one colour; the quality 100 is ignored for lossless PNG, and
     * the stream is closed even if compress throws.
     */
    private static void write(OutputStream out, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6633);
        try (OutputStream os = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
