/*
 * Drives HomePageActivity under Robolectric against the backend records reached through store(),
 * covering the grab and to-complete lists, starting and finishing the served order, calls, map
 * navigation, the work toggle and location upload. Every test begins with start(), which saves a
 * state-"3" login, resets the PrivacyPhoneCaller singleton, grants the requested permissions and
 * blocks until the grab list has rows. The row(), text() and tab() helpers read the inner ListView
 * of the PullToRefreshListView after letting the main looper run, so what they read matches the
 * latest adapter data. next() and dialogText() report what the activity started or showed, so an
 * assertion can follow a click without knowing how the app reached its result.
 */
package com.meishu.artificer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.OrderDetailsActivity;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.order.OrderState;
import com.meishu.artificer.order.PrivacyPhoneCaller;
import com.meishu.artificer.utils.SaveManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home page's order jobs. */
public class HomePageJobsTest extends JobTestBase {
    /**
     * The activity under test; start() sets it and every helper reads it, so no helper may run
     * before start().
     */
    private HomePageActivity home;

    /** Starts the home page for the state-"3" technician and waits for the grab list. */
    private HomePageActivity start(String... permissions) throws Exception {
        loginSaved("3");
        // Clearing the static instance by reflection means the next PrivacyPhoneCaller is built
        // during this test, so state left by an earlier test does not carry over.
        Field caller = PrivacyPhoneCaller.class.getDeclaredField("instance");
        caller.setAccessible(true);
        caller.set(null, null);
        // Permissions are granted before setup() so that checks made while the activity is created
        // already see them; with no arguments nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        home = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        // Waits for the first load to produce at least one row, so every test starts from a filled
        // grab list.
        await(() -> count() > 0);
        return home;
    }

    private ListView list() {
        return ((PullToRefreshListView) home.findViewById(R.id.orderList)).getRefreshableView();
    }

    private int count() {
        // The adapter count includes the pull-to-refresh header and any footers, so both are
        // subtracted; e.g. an adapter count of 3 with one header and no footer gives 2 orders.
        return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    /** The shown row of the i-th order (after the pull-to-refresh header). */
    private View row(int i) {
        // Running the main looper for 100 ms lets pending layout and adapter updates land, so the
        // returned child matches current data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = list();
        // getChildAt only covers visible children, so the adapter position (header count plus i)
        // is shifted by the first visible position; the result is null when that row is not laid
        // out.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tab(int id, String firstName) {
        // Waiting for the expected first name, not just a non-empty list, shows that the tab's
        // load has replaced the previous tab's rows.
        home.findViewById(id).performClick();
        await(() -> count() > 0 && firstName.equals(text(row(0), R.id.name)));
    }

    /** The next activity the app started, past the permission requests of CheckPermissionsActivity. */
    private Intent next() {
        Intent i = shadowOf(home).getNextStartedActivity();
        // Permission prompts also arrive as started activities with this action; they are skipped
        // so the caller sees the app's own next screen, and null means nothing else was started.
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(home).getNextStartedActivity();
        }
        return i;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or the latest one is no longer showing, so
        // tests compare text without a null check.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.tv_context)).getText().toString();
    }

    private static void moveTo(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the registered listeners and idle() runs their
        // main-thread callbacks, so the app has the new position before moveTo returns.
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Grab tab, pull-down reload, to-complete tab, row tap opens the order's details.
    @Test
    public void listsReloadAndOpenDetails() throws Exception {
        start();
        // The grab list starts with two orders, and the first row offers a grab button.
        assertEquals(2, count());
        assertEquals("纯色美甲", text(row(0), R.id.name));
        assertEquals("王女士", text(row(0), R.id.userName));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.grab).getVisibility());
        // Giving order 102 to another technician in the backend records removes it from the grab
        // list once the pull-down reload fetches again, leaving one row.
        store().order("102").tech = "13900000000";
        home.onPullDownToRefresh((PullToRefreshListView) home.findViewById(R.id.orderList));
        await(() -> count() == 1);
        tab(R.id.rob_right, "法式美甲");
        assertEquals(1, count());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.start).getVisibility());
        // Showing the to-complete tab makes order 103 the served order kept by OrderState.
        assertEquals("103", OrderState.getServiceOrderId());
        // The position passed includes the header count, as list item positions do; the details
        // intent must carry the order id and isgrab false for an accepted order.
        list().performItemClick(row(0), list().getHeaderViewsCount(), 0);
        Intent next = next();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("order_id"));
        assertFalse(next.getBooleanExtra("isgrab", true));
    }

    // Grabbing takes the order and shows the to-complete tab; a taken order shows the stand-in's message.
    @Test
    public void grabTakesOrderOrShowsRefusal() throws Exception {
        start();
        // Grabbing order 101 must assign it to PHONE in the backend records and switch to the
        // to-complete tab, where the grabbed order is listed above the one already accepted.
        row(0).findViewById(R.id.grab).performClick();
        await(() -> PHONE.equals(store().order("101").tech) && count() == 2 && row(1) != null
                && "法式美甲".equals(text(row(1), R.id.name)));
        assertEquals("纯色美甲", text(row(0), R.id.name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.right_view).getVisibility());
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // Back on the grab tab, the remaining order is given to another technician before the
        // grab, so the grab is refused with a dialog, the list reloads empty and the backend keeps
        // the other technician.
        tab(R.id.grabing, "嫁接睫毛");
        store().order("102").tech = "13900000000";
        row(0).findViewById(R.id.grab).performClick();
        await(() -> dialogText().equals("手慢了，该订单已被抢") && count() == 0);
        assertEquals("13900000000", store().order("102").tech);
    }

    // Start only when near the first order, then finish opens MyOrderActivity's finished tab.
    @Test
    public void startNearThenFinish() throws Exception {
        start(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(R.id.rob_right, "法式美甲");
        row(0).findViewById(R.id.start).performClick();
        // With no location fix yet, the start is refused with the not-arrived dialog.
        assertTrue(dialogText().startsWith("您还没有到达指定位置"));
        // These are order 103's own coordinates, the same that navigateChoosesMap expects as the
        // route destination; the old dialog is dismissed so dialogText only reflects dialogs shown
        // after it.
        moveTo(39.914889, 116.410524);
        ShadowDialog.getLatestDialog().dismiss();
        row(0).findViewById(R.id.start).performClick();
        // A successful start sets the order's state to "1" and swaps the row's start button for a
        // finish button.
        await(() -> "1".equals(store().order("103").state) && row(0) != null
                && row(0).findViewById(R.id.finish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).findViewById(R.id.start).getVisibility());
        row(0).findViewById(R.id.finish).performClick();
        // The array carries the found intent out of the lambda, since next() consumes every intent
        // it returns.
        Intent[] started = new Intent[1];
        await(() -> "2".equals(store().order("103").state) && (started[0] = next()) != null);
        Intent next = started[0];
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // The finish opens MyOrderActivity with state false, and OrderState no longer names a
        // served order.
        assertFalse(next.getBooleanExtra("state", true));
        assertEquals("", OrderState.getServiceOrderId());
    }

    // Rule: with two orders to complete, only the first may start; the second is refused locally.
    @Test
    public void onlyFirstOrderMayStart() throws Exception {
        // Assigning 101 to PHONE before start gives two orders to complete, with 101 listed first.
        store().order("101").tech = PHONE;
        start(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(R.id.rob_right, "纯色美甲");
        moveTo(39.914889, 116.410524);
        // Even at order 103's coordinates the second row is refused locally: its state stays "0"
        // and OrderState still names 101.
        row(1).findViewById(R.id.start).performClick();
        assertEquals("请完成上一订单后,再次尝试", dialogText());
        assertEquals("0", store().order("103").state);
        assertEquals("101", OrderState.getServiceOrderId());
    }

    // Rule: an accepted order without contact lists with no customer, is not the served order and is out of reach.
    @Test
    public void orderWithoutContactCannotStart() throws Exception {
        // Without a contact, order 103 lists with an empty customer name, OrderState holds no
        // served order, and a start click gets the not-arrived dialog and leaves state "0".
        store().order("103").contact = null;
        start(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(R.id.rob_right, "法式美甲");
        assertEquals("", text(row(0), R.id.userName));
        assertEquals("", OrderState.getServiceOrderId());
        row(0).findViewById(R.id.start).performClick();
        assertTrue(dialogText().startsWith("您还没有到达指定位置"));
        assertEquals("0", store().order("103").state);
    }

    // The phone button fetches the privacy number and dials it; a denied permission toasts.
    @Test
    public void callDialsPrivacyNumberOrToastsDenied() throws Exception {
        start(Manifest.permission.CALL_PHONE);
        tab(R.id.rob_right, "法式美甲");
        // The tap fetches a privacy number and starts ACTION_DIAL; the backend's privacy map must
        // link the dialed number to the order's customer phone.
        row(0).findViewById(R.id.tel).performClick();
        Intent[] dial = new Intent[1];
        await(() -> (dial[0] = next()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        String number = dial[0].getData().getSchemeSpecificPart();
        assertEquals("13911110003", store().privacy.get(number));
        // Once CALL_PHONE is denied the tap only requests the permission; the test delivers the
        // denial itself through onRequestPermissionsResult with request code 123, which must toast
        // and start no dial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        row(0).findViewById(R.id.tel).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("CALL_PHONE Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(next() == null);
    }

    // The navigate button opens the map chooser; each choice starts what MapNavigator builds.
    @Test
    public void navigateChoosesMap() throws Exception {
        start(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device position becomes the route's start (slat/slon, fromcoord) and order 103's
        // coordinates its destination.
        moveTo(39.9087, 116.3975);
        tab(R.id.rob_right, "法式美甲");
        row(0).findViewById(R.id.nav).performClick();
        // idle() lets the chooser dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The chooser's list is found in the dialog's decor view and holds three map choices.
        ListView maps = findList(sheet.getWindow().getDecorView());
        assertEquals(3, maps.getAdapter().getCount());
        // Choice 0 depends on the package com.autonavi.minimap: without it a dialog says the app
        // is missing, and once the package manager reports it installed the same choice starts a
        // route URI.
        maps.performItemClick(null, 0, 0);
        assertTrue(dialogText().startsWith("没有发现您的设备安装高德地图"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(home.getPackageManager()).installPackage(amap);
        maps.performItemClick(null, 0, 0);
        String route = next().getDataString();
        assertTrue(route.contains("slat=39.9087&slon=116.3975&"));
        assertTrue(route.contains("dlat=39.914889&dlon=116.410524&"));
        // With no matching app installed, choices 1 and 2 start ACTION_VIEW web route pages
        // carrying the destination address or coordinates.
        maps.performItemClick(null, 1, 1);
        Intent baidu = next();
        assertEquals(Intent.ACTION_VIEW, baidu.getAction());
        assertTrue(baidu.getDataString().startsWith("http://api.map.baidu.com/direction?"));
        assertTrue(baidu.getDataString().contains("name:北京市东城区王府井大街255号"));
        maps.performItemClick(null, 2, 2);
        Intent tencent = next();
        assertTrue(tencent.getDataString().startsWith("http://apis.map.qq.com/uri/v1/routeplan?type=drive"));
        assertTrue(tencent.getDataString().contains("fromcoord=39.9087,116.3975&"));
        assertTrue(tencent.getDataString().contains("tocoord=39.914889,116.410524&"));
    }

    // The toggle sends the work_state; the saved user keeps it and the rest panels show or hide.
    @Test
    public void toggleWorkAndRest() throws Exception {
        start();
        View line = home.findViewById(R.id.line);
        assertEquals(View.INVISIBLE, line.getVisibility());
        // Each click on tb sends the toggled work_state; the wait ends only when both the backend
        // record and the User saved under "user" hold the new value.
        home.findViewById(R.id.tb).performClick();
        await(() -> "1".equals(store().techs.get(PHONE).work_state)
                && "1".equals(((User) SaveManager.getInstance().getObject("user")).getWork_state()));
        assertEquals(View.VISIBLE, line.getVisibility());
        // The text size comes back in pixels, so dividing by scaledDensity converts it to sp,
        // which must be 20.
        assertEquals(20f, ((TextView) home.findViewById(R.id.rest)).getTextSize()
                / home.getResources().getDisplayMetrics().scaledDensity, 0.01);
        home.findViewById(R.id.tb).performClick();
        await(() -> "0".equals(store().techs.get(PHONE).work_state)
                && "0".equals(((User) SaveManager.getInstance().getObject("user")).getWork_state()));
        // The line is checked only after one second of delayed main-thread work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, line.getVisibility());
    }

    // The device's position reaches MyApplication and, on refresh, the stand-in.
    @Test
    public void positionIsUploadedOnRefresh() throws Exception {
        start(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix lands in MyApplication's latitude and longitude fields at once; a pull-down
        // refresh then sends them, and the backend keeps them as strings.
        moveTo(39.9, 116.4);
        assertEquals(39.9, MyApplication.getInstance().latitude, 1e-9);
        assertEquals(116.4, MyApplication.getInstance().longitude, 1e-9);
        home.onPullDownToRefresh((PullToRefreshListView) home.findViewById(R.id.orderList));
        await(() -> "116.4".equals(store().techs.get(PHONE).longitude));
        assertEquals("39.9", store().techs.get(PHONE).latitude);
    }
}
