/*
 * Drives the wallet, withdrawal, bank card, phone confirmation and trade password screens under
 * Robolectric against the backend store, checking toasts, one-button dialogs, started intents and
 * store records. Every test logs in with loginSaved, opens a screen with start, types into
 * EditText fields and clicks. Validation failures are read synchronously from the latest dialog,
 * while outcomes that depend on the backend reply are waited for with await. Store fields such as
 * bind_phone, card_num, wallet_version and balance are changed between clicks to steer routing, so
 * each click sees the store as the lines before it left it.
 */
package com.meishu.artificer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.BindBankCardActivity;
import com.meishu.artificer.activity.BindPhoneForBankActivity;
import com.meishu.artificer.activity.MyPurseActivity;
import com.meishu.artificer.activity.SetPasswordActivity;
import com.meishu.artificer.activity.WithDrawRuleActivity;
import com.meishu.artificer.activity.WithdrawActivity;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.YZUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletJobsTest extends JobTestBase {

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // Gives the activity an explicit component intent aimed at its own class.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the latest one-button dialog (its message view). */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Asserts the dialog is already showing, so the validation dialog must appear
        // synchronously on the click. Only dialogs that contain a tv_context view can be read
        // here.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_context)).getText().toString();
    }

    /** Clicks the view and waits for the activity it starts. */
    private static Intent clickAndAwaitStart(Activity a, int id) {
        // Drains every intent already queued on the shadow, so a start left over from an earlier
        // click cannot be taken for this one. The loop body is empty because
        // getNextStartedActivity removes what it returns.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.findViewById(id).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took. Intents without a
        // component are consumed and passed over, and waiting continues.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** A field of the saved user (User has no getters for it). */
    private static String saved(String field) {
        User user = (User) SaveManager.getInstance().getObject("user");
        // Throws if the field is absent or null, because get or getAsString has no string to
        // return.
        return new Gson().toJsonTree(user).getAsJsonObject().get(field).getAsString();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    // Wallet shows balances, withdraw controls, and routes by the bind state; header opens the rules.
    @Test
    public void walletShowsBalancesAndRoutesWithdrawByBindState() {
        loginSaved("3");
        BackendServer.Tech tech = store().techs.get(PHONE);
        MyPurseActivity a = start(MyPurseActivity.class);
        // Waits on the available balance, then reads the other fields without waiting, so they
        // must be filled by the same reply.
        await(() -> text(a, R.id.ke_ti_xian_yue).equals("120.50"));
        assertEquals("860.00", text(a, R.id.price));
        assertTrue(a.findViewById(R.id.re_withdraw).isShown());
        assertTrue(a.findViewById(R.id.gone3).isShown());
        assertTrue(a.findViewById(R.id.head_text_right).isShown());

        assertEquals(WithDrawRuleActivity.class.getName(), cls(clickAndAwaitStart(a, R.id.head_text_right)));
        // Routing follows the bind state. With no bind_phone it goes to phone confirmation, with a
        // phone but no card to the card page, and with both to WithdrawActivity carrying the
        // displayed balance as amountCash.
        assertEquals(BindPhoneForBankActivity.class.getName(), cls(clickAndAwaitStart(a, R.id.re_withdraw)));
        tech.bind_phone = PHONE;
        assertEquals(BindBankCardActivity.class.getName(), cls(clickAndAwaitStart(a, R.id.re_withdraw)));
        tech.card_num = "6222020200112233446";
        Intent withdraw = clickAndAwaitStart(a, R.id.re_withdraw);
        assertEquals(WithdrawActivity.class.getName(), cls(withdraw));
        assertEquals("120.50", withdraw.getStringExtra("amountCash"));
    }

    // Another wallet version leaves the withdraw controls hidden.
    @Test
    public void walletOfOtherVersionHidesWithdraw() {
        loginSaved("3");
        // With wallet_version 0 and a zero balance, the shown balance reads 0.00 and the withdraw
        // row and header button are hidden. The wait uses price because it reads 860.00 in both
        // versions.
        store().wallet_version = 0;
        store().techs.get(PHONE).balance = 0;
        MyPurseActivity a = start(MyPurseActivity.class);
        await(() -> text(a, R.id.price).equals("860.00"));
        assertEquals("0.00", text(a, R.id.ke_ti_xian_yue));
        assertFalse(a.findViewById(R.id.re_withdraw).isShown());
        assertFalse(a.findViewById(R.id.head_text_right).isShown());
    }

    private static WithdrawActivity withdrawPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class);
        // Passes the same 120.50 that the wallet test shows as the seeded balance.
        i.putExtra("amountCash", "120.50");
        return start(WithdrawActivity.class, i);
    }

    // A code is asked for a good amount; a wrong code clears the input; the right one pays out.
    @Test
    public void withdrawGetsCodeAndPaysOut() {
        loginSaved("3");
        WithdrawActivity a = withdrawPage();
        assertEquals("120.50", text(a, R.id.amountCash));
        type(a, R.id.et_withdraw, "20");
        a.findViewById(R.id.getCode).performClick();
        await(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        // Requesting a code for a valid amount creates exactly one pending withdrawal in the
        // store, holding the amount and the code. The test reads the code from there.
        assertEquals(1, store().withdrawals.size());
        BackendServer.Withdrawal w = store().withdrawals.values().iterator().next();
        assertEquals(20.0, w.amount, 1e-9);

        String wrong = w.code.equals("000000") ? "111111" : "000000";
        type(a, R.id.editInputPassword, wrong);
        a.findViewById(R.id.next).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code empties the code field and leaves the withdrawal unpaid.
        assertEquals("", text(a, R.id.editInputPassword));
        assertFalse(w.paid);

        type(a, R.id.editInputPassword, w.code);
        a.findViewById(R.id.next).performClick();
        await(a::isFinishing);
        assertTrue(w.paid);
        // 120.50 − 20 = 100.5, so paying out takes the withdrawn amount off the tech's balance.
        assertEquals(100.5, store().techs.get(PHONE).balance, 1e-9);
    }

    // A lone decimal point, amounts above the balance or under 2.00, and paying before asking a code, are refused.
    @Test
    public void withdrawRefusesBadAmounts() {
        loginSaved("3");
        WithdrawActivity a = withdrawPage();
        // Each refusal is a synchronous dialog: a lone '.' counts as no amount, 200 exceeds
        // 120.50, and 1.5 is under 2.00. Clicking next before any code was requested is refused
        // too, and no withdrawal record is created.
        type(a, R.id.et_withdraw, ".");
        a.findViewById(R.id.getCode).performClick();
        assertEquals("请输入提现金额！", dialogText());
        type(a, R.id.et_withdraw, "200");
        a.findViewById(R.id.getCode).performClick();
        assertEquals("余额不足！", dialogText());
        type(a, R.id.et_withdraw, "1.5");
        a.findViewById(R.id.getCode).performClick();
        assertEquals("提现金额不能低于2.00元", dialogText());
        a.findViewById(R.id.next).performClick();
        assertEquals("请点击获取验证码", dialogText());
        assertTrue(store().withdrawals.isEmpty());
    }

    // The card number fills the bank name; missing holder and a bad number are refused; a good card is stored.
    @Test
    public void bindBankCardStoresCard() {
        loginSaved("3");
        BindBankCardActivity a = start(BindBankCardActivity.class);
        // Typing the number alone fills the bank name field, with no click needed.
        type(a, R.id.et_bank, "6222020200112233445");
        assertEquals("工商银行", text(a, R.id.et_bank_name));
        a.findViewById(R.id.next).performClick();
        assertEquals("持卡人姓名不能为空！", dialogText());
        type(a, R.id.et_holder, "李娜");
        a.findViewById(R.id.next).performClick();
        // The refused number and the accepted one differ only in the last digit, so the check
        // depends on the digits themselves, not just their count. The store's card_num stays null
        // after the refusals.
        assertEquals("请输入正确银行卡号码！", dialogText());
        assertEquals(null, store().techs.get(PHONE).card_num);

        type(a, R.id.et_bank, "6222020200112233446");
        a.findViewById(R.id.next).performClick();
        await(a::isFinishing);
        BackendServer.Tech tech = store().techs.get(PHONE);
        assertEquals("6222020200112233446", tech.card_num);
        assertEquals("工商银行", tech.bank_name);
        assertEquals("李娜", tech.card_name);
        // The card phone is taken from the login PHONE, not from any typed field.
        assertEquals(PHONE, tech.card_phone);
    }

    // The hint masks the phone; a short code is refused; the sent code binds the phone and opens the card page.
    @Test
    public void confirmPhoneForBankBindsPhone() {
        loginSaved("3");
        BindPhoneForBankActivity a = start(BindPhoneForBankActivity.class);
        assertTrue(text(a, R.id.hint).contains("138****8000"));
        a.findViewById(R.id.tv_getCode).performClick();
        // The code goes to the logged-in phone rather than to a typed one, and appears in
        // store().codes under PHONE.
        await(() -> store().codes.containsKey(PHONE));
        String code = store().codes.get(PHONE);

        type(a, R.id.et_code, "123");
        // A three-digit code is refused with a dialog.
        a.findViewById(R.id.next).performClick();
        assertEquals("验证码有误，请重新输入", dialogText());

        type(a, R.id.et_code, code);
        Intent next = clickAndAwaitStart(a, R.id.next);
        assertEquals(BindBankCardActivity.class.getName(), cls(next));
        // On success the card page is started and this page finishes. bind_phone is then written
        // both to the store and to the saved user.
        assertTrue(a.isFinishing());
        assertEquals(PHONE, store().techs.get(PHONE).bind_phone);
        assertEquals(PHONE, saved("bind_phone"));
    }

    // Mismatched trade passwords are refused; a matching one is stored (on the device only hashed) and the wallet opens.
    @Test
    public void setTradePasswordStoresItAndOpensWallet() {
        loginSaved("3");
        SetPasswordActivity a = start(SetPasswordActivity.class);
        type(a, R.id.tradeCode, "123456");
        type(a, R.id.tradeCode2, "654321");
        a.findViewById(R.id.next).performClick();
        assertEquals("两次密码不一致！", dialogText());

        type(a, R.id.tradeCode2, "123456");
        Intent next = clickAndAwaitStart(a, R.id.next);
        assertEquals(MyPurseActivity.class.getName(), cls(next));
        assertEquals("123456", store().techs.get(PHONE).withdrawals_pwd);
        // The expected value is computed with YZUtil.md5Password, so the test does not depend on a
        // particular hash format.
        assertEquals(YZUtil.md5Password("123456"), saved("withdrawals_pwd"));
    }
}
