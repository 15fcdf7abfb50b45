/*
 * Drives the settings, phone binding, trainings and customer service screens through Robolectric
 * against the in-process backend store, checking both what the screens show and what the store
 * records. Each test first calls loginSaved and then opens an activity with open. It then acts on
 * views and checks the next started intent, the latest toast or dialog, or fields of store()
 * objects. Several tests change a store entry, such as a tech's bind_phone or card_num, between
 * clicks on the same open activity, so the order of those changes and clicks decides which route
 * each click is expected to take.
 */
package com.meishu.artificer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.BindBankCardActivity;
import com.meishu.artificer.activity.BindPhoneActivity;
import com.meishu.artificer.activity.BindPhoneForBankActivity;
import com.meishu.artificer.activity.CustomServiceActivity;
import com.meishu.artificer.activity.InServiceActivity;
import com.meishu.artificer.activity.JoinTeamActivity;
import com.meishu.artificer.activity.LevelRuleActivity;
import com.meishu.artificer.activity.PaidInvitationActivity;
import com.meishu.artificer.activity.RecommentActivity;
import com.meishu.artificer.activity.ServiceReportActivity;
import com.meishu.artificer.activity.SettingActivity;
import com.meishu.artificer.activity.TrainActivity;
import com.meishu.artificer.activity.WithDrawRuleActivity;
import com.meishu.artificer.httpbean.TrainsBean;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends JobTestBase {

    /**
     * Runs the activity through setup, so onCreate, onStart and onResume have all run before the
     * caller touches its views.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The view must be a TextView. An unknown id gives a NullPointerException and another view
     * type gives a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // The result is null before any toast has been shown, so callers compare with
        // "…".equals(toast()) and get false instead of an exception.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    // Change card follows the bind state; clear cache shows a loading dialog then the toast.
    @Test
    public void settingsChangeCardAndClearCache() {
        loginSaved("3");
        BackendServer.Tech t = store().techs.get(PHONE);
        SettingActivity a = open(SettingActivity.class, new Intent());
        assertEquals("设置", text(a, R.id.head_title));
        // With no bind_phone on the tech, the change-card row routes to phone confirmation first.
        click(a.findViewById(R.id.re_changeCard));
        assertEquals(BindPhoneForBankActivity.class.getName(), next(a).getComponent().getClassName());
        // The tech object in the store is changed while the same activity stays open, so the route
        // must be decided from the bind state at click time, not at launch.
        t.bind_phone = "13900000001";
        click(a.findViewById(R.id.re_changeCard));
        Intent card = next(a);
        assertEquals(BindBankCardActivity.class.getName(), card.getComponent().getClassName());
        // With a phone but no card, the card page opens without the ischanage extra. Once card_num
        // is set, it opens with ischanage true.
        assertFalse(card.hasExtra("ischanage"));
        t.card_num = "6222020200112233445";
        click(a.findViewById(R.id.re_changeCard));
        card = next(a);
        assertEquals(BindBankCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("ischanage", false));

        click(a.findViewById(R.id.om));
        // The latest dialog is read right after the click, so the loading dialog has to be shown
        // synchronously. It is checked again only after the toast has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> "缓存已清除".equals(toast()));
        assertFalse(loading.isShowing());
    }

    // The code goes to the typed phone; another phone or a wrong code is refused; phone + code binds and closes.
    @Test
    public void bindPhoneSendsCodeAndBinds() {
        loginSaved("3");
        String phone = "13912345678";
        BindPhoneActivity a = open(BindPhoneActivity.class, new Intent());
        EditText phoneView = a.findViewById(R.id.et_login_phone);
        phoneView.setText(phone);
        // The code is sent for whatever phoneView holds at click time. The store keeps it keyed by
        // that phone, which is how the test reads it back.
        click(a.findViewById(R.id.getCode));
        await(() -> "获取验证码成功，请注意查收".equals(toast()));
        // After a successful send, the button label switches to a countdown that starts with
        // 重新获取(.
        assertTrue(text(a, R.id.getCode).startsWith("重新获取("));
        String code = store().codes.get(phone);
        ((EditText) a.findViewById(R.id.editIdentifyCode)).setText(code);
        // Editing the phone after the code was requested makes next refuse at once with a toast.
        // The looper is idled so any posted work runs before checking that bind_phone is still
        // null.
        phoneView.setText("13912345679");
        click(a.findViewById(R.id.next));
        assertEquals("手机号有误，请重新输入", toast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(store().techs.get(PHONE).bind_phone);

        phoneView.setText(phone);
        ((EditText) a.findViewById(R.id.editIdentifyCode)).setText(code.equals("000000") ? "111111" : "000000");
        click(a.findViewById(R.id.next));
        await(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.editIdentifyCode)).setText(code);
        click(a.findViewById(R.id.next));
        await(a::isFinishing);
        assertEquals(phone, store().techs.get(PHONE).bind_phone);
        // The saved user is read through a Gson JSON tree of the stored object, so both the store
        // and the device copy must hold the new phone.
        assertEquals(phone, new com.google.gson.Gson().toJsonTree(SaveManager.getInstance().getObject("user")).getAsJsonObject().get("bind_phone").getAsString());
    }

    /** The last row view of the list with the given title (null if none); n[0] counts such rows. */
    static View row(ListView list, String title, int... n) {
        // Only the attached child views are scanned, not the adapter, so rows scrolled out of view
        // are never found. Children without a train_name view are skipped. The counter n is
        // varargs, so callers may omit it. When it is given, n[0] is only incremented, so the
        // caller must start it at zero; two matching rows with n = {0} leave 2 and return the
        // second row.
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.train_name);
            if (name != null && title.equals(name.getText().toString())) {
                found = list.getChildAt(i);
                if (n.length > 0) n[0]++;
            }
        }
        return found;
    }

    /** Drags the list down from its top and lets go, as a finger does. */
    private static void pullDown(View ptr) {
        // Idles the main looper first, so pending layout and data work are done before the gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Every event shares one timestamp as both its down time and its event time, and x stays
        // at 50 throughout.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // y runs 10, 40, …, 1000, which is 34 moves because 10 + 30 × 33 = 1000. The last move
        // therefore lands exactly where ACTION_UP is sent.
        for (int y = 10; y <= 1000; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
    }

    // Trainings list (an enrolled one can't be tapped), pull-down reload, sign-up enrols and marks the row for good.
    @Test
    public void trainingsListReloadAndSignUp() throws Exception {
        loginSaved("3");
        // Enrols the tech in training "2" before the screen loads, so the list starts with one
        // enrolled row.
        store().techs.get(PHONE).trains.add("2");
        TrainActivity a = open(TrainActivity.class, new Intent());
        PullToRefreshListView ptr = a.findViewById(R.id.trainListView);
        ListView list = ptr.getRefreshableView();
        await(() -> row(list, "睫毛嫁接安全规范") != null);
        assertFalse(row(list, "睫毛嫁接安全规范").findViewById(R.id.signUp).isClickable());
        // Each pass adds one training, pulls to refresh, and waits until the last data item has
        // the new title. The position is getCount() - 1 minus the footer count, which skips the
        // footer views.
        for (String title : new String[]{"新店服务礼仪", "冬季护甲"}) {
            BackendServer.Train extra = new BackendServer.Train();
            extra.id = title;
            extra.title = title;
            store().trains.add(extra);
            pullDown(ptr);
            await(() -> title.equals(((TrainsBean.ObjBean) list.getItemAtPosition(
                    list.getCount() - 1 - list.getFooterViewsCount())).getTitle()));
        }
        // After two reloads the existing title must still appear exactly once among the attached
        // rows, so a reload replaces the rows rather than appending to them.
        int[] n = {0};
        row(list, "美甲进阶：渐变与彩绘", n);
        assertEquals(1, n[0]);

        View signUp = row(list, "美甲进阶：渐变与彩绘").findViewById(R.id.signUp);
        // getCreatedFromResId names the drawable the background was built from. baoming marks a
        // row open for sign-up and yibaoming marks an enrolled row.
        assertEquals(R.drawable.baoming, shadowOf(signUp.getBackground()).getCreatedFromResId());
        click(signUp);
        await(() -> shadowOf(signUp.getBackground()).getCreatedFromResId() == R.drawable.yibaoming);
        assertTrue(store().techs.get(PHONE).trains.contains("1"));
        assertFalse(signUp.isClickable());
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View again = row(list, "美甲进阶：渐变与彩绘").findViewById(R.id.signUp);
        assertEquals(R.drawable.yibaoming, shadowOf(again.getBackground()).getCreatedFromResId());
        assertFalse(again.isClickable());
    }

    // Customer service rows open instructions, level rule, penalty rules; contact dials (denied → toast).
    @Test
    public void customServiceRowsAndCall() {
        loginSaved("3");
        // all granted at resume (no pending startup request), then CALL_PHONE taken back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        CustomServiceActivity a = open(CustomServiceActivity.class, new Intent());
        // Denying after setup means resume saw every permission, while the later call click finds
        // CALL_PHONE missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("客服中心", text(a, R.id.head_title));
        click(a.findViewById(R.id.re_recommend));
        assertEquals("操作说明", text(open(RecommentActivity.class, next(a)), R.id.head_title));
        click(a.findViewById(R.id.re_train));
        Intent punish = next(a);
        // The default passed is true, so the check fails unless the intent explicitly carries
        // where=false.
        assertFalse(punish.getBooleanExtra("where", true));
        assertEquals("处罚规则", text(open(RecommentActivity.class, punish), R.id.head_title));
        click(a.findViewById(R.id.re_order));
        Intent level = next(a);
        // The same level intent is opened twice. The image follows tech_type of the saved user, so
        // re-saving the user with setTech_type("1") turns meijia into meijie on the second open.
        Activity rule = open(LevelRuleActivity.class, level);
        assertEquals("等级规则", text(rule, R.id.head_title));
        assertEquals(R.drawable.meijia, shadowOf(((ImageView) rule.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        User user = (User) SaveManager.getInstance().getObject("user");
        user.setTech_type("1");
        SaveManager.getInstance().setObject("user", user);
        rule = open(LevelRuleActivity.class, level);
        assertEquals(R.drawable.meijie, shadowOf(((ImageView) rule.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        click(a.findViewById(R.id.contactService));
        Dialog call = ShadowDialog.getLatestDialog();
        click(call.findViewById(R.id.call));
        // The call button requests CALL_PHONE instead of dialing. The test then delivers a denied
        // result itself through onRequestPermissionsResult, using request code 123.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("CALL_PHONE Denied", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same call button starts ACTION_CALL directly, with
        // no new request.
        click(call.findViewById(R.id.call));
        Intent dial = next(a);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    // Screens with no route open by intent with their layout and title; invite opens JoinTeamActivity.
    @Test
    public void screensWithNoRouteOpenByIntent() {
        loginSaved("3");
        Activity in = open(InServiceActivity.class, new Intent());
        assertEquals("服务安排", text(in, R.id.head_title));
        // head_text_right is only checked for visibility here, while on the invitation page its
        // text is checked.
        assertEquals(View.VISIBLE, in.findViewById(R.id.head_text_right).getVisibility());
        PaidInvitationActivity p = open(PaidInvitationActivity.class, new Intent());
        assertEquals("邀请好友", text(p, R.id.head_title));
        assertEquals("规则", text(p, R.id.head_text_right));
        click(p.findViewById(R.id.inviteNow));
        Intent join = next(p);
        assertEquals(JoinTeamActivity.class.getName(), join.getComponent().getClassName());
        // JoinTeamActivity is only checked for having inflated some content into
        // android.R.id.content.
        assertTrue(((ViewGroup) open(JoinTeamActivity.class, join).findViewById(android.R.id.content)).getChildCount() > 0);
        assertEquals("服务报告", text(open(ServiceReportActivity.class, new Intent()), R.id.head_title));
        assertEquals("提现规则", text(open(WithDrawRuleActivity.class, new Intent()), R.id.head_title));
    }
}
