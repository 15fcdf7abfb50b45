/*
 * Tests the home page's drawer, exit button, push messages, coordinate upload thread, update check
 * and message center against the backend server. home grants the permissions the screen asks for,
 * builds HomePageActivity and idles the main looper. push hands a message with a type, a text and
 * an order id to the push agent's message handler, and dispatchDialogs counts the order dialogs
 * shown. Most tests start from a technician saved in state 3 through loginSaved and check both
 * what the screen shows and what the store or the saved user holds afterwards.
 */
package com.meishu.artificer.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CustomServiceActivity;
import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.activity.MessageActivity;
import com.meishu.artificer.activity.MessageCenterActivity;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.MyPurseActivity;
import com.meishu.artificer.activity.ServiceReportActivity;
import com.meishu.artificer.activity.SettingActivity;
import com.meishu.artificer.activity.TrainActivity;
import com.meishu.artificer.dialog.DispatchManager;
import com.meishu.artificer.dialog.UpDataDialog;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.order.VersionChecker;
import com.meishu.artificer.utils.SaveManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerJobsTest extends JobTestBase {

    private static HomePageActivity home() {
        // All six permissions are granted first, so the screen meets no request when it resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        // Idles once more so that work the screen posted while starting has run before the test
        // looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void push(String type, String text) {
        UMessage m = new UMessage();
        m.text = text;
        m.extra.put("type", type);
        // Every push carries the same order id, which the cancel dialog is later checked to
        // contain.
        m.extra.put("ordId", "MS20260110001");
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), m);
        // Idles so that the handling posted to the main thread is done when push returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int dispatchDialogs() {
        int n = 0;
        // getShownDialogs keeps dismissed dialogs too, so this counts every order dialog shown
        // during the test, not only the ones still open.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DispatchManager) n++;
        return n;
    }

    /** The drawer shows the saved profile, opening it refreshes from the stand-in, each row opens its screen. */
    @Test
    public void drawerShowsProfileRefreshesAndOpensMenuScreens() {
        loginSaved("3");
        HomePageActivity a = home();
        View my = a.findViewById(R.id.the_left_view);
        // These values come from the seeded technician that loginSaved saved.
        assertEquals("李娜", text(my, R.id.name));
        assertEquals("美甲师", text(my, R.id.artificer_type));
        assertEquals("36", text(my, R.id.orderNumber));
        assertEquals("4.8", text(my, R.id.meiShuScore));
        assertEquals("98%", text(my, R.id.feedbackRate));
        // The rating bar's children are its five stars; the score 4.8 truncates to 4, so the
        // fourth star is on and the fifth off.
        ImageView fourth = (ImageView) ((android.view.ViewGroup) my.findViewById(R.id.rb_manicure)).getChildAt(3);
        ImageView fifth = (ImageView) ((android.view.ViewGroup) my.findViewById(R.id.rb_manicure)).getChildAt(4);
        assertEquals(android.R.drawable.star_on, shadowOf(fourth.getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.star_off, shadowOf(fifth.getDrawable()).getCreatedFromResId());

        // Changed only in the store, so the new values can appear only through the refresh that
        // opening the drawer triggers.
        store().techs.get(PHONE).order_count = "40";
        store().techs.get(PHONE).estimate_good_percent = "90";
        store().techs.get(PHONE).tech_type = "1";
        DrawerLayout drawer = a.findViewById(R.id.mDrawerLayout);
        a.findViewById(R.id.linear_portrait).performClick();
        // Thirty steps of 20 ms, each followed by computeScroll, move the drawer until it is open.
        for (int i = 0; i < 30; i++) { // the drawer slides on frames, which Robolectric does not draw
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // The order count reaching 40 shows that the refresh reply arrived and was displayed.
        await(() -> drawer.isDrawerOpen(Gravity.START) && "40".equals(text(my, R.id.orderNumber)));
        // A good-percent of 90 is shown with a percent sign, and type 1 switches the type label.
        assertEquals("90%", text(my, R.id.feedbackRate));
        assertEquals("美睫师", text(my, R.id.artificer_type));
        // The refresh also rewrites the saved user.
        assertEquals("40", ((com.meishu.artificer.httpbean.User) SaveManager.getInstance().getObject("user")).getOrder_count());

        // Rows and screens are paired by index: the row at i must start the screen at i.
        int[] rows = {R.id.my_order, R.id.my_wall, R.id.train, R.id.set, R.id.server, R.id.report};
        Class<?>[] screens = {MyOrderActivity.class, MyPurseActivity.class, TrainActivity.class,
                SettingActivity.class, CustomServiceActivity.class, ServiceReportActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The exit button logs out at the stand-in, clears the saved user and opens the login screen. */
    @Test
    public void exitLogsOutClearsUserAndOpensLogin() {
        loginSaved("3");
        HomePageActivity a = home();
        // The saved user is cleared and the login screen started at once, while the logout reply
        // arrives later.
        a.findViewById(R.id.esc).performClick();
        assertNull(SaveManager.getInstance().getObject("user"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The token dropped at the backend and the success toast both come with that reply.
        await(() -> store().techs.get(PHONE).token == null && "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pushes on the home page switch tabs, show the order dialogs and the message dialog. */
    @Test
    public void pushSwitchesTabsAndShowsDialogs() {
        loginSaved("3");
        HomePageActivity a = home();
        // Type 4 switches to the right tab and opens no order dialog.
        push("4", "去完成");
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_view).getVisibility());
        assertEquals(0, dispatchDialogs());
        // Type 0 switches back to the left tab and opens an order dialog that shows the push text;
        // its sure button closes it.
        push("0", "新订单来了");
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_view).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.right_view).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DispatchManager && d.isShowing());
        assertEquals("新订单来了", text(d.getWindow().getDecorView(), R.id.dispatch_content));
        d.findViewById(R.id.dispatch_sure).performClick();
        assertFalse(d.isShowing());
        // Type 3 shows a dialog whose message contains the order id, and type 2 one that says the
        // order is completed.
        push("3", "订单取消");
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_context).contains("MS20260110001"));
        push("2", "订单完成");
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_context).contains("已完成"));
        // Types 0, 3 and 2 each added one order dialog, the dismissed one included.
        assertEquals(3, dispatchDialogs());
        // Type 1 adds no dialog.
        push("1", "静默");
        assertEquals(3, dispatchDialogs());
        UMessage bare = new UMessage(); // no type, then no extras at all: the message still shows
        bare.text = "平台通知";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), bare);
        bare.extra = null;
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), bare);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The message without a type and the one with null extras each added a dialog, making
        // five.
        assertEquals(5, dispatchDialogs());
    }

    /** Threads running the home page's coordinate upload loop. */
    private static long uploadLoops() {
        // Counts live threads whose stack has a frame of a method named run in HomePageActivity
        // itself; frames of its nested classes carry other class names and do not count.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack).anyMatch(
                f -> f.getClassName().equals(HomePageActivity.class.getName()) && f.getMethodName().equals("run"))).count();
    }

    /** A destroyed home page gets no more pushes, and its upload loop ends. */
    @Test
    public void destroyedHomePageGetsNoPushesAndStopsUploading() {
        loginSaved("3");
        // Threads left by earlier tests may still be running, so the count is taken first and
        // later ones are compared with it.
        long loops = uploadLoops();
        org.robolectric.android.controller.ActivityController<HomePageActivity> c =
                Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
        // Setup starts exactly one more loop.
        await(() -> uploadLoops() == loops + 1);
        c.pause().stop().destroy();
        // After destroy the count returns to the baseline, so the loop has ended.
        await(() -> uploadLoops() == loops);
        // A push reaching the destroyed page must not switch its tab.
        push("4", "去完成");
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.right_view).getVisibility());
    }

    /** Refusals and click: with no saved user a push shows nothing; a "Homepage" click opens login when no task runs. */
    @Test
    public void pushWithoutUserShowsNothingAndClickOpensLogin() {
        // No user is saved in this test, so a type 0 push opens no dialog.
        push("0", "新订单来了");
        assertNull(ShadowDialog.getLatestDialog());
        UMessage m = new UMessage();
        // A click whose custom JSON names an activity other than Homepage starts nothing.
        m.custom = "{\"activity\":\"Other\"}";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), m);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        m.custom = "{\"activity\":\"Homepage\"}";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), m);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The intent is started from the application rather than from an activity, so it must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A newer version shows the update dialog; "sure" downloads the apk with progress and asks to install it. */
    @Test
    public void newerVersionDownloadsApkAndAsksToInstall() {
        // A newer version in the store and the flag cleared let the version check show the update
        // dialog.
        store().version = "5";
        VersionChecker.updateDialogShown = false;
        loginSaved("3");
        HomePageActivity a = home();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpDataDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // Sure starts the download: the progress bar appears and cancel is hidden.
        d.findViewById(R.id.sure).performClick();
        ProgressBar bar = d.findViewById(R.id.prgressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.cancel).getVisibility());
        Intent[] install = new Intent[1];
        // The install intent is started only after the download ends.
        await(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        // By then the bar is full, and the intent views the downloaded, non-empty file as an apk.
        assertEquals(100, bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
    }

    /** Rules: cancelling a forced update closes the page; an equal version shows no dialog. */
    @Test
    public void forcedUpdateCancelClosesPageAndSameVersionShowsNothing() {
        store().version = "1";
        VersionChecker.updateDialogShown = false;
        loginSaved("3");
        // Records when the request tagged getMaxVersion finishes, because with no dialog there is
        // nothing else to wait for.
        boolean[] checked = {false};
        MyApplication.getRequestQueue().addRequestEventListener((r, e) -> checked[0] |=
                e == RequestQueue.RequestEvent.REQUEST_FINISHED && "getMaxVersion".equals(r.getTag()));
        home();
        await(() -> checked[0]);
        // With version 1 in the store the finished check shows no update dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpDataDialog);
        store().version = "2";
        // A newer version with up_state 1 is the forced case, in which cancel closes the home
        // page.
        store().up_state = "1";
        HomePageActivity a = home();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpDataDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancelling also clears the shown flag.
        assertFalse(VersionChecker.updateDialogShown);
    }

    /** The bell opens the message center with the stand-in's messages; a row opens its page. */
    @Test
    public void bellListsMessagesAndRowOpensPage() {
        loginSaved("3");
        HomePageActivity a = home();
        // The bell starts the message center, and that intent is then built into the activity.
        a.findViewById(R.id.message).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(MessageCenterActivity.class, next).setup().get();
        assertEquals("消息中心", ((TextView) center.findViewById(R.id.head_title)).getText().toString());
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.listView)).getRefreshableView();
        // The adapter count includes the list's header and footer views, so two messages make 2
        // plus those.
        await(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position 2 counts the header views; the row there must carry the expected title, and
        // clicking it starts MessageActivity.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("新版本上线", text(row, R.id.message_item_title));
        list.performItemClick(row, 2, 2);
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("新版本上线", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        WebView web = page.findViewById(R.id.message_webView);
        // The message page must have loaded that message's page into its WebView.
        assertEquals("https://www.service.example/message/2.html", shadowOf(web).getLastLoadedUrl());
    }
}
