/*
 * Drives a phone-number login screen that switches between password login and SMS-code login,
 * validates input, and posts requests through HttpHelper. onCreateView inflates the layout, then
 * findViews caches the widgets and initListeners wires them to this fragment, which handles
 * clicks, checkbox changes, confirm results and countdown ticks itself. Both the send-code button
 * and the login button end in postRequest, whose action string picks how onSuccess reads the JSON
 * reply. The agreed, phoneNumber and cancelled fields carry state between callbacks: agreement
 * gates login, the phone number a code was sent to is checked again at login, and cancelled
 * silences the countdown.
 */
package com.meishu.artificer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CertificationActivity;
import com.meishu.artificer.activity.ForgetPasswordActivity;
import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.activity.VerifyingActivity;
import com.meishu.artificer.callback.ConfirmCallback;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.listener.TextVisibilityWatcher;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.ITimer;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.TimerCount;
import com.meishu.artificer.utils.Utils;
import com.meishu.artificer.utils.YZUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @use 登录界面的Fragment
 */

public class LoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConfirmCallback, ITimer {
    /**
     * Filled in onCreateView and read by findView, so no view lookup may run before inflation.
     */
    private View rootView;

    //获取手机号的输入框
    private EditText phoneInput;
    //手机号输入框中清除输入的按钮
    private TextView phoneDelete;
    //获取密码的输入框
    private EditText passwordInput;
    //密码输入框中清除密码的按钮
    private TextView passwordDelete;
    //密码输入框中"密码是否可见"的复选框
    private CheckBox passwordVisibleCheck;
    //验证码输入框
    private EditText verificationInput;
    //“忘记密码"的控件
    private LinearLayout forgetPasswordLayout;
    //“验证码登录”的控件
    private LinearLayout verificationLoginLayout;
    //登录按钮
    private Button loginButton;
    //两种登录模式的切换界面
    private RelativeLayout passwordPanel, verificationPanel;
    //发送验证码按钮
    private TextView sendCodeButton;

    //登录模式（密码登录/验证码登录），默认采用密码登录模式
    private boolean isVerificationMode = false;
    /**
     * Set only by onResult; it starts false, so both login paths refuse to proceed until a confirm
     * callback passes true.
     */
    private boolean agreed;
    /**
     * A new instance is built on every accepted send-code click, with this fragment registered as
     * its ITimer receiver.
     */
    private TimerCount timer;
    /**
     * Records the number that passed validation when a code was requested; verification-mode login
     * compares the current phone field against it.
     */
    private String phoneNumber;
    /**
     * Set by onCancel and never cleared here; once true, onTick and onFinish return at once and
     * leave the button as it is.
     */
    private boolean cancelled = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come first because findView reads rootView, and initListeners needs the
        // widgets that findViews stores.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        findViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the three text fields are cleared when the fragment is hidden; login mode, the
        // countdown and the agreement flag keep their values.
        if(hidden){
            verificationInput.setText("");
            phoneInput.setText("");
            passwordInput.setText("");

        }
    }

    /**
     * @use 设置监听器
     */
    private void initListeners() {
        //初始化登录模式
        updateLoginMode();

        //默认隐藏密码
        passwordVisibleCheck.setOnCheckedChangeListener(this);
        // Registering the listener before this call means a checked box changes state here and
        // fires onCheckedChanged; an already unchecked box triggers no callback.
        passwordVisibleCheck.setChecked(false);

        verificationLoginLayout.setOnClickListener(this);

        phoneDelete.setOnClickListener(this);
        /**
         * @Descriptions 添加监听器
         * 监听手机输入框是否可见清除按钮
         */
        phoneInput.addTextChangedListener(new TextVisibilityWatcher(phoneDelete));

        passwordDelete.setOnClickListener(this);
        /**
         * @Descriptions 添加监听器
         * 监听密码输入框密码可见性和清除按钮
         */
        passwordInput.addTextChangedListener(new TextVisibilityWatcher(passwordVisibleCheck, passwordDelete));

        loginButton.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);

        forgetPasswordLayout.setOnClickListener(this);
    }

    /**
     * @use 更新登录模式（密码登录/验证码登录）
     */
    private void updateLoginMode(){
        // Password mode shows the password panel and the forget-password link, and the toggle
        // label names the other mode; this assumes the toggle layout's first child is a TextView.
        if (isVerificationMode == false) {
            verificationPanel.setVisibility(View.GONE);
            passwordPanel.setVisibility(View.VISIBLE);
            forgetPasswordLayout.setVisibility(View.VISIBLE);
            ((TextView) verificationLoginLayout.getChildAt(0)).setText("验证码登录");
        } else {
            verificationPanel.setVisibility(View.VISIBLE);
            passwordPanel.setVisibility(View.GONE);
            forgetPasswordLayout.setVisibility(View.GONE);
            ((TextView) verificationLoginLayout.getChildAt(0)).setText("密码登录");
        }
    }

    /**
     * @use 获取视图
     */
    private void findViews() {
        //获取手机号的输入框
        phoneInput = findView(R.id.input_phone);
        //手机号输入框中清除输入的按钮
        phoneDelete = findView(R.id.phone_del);
        //获取密码的输入框
        passwordInput = findView(R.id.input_password);
        //密码输入框中清除密码的按钮
        passwordDelete = findView(R.id.password_del);
        //密码输入框中"密码是否可见"的复选框
        passwordVisibleCheck = findView(R.id.password_isVisible);
        //"忘记密码"的控件
        forgetPasswordLayout = findView(R.id.forget_password);
        //“验证码登录”的控件
        verificationLoginLayout = findView(R.id.verification_login);
        //登录按钮
        loginButton = findView(R.id.login_button);
        //两种登录模式的切换界面
        verificationPanel = findView(R.id.isVerificationlogin);
        passwordPanel = findView(R.id.isPasswordLogin);
        //发送验证码按钮
        sendCodeButton = findView(R.id.send_verification_code);
        //验证码输入框
        verificationInput = findView(R.id.input_verification);
    }

    /**
     * @param id
     * @return 获取控件
     */
    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement box id is matched but does nothing here; agreement arrives through
        // onResult instead.
        switch (buttonView.getId()) {
            case R.id.isAgree:
                break;
            case R.id.password_isVisible:
                // The toggle reads the current input type rather than isChecked: a field of text
                // class with the password variation switches to the visible variation, and any
                // other type switches back to masked.
                if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable editable = passwordInput.getText();
                    // Moves the cursor to the end of the text after the input type changes, in
                    // both branches.
                    Selection.setSelection(editable, editable.length());
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordInput.getText();
                    Selection.setSelection(editable, editable.length());
                }
                break;
        }
    }

    /**
     * @use 验证输入
     **/
    private boolean validateInput() {

        // Checks run in order (phone empty, password empty, phone format, Chinese in password,
        // agreement), and the first failure shows its toast and returns false; an empty and a
        // badly formed number share the same message.
        if (TextUtils.isEmpty(phoneInput.getText())) {
            Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(passwordInput.getText())) {
            Toast.makeText(getActivity().getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Utils.isPhoneNum(phoneInput.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Utils.isChinese(passwordInput.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(), "密码中不能包含中文", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (agreed == false) {
            Toast.makeText(getActivity().getApplicationContext(), "请认真阅读并同意用户服务条款", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.login_button://登录按钮
                // Code mode checks only that the code is non-empty and that terms are agreed; the
                // phone format was checked when the code was sent, and login compares the number
                // again.
                if (isVerificationMode == true) {
                    if (TextUtils.isEmpty(verificationInput.getText())) {
                        Toast.makeText(getActivity().getApplicationContext(), "验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else if(agreed==false){
                        Toast.makeText(getActivity().getApplicationContext(), "请认真阅读并同意用户服务条款", Toast.LENGTH_SHORT).show();
                    }else {
                        login();
                    }
                } else {
                    if (validateInput()) {
                        login();
                    }
                }
                break;
            case R.id.password_del:
                passwordInput.setText("");
                break;
            case R.id.phone_del:
                phoneInput.setText("");
                break;
            case R.id.send_verification_code://"发送验证码"按钮
                //验证输入
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isPhoneNum(phoneInput.getText().toString())) {
                    Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneNumber=phoneInput.getText().toString();
                // Disables the button and restyles it (white fill, 1-pixel stroke, corner radius
                // 50, dark text) for the countdown; onFinish restores the clickable state and the
                // original look.
                sendCodeButton.setClickable(false);
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setStroke(1,getResources().getColor(R.color.color136));
                myGrad.setColor(getResources().getColor(R.color.white));
                myGrad.setCornerRadius(50);
                sendCodeButton.setTextColor(getResources().getColor(R.color.dark));
                sendCodeButton.setBackground(myGrad);
                // Thirty-second countdown with a one-second interval between onTick calls.
                timer=new TimerCount(30*1000,1000);
                timer.setTimer(this);
                //发送验证码
                sendVerificationCode();
                break;
            case R.id.verification_login://"验证码登录"按钮
                if (isVerificationMode == true) {
                    isVerificationMode = false;
                } else {
                    isVerificationMode = true;
                }
                updateLoginMode();
                break;
        }
    }

    @Override
    public void onFinish() {
        // Restores the text, color and background from MyApplication resources.
        if(cancelled)return;
        sendCodeButton.setClickable(true);
        sendCodeButton.setText(MyApplication.getInstance().getResources().getString(R.string.send_verification_code));
        sendCodeButton.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
        sendCodeButton.setBackground(MyApplication.getInstance().getResources().getDrawable(R.drawable.shape_login_button));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(cancelled)return;
        // Whole seconds are truncated, e.g. 29500 ms left gives 29500/1000 = 29 and the label
        // "重新获取(29s)".
        sendCodeButton.setText("重新获取("+(int)(millisUntilFinished/1000)+"s)");
    }

    /**
     * @use 发送验证码
     */
    public void sendVerificationCode() {
        // Sends the current phone field with type "0"; postRequest routes the reply to the
        // getVerificationCode branch, which only shows a toast.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString());
        params.put("type", "0");
        postRequest("getVerificationCode","https://www.service.example/app/api/technician/getVerificationCode",params);

    }

    /**
     * @use 登录授权
     **/
    public void login() {
        Map<String, String> params = new HashMap<>();
        if (isVerificationMode) {
            // Stops a code being used with a different number, e.g. a code requested for one
            // number after which the phone field was edited; this assumes a code was requested
            // first, because phoneNumber is only set then.
            if(!phoneNumber.equals(phoneInput.getText().toString())){
                Toast.makeText(getActivity().getApplicationContext(), "验证码与手机号码不匹配", Toast.LENGTH_SHORT).show();
                return;
            }
            // Type "1" sends the code; type "0" below sends the password as returned by
            // YZUtil.md5Password instead of the raw text.
            params.put("type", "1");
            params.put("code", verificationInput.getText().toString());
        } else {
            params.put("type", "0");
            params.put("passwd", YZUtil.md5Password(passwordInput.getText().toString()));
        }
        // Phone, device token and device type are added in both modes, after the mode-specific
        // fields.
        params.put("phone", phoneInput.getText().toString());
        params.put("device_token", MyApplication.deviceToken);
        params.put("device_type", "0");
        // The progress dialog is shown only for login; both onSuccess and onError call
        // closeDialog.
        Utils.showProgressDialog(getActivity());
        postRequest("technicianLogin","https://www.service.example/app/api/technician/technicianLogin",params);
    }


    /**
     * The action string is passed to HttpHelper and captured by the handler, so one handler can
     * serve both requests by switching on it.
     */
    public void postRequest(final String action, String url, Map<String, String> params) {
        HttpHelper.sendRequest(getActivity(), url, action, params, new ResponseHandler(getActivity(), ResponseHandler.successListener, ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String result) {
                // An empty body skips parsing but still reaches closeDialog at the end.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int res = jsonObject.optInt("res");
                        // Only res == 1 counts as success; optInt returns 0 when the key is
                        // missing, so such a reply goes to the resMsg toast branch.
                        if (res == 1) {
                            switch (action) {
                                case "technicianLogin":{
                                    //登录成功后保存技师信息
                                    User user = User.objectFromData(jsonObject.optJSONObject("obj").toString());
                                    SaveManager.getInstance().setObject("user", user);
                                    if (!MyApplication.getInstance().notificationsEnabled) {
                                        MyApplication.getInstance().notificationsEnabled = true;
                                    }
                                    //根据审核状态跳转到对应界面（界面已离开则不跳转）
                                    String state = user.getState();
                                    // The host activity is checked because the reply can arrive
                                    // after the fragment has left its activity; with an empty
                                    // state or no activity the screen stays put.
                                    if (!TextUtils.isEmpty(state) && getActivity() != null) {
                                        // States "0" to "3" lead to certification, verifying,
                                        // verifying with a failed flag, and the home page; any
                                        // other value leaves the user on this screen.
                                        switch (state) {
                                            case "0":
                                                LoginFragment.this.navigateAndFinish(CertificationActivity.class);
                                                break;
                                            case "1":
                                                LoginFragment.this.navigateAndFinish(VerifyingActivity.class);
                                                break;
                                            case "2":
                                                // Same target as state "1", but with the extra
                                                // isPass set to false, then the host activity is
                                                // finished just as navigateAndFinish would do.
                                                LoginFragment.this.startActivity(new Intent(LoginFragment.this.getActivity(), VerifyingActivity.class).putExtra("isPass", false));
                                                LoginFragment.this.getActivity().finish();
                                                break;
                                            case "3":
                                                LoginFragment.this.navigateAndFinish(HomePageActivity.class);
                                                break;
                                        }
                                    }
                                }
                                    break;
                                case "getVerificationCode":{
                                    Log.i("LoginFragment", "onSuccess");
                                    Toast.makeText(MyApplication.getInstance(),"验证码已发送",Toast.LENGTH_SHORT).show();
                                }
                                    break;
                            }

                        } else {
                            // Server failures show the resMsg text from the reply.
                            Toast.makeText(MyApplication.getInstance(),jsonObject.optString("resMsg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; execution continues to closeDialog.
                        e.printStackTrace();
                    }
                }
                // Reached for empty, failed, successful and unparsable replies, so the login
                // dialog is dismissed on each of these paths.
                Utils.closeDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors only close the dialog; no message is shown and the send-code
                // countdown keeps running.
                Utils.closeDialog();

            }
        });
    }
    /**
     * Finishing the host after starting the target means Back does not return to the login screen;
     * callers must make sure getActivity() is non-null.
     */
    private void navigateAndFinish(Class<?> activityClass){
        startActivity(new Intent(getActivity(), activityClass));
        getActivity().finish();
    }

    @Override
    public void onResult(boolean confirm) {
        // Agreement is overwritten by each confirm result, so a later false result blocks login
        // again.
        agreed=confirm;
    }

    @Override
    public void onCancel() {
        // Permanently silences the countdown callbacks for this fragment instance.
        cancelled=true;
    }

}
