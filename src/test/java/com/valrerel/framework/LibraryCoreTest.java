package com.valrerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.AppTest;
import com.melnetor.shipper.TestSupport;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.VehicleBean;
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
import java.util.List;

/** The library's core as the app joins it: signed requests, the preinstalled database, the user kept on disk. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCoreTest extends AppTest {
    private static final String PHONE = "13800000200";

    @Test
    public void formAndMultipartRequestsCarryTicketTimeAndSign() throws Exception {
        TestSupport.login(PHONE, 0);
        ApiUserModelImpl api = new ApiUserModelImpl();
        ResultBean talk = (ResultBean) TestSupport.call(r -> api.submitTalking("司机很准时", TestSupport.subscriber(r)));
        assertTrue(talk.getData().getIntValue("count") >= 1);

        File pic = File.createTempFile("head", ".jpg");
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ResultBean head = (ResultBean) TestSupport.call(r -> api.changeHeadPic(pic, TestSupport.subscriber(r)));
        assertTrue(head.getData().getString("headpic").startsWith("headpic/"));

        MemoryDataModelImpl.getInstance().clearUser();
        new DiskModelImpl(ApplicationEx.getContext()).clearUser();
        ResultBean refused = (ResultBean) TestSupport.call(r -> api.submitTalking("没有登录", TestSupport.subscriber(r)));
        assertEquals(2, refused.getState());

        HttpClient.getInstance().setOnCheckParamsListener((request, params) -> {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("sign", EncryptUtils.buildSign(params) + "0");
        });
        ResultBean badSign = (ResultBean) TestSupport.call(r -> api.submitTalking("签名不对", TestSupport.subscriber(r)));
        assertEquals(1, badSign.getState());
    }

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

    @Test
    public void theUserOnDiskOutlivesARestartUntilCleared() {
        String ticket = TestSupport.login(PHONE, 0).getTicket();
        MemoryDataModelImpl.getInstance().clearUser(); // the process ends: only the disk keeps the user
        assertEquals(PHONE, new DiskModelImpl(ApplicationEx.getContext()).readUser().getPhone());
        assertTrue(ApplicationEx.getAppPresenter().checkLogin());
        assertEquals(ticket, ApplicationEx.getAppPresenter().getTicket());

        new DiskModelImpl(ApplicationEx.getContext()).clearUser();
        MemoryDataModelImpl.getInstance().clearUser();
        assertNull(new DiskModelImpl(ApplicationEx.getContext()).readUser());
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
    }
}
