package com.cytavel.transactorlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleBridgeTest {

    public static class HistoryFragment extends Fragment {
    }

    private static class RecordingNavigator implements Navigator {
        final List<String> started = new ArrayList<>();

        @Override
        public boolean requestRemote(Context context, String target, Bundle data, IRespones<Object> respones) {
            if ("test.action.history".equals(target)) {
                respones.onResponse(HistoryFragment.class, null);
                return true;
            }
            return false;
        }

        @Override
        public void start(Context context, String target) {
            start(context, target, null);
        }

        @Override
        public void start(Context context, String target, Bundle params) {
            start(context, target, params, -1);
        }

        @Override
        public void start(Context context, String target, Bundle params, int intentFlag) {
            started.add(target + "/" + intentFlag);
        }
    }

    @Test
    public void actionsReachTheNavigatorOfTheModuleThatRegisteredThem() {
        RecordingNavigator navigator = new RecordingNavigator();
        ModulesConfiguration configuration = new ModulesConfiguration();
        configuration.registerActions("test", Collections.singletonList("test.action.home"));
        configuration.registerNavigator("test", navigator);

        ModuleManager.start(null, "test.action.home", null, 7);
        ModuleManager.start(null, "test.action.unknown", null, 7);
        assertEquals(Collections.singletonList("test.action.home/7"), navigator.started);

        configuration.registerActions("test", Collections.singletonList("test.action.history"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment[] shown = new Fragment[1];
        RemoteFactory.requestRemote(RemoteFragment.class, activity, new Intent("test.action.history"),
                new RemoteFactory.OnRemoteStateListener<RemoteFragment>() {
                    @Override
                    public void onRemotePrepared(RemoteFragment remote) {
                        shown[0] = remote.getTargetFragment();
                    }

                    @Override
                    public void onFailed(@NonNull String msg) {
                        fail(msg);
                    }
                });
        assertTrue(shown[0] instanceof HistoryFragment);
    }

    @Test
    public void aServiceHasOneProvider() {
        Runnable service = () -> { };
        new ModulesConfiguration().registerService(Runnable.class, new SimpleServiceProvider<>(service));
        assertSame(service, ModuleManager.getService(Runnable.class));
        try {
            new ModulesConfiguration().registerService(Runnable.class, new SimpleServiceProvider<Runnable>(() -> { }));
            fail("a second provider must be refused");
        } catch (IllegalStateException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    @Test
    public void loginChangesReachEachRegisteredSubjecterOnce() {
        final List<Boolean> logins = new ArrayList<>();
        IActionBusSubjecter subjecter = new IActionBusSubjecter() {
            @Override
            public void notifyLoginStateChange(boolean isLogin) {
                logins.add(isLogin);
            }

            @Override
            public void notifyNetChange(boolean connect) {
            }
        };
        ActionBusProcesser.getInstance().register(subjecter);
        ActionBusProcesser.getInstance().addSubjecter(subjecter);
        ActionBusProcesser.getInstance().notifyLoginStateChange(true);
        ActionBusProcesser.getInstance().unregister(subjecter);
        ActionBusProcesser.getInstance().notifyLoginStateChange(false);
        assertEquals(Collections.singletonList(true), logins);
        assertFalse(logins.contains(false));
    }
}
