/*
 * Drives the owner (driver) API end to end: book creates a shipper's waybill, and driver verifies
 * a driver and starts receiving. Each test then walks a waybill through grabbing, pickup, delivery
 * and payment, switching the acting user with TestSupport.login as each side acts. The server may
 * keep data from earlier runs, so phones are RUN plus one digit per role. TestSupport.server calls
 * hooks on it to mark a payment or to read an SMS code. Every API step answers through an rx
 * subscriber that TestSupport.call waits on, and ok requires state 0.
 */
package com.valrerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnetor.shipper.AppTest;
import com.melnetor.shipper.TestSupport;
import com.valrerel.framework.bean.BankCardBean;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.bean.WithdrawBean;
import com.valrerel.framework.db.VehicleSQLite;
import com.valrerel.framework.mvp.model.impl.ApiOwnerModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiShipperModelImpl;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;
import com.valrerel.framework.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The library's owner (driver) model against the stand-in server, with the app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class OwnerModelTest extends AppTest {
    /** Fresh phones each run, as the server may outlive a run. */
    private static final String RUN = "1380005" + (1000 + new java.util.Random().nextInt(9000)) / 10;
    /**
     * Shared by all tests; who it acts for follows the latest TestSupport.login, since the tests
     * switch users between calls.
     */
    private final ApiOwnerModelImpl owner = new ApiOwnerModelImpl();
    /**
     * The release point for every driver. Later checks expect 22.5333, 113.9304 back as the
     * owner's location, and this address as the release info.
     */
    private final PositionBean here = new PositionBean().setCode(440300).setAddr("广东省深圳市南山区科技园").setLat(22.5333).setLon(113.9304);

    /**
     * Uploads here need only a file to send, so a few bytes under a .jpg name serve for the card,
     * licence, travel and cargo pictures.
     */
    private static File picture(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7});
        return f;
    }

    /**
     * The contact name and phone set here are what the driver's pickup list later shows for the
     * start point.
     */
    private static PointBean point(String addr, double lat, double lon, String name, String mobile) {
        return new PointBean().setPosition(new PositionBean().setAddr(addr).setLat(lat).setLon(lon)).setUsername(name).setUserphone(mobile).setRoom("");
    }

    /** A shipper's chartered waybill (smallest van, 4 km: 30.00 yuan) from 科技园 to 会展中心. */
    private static long book(String shipper, int paytime) throws Exception {
        // Second argument 0 is used for shippers throughout, and 1 for drivers.
        TestSupport.login(shipper, 0);
        // Vehicle row 0 and a distance of 4000 m give the 30.00 fare that the fund checks expect;
        // paytime is passed through unchanged.
        WaybillBean w = new WaybillBean().setTime(new Date()).setCity(new PositionBean().setCode(440300))
                .setVehicle(VehicleSQLite.getInstance().getVehicleForId(0)).setMiddle(new ArrayList<PointBean>())
                .setBegin(point("深圳市南山区科技中一路", 22.5405, 113.9535, "张三", shipper))
                .setEnd(point("深圳市福田区福华三路", 22.5330, 114.0598, "李四", "13912345678"))
                .setDistance(4000).setTitle("文件").setCount(1).setRemark("").setPaytime(paytime)
                .setDiscount(new DiscountBean().setId(-1)).setPic(Uri.fromFile(picture("cargo")));
        // releaseExclusive answers with the new waybill's id as a Long.
        return (Long) TestSupport.call(r -> new ApiShipperModelImpl().releaseExclusive(w, TestSupport.subscriber(r)));
    }

    /** An owner, logged in and verified, whose availability is released at the place of the default fix. */
    private void driver(String phone) throws Exception {
        TestSupport.login(phone, 1);
        File card = picture("card"), licence = picture("licence"), travel = picture("travel");
        // The verified name ends in the phone's last two digits. For example, nextInt giving 4567
        // makes RUN 1380005556 (5567 / 10 = 556), so driver phone 13800055561 gives a name ending
        // in 61, which the shipper's view later checks.
        ok(TestSupport.call(r -> owner.submitAutonym(440300, 0, "王师傅" + phone.substring(9), "440301199001011234", "粤B12345",
                card, licence, travel, "王太太", "13700000000", TestSupport.subscriber(r))));
        // Receiving at here is what queryStatus later reports as state 1, with this address.
        ok(TestSupport.call(r -> owner.startReceiving(here, TestSupport.subscriber(r))));
    }

    /** A call that the server accepted (a refusal also ends as a ResultBean, with its state). */
    private static void ok(Object result) {
        assertEquals(0, ((ResultBean) result).getState());
    }

    /**
     * Adapts a model method taking (id, subscriber) so one step is one line. The result is
     * returned unchecked, so a refusal's state can be inspected.
     */
    private Object act(java.util.function.BiConsumer<Long, rx.Subscriber<ResultBean>> step, long id) {
        return TestSupport.call(r -> step.accept(id, TestSupport.subscriber(r)));
    }

    private WaybillBean ownersView(long id) {
        return (WaybillBean) TestSupport.call(r -> owner.queryWaybill(id, TestSupport.subscriber(r)));
    }

    /**
     * finishPoint takes a point id, not a waybill id, so the end point's id is read from the
     * driver's view of the waybill.
     */
    private long endPoint(long id) {
        return ownersView(id).getEnd().getId();
    }

    @Test
    public void driversGrabStartReachAndDeliverWhatTheShipperThenSees() throws Exception {
        // Booked with paytime 1, paid as cash at receipt below; the other tests book with 0 and
        // pay online.
        long id = book(RUN + "0", 1);
        driver(RUN + "1");
        ok(act(owner::joinWaybill, id));
        ok(act(owner::takeWaybill, id));
        // Waybill states seen across these tests: 5 after shartNow, 6 after delivery and receipt,
        // 1 after a cancelled join, 4 after a failed pickup.
        ok(TestSupport.call(r -> owner.shartNow(TestSupport.subscriber(r))));
        assertEquals(5, ownersView(id).getState());
        ok(act(owner::finishPoint, endPoint(id)));
        ok(act(owner::receiptWaybill, id)); // cash at receipt

        // Only the first driver's grab counts: a second verified driver joining the finished
        // waybill gets state 0xF00F instead of 0.
        driver(RUN + "2");
        assertEquals(0xF00F, ((ResultBean) act(owner::joinWaybill, id)).getState());

        // Back as the shipper, whose view must reflect every driver step above and the first
        // driver's details.
        TestSupport.login(RUN + "0", 0);
        WaybillBean seen = (WaybillBean) TestSupport.call(r -> new ApiShipperModelImpl().queryWaybill(id, TestSupport.subscriber(r)));
        assertEquals(6, seen.getState());
        assertEquals(2, seen.getPaystate());
        assertEquals(1, seen.getEnd().getState());
        assertEquals(RUN + "1", seen.getOwner().getPhone());
        assertEquals("王师傅" + RUN.substring(9) + "1", seen.getOwner().getVerifyname());
        // The owner's location is the place given to startReceiving; queryLocation returns the
        // same point.
        assertEquals(22.5333, seen.getOwner().getLocation().getPosition().getLat(), 1e-4);
        UserBean where = (UserBean) TestSupport.call(r -> new ApiShipperModelImpl().queryLocation(id, TestSupport.subscriber(r)));
        assertEquals(113.9304, where.getLocation().getPosition().getLon(), 1e-6);
    }

    @Test
    public void yuanBecomeWholeFen() {
        // In double arithmetic 0.29 * 100 and 19.99 * 100 both land slightly below 29 and 1999.
        // These checks therefore pass only if yuan2fen rounds to the nearest fen rather than
        // truncating.
        assertEquals(29, MathUtils.yuan2fen(0.29));
        assertEquals(1999, MathUtils.yuan2fen(19.99));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void releaseGrabCancelAndFailToPickUp() throws Exception {
        long id = book(RUN + "3", 0);
        String phone = RUN + "4";
        // Logged in as a driver but not yet verified, so queryAutonym reports state 0; after
        // driver() it reports 3 with the submitted plate.
        TestSupport.login(phone, 1);
        assertEquals(0, ((JSONObject) TestSupport.call(r -> owner.queryAutonym(TestSupport.subscriber(r)))).getIntValue("state"));
        driver(phone);
        JSONObject verify = (JSONObject) TestSupport.call(r -> owner.queryAutonym(TestSupport.subscriber(r)));
        assertEquals(3, verify.getIntValue("state"));
        assertEquals("粤B12345", verify.getString("vehiclelicence"));

        // queryStatus answers with a map: state, releaseinfo as a PositionBean, residuetime as a
        // Long, and waybills, which must include the booked one at its start point.
        Map<String, Object> status = (Map<String, Object>) TestSupport.call(r -> owner.queryStatus(TestSupport.subscriber(r)));
        assertEquals(1, status.get("state"));
        assertEquals("广东省深圳市南山区科技园", ((PositionBean) status.get("releaseinfo")).getAddr());
        assertTrue((Long) status.get("residuetime") > 0);
        List<WaybillBean> near = (List<WaybillBean>) status.get("waybills");
        assertTrue(near.stream().anyMatch(w -> w.getId() == id && w.getBegin().getPosition().getLat() == 22.5405));
        // After stopping, the status is back to 0. The join below still lands, as the pickup list
        // shows.
        TestSupport.call(r -> owner.stopReceiving(TestSupport.subscriber(r)));
        assertEquals(0, ((Map<String, Object>) TestSupport.call(r -> owner.queryStatus(TestSupport.subscriber(r)))).get("state"));

        act(owner::joinWaybill, id);
        // Page 0, up to 10 entries, listing the driver's pickups with the shipper's start contact;
        // the last entry is expected to be null, as with getCards.
        List<WaybillBean> toPick = (List<WaybillBean>) TestSupport.call(r -> owner.getWaybills(0, 10, 0, TestSupport.subscriber(r)));
        assertEquals(id, toPick.get(0).getId());
        assertEquals("张三", toPick.get(0).getBegin().getUsername());
        assertNull(toPick.get(toPick.size() - 1));
        // Cancelling returns the waybill to state 1, so the same driver can join again before
        // reporting a failed pickup.
        ok(act(owner::cancelJoinWaybill, id));
        assertEquals(1, ownersView(id).getState());
        act(owner::joinWaybill, id);
        ok(TestSupport.call(r -> owner.takeWaybillFailure(id, "联系不上发货人", TestSupport.subscriber(r))));
        assertEquals(4, ownersView(id).getState());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fundsGoToACardAndAWithdrawalCanBeCancelled() throws Exception {
        String shipper = RUN + "5", phone = RUN + "6";
        // Booked with paytime 0: the shipper pays online after the driver has taken the waybill.
        long id = book(shipper, 0);
        driver(phone);
        act(owner::joinWaybill, id);
        act(owner::takeWaybill, id);
        TestSupport.login(shipper, 0); // pays online once gathered
        // The shipper fetches the bill, then the paid?id= hook marks this waybill paid; the driver
        // then sees 30.00 as unsettled funds.
        TestSupport.call(r -> new ApiShipperModelImpl().queryBillData(0, id, TestSupport.subscriber(r)));
        TestSupport.server("paid?id=" + id);
        TestSupport.login(phone, 1);
        assertEquals(30.0, ((UserBean) TestSupport.call(r -> owner.queryAccount(TestSupport.subscriber(r)))).getFundnosett(), 0.001);
        TestSupport.call(r -> owner.shartNow(TestSupport.subscriber(r)));
        // Delivery by the driver and finishWaybill by the shipper move the 30.00 into settled
        // funds and the balance.
        act(owner::finishPoint, endPoint(id));
        TestSupport.login(shipper, 0);
        act(new ApiUserModelImpl()::finishWaybill, id);
        TestSupport.login(phone, 1);
        UserBean fund = (UserBean) TestSupport.call(r -> owner.queryAccount(TestSupport.subscriber(r)));
        assertEquals(30.0, fund.getFundbalance(), 0.001);
        assertEquals(30.0, fund.getFundsett(), 0.001);
        // Bank state is 0 before any card, 1 once a card exists, and 2 while a withdrawal is open.
        assertEquals(0, ((Map<String, Object>) TestSupport.call(r -> owner.queryBankState(TestSupport.subscriber(r)))).get("state"));

        // The SMS code is read back through a server hook. addCard with 000000 is refused with
        // state 1 before the real code is accepted.
        TestSupport.call(r -> new ApiUserModelImpl().sendAuthSMS(phone, TestSupport.subscriber(r)));
        String code = JSON.parseObject(TestSupport.server("sms?type=2&phone=" + phone)).getJSONObject("data").getString("code");
        BankCardBean card = new BankCardBean().setName("王师傅").setIdnumber("440301199001011234").setBank(2)
                .setCardnumber("6217000010001234567").setPhone(phone);
        assertEquals(1, ((ResultBean) TestSupport.call(r -> owner.addCard(card, "000000", TestSupport.subscriber(r)))).getState());
        ok(TestSupport.call(r -> owner.addCard(card, code, TestSupport.subscriber(r))));
        List<BankCardBean> cards = (List<BankCardBean>) TestSupport.call(r -> owner.getCards(10, 0, TestSupport.subscriber(r)));
        assertEquals("中国建设银行", cards.get(0).getBankname());
        assertEquals("ccb", cards.get(0).getIcon());
        assertNull(cards.get(1));
        Map<String, Object> bank = (Map<String, Object>) TestSupport.call(r -> owner.queryBankState(TestSupport.subscriber(r)));
        assertEquals(1, bank.get("state"));
        assertEquals("6217000010001234567", ((BankCardBean) bank.get("ext")).getCardnumber());

        // Withdrawing 19.99 from 30.00 leaves 30.00 - 19.99 = 10.01, and the open withdrawal
        // carries a future arrival date. Cancelling restores bank state 1 and the full 30.00.
        ok(TestSupport.call(r -> owner.withdrawBalance(cards.get(0), 19.99, TestSupport.subscriber(r))));
        bank = (Map<String, Object>) TestSupport.call(r -> owner.queryBankState(TestSupport.subscriber(r)));
        assertEquals(2, bank.get("state"));
        WithdrawBean withdraw = (WithdrawBean) bank.get("ext");
        assertEquals(19.99, withdraw.getMoney(), 0.001);
        assertEquals("中国建设银行", withdraw.getCard().getBankname());
        assertTrue(withdraw.getArrive().after(new Date()));
        assertEquals(10.01, ((UserBean) TestSupport.call(r -> owner.queryAccount(TestSupport.subscriber(r)))).getFundbalance(), 0.001);
        ok(TestSupport.call(r -> owner.cancelWithdraw(TestSupport.subscriber(r))));
        assertEquals(1, ((Map<String, Object>) TestSupport.call(r -> owner.queryBankState(TestSupport.subscriber(r)))).get("state"));
        assertEquals(30.0, ((UserBean) TestSupport.call(r -> owner.queryAccount(TestSupport.subscriber(r)))).getFundbalance(), 0.001);
    }
}
