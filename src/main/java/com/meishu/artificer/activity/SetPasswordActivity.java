/*
 * Collects a six-digit trade password twice from two PasswordView inputs. It checks that both are
 * exactly six characters and identical, then posts the password with the login token. On a reply
 * with res 1 it stores an MD5 digest of the password in the cached login user, saves that user,
 * opens MyPurseActivity and closes itself. Any reply that parses as JSON shows its resMsg as a
 * toast. The tradePassword field carries the entered value from the click handler through
 * submitPassword to the response callback.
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
import com.meishu.artificer.utils.YZUtil;
import com.meishu.artificer.view.password.PasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {


    private TextView nextButton;


    private PasswordView tradeCodeView;
    private PasswordView confirmCodeView;
    /**
     * Set on each click of the next button and read later by both submitPassword and the success
     * callback, so it holds the value that passed validation.
     */
    private String tradePassword;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_password);
        setHeadTitle(getResources().getString(R.string.setPassword));

        tradeCodeView = findViewById(R.id.tradeCode);
        confirmCodeView = findViewById(R.id.tradeCode2);
        nextButton = findViewById(R.id.next);
    }

    @Override
    protected void initData() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tradePassword = tradeCodeView.getEditContent();

                // Empty, shorter or longer input stops here; for example "12345" (five characters)
                // shows the dialog and sends nothing.
                if(TextUtils.isEmpty(tradePassword) || tradePassword.length() != 6){
                    showDialog("请正确输入交易密码！");
                    return;
                }
                if(TextUtils.isEmpty(confirmCodeView.getEditContent()) || confirmCodeView.getEditContent().length() != 6){
                    showDialog("请正确输入确认密码！");
                    return;
                }

                // Reached only after both lengths are six, so this compares two six-character
                // strings; "123456" against "123465" shows the mismatch dialog.
                if(!tradePassword.equals(confirmCodeView.getEditContent())){
                    showDialog("两次密码不一致！");
                    return;
                }

                submitPassword();
            }
        });
    }


    /**
     * Sends map to url under the given action name through HttpHelper; the outcome arrives in the
     * inline handler defined below.
     */
    public void postRequest(final String action, String url, final Map<String, String> map) {
        HttpHelper.sendRequest(this, url, action, map,
                new ResponseHandler(SetPasswordActivity.this, ResponseHandler.successListener, ResponseHandler.errorListener) {

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty body is ignored, and a body that is not valid JSON is caught
                        // below and only logged, so no toast appears in either case.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int res = jsonObject.optInt("res");

                                if (res == 1) {

                                    User user  = getLoginUser();

                                    // The cached user receives the YZUtil.md5Password digest of
                                    // the entered password, not the typed digits.
                                    user.setWithdrawals_pwd(YZUtil.md5Password(tradePassword));

                                    // Saving under the "user" key keeps the updated user beyond
                                    // the lifetime of this screen.
                                    SaveManager.getInstance().setObject("user",user);

                                    startActivity(new Intent(SetPasswordActivity.this, MyPurseActivity.class));

                                    finish();
                                }
                                // Runs for every parsed reply, success or not, so the server's
                                // resMsg is shown even after finish() has been called.
                                Toast.makeText(getApplicationContext(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Called only after the click handler's checks pass; it reads the token from the login user
     * and the validated tradePassword.
     */
    public void submitPassword(){


        Map<String, String> map = new HashMap<String, String>();
        map.put("token", getLoginUser().getToken());
        map.put("passwd", tradePassword);

        postRequest("setTradePasswd", "https://www.salon-app.example/salon/api/technician/setTradePasswd", map);

    }
}
