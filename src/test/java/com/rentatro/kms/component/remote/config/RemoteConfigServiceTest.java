package com.rentatro.kms.component.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.OAuthBridgeHelper;
import com.rentatro.kms.component.ComponentService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigServiceTest extends SdkTestBase {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final ABTestCallBack callback = new ABTestCallBack() {
        public void onSuccess(String result) { answers.add(result); }
        public void onFailed(int code, String msg) { answers.add(code + " " + msg); }
    };

    private HttpServer startWithContent() throws Exception {
        HttpServer server = serveContent("example/content", requests);
        start();
        waitFor("the values from the content server", () -> RemoteConfigService.getInstance().canRead());
        return server;
    }

    @Test
    public void theStartLoadsTheValuesFromTheContentServer() throws Exception {
        HttpServer server = startWithContent();
        try {
            ComponentService service = ComponentService.getInstance();
            assertEquals("50", service.getString("max_level"));
            assertEquals(50, service.getInt("max_level"));
            assertTrue(service.getBoolean("shop_enabled"));
            assertEquals(0.25, service.getDouble("drop_rate"), 0);
            assertEquals(1767225600000L, (long) service.getLong("season_end"));
            assertEquals(3, service.getJSONObject("shop_layout").getInt("columns"));
            assertEquals("", service.getString("nosuch"));
            assertTrue(requests.contains("/10086/1.0.3/abtest_experiments.json"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aConditionOnTheChannelPicksItsValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL", "xiaomi");
        HttpServer server = startWithContent();
        try {
            assertEquals("60", ComponentService.getInstance().getString("max_level"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The last update is moved an hour back rather than waiting for it; the fetch then asks for
     * the same files as the start, and the one before it for none.
     */
    @Test
    public void fetchingAgainWaitsAnHour() throws Exception {
        HttpServer server = startWithContent();
        try {
            int before = requests.size();
            ComponentService.getInstance().fetch();
            Field last = RemoteConfigService.class.getDeclaredField("mLastTimestamp");
            last.setAccessible(true);
            last.set(RemoteConfigService.getInstance(), System.currentTimeMillis() - Duration.ofMinutes(61).toMillis());
            ComponentService.getInstance().fetch();
            waitFor("the fetch an hour later", () -> requests.size() >= 2 * before);
            assertEquals(requests.subList(0, before), requests.subList(before, requests.size()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theAbTestAsksTheScreenForTheVariant() throws Exception {
        HttpServer server = startWithContent();
        try {
            OAuthBridgeHelper.doLogin(false);
            component().onLoginSuccess(map("{\"user_id\":\"10001\"}"));
            RemoteConfigService.getInstance().getABString("button_color", callback);
            assertEquals(7, events("APPMANAGER_GET_ABTEST_VARIANT_INFO").get(0).getInt("experimentId"));

            HashMap<String, Object> variant = new HashMap<>();
            variant.put("variant_id", 2);
            RemoteConfigService.getInstance().onGetVariantInfoSuccess(variant);
            RemoteConfigService.getInstance().getABString("nosuch", callback);
            assertEquals(List.of("red", "4 key not found,please check config"), answers);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theAbTestNeedsDataAndALogin() throws Exception {
        start();
        RemoteConfigService.getInstance().getABString("button_color", callback);
        RemoteConfigService.getInstance().setRemoteData("[{\"parameter_name\":\"button_color\",\"default_value\":\"blue\"}]");
        RemoteConfigService.getInstance().getABString("button_color", callback);

        assertEquals(List.of("1 data not fetched", "3 user not logined"), answers);
    }
}
