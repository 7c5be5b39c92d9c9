package com.cytavel.platform.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The registry that the generated HLPlatformServiceInit fills, as its readers use it. */
@RunWith(RobolectricTestRunner.class)
public class HLPlatformServiceLoaderTest {

    @interface Auth {
    }

    @interface Other {
    }

    public static class Platform {
    }

    public static class WeChat extends Platform {
    }

    public static class AliPay extends Platform {
    }

    public static class NotAPlatform {
    }

    @Test
    public void servicesByAnnotationAndByAttribute() throws Exception {
        // A build without the generated init leaves the registry as it is.
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication());
        HLPlatformServiceLoader.put(Auth.class, "Auth@WeChat", "{\"name\":\"WECHAT\"}", WeChat.class);
        HLPlatformServiceLoader.put(Auth.class, "Auth@AliPay", "{\"name\":\"ALIPAY\"}", AliPay.class);
        HLPlatformServiceLoader.put(Auth.class, "Auth@Odd", "{\"name\":\"ODD\"}", NotAPlatform.class);
        HLPlatformServiceLoader.put(Other.class, "Other@AliPay", "{\"name\":\"OTHER\"}", AliPay.class);

        Map<String, Class<Platform>> byName =
                new HLPlatformServiceLoader<Platform>().getSourceWithHLServiceLoader(Platform.class, Auth.class, "name");
        assertEquals(Arrays.asList("WECHAT", "ALIPAY"), Arrays.asList(byName.keySet().toArray()));
        assertEquals(AliPay.class, byName.get("ALIPAY"));

        List<Object> instances = new HLPlatformServiceLoader<Object>().getPlatformService(Other.class);
        assertEquals(1, instances.size());
        assertTrue(instances.get(0) instanceof AliPay);
        assertTrue(new HLPlatformServiceLoader<Object>().getPlatformService(Deprecated.class).isEmpty());
    }
}
