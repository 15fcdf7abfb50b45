/*
 * Exercises the password login, code login, registration, agreement, forgotten-password and
 * expired-token flows under Robolectric, checking each screen against the backend records reached
 * through store() and the User saved under "user" in SaveManager. Each test opens a fresh
 * activity, fills EditTexts by id, clicks through clickAndRun so posted main-thread work runs,
 * then waits on the next started activity, a toast or a backend change. Two tests destroy the
 * screen while holding the BackendServer class lock, to see what a late reply still does. The
 * @Before method grants every runtime permission these screens ask for, so no prompt interrupts a
 * flow.
 */
package com.meishu.artificer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.AgreementActivity;
import com.meishu.artificer.activity.CertificationActivity;
import com.meishu.artificer.activity.ForgetPasswordActivity;
import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.activity.VerifyingActivity;
import com.meishu.artificer.fragment.RegistFragment;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.YZUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends JobTestBase {

    @Before
    public void grantPermissions() {
        // Granted before each test so flows needing camera, location, storage or call permissions
        // proceed without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks and lets the posted work run (Butterknife ignores a click until its re-enable runs). */
    private static void clickAndRun(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static User savedUser() {
        return (User) SaveManager.getInstance().getObject("user");
    }

    /** Types phone and password, ticks the agreement if asked and presses login. */
    private static LoginActivity passwordLogin(String phone, String password, boolean agree) {
        LoginActivity a = open();
        type(a.getWindow().getDecorView(), R.id.input_phone, phone);
        type(a.getWindow().getDecorView(), R.id.input_password, password);
        // The agreement box is ticked only when asked, which lets passwordLoginRefusals check the
        // refusal for an unticked box.
        if (agree) clickAndRun(a.findViewById(R.id.isAgree));
        clickAndRun(a.findViewById(R.id.login_button));
        return a;
    }

    private static Intent awaitNext(Activity a) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity removes it, so it
        // can be read only once.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    // Password login saves the user and opens the screen of its state (0, 1, 2 with isPass false, 3).
    @Test
    public void passwordLoginOpensScreenOfState() {
        // Notifications start off here to show that a successful login turns them on.
        MyApplication.getInstance().notificationsEnabled = false;
        // Indexed by the technician's state: 0 opens CertificationActivity, 1 and 2
        // VerifyingActivity, 3 HomePageActivity.
        Class<?>[] screens = {CertificationActivity.class, VerifyingActivity.class, VerifyingActivity.class, HomePageActivity.class};
        for (int state = 0; state < 4; state++) {
            store().techs.get(PHONE).state = String.valueOf(state);
            LoginActivity a = passwordLogin(PHONE, "123456", true);
            Intent next = awaitNext(a);
            assertEquals(screens[state].getName(), next.getComponent().getClassName());
            // isPass is false only for state 2; the default of true means an intent without the
            // extra also passes for states 0, 1 and 3.
            assertEquals(state != 2, next.getBooleanExtra("isPass", true));
            assertTrue(a.isFinishing());
            assertEquals(String.valueOf(state), savedUser().getState());
            // The saved token must equal the one the backend issued for this login.
            assertEquals(store().techs.get(PHONE).token, savedUser().getToken());
        }
        assertTrue(MyApplication.getInstance().notificationsEnabled);
    }

    // Refusals: unticked agreement or empty password toast and post nothing; a wrong password shows the stand-in's resMsg.
    @Test
    public void passwordLoginRefusals() {
        passwordLogin(PHONE, "123456", false);
        assertEquals("请认真阅读并同意用户服务条款", ShadowToast.getTextOfLatestToast());
        passwordLogin(PHONE, "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The token is still null, so neither local refusal reached a login at the backend.
        assertNull(store().techs.get(PHONE).token);
        LoginActivity wrong = passwordLogin(PHONE, "654321", true);
        // A wrong password is answered by the backend, so the test waits for its message;
        // afterwards no screen opens and no user is saved.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(savedUser());
    }

    // Leaving the screen before the login reply saves the user and opens nothing.
    @Test
    public void passwordLoginReplyAfterLeavingTheScreen() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        type(c.get().getWindow().getDecorView(), R.id.input_phone, PHONE);
        type(c.get().getWindow().getDecorView(), R.id.input_password, "123456");
        clickAndRun(c.get().findViewById(R.id.isAgree));
        synchronized (BackendServer.class) { // the stand-in answers once the screen is gone
            clickAndRun(c.get().findViewById(R.id.login_button));
            // pause, stop and destroy run while the lock is held, so the screen is gone before the
            // login reply is handled.
            c.pause().stop().destroy();
        }
        // The late reply still saves the user, but idling the looper must not start any screen
        // from the destroyed activity.
        await(() -> savedUser() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // Code login: switch mode, send a code (button counts down), a wrong code is refused by the stand-in, type it, log in.
    @Test
    public void smsCodeLogin() {
        LoginActivity a = open();
        // Switching to code mode shows the verification field.
        clickAndRun(a.findViewById(R.id.verification_login));
        assertTrue(a.findViewById(R.id.input_verification).isShown());
        type(a.getWindow().getDecorView(), R.id.input_phone, PHONE);
        TextView send = a.findViewById(R.id.send_verification_code);
        clickAndRun(send);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The message argument prints the actual button text if the countdown prefix is missing.
        assertTrue(send.getText().toString(), send.getText().toString().startsWith("重新获取("));
        // The send button stays unclickable while it counts down.
        assertFalse(send.isClickable());
        String code = store().codes.get(PHONE);
        // Picks a code sure to differ from the issued one: "111111" when the issued code is
        // "000000", otherwise "000000".
        type(a.getWindow().getDecorView(), R.id.input_verification, code.equals("000000") ? "111111" : "000000");
        clickAndRun(a.findViewById(R.id.isAgree));
        clickAndRun(a.findViewById(R.id.login_button));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a.getWindow().getDecorView(), R.id.input_verification, code);
        clickAndRun(a.findViewById(R.id.login_button));
        assertEquals(HomePageActivity.class.getName(), awaitNext(a).getComponent().getClassName());
        assertEquals(PHONE, savedUser().getPhone());
        // A used code is removed from the backend's codes.
        assertFalse(store().codes.containsKey(PHONE));
    }

    /** Opens registration, asks a code for the phone, types it and ticks the agreement. */
    private static View registrationWithCode(LoginActivity a, String phone) {
        clickAndRun(a.findViewById(R.id.regist));
        View reg = null;
        // The registration form lives in a RegistFragment, found among the activity's fragments
        // after the click adds it.
        for (Fragment f : a.getFragmentManager().getFragments()) if (f instanceof RegistFragment) reg = f.getView();
        View shown = reg;
        // Waits until the fragment's view is on screen before typing into it.
        await(shown::isShown);
        type(reg, R.id.regist_input_phone, phone);
        clickAndRun(reg.findViewById(R.id.send_verification_code));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read back from the backend's codes for this phone.
        type(reg, R.id.regist_input_verification, store().codes.get(phone));
        clickAndRun(a.findViewById(R.id.isAgree));
        return reg;
    }

    // Register with a code and a 6+ character password; the app logs in and opens certification.
    @Test
    public void registerLogsInAndOpensCertification() {
        String phone = "13900139000";
        LoginActivity a = open();
        View reg = registrationWithCode(a, phone);
        // A five-character password is refused locally with the length toast; six characters pass.
        type(reg, R.id.regist_input_password, "abc12");
        clickAndRun(reg.findViewById(R.id.regist_button));
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.regist_input_password, "abc123");
        clickAndRun(reg.findViewById(R.id.regist_button));
        assertEquals(CertificationActivity.class.getName(), awaitNext(a).getComponent().getClassName());
        BackendServer.Tech tech = store().techs.get(phone);
        // The backend must hold YZUtil.md5Password of the typed password, not the typed text.
        assertEquals(YZUtil.md5Password("abc123"), tech.passwd);
        assertEquals(phone, savedUser().getPhone());
        // A new registration logs in with state "0", which is why CertificationActivity opens.
        assertEquals("0", savedUser().getState());
        assertEquals(tech.token, savedUser().getToken());
    }

    // Leaving the screen before the registration reply still registers, and nothing more is opened.
    @Test
    public void registerReplyAfterLeavingTheScreen() {
        String phone = "13900139000";
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        View reg = registrationWithCode(c.get(), phone);
        type(reg, R.id.regist_input_password, "abc123");
        synchronized (BackendServer.class) { // the stand-in answers once the screen is gone
            clickAndRun(reg.findViewById(R.id.regist_button));
            c.pause().stop().destroy();
        }
        // The success toast still appears and the backend has the technician, but no user is
        // saved, unlike the late password-login reply, which does save one.
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().techs.containsKey(phone));
        assertNull(savedUser());
    }

    // A saved user with state "3" goes straight from the login screen to the home page.
    @Test
    public void savedCertifiedUserSkipsLogin() {
        loginSaved("3");
        LoginActivity a = open();
        // The redirect happens during setup, so the intent is already there without waiting.
        assertEquals(HomePageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Both agreement links open AgreementActivity with their own text.
    @Test
    public void agreementLinksOpenTheirTexts() {
        LoginActivity a = open();
        // Parallel arrays: link i must show the string resource texts[i].
        int[] links = {R.id.agreement, R.id.agreement_1};
        int[] texts = {R.string.agreement_text, R.string.agreement_a_text};
        for (int i = 0; i < 2; i++) {
            clickAndRun(a.findViewById(links[i]));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
            // The captured intent is replayed into a real AgreementActivity to read what it shows.
            Activity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
            String shown = ((TextView) agreement.findViewById(R.id.agreement_text)).getText().toString();
            assertEquals(agreement.getString(texts[i]), shown);
            assertFalse(shown.isEmpty());
        }
    }

    // Forgotten password: code type 2, mismatched passwords refused, then the new password logs in.
    @Test
    public void forgottenPasswordResetsPassword() {
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, new Intent()).setup().get();
        View root = a.getWindow().getDecorView();
        type(root, R.id.input_phone, PHONE);
        clickAndRun(a.findViewById(R.id.send_verification_code));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(root, R.id.input_verification, store().codes.get(PHONE));
        type(root, R.id.input_password, "newpass1");
        type(root, R.id.again_input_password, "newpass2");
        // Mismatched passwords are refused locally with a toast before any request.
        clickAndRun(a.findViewById(R.id.sure_button));
        assertEquals("两次密码不一致密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.again_input_password, "newpass1");
        clickAndRun(a.findViewById(R.id.sure_button));
        // Success finishes the activity; the backend then holds the hashed new password, and a
        // later login with it reaches HomePageActivity.
        await(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(YZUtil.md5Password("newpass1"), store().techs.get(PHONE).passwd);
        LoginActivity login = passwordLogin(PHONE, "newpass1", true);
        assertEquals(HomePageActivity.class.getName(), awaitNext(login).getComponent().getClassName());
    }

    // A res 2 reply (token gone at the stand-in) finishes the screens, clears the user and opens login.
    @Test
    public void expiredTokenLogsOut() {
        loginSaved("1");
        // Replacing the backend token invalidates the saved one, so the request VerifyingActivity
        // makes on opening gets the res 2 reply.
        store().techs.get(PHONE).token = "other";
        VerifyingActivity a = Robolectric.buildActivity(VerifyingActivity.class, new Intent()).setup().get();
        Intent next = awaitNext(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(savedUser());
        // Logging out also clears the saved user and turns notifications off, the reverse of a
        // successful login.
        assertFalse(MyApplication.getInstance().notificationsEnabled);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
