/*
 * Robolectric tests that drive the shipper app's home screen through its launch path. They cover
 * the version check and browser download, locating the city, the city and address pickers, and the
 * menu badge. Each test arranges shared static state before calling home(): the answers
 * TestSupport's server gives, the device location set on LocationClient, and the BaiduModelImpl
 * singleton. home() walks the splash into MainActivity. beans() measures and lays out a
 * RecyclerView so names(), tap() and vehicles() can read the rows actually shown. Async results
 * are polled with TestSupport.await and the main looper is idled before views are checked.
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.melnetor.shipper.activity.LaunchActivity;
import com.melnetor.shipper.activity.MainActivity;
import com.melnetor.shipper.activity.PersonalActivity;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.mvp.model.impl.ApiSystemModelImpl;

import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Home: the version check and update, locating the city, picking a city and its vehicles, the menu badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Runs before every test, so each starts with the server up and the version query given an
     * empty version. The home screen then shows no update dialog unless a test sets another
     * version before calling home().
     */
    @Before
    public void noNewerVersion() {
        TestSupport.startServer(); // another JVM's server may have ended with that JVM
        TestSupport.server("latestversion?version=");
    }

    /** BaiduModelImpl outlives an Application; a fresh one forgets the last fix it cached. */
    private static void freshLocation() throws Exception {
        // Overwrites the static singleton field by reflection with a new instance bound to the
        // current Application. Callers clear the device location first, so the new instance starts
        // with no cached location to fall back on.
        Field instance = BaiduModelImpl.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, new BaiduModelImpl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aNewerVersionIsDownloadedThroughTheBrowserAndInstalled() throws Exception {
        // Set before home(), because the version check runs during launch and reads this answer
        // then.
        TestSupport.server("latestversion?version=1.2.0");
        MainActivity main = home();
        // The check answers asynchronously, so the dialog is looked up only after polling shows
        // it.
        TestSupport.await(() -> dialog("发现新版本") != null);
        AlertDialog update = dialog("发现新版本");
        // The pattern fixes the title, version and release note but matches the publish time only
        // as yyyy/MM/dd digits, so no particular date is pinned.
        assertTrue(shadowOf(update).getMessage().toString()
                .matches("发现新版本\n1\\.2\\.0\n\n版本 1\\.2\\.0 已发布\n\n发布时间\n\\d{4}/\\d{2}/\\d{2}"));
        // A 1.x release stays cancelable; the 2.0.0 case below is the one that is not.
        assertTrue(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run, so the browser start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra(BrowserActivity.PARAM_URL);
        // The package name is built from the reported version, here shipper-1.2.0.apk on the
        // update host.
        assertEquals("http://apphost.example/shipper-1.2.0.apk", url);
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(update.isShowing());
        // left undestroyed: its onDestroy ends the process (System.exit)
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView web = browser.findViewById(R.id.activity_browser_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page is a package: the WebView hands it to the download listener
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 65536);
        // The download completes off the main thread; only when it ends is the install intent
        // started.
        TestSupport.await(() -> shadowOf(browser).peekNextStartedActivity() != null);

        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file lands in the external cache dir, named after the last segment of the download
        // URL.
        assertEquals(new File(browser.getExternalCacheDir(), "shipper-1.2.0.apk"), apk);
        assertEquals(64 * 1024, apk.length());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in update package shipper-1.2.0.apk"));
        // The latest dialog is the download progress dialog; it must show 100% and the package
        // name, and already be closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.activity_browser_dialog_rate)).getText().toString());
        assertEquals("shipper-1.2.0.apk", ((TextView) progress.findViewById(R.id.activity_browser_dialog_name)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aMajorVersionForcesTheUpdateAndNoNewerVersionShowsNothing() {
        // A major version change, so the update cannot be declined.
        TestSupport.server("latestversion?version=2.0.0");
        home();
        TestSupport.await(() -> dialog("发现新版本") != null);
        AlertDialog forced = dialog("发现新版本");
        assertTrue(shadowOf(forced).getMessage().toString().contains("\n2.0.0\n"));
        assertFalse(shadowOf(forced).isCancelable());
        // The negative button is hidden rather than removed, so the only action left is 更新.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("更新 opens the browser and leaves a forced update open", forced.isShowing());
        // dialog() returns only showing dialogs; left open, this one would make the assertNull at
        // the end of the test fail.
        forced.dismiss();

        // Same test, second launch: the server now reports the version already installed.
        TestSupport.server("latestversion?version=1.0.0");
        home();
        // the server's answer to the same question home asks
        AtomicReference<Object> answer = new AtomicReference<>();
        // Waiting for a direct request with the same arguments gives the home screen's own check
        // time to come back before the absence of a dialog is asserted.
        new ApiSystemModelImpl().checkVerInfo("1.0.0", 0, 0, TestSupport.subscriber(answer));
        TestSupport.await(() -> answer.get() != null);
        // Advances the looper clock by 500 ms so any delayed main-thread handling of the answer
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.await(() -> true);
        assertNull(dialog("发现新版本"));
    }

    @Test
    public void theBrowserKeepsWebLinksOpensOthersOutsideAndReportsAFailedDownload() {
        // Opens the browser directly on the update host, with no version check involved.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.PARAM_URL, "http://apphost.example/");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView web = browser.findViewById(R.id.activity_browser_webview);
        // An http or https link is loaded in the same WebView instead of leaving the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.baidu.com/s");
        assertEquals("https://www.baidu.com/s", shadowOf(web).getLastLoadedUrl());
        // A non-web scheme is handed to the system as an activity whose data is that URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("tel:10086", shadowOf(browser).getNextStartedActivity().getDataString());
        // A download that is not a package is passed on as a VIEW intent, not saved.
        shadowOf(web).getDownloadListener().onDownloadStart("http://files.example:88/a.pdf", "", "", "application/pdf", 1);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.example:88/a.pdf", view.getDataString());
        // a package on another host is handed on, not downloaded and installed
        shadowOf(web).getDownloadListener().onDownloadStart("http://files.example:88/apphost.example/a.apk", "", "", "", 1);
        assertEquals("http://files.example:88/apphost.example/a.apk", shadowOf(browser).getNextStartedActivity().getDataString());

        // no package of that version on the update host
        shadowOf(web).getDownloadListener().onDownloadStart("http://apphost.example/shipper-0.0.1.apk", "", "", "", 1);
        // A failed download is reported in the progress dialog's rate text as 下载失败, not by a toast
        // or new dialog.
        TestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && "下载失败".contentEquals(((TextView) d.findViewById(R.id.activity_browser_dialog_rate)).getText());
        });
        // No install intent follows a failed download.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void homeLocatesTheCityAndStartPointAndListsItsVehicles() {
        // Granted before home(), so launch does not ask for permissions and location can run.
        grantPermissions();
        MainActivity main = home();
        TextView city = main.findViewById(R.id.activity_main_city_text);
        // Both must hold at once: the city text is filled and the vehicle list has loaded its
        // three rows.
        TestSupport.await(() -> "深圳市".contentEquals(city.getText()) && vehicles(main).size() == 3);
        assertEquals("在科技园附近", ((TextView) main.findViewById(R.id.activity_main_sharing_begin_text)).getText().toString());
        // Every listed vehicle carries the region code of the located city.
        for (VehicleBean v : vehicles(main)) assertEquals(440300, v.getRegion());
    }

    @Test
    public void aFixInAnUnservedCityOffersTheCityPickerAndAFailedFixSaysSo() throws Exception {
        // Starts from the library's default location and changes its city code to one the tests'
        // server does not serve.
        BDLocation elsewhere = LocationClient.defaultLocation();
        elsewhere.setCityCode("999");
        elsewhere.setLatitude(30.5728);
        elsewhere.setLongitude(104.0668);
        LocationClient.setDeviceLocation(elsewhere);
        grantPermissions();
        MainActivity main = home();
        TestSupport.await(() -> dialog("当前城市尚未开通同城业务") != null);
        // With no served city, both the city and the start-point texts are left empty.
        assertEquals("", ((TextView) main.findViewById(R.id.activity_main_city_text)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.activity_main_sharing_begin_text)).getText().toString());
        dialog("当前城市尚未开通同城业务").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the picker for a result, in the same mode the city
        // button uses.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PositionActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(320, pick.getIntExtra(PositionActivity.PARAM_TYPE, 0));

        // A null device location makes locating fail; the fresh singleton below keeps the earlier
        // result from being reused.
        LocationClient.setDeviceLocation(null);
        freshLocation();
        home();
        TestSupport.await(() -> ShadowToast.showedToast("定位失败,请手动选择位置."));
    }

    @Test
    public void thePickedCityShowsWithItsVehicles() {
        MainActivity main = home();
        // Tapping the city area starts the picker for a result, recorded by the shadow rather than
        // launched.
        main.findViewById(R.id.activity_main_city).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(320, pick.getIntExtra(PositionActivity.PARAM_TYPE, 0));
        PositionActivity position = Robolectric.buildActivity(PositionActivity.class, pick).setup().get();
        RecyclerView list = position.findViewById(R.id.fragment_position_city_listview);
        // The city list loads asynchronously, so rows are polled until all three are laid out.
        TestSupport.await(() -> names(list).size() == 3);
        assertEquals(List.of("深圳市", "广州市", "北京市"), names(list));
        tap(list, "广州市");
        assertTrue(position.isFinishing());
        // The two activities were built separately, so the picker's result code and intent are
        // delivered to home by hand.
        shadowOf(main).receiveResult(pick, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());

        assertEquals("广州市", ((TextView) main.findViewById(R.id.activity_main_city_text)).getText().toString());
        TestSupport.await(() -> vehicles(main).size() == 3);
        // Picking a city reloads the vehicle list; each vehicle now has the new city's region
        // code.
        for (VehicleBean v : vehicles(main)) assertEquals(440100, v.getRegion());
    }

    @Test
    public void aNewMessageShowsTheMenuDotUntilThePersonalScreenOpens() {
        MainActivity main = home();
        View personal = main.findViewById(R.id.activity_main_personal);
        // The badge dot is found by position: the second child of the personal button's parent.
        View dot = ((ViewGroup) personal.getParent()).getChildAt(1);
        assertEquals(View.GONE, dot.getVisibility());
        ApplicationEx.getBadgePresenter().addBadge(1080, 1);
        // The badge change reaches the view through posted work, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());

        personal.performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the personal screen clears the badge, hiding the dot again.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** PositionActivity's other modes, as the library offers them: provinces then cities, and the synthetic "全" rows. */
    @Test
    public void provincesLeadToTheirCitiesOrStraightBackForAMunicipalityOrTheWholeCountry() {
        // The mode is a bit mask; these flags together give provinces first and the synthetic 全
        // rows.
        int mode = PositionActivity.MODEL_SHOW_CITY | PositionActivity.MODEL_SHOW_CITY_ALL | PositionActivity.MODEL_TYPE_COUNTRY;
        PositionActivity position = position(mode, 0);
        RecyclerView list = position.findViewById(R.id.fragment_position_city_listview);
        TestSupport.await(() -> names(list).equals(List.of("全国", "广东省", "北京")));
        tap(list, "广东省");
        // A province opens its cities, headed by a 全 row for the whole province.
        TestSupport.await(() -> names(list).equals(List.of("全广东省", "深圳市", "广州市")));
        // Back steps up to the province list instead of closing the picker.
        position.findViewById(R.id.activity_base_toolbar_back).performClick();
        TestSupport.await(() -> names(list).equals(List.of("全国", "广东省", "北京")));
        tap(list, "北京");
        // 北京 has no city level, so tapping it ends the pick with its own code.
        assertEquals(110000, picked(position).getCode());

        // A second picker is needed because the first has already finished.
        PositionActivity country = position(mode, 0);
        RecyclerView all = country.findViewById(R.id.fragment_position_city_listview);
        TestSupport.await(() -> names(all).size() == 3);
        tap(all, "全国");
        // The 全国 row returns a position whose type is -1.
        assertEquals(-1, picked(country).getType());
    }

    @Test
    public void aCityThenAnAddressFoundInIt() {
        PositionActivity position = position(PositionActivity.MODEL_SHOW_ADDR | PositionActivity.MODEL_SHOW_CITY | PositionActivity.MODEL_TYPE_CITY, 0);
        RecyclerView cities = position.findViewById(R.id.fragment_position_city_listview);
        TestSupport.await(() -> names(cities).size() == 3);
        tap(cities, "深圳市");
        RecyclerView places = position.findViewById(R.id.fragment_position_addr_listview);
        // Before any text is typed, five places are listed for the picked city.
        TestSupport.await(() -> names(places).size() == 5);
        assertEquals("深圳市", ((TextView) position.findViewById(R.id.fragment_position_addr_city)).getText().toString());
        ((EditText) position.findViewById(R.id.fragment_position_addr_addr)).setText("世界");
        TestSupport.await(() -> names(places).equals(List.of("世界之窗")));
        tap(places, "世界之窗");
        PositionBean picked = picked(position);
        assertEquals(440300, picked.getCode());
        assertEquals("世界之窗", picked.getAddr());
        assertEquals(22.5366, picked.getLat(), 1e-9);

        // a configuration change rebuilds the screen on the address step of the city picked
        ActivityController<PositionActivity> screen = Robolectric.buildActivity(PositionActivity.class, position.getIntent()).setup();
        RecyclerView again = screen.get().findViewById(R.id.fragment_position_city_listview);
        TestSupport.await(() -> names(again).size() == 3);
        tap(again, "深圳市");
        // recreate() destroys and rebuilds the activity; it comes back on the address step with
        // the picked city's code kept.
        PositionActivity rebuilt = screen.recreate().get();
        assertEquals(PositionActivity.INDEX_ADDR, rebuilt.getIndex());
        assertEquals(440300, rebuilt.getPosition().getCode());
    }

    @Test
    public void aPointOnTheMapAtTheFixOrElseAtTheCityCentre() throws Exception {
        // Map mode opened on a city code, with no city list first.
        PositionActivity position = position(PositionActivity.MODEL_SHOW_ADDR, 440300);
        TextView addr = position.findViewById(R.id.fragment_position_map_addr);
        // The first press of the toolbar's more button fills in the map address; the second press
        // returns it as the pick.
        position.findViewById(R.id.activity_base_toolbar_more).performClick();
        TestSupport.await(() -> "科技园".contentEquals(addr.getText()));
        position.findViewById(R.id.activity_base_toolbar_more).performClick();
        PositionBean picked = picked(position);
        assertEquals("科技园", picked.getAddr());
        assertEquals(22.5333, picked.getLat(), 1e-9);

        // Without a device location, the map falls back to a point in the given city, 会展中心, at a
        // different latitude.
        LocationClient.setDeviceLocation(null);
        freshLocation();
        PositionActivity fallback = position(PositionActivity.MODEL_SHOW_ADDR, 440300);
        TextView fallbackAddr = fallback.findViewById(R.id.fragment_position_map_addr);
        fallback.findViewById(R.id.activity_base_toolbar_more).performClick();
        TestSupport.await(() -> "会展中心".contentEquals(fallbackAddr.getText()));
        fallback.findViewById(R.id.activity_base_toolbar_more).performClick();
        assertEquals(22.5431, picked(fallback).getLat(), 1e-9);
    }

    private static PositionActivity position(int mode, int code) {
        // Mode and city code go in as intent extras; code 0 leaves the city to be chosen in the
        // picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionActivity.class)
                .putExtra(PositionActivity.PARAM_TYPE, mode).putExtra(PositionActivity.PARAM_CODE, code);
        return Robolectric.buildActivity(PositionActivity.class, intent).setup().get();
    }

    private static PositionBean picked(PositionActivity position) {
        // Asserts the picker ended with RESULT_OK before reading the result, so a cancelled pick
        // fails here, not with a null.
        assertTrue(position.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
        return shadowOf(position).getResultIntent().getParcelableExtra(PositionActivity.PARAM_RESULT);
    }

    /** Home as the app opens it: the splash, after the guide was seen once. */
    private static MainActivity home() {
        // Marks the guide as seen so the splash goes on to MainActivity.
        ApplicationEx.getAppPresenter().saveGuide();
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // Advances 2500 ms of looper time so the splash's delayed start of the next screen has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // MainActivity is built from the exact intent the splash started, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the splash's start, and the permission request unless granted
        return main;
    }

    private static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static AlertDialog dialog(String text) {
        // Searches every dialog shown so far but returns only one still showing whose message
        // contains the text; null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
                    && shadowOf((AlertDialog) d).getMessage().toString().contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /** The beans that a list's laid-out rows hold. */
    static List<Object> beans(RecyclerView list) {
        // A fixed 1080 by 4000 size forces a layout pass. Only rows that fit are attached as
        // children, so rows below 4000 px are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<Object> beans = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Children held by other holder types are skipped and add no bean.
            if (holder instanceof BaseHolder) beans.add(((BaseHolder<?>) holder).getBean());
        }
        return beans;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object bean : beans(list)) {
            // Address rows hold PoiInfoBean and city rows PositionBean; any other bean type fails
            // the cast.
            names.add(bean instanceof PoiInfoBean ? ((PoiInfoBean) bean).getPoiInfo().name : ((PositionBean) bean).getName());
        }
        return names;
    }

    /** Taps the row whose text shows the name. */
    static void tap(RecyclerView list, String name) {
        // Called for its layout side effect, so the children searched below exist.
        beans(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row, in layout order, with a view showing exactly the name is clicked.
            if (shows(list.getChildAt(i), name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A name not on any laid-out row fails the test instead of passing silently.
        throw new AssertionError("no row shows " + name);
    }

    private static boolean shows(View view, String text) {
        // Matches only a view whose whole text equals the name; a partial match does not count.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            // Searches child views depth-first, stopping at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static List<VehicleBean> vehicles(MainActivity main) {
        List<VehicleBean> vehicles = new ArrayList<>();
        // Every row of the vehicle list must hold a VehicleBean; another bean type throws a
        // ClassCastException.
        for (Object bean : beans(main.findViewById(R.id.activity_main_exclusive_listview))) vehicles.add((VehicleBean) bean);
        return vehicles;
    }
}
