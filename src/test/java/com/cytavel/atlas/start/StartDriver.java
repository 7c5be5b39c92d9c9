package com.cytavel.atlas.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.application.AtlasApplication;
import com.cytavel.router.HelloRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import backend.TcpStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the host's part only. Robolectric starts the Application
 * that the manifest names (the tests' default is a plain one); then this opens the launcher
 * activity, or, with -Dstart.route, that route through the app's HelloRouter, and prints the
 * activity and its visible texts, and those of the dialogs it shows.
 * -Dstart.data names the folder the backend stand-ins answer from, -Dstart.picture a PNG file to
 * save the screen to. Not a test: surefire runs it only when named (-Dtest=StartDriver).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AtlasApplication.class)
public class StartDriver {

    private static StandInServer http;
    private static TcpStandInServer tcp;

    @BeforeClass
    public static void startBackend() throws Exception {
        String data = System.getProperty("start.data");
        if (data != null && !data.isEmpty()) {
            http = StandInServer.start(new File(data));
            tcp = TcpStandInServer.start(new File(data));
            System.out.println("backend: " + http.url() + " tcp " + tcp.address() + " from " + data);
        }
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        if (http != null) http.stop();
        if (tcp != null) tcp.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String route = System.getProperty("start.route", "");
        Intent intent;
        if (route.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("the manifest names no launcher activity");
                return;
            }
        } else {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            try {
                HelloRouter.navigate(host, route);
            } catch (IllegalStateException e) {
                // the app's start (UriRouterTask) sets the router up
                System.out.println("route " + route + ": " + e.getMessage());
                return;
            }
            ShadowLooper.idleMainLooper();
            intent = shadowOf(host).getNextStartedActivity();
            if (intent == null) {
                System.out.println("route " + route + " opened no activity");
                return;
            }
        }
        Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(page, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        System.out.println("activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        for (String text : visibleTexts(root, new ArrayList<>())) {
            System.out.println("text: " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            for (String text : visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("dialog text: " + text);
            }
        }
        String picture = System.getProperty("start.picture", "");
        if (!picture.isEmpty() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + picture);
        }
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        }
        return texts;
    }
}
