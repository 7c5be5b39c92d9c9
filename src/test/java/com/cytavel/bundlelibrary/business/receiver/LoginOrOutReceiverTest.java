package com.cytavel.bundlelibrary.business.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginOrOutReceiverTest {

    private final List<String> events = new ArrayList<>();

    private LoginOrOutReceiver receiverWithListener() {
        LoginOrOutReceiver receiver = new LoginOrOutReceiver();
        receiver.setOnLoginOrOutListener(new LoginOrOutReceiver.OnLoginOrOutListener() {
            @Override
            public void onLoginSuccess() {
                events.add("login");
            }

            @Override
            public void onLogoutSuccess() {
                events.add("logout");
            }
        });
        return receiver;
    }

    /** Registered as the portal registers it, on the local broadcasts the login screens send. */
    @Test
    public void localLoginAndLogoutBroadcastsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytavel.login.action");
        filter.addAction("com.cytavel.logout.action");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiverWithListener(), filter);

        manager.sendBroadcastSync(new Intent("com.cytavel.login.action"));
        manager.sendBroadcastSync(new Intent("com.cytavel.logout.action"));

        assertEquals(List.of("login", "logout"), events);
    }

    @Test
    public void actionsMatchIgnoringCaseAndOthersAreIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        LoginOrOutReceiver receiver = receiverWithListener();

        receiver.onReceive(context, new Intent("COM.CYTAVEL.LOGOUT.ACTION"));
        receiver.onReceive(context, new Intent("com.cytavel.other.action"));

        assertEquals(List.of("logout"), events);
    }
}
