package com.melnetor.shipper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.example.stubserver.StubServer;
import com.baidu.location.LocationClient;
import com.squareup.picasso.Picasso;
import com.valrerel.framework.db.BankSQLite;
import com.valrerel.framework.db.CargoSQLite;
import com.valrerel.framework.db.DatabaseHelper;
import com.valrerel.framework.db.PositionSQLite;
import com.valrerel.framework.db.VehicleSQLite;
import com.valrerel.framework.mvp.model.impl.BaiduModelImpl;
import com.valrerel.framework.mvp.model.impl.MemoryDataModelImpl;

import org.greenrobot.eventbus.EventBus;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.mvp.model.impl.ApiUserModelImpl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import rx.Subscriber;

/** Steps that the app's tests share: the stand-in server, waiting for replies, a logged-in user. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server (a process of its own) unless it already runs. */
    public static void startServer() {
        StubServer.ensureRunning();
    }

    /** Replies come on Rx's io thread and are posted to the main looper: idle it until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One of the stand-in server's test calls, e.g. "sms?phone=13800000000"; answers the body. */
    public static String server(String call) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:88/test/" + call).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The SMS code that the server last sent to the phone. */
    public static String smsCode(String phone) {
        return JSON.parseObject(server("sms?phone=" + phone)).getJSONObject("data").getString("code");
    }

    /**
     * Each test starts the app anew in one JVM, as a new process would; the statics that a process
     * keeps (Picasso's and EventBus's singletons, FileProvider's paths, the library's singletons and the location device's fix) are dropped
     * after each test (@After) so that the next ApplicationEx starts as on a phone.
     */
    public static void endApp() {
        try {
            for (Class<?> c : new Class<?>[]{BaiduModelImpl.class, MemoryDataModelImpl.class, DatabaseHelper.class,
                    PositionSQLite.class, VehicleSQLite.class, CargoSQLite.class, BankSQLite.class}) {
                Field instance = c.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            for (Object[] f : new Object[][]{{Picasso.class, "singleton"}, {EventBus.class, "defaultInstance"}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocationClient.setDeviceLocation(LocationClient.defaultLocation());
    }

    /** Logs a user of the given type in through the library's own model and the app presenter, as the login screen does. */
    public static UserBean login(String phone, int type) {
        ApiUserModelImpl model = new ApiUserModelImpl();
        AtomicReference<Object> sent = new AtomicReference<>();
        model.sendSMS(phone, subscriber(sent));
        await(() -> sent.get() != null);
        AtomicReference<Object> user = new AtomicReference<>();
        model.login(type, phone, smsCode(phone), subscriber(user));
        await(() -> user.get() != null);
        if (!(user.get() instanceof UserBean)) throw new AssertionError("login refused: " + user.get());
        ApplicationEx.getAppPresenter().login((UserBean) user.get());
        return (UserBean) user.get();
    }

    /** Runs one model call and waits for what its subscriber gets. */
    public static Object call(Consumer<AtomicReference<Object>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(result);
        await(() -> result.get() != null);
        return result.get();
    }

    /** A subscriber that keeps the value, or the error's ResultBean, or "done" on a completion without value. */
    public static <T> Subscriber<T> subscriber(AtomicReference<Object> result) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                result.compareAndSet(null, "done");
            }

            @Override
            public void onError(Throwable e) {
                result.set(e instanceof ResultBean.ResultException ? ((ResultBean.ResultException) e).getResultBean() : e);
            }

            @Override
            public void onNext(T t) {
                result.set(t);
            }
        };
    }
}
