/*
 * Starts the app from its launcher entry in Robolectric. It checks that the app's database file
 * and its CHAT_TABLE exist, and that the launcher intent resolves to LoginActivity. It also checks
 * that LoginActivity starts BaseWebViewActivity and finishes, and that the web view loads the
 * portal page under the test server's URL.
 */
package com.welvivio.voicecomplaints.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.welvivio.voicecomplaints.AppTest;
import com.welvivio.voicecomplaints.MyApplication;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.contants.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensThePortalPageAndFinishes() throws Exception {
        // sqlite_master lists the database's tables, so a count of 1 proves CHAT_TABLE exists.
        Cursor tables = MyApplication.getDaoSession().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"CHAT_TABLE"});
        assertEquals(1, tables.getCount());
        tables.close();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("surge-db").exists());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        // setup runs create, start and resume, so the finish call and the started intent are
        // already in place afterwards.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue(login.isFinishing());

        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page is Config.URL plus a fixed path and siteCode; the startsWith check ties
        // Config.URL to the server AppTest started.
        String page = Config.URL + "app_slave/index.html?siteCode=hyx";
        assertTrue(page.startsWith(server().url()));
        BaseWebViewActivity portal = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
        WebView webView = portal.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
