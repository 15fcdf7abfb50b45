/*
 * Resets a forgotten password in two server calls. Tapping the send-code view checks the phone
 * number, records it in verifiedPhone, locks the view behind a 30-second countdown and posts a
 * code request. Tapping the confirm button runs checkAndSubmit, which validates every field and
 * then posts the phone, the code and the hashed new password. Both requests go through
 * postRequest, which picks its success handling by the action string and closes the progress
 * dialog on every outcome. The ITimer callbacks drive the countdown text on the send-code view and
 * restore the view when time runs out.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.listener.TextVisibilityWatcher;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.ITimer;
import com.meishu.artificer.utils.TimerCount;
import com.meishu.artificer.utils.Utils;
import com.meishu.artificer.utils.YZUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements ITimer {

    @BindView(R.id.input_phone)
    EditText inputPhone;
    @BindView(R.id.phone_del)
    TextView phoneDel;
    @BindView(R.id.input_verification)
    EditText inputVerification;
    @BindView(R.id.send_verification_code)
    TextView sendVerificationCode;
    @BindView(R.id.input_password)
    EditText inputPassword;
    @BindView(R.id.password_del)
    TextView passwordDel;
    @BindView(R.id.password_isVisible)
    CheckBox passwordIsVisible;
    @BindView(R.id.again_input_password)
    EditText againInputPassword;
    @BindView(R.id.again_password_del)
    TextView againPasswordDel;
    @BindView(R.id.again_password_isVisible)
    CheckBox againPasswordIsVisible;
    @BindView(R.id.sure_button)
    Button sureButton;

    /**
     * Phone number a verification code was last requested for. checkAndSubmit refuses to submit
     * when the current input differs, so editing the number after requesting a code forces a new
     * request.
     */
    private String verifiedPhone = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        setHeadTitle(getResources().getString(R.string.forget_password));
    }

    @Override
    protected void initData() {
        // Each field's clear button, and for the password fields also the visibility checkbox, is
        // handed to a TextVisibilityWatcher that follows text changes on that field.
        inputPhone.addTextChangedListener(new TextVisibilityWatcher(phoneDel));
        inputPassword.addTextChangedListener(new TextVisibilityWatcher(passwordDel, passwordIsVisible));
        againInputPassword.addTextChangedListener(new TextVisibilityWatcher(againPasswordDel, againPasswordIsVisible));
    }


    @OnClick({R.id.phone_del, R.id.send_verification_code, R.id.password_del, R.id.password_isVisible,
            R.id.again_password_del, R.id.again_password_isVisible, R.id.sure_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone_del:
                inputPhone.setText("");
                break;
            case R.id.send_verification_code:
                // The empty check and the format check share one message, and both return before
                // verifiedPhone or the view's state is changed.
                if (TextUtils.isEmpty(inputPhone.getText())) {
                    Toast.makeText(getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isPhoneNum(inputPhone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                verifiedPhone = inputPhone.getText().toString();
                // The view is restyled as an outlined white pill and made unclickable before the
                // request is sent, so repeated taps cannot queue more requests; onFinish puts the
                // original style back.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(1, getResources().getColor(R.color.color136));
                drawable.setColor(getResources().getColor(R.color.white));
                drawable.setCornerRadius(50);
                sendVerificationCode.setTextColor(getResources().getColor(R.color.dark));
                sendVerificationCode.setBackground(drawable);
                sendVerificationCode.setClickable(false);
                // A 30000 ms span with 1000 ms steps; this activity is registered as the ITimer
                // that receives each tick and the finish.
                TimerCount timer = new TimerCount(30000, 1000, sendVerificationCode);
                timer.setTimer(this);
                requestVerificationCode();
                break;
            case R.id.password_del:
                inputPassword.setText("");
                break;
            case R.id.password_isVisible:
                toggleInputVisibility(inputPassword);
                break;
            case R.id.again_password_del:
                againInputPassword.setText("");
                break;
            case R.id.again_password_isVisible:
                toggleInputVisibility(againInputPassword);
                break;
            case R.id.sure_button:
                checkAndSubmit();
                break;
        }
    }

    private void submitPassword() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", inputPhone.getText().toString());
        parameters.put("code", inputVerification.getText().toString());
        // The password goes into the request only after passing through YZUtil.md5Password.
        parameters.put("passwd", YZUtil.md5Password(inputPassword.getText().toString()));
        postRequest("https://www.backend.example/api/technician/forgetPasswd", "forgetPasswd", parameters);
    }

    private void requestVerificationCode() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", inputPhone.getText().toString());
        parameters.put("type", "2");
        postRequest("https://www.backend.example/api/technician/getVerificationCode", "getVerificationCode", parameters);
    }

    /**
     * Shows a progress dialog, posts parameters to url and handles the reply. action both
     * identifies the request to HttpHelper and selects the success branch below.
     */
    private void postRequest(String url, final String action, Map<String, String> parameters) {
        Utils.showProgressDialog(this);
        HttpHelper.sendRequest(this, url, action, parameters, new ResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A res of 1 means success. Any other value, including a missing field that
                    // optInt reads as 0, shows the server's resMsg instead.
                    int res = jsonObject.optInt("res");
                    if (res == 1) {
                        switch (action) {
                            case "getVerificationCode":
                                Log.i("ForgetPasswordActivity", "onSuccess: verification code sent");
                                Toast.makeText(MyApplication.getInstance(), "验证码已发送", Toast.LENGTH_SHORT).show();
                                break;
                            case "forgetPasswd":
                                Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                                // The screen closes only after a confirmed reset, so a rejected
                                // attempt leaves the form filled in.
                                ForgetPasswordActivity.this.finish();
                                break;
                        }
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable body is only logged, and the user sees no message. The finally
                    // block still closes the progress dialog.
                    e.printStackTrace();
                } finally {
                    Utils.closeDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures never reach onSuccess, so the progress dialog has to be closed
                // here as well.
                Utils.closeDialog();
                Toast.makeText(ForgetPasswordActivity.this, "网络连接失败，稍后请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. It first tests that the phone,
     * password, confirmation and code are not empty. It then checks the phone format, that there
     * are no Chinese characters, that the two passwords match, a minimum length of 6, and last
     * that the number matches verifiedPhone.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(inputPhone.getText())) {
            Toast.makeText(getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(inputPassword.getText())) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(againInputPassword.getText())) {
            Toast.makeText(getApplicationContext(), "请确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(inputVerification.getText())) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isPhoneNum(inputPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isChinese(inputPassword.getText().toString()) ||
                Utils.isChinese(againInputPassword.getText().toString())) {
            Toast.makeText(getApplicationContext(), "密码中不能包含中文", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = inputPassword.getText().toString();
        if (!password.equals(againInputPassword.getText().toString())) {
            Toast.makeText(getApplicationContext(), "两次密码不一致密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first password needs the length test because equality was already checked; for
        // example "abc12" (5 characters) is rejected and "abc123" passes.
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Catches a number that was edited after its verification code was requested.
        if (!verifiedPhone.equals(inputPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "验证码与手机号码不匹配", Toast.LENGTH_SHORT).show();
            return;
        }
        submitPassword();
    }

    private void toggleInputVisibility(EditText editText) {
        // Only the exact text-plus-password type counts as hidden. Any other type, including the
        // visible variant set below, switches back to hidden. Both branches move the cursor to the
        // end of the text after the type change.
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setSelection(editText.getText().length());
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void onFinish() {
        // Restores the clickability, label, color and background that the send-code branch
        // changed, so a new code can be requested.
        sendVerificationCode.setClickable(true);
        sendVerificationCode.setText(getResources().getString(R.string.send_verification_code));
        sendVerificationCode.setTextColor(getResources().getColor(R.color.white));
        sendVerificationCode.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the whole seconds left, truncated: 29500 ms shows as 29s after the again_get
        // label.
        sendVerificationCode.setText(getString(R.string.again_get) + "(" + (int) (millisUntilFinished / 1000) + "s)");
    }
}
