/*
 * Drives MyOrderActivity, OrderDetailsActivity, CommentUserActivity and SeeRemarkActivity under
 * Robolectric for a logged-in state-"3" technician, checking lists and screens against the backend
 * records reached through store(). Helpers find rows by order name rather than position, forcing a
 * fresh layout before each lookup, and unwrap the MyOrderAdapter from the list's
 * HeaderViewListAdapter. Each test saves a login, may edit the backend records, opens a screen and
 * waits for its data, then clicks and checks what was started, shown or stored. Intents captured
 * from one activity are replayed into the next screen to follow a flow across screens.
 */
package com.meishu.artificer.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CommentUserActivity;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.OrderDetailsActivity;
import com.meishu.artificer.activity.SeeRemarkActivity;
import com.meishu.artificer.adapter.MyOrderAdapter;
import com.meishu.artificer.order.PrivacyPhoneCaller;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * A 2000dp tall screen lets every order row be laid out at once, so row() can find any of them
 * among the list's children.
 */
@Config(qualifiers = "h2000dp")
public class OrderJobsTest extends JobTestBase {

    @Before
    public void freshCaller() throws Exception {
        // The privacy-number singleton keeps the context of an earlier test.
        Field f = PrivacyPhoneCaller.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.myOrderList)).getRefreshableView();
    }

    /** The list row showing the named order, laid out afresh (null while it is not listed). */
    private static View row(Activity a, String name) {
        ListView list = list(a);
        // requestLayout plus idle() rebuilds the visible children from current adapter data, so a
        // lookup does not see stale views.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.name);
            // The first child whose name matches is returned; contentEquals compares with the
            // TextView's CharSequence directly.
            if (n != null && name.contentEquals(n.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static MyOrderAdapter orders(Activity a) {
        // The pull-to-refresh header makes the list wrap its adapter in a HeaderViewListAdapter;
        // unwrapping gives the MyOrderAdapter holding the orders.
        return (MyOrderAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityController<MyOrderActivity> myOrders() {
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup();
        // Returns only once the first load has put at least one order in the adapter.
        await(() -> orders(c.get()).getCount() > 0);
        return c;
    }

    private static void locateAt(double lat, double lng) {
        // The permission is granted before the fix so the app may read it; the looper is not run
        // here, so the callbacks land at the next idle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    // Counts, unfinished tab, call, navigate, start near the order, finish into the finished tab, refresh.
    @Test
    public void myOrdersCallNavigateStartAndFinish() {
        loginSaved("3");
        locateAt(39.914889, 116.410524);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<MyOrderActivity> c = myOrders();
        MyOrderActivity a = c.get();
        // The day's income is "0.00" and the count "0" before any order is finished.
        await(() -> "0.00".equals(text(a, R.id.dayOrderIncome)));
        assertEquals("0", text(a, R.id.dayOrderCount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_view).getVisibility());
        View r = row(a, "法式美甲");
        assertEquals(View.GONE, r.findViewById(R.id.remarks).getVisibility()); // remark "undefined"
        // Drains any intent started during setup, so later reads see only this test's clicks.
        shadowOf(a).getNextStartedActivity();

        r.findViewById(R.id.tel).performClick();
        // peek leaves the intent in place for the following get.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("13911110003", store().privacy.get(dial.getData().getSchemeSpecificPart()));

        r.findViewById(R.id.nav).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView maps = findList(chooser.getWindow().getDecorView());
        maps.performItemClick(null, 1, 1); // 百度地图, not installed: web page
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getDataString().startsWith("http://api.map.baidu.com/direction"));

        // At the order's coordinates the start succeeds: the backend state becomes "1" and the row
        // then shows its finish button.
        r.findViewById(R.id.start).performClick();
        await(() -> "1".equals(store().order("103").state));
        await(() -> row(a, "法式美甲") != null && row(a, "法式美甲").findViewById(R.id.finish).isShown());
        row(a, "法式美甲").findViewById(R.id.finish).performClick();
        // Finishing sets state "2" and switches to the finished tab, which then lists two orders.
        await(() -> "2".equals(store().order("103").state) && orders(a).getCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_view).getVisibility());
        assertTrue(row(a, "手部护理") != null && row(a, "法式美甲") != null);
        // A pull-down refresh empties the adapter at once, and the reload fills it again with the
        // same two orders.
        a.onPullDownToRefresh((PullToRefreshListView) a.findViewById(R.id.myOrderList));
        assertEquals(0, orders(a).getCount());
        await(() -> orders(a).getCount() == 2);
        // Pausing and resuming reloads the day's totals, now one finished order and "138.00"
        // income.
        c.pause().resume();
        await(() -> "1".equals(text(a, R.id.dayOrderCount)));
        assertEquals("138.00", text(a, R.id.dayOrderIncome));
    }

    // Refusals: start far from the customer, or on a row that is not the first, sends nothing.
    @Test
    public void startRefusedWhenFarOrNotFirst() {
        loginSaved("3");
        // Assigning 102 to PHONE gives two orders to complete, while the location is set far from
        // both.
        store().order("102").tech = PHONE;
        locateAt(39.0, 116.0);
        MyOrderActivity a = myOrders().get();
        // Rows are picked by the adapter's order, since which order comes first depends on the
        // backend's listing.
        View first = row(a, nameAt(a, 0));
        View second = row(a, nameAt(a, 1));
        first.findViewById(R.id.start).performClick();
        // The first row is refused for distance and the second for not being first; neither click
        // changes a backend state.
        assertEquals("您还没有到达指定位置，再向目标前进一步！", dialogText());
        second.findViewById(R.id.start).performClick();
        assertEquals("请完成上一订单后,再次尝试", dialogText());
        assertEquals("0", store().order("102").state);
        assertEquals("0", store().order("103").state);
    }

    // Refusals: an order without contact lists with no customer and is out of reach.
    @Test
    public void orderWithoutContactIsOutOfReach() {
        loginSaved("3");
        store().order("103").contact = null;
        // Although the fix is at order 103's coordinates, removing its contact makes the start
        // fail with the not-arrived dialog and leaves state "0".
        locateAt(39.914889, 116.410524);
        MyOrderActivity a = myOrders().get();
        View r = row(a, "法式美甲");
        assertEquals("", ((TextView) r.findViewById(R.id.userName)).getText().toString());
        r.findViewById(R.id.start).performClick();
        assertEquals("您还没有到达指定位置，再向目标前进一步！", dialogText());
        assertEquals("0", store().order("103").state);
    }

    private static String nameAt(MyOrderActivity a, int i) {
        // Reads the order name at adapter position i, whether or not that row is on screen.
        return orders(a).getOrder(i).getName();
    }

    private static String dialogText() {
        // Idling first lets a dialog posted by the click show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_context)).getText().toString();
    }

    // A row opens the order's details with its accessories.
    @Test
    public void orderDetailsFromTheList() {
        loginSaved("3");
        store().order("101").tech = PHONE;
        MyOrderActivity list = myOrders().get();
        ListView l = list(list);
        for (int i = 0; i < orders(list).getCount(); i++)
            if ("纯色美甲".equals(nameAt(list, i))) l.performItemClick(null, i + 1, i);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("order_id"));
        // The captured intent carries order_id, and the details screen loads the rest from the
        // backend.
        Activity a = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        await(() -> "纯色美甲".equals(text(a, R.id.name)));
        assertEquals("¥ 88.00", text(a, R.id.price));
        // The total adds the accessories to the item price: 88.00 plus one accessory at 20.00
        // gives 108.00.
        assertEquals("金额合计：¥108.00", text(a, R.id.total));
        assertEquals("订单编号：MS20260110001", text(a, R.id.order_code));
        assertEquals("北京市朝阳区建国路88号  3号楼1502", text(a, R.id.address));
        assertEquals("王女士", text(a, R.id.userName));
        assertEquals("2026-01-10 10:00", text(a, R.id.time));
        assertEquals("请带上卸甲工具", text(a, R.id.remarks));
        assertEquals("项目要求：裸粉色，短圆形", text(a, R.id.demand));
        LinearLayout rows = a.findViewById(R.id.fu_shu_layout);
        assertEquals(1, rows.getChildCount());
        assertEquals("卸甲", ((TextView) rows.getChildAt(0).findViewById(R.id.fu_shu_name)).getText().toString());
        assertEquals("¥ 20.00", ((TextView) rows.getChildAt(0).findViewById(R.id.fu_shu_price)).getText().toString());
        assertEquals("×1", ((TextView) rows.getChildAt(0).findViewById(R.id.fu_shu_name_number)).getText().toString());
        // The separator shows because at least one accessory row was added.
        assertEquals(View.VISIBLE, a.findViewById(R.id.hen_guan_jian_de_yi_tiao_xian).getVisibility());
    }

    // No accessories hide the separator; a remark "undefined" shows blank.
    @Test
    public void orderDetailsWithoutAccessories() {
        loginSaved("3");
        store().order("102").remark = "undefined";
        // Opened directly with an order_id extra, without going through the list.
        Activity a = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("order_id", "102")).setup().get();
        await(() -> "嫁接睫毛".equals(text(a, R.id.name)));
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.fu_shu_layout)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.hen_guan_jian_de_yi_tiao_xian).getVisibility());
        // The literal remark "undefined" is shown as an empty string.
        assertEquals("", text(a, R.id.remarks));
    }

    // A finished order's "评价" opens the rating; a middle rating with a remark is stored, then "查看评价" shows.
    @Test
    public void rateCustomerFromFinishedOrder() {
        loginSaved("3");
        ActivityController<MyOrderActivity> c = myOrders();
        MyOrderActivity list = c.get();
        // rob_right switches to the finished tab, where order 104 can be rated.
        list.findViewById(R.id.rob_right).performClick();
        await(() -> row(list, "手部护理") != null);
        View r = row(list, "手部护理");
        // Before rating, the row offers the rate button but not the see-evaluation button.
        assertEquals(View.GONE, r.findViewById(R.id.see_remark).getVisibility());
        r.findViewById(R.id.remark).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentUserActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CommentUserActivity.class, open).setup().get();
        assertEquals("周女士", text(a, R.id.userName));
        assertEquals("手部护理", text(a, R.id.name));
        assertEquals("¥98.00", text(a, R.id.price));
        assertEquals("服务时间：2026-01-05 16:00", text(a, R.id.time));
        // shao_v_good picks the middle rating, which the backend stores as result "1" with eva_id
        // "1".
        a.findViewById(R.id.shao_v_good).performClick();
        ((EditText) a.findViewById(R.id.input_comment)).setText("准时，沟通顺畅");
        a.findViewById(R.id.send).performClick();
        await(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        BackendServer.Evaluation e = store().evaluations.get("104");
        assertEquals("1", e.result);
        assertEquals("准时，沟通顺畅", e.remark);
        assertEquals("1", e.eva_id);
        // Pausing and resuming reloads the list, after which the row swaps the rate button for the
        // see-evaluation button.
        c.pause().resume();
        await(() -> row(list, "手部护理") != null && row(list, "手部护理").findViewById(R.id.see_remark).isShown());
        assertEquals(View.GONE, row(list, "手部护理").findViewById(R.id.remark).getVisibility());
    }

    // Refusal: rating an order already rated keeps the screen open with the stand-in's message.
    @Test
    public void rateRefusedWhenAlreadyRated() {
        loginSaved("3");
        MyOrderActivity list = myOrders().get();
        list.findViewById(R.id.rob_right).performClick();
        await(() -> row(list, "手部护理") != null);
        row(list, "手部护理").findViewById(R.id.remark).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // Marking 104 rated after the intent is captured but before the send makes the backend
        // refuse it, so the screen stays open and no evaluation is stored.
        store().order("104").eva_state = "1";
        Activity a = Robolectric.buildActivity(CommentUserActivity.class, open).setup().get();
        a.findViewById(R.id.send).performClick();
        await(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(store().evaluations.get("104"));
    }

    // "查看评价" opens the evaluation with its remark and label from the stand-in.
    @Test
    public void seeTheEvaluation() {
        loginSaved("3");
        // An evaluation with result "2" is put in the backend in advance and the order marked
        // rated, so the row offers the see-evaluation button.
        BackendServer.Evaluation e = new BackendServer.Evaluation();
        e.result = "2";
        e.remark = "迟到半小时";
        e.eva_id = "1";
        store().evaluations.put("104", e);
        store().order("104").eva_state = "1";
        MyOrderActivity list = myOrders().get();
        list.findViewById(R.id.rob_right).performClick();
        await(() -> row(list, "手部护理") != null);
        row(list, "手部护理").findViewById(R.id.see_remark).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SeeRemarkActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SeeRemarkActivity.class, open).setup().get();
        await(() -> "迟到半小时".equals(text(a, R.id.comment)));
        // Result "2" appears as the bad-rating label, and the artisan and customer names also come
        // from the backend.
        assertEquals("已差评", text(a, R.id.eva_state));
        assertEquals("李娜", text(a, R.id.artisan_name));
        assertEquals("周女士", text(a, R.id.user_name));
    }
}
