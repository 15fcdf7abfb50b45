/*
 * Lets a user withdraw part of a balance in two server steps, guarded by a verification code.
 * initView finds the views, and initData shows the balance passed in the "amountCash" intent extra
 * and wires the three buttons. The code button runs getCodes, which checks the amount and sends
 * "withdrawApply"; a success sets codeSent and stores the returned "obj" as id. The next button
 * then checks the code and the amount and calls submitPay, which sends id, token and code as
 * "pay". Both requests go through requestApi, whose single callback branches on the action name.
 */
package com.meishu.artificer.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.utils.TimerCount;
import com.meishu.artificer.utils.Utils;
import com.meishu.artificer.view.verifycodeview.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {
    private VerifyCodeView verifyCodeView;
    private TextView amountView, next, allWithdraw, getCode;
    private EditText editText;

    /**
     * Amount text captured when the code was requested. The next button compares the current input
     * to it, so a code is used only for the amount it was issued for.
     */
    private String amount = "";

    /**
     * Set only by a successful withdrawApply response; until then the next button refuses to
     * submit.
     */
    private boolean codeSent = false;

    /**
     * Withdrawal id from the "obj" field of the withdrawApply response, sent back as "id" in the
     * pay request. Being static, it is shared by every instance of this activity.
     */
    private static String id;

    /**
     * 公共初始化方法：设置布局，以及初始化控件；子类重写此方法
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw);
        setHeadTitle(getResources().getString(R.string.withdraw));
        verifyCodeView = findViewById(R.id.editInputPassword);
        amountView = findViewById(R.id.amountCash);
        editText = findViewById(R.id.et_withdraw);
        next = findViewById(R.id.next);
        allWithdraw = findViewById(R.id.all_withdraw);
        getCode = findViewById(R.id.getCode);
    }

    /**
     * Checks run in this order: empty or unparsable input counts as 0 and is rejected, then
     * amounts over the shown balance, then amounts under 2. With a balance of 1.5, an input of 1
     * fails the balance check first, while -3 passes that check but fails the minimum.
     */
    private void getCodes() {
        double inputAmount;
        try {
            inputAmount = Double.parseDouble(editText.getText().toString());
        } catch (NumberFormatException e) {
            // empty text or a lone decimal point
            inputAmount = 0.0;
        }
        if (inputAmount == 0.0) {
            showDialog("请输入提现金额！");
            return;
        }
        double limitAmount = Double.parseDouble(amountView.getText().toString());

        if (inputAmount > limitAmount) {
            showDialog("余额不足！");
            return;
        }

        if (inputAmount < 2) {
            showDialog("提现金额不能低于2.00元");
            return;
        }

        // The button is made unclickable and the input captured before the request goes out, so a
        // second tap can't send another request meanwhile.
        getCode.setClickable(false);
        amount = editText.getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("token", getLoginUser().getToken());
        params.put("amount", amount);

        // TimerCount receives the code button, a 30000 ms span and 1000 ms ticks.
        new TimerCount(30000, 1000, getCode).start();

        requestApi("withdrawApply", "https://www.service.example/app/api/technician/withdrawApply", params);
    }

    /**
     * 公共数据初始化方法；子类重写此方法
     */
    @Override
    protected void initData() {
        if (getIntent().hasExtra("amountCash")) {
            amountView.setText(getIntent().getStringExtra("amountCash"));
        }

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodes();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards run from outer to inner: amount entered, code requested,
                // six-character code, amount unchanged. The amount test compares text, so changing
                // "2" to "2.0" after requesting a code counts as a different amount and asks for a
                // new code.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (codeSent) {
                        if (!TextUtils.isEmpty(verifyCodeView.getEditContent()) && verifyCodeView.getEditContent().length() == 6) {
                            if (editText.getText().toString().equals(amount)) {
                                submitPay();
                            } else {
                                showDialog("请重新获取验证码");
                            }
                        } else {
                            showDialog("请正确输入验证码！");
                        }
                    } else {
                        showDialog("请点击获取验证码");
                    }
                } else {
                    showDialog("请输入提现金额！");
                }
            }
        });

        // Copies the displayed balance text into the input field as is; it still has to pass the
        // checks in getCodes.
        allWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(amountView.getText());
            }
        });
    }

    /**
     * Shows the progress dialog, sends the request and handles both actions in one callback.
     * action is final because the anonymous handler reads it. The dialog is closed in finally on
     * success and directly in onError.
     */
    public void requestApi(final String action, String url, Map<String, String> params) {
        Utils.showProgressDialog(this);
        HttpHelper.sendRequest(this, url, action, params, new ResponseHandler(this, ResponseHandler.successListener, ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Log.i("hahahaahah", "onSuccess: " + data);
                        JSONObject json = new JSONObject(data);
                        int res = json.optInt("res");
                        switch (action) {
                            case "withdrawApply":
                                if (res == 1) {
                                    codeSent = true;
                                    id = json.optString("obj");
                                    Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "获取验证码失败，稍后请重新获取！", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "pay":
                                if (res == 1) {
                                    Toast.makeText(getApplicationContext(), "提现成功，提现金额将于一个工作日之后到达您所绑定的银行卡，注意查收", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), json.optString("resMsg"), Toast.LENGTH_SHORT).show();
                                    // After a failed pay only the code input is cleared. codeSent,
                                    // id and amount stay, so the user can retry without asking for
                                    // a new code.
                                    verifyCodeView.clear();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        Utils.closeDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Utils.closeDialog();
            }
        });
    }

    // 提现
    public void submitPay() {
        // Uses the id from an earlier withdrawApply success; the next button calls this only once
        // codeSent is true.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", getLoginUser().getToken());
        params.put("code", verifyCodeView.getEditContent());

        requestApi("pay", "https://www.service.example/app/api/technician/pay", params);
    }
}
