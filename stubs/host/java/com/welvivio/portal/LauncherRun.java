/*
 * Starts the app at its launcher under Robolectric (the host here), with the portal stand-in server
 * running, and prints what the first screens show. Run: mvn -q test -Dtest=LauncherRun
 * Robolectric's WebView runs no script, so the portal page's hand-off is made by calling the bridge
 * that BaseWebViewActivity registers, as the page would.
 */
package com.welvivio.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.ui.BaseWebViewActivity;
import com.welvivio.voicecomplaints.ui.GuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    private static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalServer.start(0);
        System.setProperty("portal.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcherClass = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        System.out.println("== launcher: " + launcherClass);
        Activity login = Robolectric.buildActivity(Class.forName(launcherClass).asSubclass(Activity.class),
                launcher).setup().get();
        Intent web = shadowOf(login).getNextStartedActivity();
        System.out.println("   finished: " + login.isFinishing() + ", opens " + web.getComponent().getClassName());

        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        System.out.println("== portal page: " + shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        String user = "{\"id\":\"10001\",\"name\":\"李明\",\"appZone\":\"100000\"}";
        Method handOff = bridge.getClass().getMethod("startVoiceComplaint", String.class);
        System.out.println("   page hands over the signed-in user: " + user);
        handOff.invoke(bridge, user);
        shadowOf(Looper.getMainLooper()).idle();

        Intent guideIntent = shadowOf(page).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + ((TextView) guide.findViewById(R.id.tv_name)).getText());
        RecyclerView list = guide.findViewById(R.id.recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            print(list.getChildAt(i), "   ");
        }
    }

    /** Prints the visible texts of a row, options lists included. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            if (group instanceof RecyclerView) {
                group.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
                group.layout(0, 0, 1000, 3000);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
