/*
 * Before bank card binding, verifies the logged-in user's own phone by SMS. It shows a masked form
 * of the account phone and sends a code to that number when the get-code view is tapped. Next
 * submits the six-digit code to the same bind-phone endpoint. A successful submit saves the phone
 * as the user's bound phone, opens BindBankCardActivity and closes this screen. A progress dialog
 * is shown for each request and closed when onSuccess finishes or onError runs.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class BindPhoneForBankActivity extends BaseActivity {

    private TextView nextButton;
    private VerifyCodeView codeInput;
    private TextView getCodeView;
    /**
     * The account phone, read once in initData; both the code request and the submit send it.
     */
    private String boundPhone;
    private TextView hintView;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_identify_code);
        setHeadTitle("账户验证");
        nextButton = findViewById(R.id.next);
        codeInput = findViewById(R.id.et_code);
        getCodeView = findViewById(R.id.tv_getCode);
        hintView = findViewById(R.id.hint);
    }

    @Override
    protected void initData() {
        boundPhone = getLoginUser().getPhone();
        // Show the phone number with its middle digits masked
        String before = boundPhone.substring(0,3);
        // Requires a phone of at least 11 characters; characters 0–2 and 7–10 are shown, so
        // 13812345678 appears as 138****5678.
        String after = boundPhone.substring(7,11);
        hintView.setText("为保证您的账户安全，悦澜已向您的手机"+before+"****"+after+"发送验证码，请输入");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(codeInput.getEditContent())) {
                    showDialog("请填写短信验证码！");
                    return;
                }
                // The length must be exactly 6; a five-digit code gets the error dialog and is not
                // sent.
                if (codeInput.getEditContent().length() != 6) {
                    showDialog("验证码有误，请重新输入");
                    return;
                }
                submitBindPhone();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the request is sent before the countdown starts; the countdown runs
                // whatever the request's outcome.
                requestVerificationCode();
                new TimerCount(30000,1000,getCodeView).start();
            }
        });
    }
    private void submitBindPhone(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("bind_phone", boundPhone);
        map.put("token", getLoginUser().getToken());
        map.put("card_no", codeInput.getEditContent());
        postRequest("setAccountsPhone", "https://studio.example/api/technician/setAccountsPhone",map);
    }
    public void requestVerificationCode(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", boundPhone);

        map.put("token",getLoginUser().getToken());
        postRequest("sendVerificationCode", "https://studio.example/api/technician/sendVerificationCode", map);
    }

    private void postRequest(final String action, String url, Map<String, String> map) {
        // One dialog per request; it stays up until the end of onSuccess or until onError.
        Utils.showProgressDialog(this);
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
                            user.setBind_phone(boundPhone);
                            SaveManager.getInstance().setObject("user",user);
                            // No "ischanage" extra is passed, so the card screen opens with the
                            // bind title and bind success message.
                            startActivity(new Intent(BindPhoneForBankActivity.this, BindBankCardActivity.class));
                            BindPhoneForBankActivity.this.finish();
                            break;

                    }
                } else {
                    // A failed code request shows a fixed message, while a failed submit shows the
                    // server's resMsg.
                    if(action.equals("sendVerificationCode")) {
                        Toast.makeText(getApplicationContext(), "获取验证码失败，稍后请重试", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response that parses; a JSONException thrown by the JSONObject
                // constructor skips it, leaving the dialog open.
                Utils.closeDialog();
            }

            @Override
            public void onError(VolleyError error) {
                Utils.closeDialog();
            }
        });
    }
}
