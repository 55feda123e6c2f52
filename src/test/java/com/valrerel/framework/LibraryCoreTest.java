/*
 * Exercises the framework's models through the app's own wiring under Robolectric: API calls
 * through the singleton HTTP client, lookups in the bundled SQLite tables, the singleton map
 * model, and the user kept in memory and on disk. Models that answer later report to an rx
 * subscriber, and TestSupport.call with TestSupport.subscriber turns that answer into a returned
 * value. TestSupport.await polls for answers that come back on their own schedule. The logged-in
 * user and the HTTP client's parameter listener are process-wide state, so tests that need a user
 * log in themselves.
 */
package com.valrerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.AppTest;
import com.melnetor.shipper.TestSupport;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.bean.PoiInfoBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.listener.OnLocationListener;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.mvp.model.impl.DiskModelImpl;
import com.valrerel.framework.mvp.model.impl.MemoryDataModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLCargoModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLPositionModelImpl;
import com.valrerel.framework.mvp.model.impl.SQLVehicleModelImpl;
import com.valrerel.framework.network.HttpClient;
import com.valrerel.framework.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The library's core as the app joins it: signed requests, the preinstalled database, the user kept on disk. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCoreTest extends AppTest {
    private static final String PHONE = "13800000200";

    /**
     * Covers both request kinds, a form post and a multipart upload, and both refusals: state 2
     * when no user is known, and state 1 when the sign does not match.
     */
    @Test
    public void formAndMultipartRequestsCarryTicketTimeAndSign() throws Exception {
        TestSupport.login(PHONE, 0);
        ApiUserModelImpl api = new ApiUserModelImpl();
        ResultBean talk = (ResultBean) TestSupport.call(r -> api.submitTalking("司机很准时", TestSupport.subscriber(r)));
        assertTrue(talk.getData().getIntValue("count") >= 1);

        // A few bytes in a temp file with a .jpg suffix are enough for the multipart path; the
        // reply gives the stored path under headpic/.
        File pic = File.createTempFile("head", ".jpg");
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ResultBean head = (ResultBean) TestSupport.call(r -> api.changeHeadPic(pic, TestSupport.subscriber(r)));
        assertTrue(head.getData().getString("headpic").startsWith("headpic/"));

        // Both stores must be cleared. With only memory cleared, the presenter still reads the
        // user back from disk, as the last test shows, and the request would still have a ticket.
        MemoryDataModelImpl.getInstance().clearUser();
        new DiskModelImpl(ApplicationEx.getContext()).clearUser();
        ResultBean refused = (ResultBean) TestSupport.call(r -> api.submitTalking("没有登录", TestSupport.subscriber(r)));
        assertEquals(2, refused.getState());

        // Time is put before sign, so buildSign covers the new time. The appended 0 then leaves
        // every value valid except the sign, which means state 1 can only come from the sign
        // check.
        HttpClient.getInstance().setOnCheckParamsListener((request, params) -> {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("sign", EncryptUtils.buildSign(params) + "0");
        });
        ResultBean badSign = (ResultBean) TestSupport.call(r -> api.submitTalking("签名不对", TestSupport.subscriber(r)));
        assertEquals(1, badSign.getState());
    }

    /**
     * Single lookups such as getCityForId and getVehicleForId return a bean directly; list lookups
     * answer through a subscriber.
     */
    @Test
    public void preinstalledDatabaseAnswersPlacesVehiclesAndCargo() {
        SQLPositionModelImpl places = new SQLPositionModelImpl();
        PositionBean shenzhen = places.getCityForId(340);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals(440300, shenzhen.getCode());
        assertTrue(shenzhen.isCity());
        assertEquals("北京市", places.getCityForCode(110105).getName());
        @SuppressWarnings("unchecked")
        List<PositionBean> cities = (List<PositionBean>) TestSupport.call(r -> places.getCitys(440000, TestSupport.subscriber(r)));
        assertEquals(2, cities.size());

        @SuppressWarnings("unchecked")
        List<VehicleBean> vehicles = (List<VehicleBean>) TestSupport.call(r -> new SQLVehicleModelImpl().getVehicles(440100, TestSupport.subscriber(r)));
        assertEquals(3, vehicles.size());
        VehicleBean truck = new SQLVehicleModelImpl().getVehicleForId(2);
        assertEquals("小型货车", truck.getName());
        assertEquals(80.0, truck.getStarting(), 0.001);
        assertEquals(4.0, truck.getPrice(), 0.001);

        @SuppressWarnings("unchecked")
        List<CargoBean> bulky = (List<CargoBean>) TestSupport.call(r -> new SQLCargoModelImpl().getCargos(1, TestSupport.subscriber(r)));
        assertEquals("0-0.1", bulky.get(0).getScope());
        assertEquals(3, bulky.size());
        assertEquals(40.0, com.valrerel.framework.db.CargoSQLite.getInstance().getCargoForId(3).getPrice(), 0.001);
    }

    /** The map services as screens use them: searches sent before the last one answered each get their own answer; a listener may stop its fixes. */
    @Test
    public void overlappingMapSearchesEachGetTheirOwnAnswerAndAListenerMayStopItsFixes() {
        // All six requests, two of each kind, go out before any answer arrives. An answer handed
        // to the latest subscriber instead of its own would leave a reference empty or holding the
        // wrong result.
        BaiduModelImpl baidu = BaiduModelImpl.getInstance();
        // One reference per request; each subscriber stores its result only in the reference it
        // was given.
        List<AtomicReference<Object>> got = new ArrayList<>();
        for (int i = 0; i < 6; i++) got.add(new AtomicReference<>());
        baidu.getPoiInfos("深圳市", "世界", TestSupport.subscriber(got.get(0)));
        baidu.getPoiInfos("深圳市", "会展", TestSupport.subscriber(got.get(1)));
        baidu.reverseGeoCode(new LatLng(22.5366, 113.9734), TestSupport.subscriber(got.get(2)));
        baidu.reverseGeoCode(new LatLng(22.6094, 114.0297), TestSupport.subscriber(got.get(3)));
        baidu.imputedRoute(route(22.5366, 113.9734), TestSupport.subscriber(got.get(4)));
        baidu.imputedRoute(route(22.6094, 114.0297), TestSupport.subscriber(got.get(5)));
        // Waits until every reference holds a value; the checks below then match each answer to
        // the query that asked for it.
        TestSupport.await(() -> got.stream().allMatch(r -> r.get() != null));
        assertEquals("世界之窗", ((PoiInfoBean) ((List<?>) got.get(0).get()).get(0)).getPoiInfo().name);
        assertEquals("会展中心", ((PoiInfoBean) ((List<?>) got.get(1).get()).get(0)).getPoiInfo().name);
        assertEquals("世界之窗", ((PoiInfo) got.get(2).get()).address);
        assertEquals("深圳北站", ((PoiInfo) got.get(3).get()).address);
        // Both routes start at 22.5405, 113.9535 (see route). The first end lies about 0.02
        // degrees away and the second about 0.1, so the second driving distance must be longer.
        assertTrue(((DrivingRouteLine) got.get(4).get()).getDistance() < ((DrivingRouteLine) got.get(5).get()).getDistance());

        List<PositionBean> fixes = new ArrayList<>();
        // The listener stops itself from inside onSucceed; the wait ends once one fix has been
        // recorded.
        baidu.startLocation(new OnLocationListener() {
            @Override
            public void onSucceed(PositionBean positionBean) {
                fixes.add(positionBean);
                baidu.stopLocation(this);
            }

            @Override
            public void onFailure() {
            }
        });
        TestSupport.await(() -> fixes.size() == 1);
    }

    /** A shared load in Shenzhen from 科技园 to the point given. */
    private static WaybillBean route(double lat, double lon) {
        return new WaybillBean().setType(0).setCity(new PositionBean().setName("深圳市"))
                .setBegin(new PointBean().setPosition(new PositionBean().setLat(22.5405).setLon(113.9535)))
                .setEnd(new PointBean().setPosition(new PositionBean().setLat(lat).setLon(lon)));
    }

    @Test
    public void theUserOnDiskOutlivesARestartUntilCleared() {
        // login returns the user; its ticket is kept to compare with what the presenter reads back
        // once memory is empty.
        String ticket = TestSupport.login(PHONE, 0).getTicket();
        MemoryDataModelImpl.getInstance().clearUser(); // the process ends: only the disk keeps the user
        assertEquals(PHONE, new DiskModelImpl(ApplicationEx.getContext()).readUser().getPhone());
        // checkLogin and getTicket still succeed with memory empty, so the presenter falls back to
        // the copy on disk.
        assertTrue(ApplicationEx.getAppPresenter().checkLogin());
        assertEquals(ticket, ApplicationEx.getAppPresenter().getTicket());

        // Disk is cleared, then memory. Afterwards neither holds a user, so readUser gives null
        // and checkLogin is false.
        new DiskModelImpl(ApplicationEx.getContext()).clearUser();
        MemoryDataModelImpl.getInstance().clearUser();
        assertNull(new DiskModelImpl(ApplicationEx.getContext()).readUser());
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
    }
}
