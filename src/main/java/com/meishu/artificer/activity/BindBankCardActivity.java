/*
 * Collects a bank card number, holder name and bank name, then posts them with the logged-in
 * user's token and phone to the bind endpoint. While the card number is typed, the bank name field
 * is filled from it. The next button checks all three fields before sending. initView reads the
 * "ischanage" extra to pick the title and looks up the views, which initData then wires up, so
 * initData must run after it. A response with res equal to 1 shows a change or bind success toast
 * and closes the screen; a network error shows a failure toast.
 */
package com.meishu.artificer.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.BankUtil;
import com.meishu.artificer.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardActivity extends BaseActivity {

    private EditText cardNumberInput;
    private EditText holderNameInput;
    private EditText bankNameInput;
    private TextView nextButton;
    /**
     * True when the screen was opened to replace a card (extra "ischanage", default false); it
     * picks both the title and the success message.
     */
    private boolean isChanging;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_bank_card);
        isChanging = getIntent().getBooleanExtra("ischanage", false);
        if (isChanging){
            setHeadTitle("更换银行卡");
        }else {
            setHeadTitle(getResources().getString(R.string.bindBankCard));
        }
        nextButton = findViewById(R.id.next);
        cardNumberInput = findViewById(R.id.et_bank);
        holderNameInput = findViewById(R.id.et_holder);
        bankNameInput = findViewById(R.id.et_bank_name);
    }

    @Override
    protected void initData() {
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fill in the bank name once enough of the card number is known
                if(!TextUtils.isEmpty(cardNumberInput.getText().toString()) &&
                        cardNumberInput.getText().toString().length() >= 6){
                    // This runs on every edit once the text has six or more characters, so each
                    // keystroke replaces whatever the user typed into the bank name field; below
                    // six characters the field keeps its last value.
                    String name = BankUtil.getNameOfBank(cardNumberInput.getText().toString());
                    bankNameInput.setText(name);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one dialog shows; the
                // card format check runs only after all three fields are non-empty.
                if (TextUtils.isEmpty(cardNumberInput.getText().toString())){
                    showDialog("银行卡号不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(holderNameInput.getText().toString())) {
                    showDialog("持卡人姓名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(bankNameInput.getText().toString())){
                    showDialog("开户行不能为空！");
                    return;
                }
                if (!Utils.checkBankCard(cardNumberInput.getText().toString())){
                    showDialog("请输入正确银行卡号码！");
                    return;
                }
                submitBindBankCard();
            }
        });
    }
    /**
     * Field text is read at submit time; token and phone come from the logged-in user, not from
     * this screen.
     */
    private void submitBindBankCard(){
        Map<String, String> map = new HashMap<>();
        map.put("token", getLoginUser().getToken());
        map.put("card_num", cardNumberInput.getText().toString());
        map.put("bank_name", bankNameInput.getText().toString());
        map.put("name", holderNameInput.getText().toString());
        map.put("phone", getLoginUser().getPhone());
        postRequest("bandBankCard", "https://studio.example/api/technician/bandBankCard",map);
    }
    /**
     * The action string is passed to HttpHelper and also picks the branch in onSuccess, where only
     * "bandBankCard" has a case; any other action with res 1 does nothing.
     */
    public void postRequest(final String action, String url, Map<String, String> map){
        HttpHelper.sendRequest(this, url, action, map, new ResponseHandler(this, ResponseHandler.successListener, ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String response) {
                // An empty body, a res other than 1 and unparsable JSON all leave the screen open
                // with no message; the JSONException is only printed.
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.optInt("res") == 1){
                            switch (action){
                                case "bandBankCard":
                                    String str = isChanging?"更换银行卡成功":"绑定银行卡成功";
                                    Toast.makeText(MyApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
                                    BindBankCardActivity.this.finish();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MyApplication.getInstance(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
