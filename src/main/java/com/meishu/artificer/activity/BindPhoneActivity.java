/*
 * Binds a phone number to the logged-in account in two steps. Tapping getCode checks the number,
 * remembers it in boundPhone, starts a 30 second countdown on the button and requests an SMS code.
 * Tapping next submits the number with the entered code, but only if the field still holds the
 * number the code was sent to. On success the saved user gets that number as its bound phone and
 * the screen closes. Views are injected by ButterKnife in initView.
 */
package com.meishu.artificer.activity;

import android.text.TextUtils;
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
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.TimerCount;
import com.meishu.artificer.utils.Utils;
import com.meishu.artificer.view.verifycodeview.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {


    @BindView(R.id.et_login_phone)
    EditText etLoginPhone;
    @BindView(R.id.editIdentifyCode)
    VerifyCodeView editIdentifyCode;
    @BindView(R.id.getCode)
    TextView getCode;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    /**
     * Starts empty, so next is refused until a code has been requested; afterwards it holds the
     * number the last code was sent to.
     */
    private String boundPhone="";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phone);
        // Must follow setContentView, because the binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        setHeadTitle(getResources().getString(R.string.bindPhone));
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.next)
    public void onNextClicked() {
        if (TextUtils.isEmpty(etLoginPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(editIdentifyCode.getEditContent())) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!boundPhone.equals(etLoginPhone.getText().toString())||!Utils.isPhoneNum(etLoginPhone.getText().toString())){
            Toast.makeText(getApplicationContext(), "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
       }else {

            submitBindPhone();
        }
    }
    private void submitBindPhone(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("bind_phone", etLoginPhone.getText().toString());
        map.put("token", getLoginUser().getToken());
        // The SMS code goes under the card_no key, the same key BindPhoneForBankActivity uses for
        // its code.
        map.put("card_no", editIdentifyCode.getEditContent());
        postRequest("setAccountsPhone", "https://studio.example/api/technician/setAccountsPhone",map);
    }
    @OnClick(R.id.getCode)
    public void onViewClicked() {
        if (TextUtils.isEmpty(etLoginPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请输入电话号", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isPhoneNum(etLoginPhone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "电话号码有误", Toast.LENGTH_SHORT).show();
        } else {
            boundPhone = etLoginPhone.getText().toString();
            // The countdown (30000 ms, 1000 ms ticks) starts before the request is sent, so it
            // runs whether or not the request succeeds.
            new TimerCount(30000,1000,getCode).start();
            requestVerificationCode();
        }
    }
    public void requestVerificationCode(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", etLoginPhone.getText().toString());

        map.put("token",getLoginUser().getToken());
        postRequest("sendVerificationCode", "https://studio.example/api/technician/sendVerificationCode", map);
    }
    /**
     * onSuccess declares JSONException, so a malformed body propagates out of it instead of being
     * caught here.
     */
    private void postRequest(final String action, String url, Map<String, String> map) {
        HttpHelper.sendRequest(this, url, action, map, new ResponseHandler(this) {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("res") == 1) {
                    switch (action) {
                        case "sendVerificationCode":
                            Toast.makeText(getApplicationContext(), "获取验证码成功，请注意查收", Toast.LENGTH_SHORT).show();
                            break;
                        case "setAccountsPhone":
                            Toast.makeText(getApplicationContext(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                            User user = getLoginUser();
                            // The saved user gets boundPhone, which the check in onNextClicked keeps
                            // equal to the submitted number.
                            user.setBind_phone(boundPhone);
                            SaveManager.getInstance().setObject("user",user);
                            BindPhoneActivity.this.finish();
                            break;

                    }
                } else {
                    // For either action, any res other than 1 shows the server's resMsg.
                    Toast.makeText(getApplicationContext(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            // Network errors give the user no message here.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

}
