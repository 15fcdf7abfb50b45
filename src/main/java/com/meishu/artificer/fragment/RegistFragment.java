/*
 * Drives a phone-number registration screen. The user enters a number, requests a verification
 * code, types a password and submits; the fragment then logs the same account in and opens an
 * activity chosen by the returned user state. Clicks arrive in onViewClicked, which either checks
 * the number and asks for a code, or validates every field and submits. Both requests go through
 * requestRegistrationApi, whose registration-success branch calls loginTechnician and then
 * requestLoginApi. phoneNumber holds the number a code was requested for, and agreementChecked and
 * countdownStopped are set through the ConfirmCallback and ITimer overrides to gate submission and
 * the countdown label.
 */
package com.meishu.artificer.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CertificationActivity;
import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.activity.VerifyingActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.listener.TextVisibilityWatcher;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.callback.ConfirmCallback;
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
 * The onResult, onCancel, onTick and onFinish overrides below come from ConfirmCallback and
 * ITimer; a TimerCount reports to this fragment through ITimer once it is registered with
 * setTimer.
 */
public class RegistFragment extends Fragment implements ConfirmCallback,ITimer{
    @BindView(R.id.regist_input_phone)
    EditText    registInputPhone;
    @BindView(R.id.regist_phone_del)
    TextView    registPhoneDel;
    @BindView(R.id.regist_input_verification)
    EditText    registInputVerification;
    @BindView(R.id.send_verification_code)
    TextView    sendVerificationCode;
    @BindView(R.id.regist_input_password)
    EditText    registInputPassword;
    @BindView(R.id.regist_password_del)
    TextView    registPasswordDel;
    @BindView(R.id.regist_password_isVisible)
    CheckBox    registPasswordIsVisible;
    @BindView(R.id.regist_button)
    Button      registButton;
    /**
     * Set by ButterKnife.bind in onCreateView; unbind in onDestroyView nulls every bound view
     * field, so those fields are only usable between the two calls.
     */
    Unbinder unbinder;
    /**
     * Written only by onResult; validateInput refuses submission while it is false.
     */
    private boolean agreementChecked;//协议文字是否被点击
    /**
     * Starts empty, so registration fails the final match in validateInput until a code has been
     * requested for the number now in the field; loginTechnician also sends it as the login phone.
     */
    private String phoneNumber = "";
    /**
     * Once onCancel sets this, onTick and onFinish ignore every later call; nothing in this class
     * resets it to false.
     */
    private boolean countdownStopped=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist, container, false);
        // Binding has to come before bindInputWatchers, which dereferences the bound fields.
        unbinder = ButterKnife.bind(this,view);
        bindInputWatchers();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears all three inputs, so the screen starts empty when shown again; the null
        // checks cover a call while the views are not bound.
        if (hidden){
            if (registInputPhone!=null)
            registInputPhone.setText("");
            if (registInputVerification!=null)
            registInputVerification.setText("");
            if (registInputPassword!=null)
            registInputPassword.setText("");}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and detaches the listeners as RegistFragment_ViewBinding.unbind
        // does; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    /**
     * 绑定输入监听
     */
    private void bindInputWatchers() {
        // Each watcher receives the views it controls: the delete button, plus the visibility
        // checkbox for the password field; how it shows or hides them is up to
        // TextVisibilityWatcher.
        registInputPhone.addTextChangedListener(new TextVisibilityWatcher(registPhoneDel));
        registInputPassword.addTextChangedListener(new TextVisibilityWatcher(registPasswordDel,registPasswordIsVisible));
    }
    @OnCheckedChanged(R.id.regist_password_isVisible)
    void onPasswordVisibleChanged() {
        // The checkbox state is not read; the current input type decides the toggle. A field in
        // the masked class-text password type becomes a visible password, and any other type
        // becomes masked.
        if (registInputPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            registInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Puts the cursor after the last character once the type has changed.
            registInputPassword.setSelection(registInputPassword.getText().length());
        } else {
            registInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            registInputPassword.setSelection(registInputPassword.getText().length());
        }

    }
    @OnClick({R.id.regist_password_del,R.id.regist_phone_del,R.id.regist_button,R.id.send_verification_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.regist_phone_del:
                registInputPhone.setText("");
                break;
            case R.id.regist_password_del:
                registInputPassword.setText("");
                break;
            case R.id.regist_button:
                // submitRegistration runs only when every check in validateInput passes.
                if (validateInput())
                    submitRegistration();
                break;

            case R.id.send_verification_code:
                /**
                 * 手机号码校验
                 */
                if (TextUtils.isEmpty(registInputPhone.getText())) {
                    Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isPhoneNum(registInputPhone.getText().toString())) {
                    Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Captured before the request so validateInput can later require that the field
                // still holds the number the code was sent to.
                phoneNumber = registInputPhone.getText().toString();
                // Restyles the button as an outlined white pill with dark text; onFinish restores
                // the white text and the shape_login_button background.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(1, getResources().getColor(R.color.color136));
                drawable.setColor(getResources().getColor(R.color.white));
                drawable.setCornerRadius(50);
                sendVerificationCode.setTextColor(getResources().getColor(R.color.dark));
                sendVerificationCode.setBackground(drawable);
                // Built with 30000 and 1000 ms, with this fragment registered as its ITimer
                // receiver.
                TimerCount timer = new TimerCount(30000,1000);
                timer.setTimer(this);
                // Clickability is restored only in onFinish, so the button stays unclickable until
                // then and no second request can be made.
                sendVerificationCode.setClickable(false);
                requestVerificationCode();
                break;
        }
    }

    /**
     * 校验输入的内容
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure with a single toast; for
        // example, a valid number with an empty password and an empty code shows only the password
        // message.
        if (TextUtils.isEmpty(registInputPhone.getText())) {
             Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(registInputPassword.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(), "请输入密码",Toast.LENGTH_SHORT).show();
            return false;
        } else if (registInputPassword.getText().toString().length() < 6) {
            Toast.makeText(getActivity().getApplicationContext(), "密码长度不能小于6位",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(registInputVerification.getText())) {
            Toast.makeText(getActivity().getApplicationContext(), "验证码有误，请重新输入",Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isPhoneNum(registInputPhone.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(), "手机号码有误，请重新输入",Toast.LENGTH_SHORT).show();
            return false;
        } else if (Utils.isChinese(registInputPassword.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(), "密码中不能包含中文",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!agreementChecked){
            Toast.makeText(getActivity().getApplicationContext(), "请认真阅读并同意用户服务条款",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!phoneNumber.equals(registInputPhone.getText().toString())){
            Toast.makeText(getActivity().getApplicationContext(), "验证码与手机号不符",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        // The field equals phoneNumber at this point, since onViewClicked copied it just before
        // calling this method.
        Map<String, String> params = new HashMap<>();
        params.put("phone", registInputPhone.getText().toString());
        params.put("type", "1");
        requestRegistrationApi("getVerificationCode", "https://www.salon.example/app/api/technician/getVerificationCode", params);
    }

    /**
     * 提交注册
     */
    private void submitRegistration() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", registInputPhone.getText().toString());
        params.put("code", registInputVerification.getText().toString());
        // The password goes through YZUtil.md5Password before it is sent; loginTechnician applies
        // the same transform so both requests carry the same value.
        params.put("passwd", YZUtil.md5Password(registInputPassword.getText().toString()));
        // The apiName string selects the branch in the shared success handler, so it has to match
        // a case label there exactly.
        requestRegistrationApi("technicianRegister", "https://www.salon.example/app/api/technician/technicianRegister", params);
    }

    /**
     * 请求注册的API
     *
     * @param apiName 接口名称
     * @param url     接口地址
     * @param params  接口参数
     */
    private void requestRegistrationApi(final String apiName, String url, Map<String, String> params) {
        // For a successful registration with the activity still attached, this dialog is left open
        // and closed later by requestLoginApi's handler; the other handled outcomes close it here.
        Utils.showProgressDialog(getActivity());
        HttpHelper.sendRequest(getActivity(), url, apiName, params, new ResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when "res" is absent, so such a reply takes the failure
                        // branch.
                        int res = jsonObject.optInt("res");
                        if (res == 1) {
                            switch (apiName) {
                                case "getVerificationCode":
                                    /**
                                     * 请求验证码
                                     */
                                    Log.i("RegistFragment", "onSuccess");
                                    Utils.closeDialog();
                                    Toast.makeText(MyApplication.getInstance(), "验证码已发送", Toast.LENGTH_SHORT).show();

                                    break;
                                case "technicianRegister":
                                    Toast.makeText(MyApplication.getInstance(),"注册成功",Toast.LENGTH_SHORT).show();
                                    if (RegistFragment.this.getActivity() == null) {
                                        // the screen was left before the reply: no login to show
                                        Utils.closeDialog();
                                        break;
                                    }
                                    // Logs in with the number and password just registered while
                                    // the progress dialog stays open.
                                    RegistFragment.this.loginTechnician();
                                    break;
                            }
                        } else {
                            Utils.closeDialog();
                            // Any res other than 1 is a failure, and the server's resMsg is shown
                            // through the application context, which does not depend on the
                            // fragment being attached.
                            Toast.makeText(MyApplication.getInstance(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.closeDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
              Utils.closeDialog();
            }
        });
    }

    /**
     * 计算完成时调用
     */
    @Override
    public void onFinish() {
        // After onCancel the finish is ignored, which leaves the button unclickable and in its
        // countdown style.
        if (countdownStopped){
            return;
        }
        sendVerificationCode.setClickable(true);
        sendVerificationCode.setText(getResources().getString(R.string.send_verification_code));
        sendVerificationCode.setTextColor(getResources().getColor(R.color.white));
        sendVerificationCode.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
    }

    /**
     * 计算过程中调用
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (countdownStopped){
            return;
        }
        // Shows whole seconds left, truncated: 29600 ms gives 29600 / 1000 = 29, so the label ends
        // in "(29s)".
        sendVerificationCode.setText(getString(R.string.again_get)+"("+(int) (millisUntilFinished / 1000) +"s"+")");
    }

    @Override
    public void onResult(boolean isChecked) {
        // Records the agreement state passed in through ConfirmCallback; registration is blocked
        // until it is true.
        agreementChecked = isChecked;
    }

    @Override
    public void onCancel() {
        // Silences onTick and onFinish for the rest of this fragment instance's life.
        countdownStopped=true;
    }
    /**
     * 登录
     */
    public void loginTechnician() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        // Reads and hashes the password field again instead of keeping a copy, so the field must
        // still hold the password that was registered.
        params.put("passwd", YZUtil.md5Password(registInputPassword.getText().toString()));
        // Uses the captured number, which validateInput has already required to equal the field's
        // contents.
        params.put("phone", phoneNumber);
        //设备ID
        params.put("device_token", MyApplication.deviceToken);
        params.put("device_type", "0");
        requestLoginApi("technicianLogin", "https://www.salon.example/app/api/technician/technicianLogin", params);
    }

    /**
     * 请求登录的API
     * @param apiName 接口名称
     * @param url     接口地址
     * @param params  接口参数
     */
    public void requestLoginApi(final String apiName, String url, Map<String, String> params) {
        // Opens no progress dialog of its own; its handler closes the one left open by the
        // registration request.
        HttpHelper.sendRequest(getActivity(), url, apiName, params, new ResponseHandler(getActivity(),ResponseHandler.successListener,ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int res = jsonObject.optInt("res");
                        if (res == 1) {
                            switch (apiName) {
                                case "technicianLogin":

                                    User user = User.objectFromData(jsonObject.optJSONObject("obj").toString());
                                    // The user is saved under the key "user" before any
                                    // navigation, so it is stored even when the activity has gone.
                                    SaveManager.getInstance().setObject("user", user);
                                    String state = user.getState();
                                    // the screen may have been left before the reply
                                    if (!TextUtils.isEmpty(state) && RegistFragment.this.getActivity() != null) {
                                        // State "0" opens CertificationActivity, "1" opens
                                        // VerifyingActivity, "2" opens VerifyingActivity with
                                        // isPass false, and "3" opens HomePageActivity, each
                                        // finishing the host; "4", "5" and any other value stay on
                                        // this screen.
                                        switch (state) {
                                            case "0":
                                                start(CertificationActivity.class);
                                                break;
                                            case "1":
                                                start(VerifyingActivity.class);
                                                break;
                                            case "2":
                                                Intent intent = new Intent(RegistFragment.this.getActivity(), VerifyingActivity.class);
                                                intent.putExtra("isPass", false);
                                                startActivity(intent);
                                                RegistFragment.this.getActivity().finish();
                                                break;
                                            case "3":
                                                start(HomePageActivity.class);
                                                break;
                                            case "4":
                                                break;
                                            case "5":
                                                break;
                                        }
                                    }


                                    break;
                            }
                        } else {
                            Toast.makeText(MyApplication.getInstance(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, a failure message or a parse error alike, so a
                        // non-empty reply always closes the dialog.
                        Utils.closeDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Utils.closeDialog();
            }
        });
    }
    /**
     * 跳转
     *
     * @param tClass 需要跳转的activity
     */
    private void start(Class<?> tClass) {
        // The host activity is finished right after the start, so going back does not return to
        // registration; both callers have already checked that getActivity() is non-null.
        startActivity(new Intent(getActivity(), tClass));
        getActivity().finish();
    }

}
