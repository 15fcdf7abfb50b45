/*
 * Shows a technician's wallet. Each time the screen resumes, it posts the login token to the
 * wallet endpoint and fills the withdrawable and total-income labels. Tapping the withdraw row
 * posts to the bind-state endpoint and then opens withdrawal or a binding screen. Both requests go
 * through postRequest, whose success handler tells the two replies apart only by the action
 * string. The withdraw flow reads the amount back from the keti label that the last wallet reply
 * filled.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity {


    /**
     * Right-hand header text; initView turns it into an icon-only button that opens the withdrawal
     * rules.
     */
    @BindView(R.id.head_text_right)
    TextView headTextRight;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.re_withdraw)
    RelativeLayout reWithdraw;

    @BindView(R.id.ke_ti_xian_yue)
    TextView keti;

    @BindView(R.id.gone3)
    TextView gone3;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_purse);
        // Binding must follow setContentView so that ButterKnife finds the views in the inflated
        // layout.
        ButterKnife.bind(this);
        this.setHeadTitle(this.getResources().getString(R.string.myPurse));
        Drawable drawable= getResources().getDrawable(R.drawable.tixian);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws with the bounds set just above, unlike the intrinsic-bounds
        // variant, and the empty text then leaves only the icon.
        headTextRight.setCompoundDrawables(drawable,null, null, null);
        headTextRight.setText("");

    }

    /**
     * Reloading on every resume refreshes the balances whenever the user comes back to this screen
     * from another one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
    }

    /**
     * Sends only the login token; the queryTechnicianWallet branch of postRequest handles the
     * reply.
     */
    public void loadWallet(){
        Map<String,String> maps=new HashMap<>();
        maps.put("token",getLoginUser().getToken());
        postRequest("queryTechnicianWallet", "https://www.app-host.example/service/api/technician/queryTechnicianWallet", maps);

    }

    /**
     * Posts maps to url and handles the reply by action. An empty body is ignored, and a res other
     * than 1 shows the server's resMsg as a toast. A parse failure is only printed, and a network
     * error shows a fixed failure toast. The action must exactly match a switch case, or a
     * successful reply does nothing.
     */
    public void postRequest(final String action, String url, Map<String, String> maps) {
        HttpHelper.sendRequest(this, url, action, maps, new ResponseHandler(this, ResponseHandler.successListener, ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (1 == jsonObject.optInt("res")) {
                            switch (action){
                                case "queryTechnicianWallet":
                                    String withdrawable = jsonObject.optJSONObject("obj").optString("withdrawals_money");
                                    String totalIncome = jsonObject.optJSONObject("obj").optString("total_income");
                                    int version = jsonObject.optJSONObject("obj").optInt("version");
                                    // Only a version of exactly 1 makes the rules icon, the gone3
                                    // label and the withdraw row visible; no branch here hides
                                    // them again.
                                    if (version==1){
                                        headTextRight.setVisibility(View.VISIBLE);
                                        gone3.setVisibility(View.VISIBLE);
                                        reWithdraw.setVisibility(View.VISIBLE);
                                    }

                                    // Missing, empty or literal "null" amounts become "0.00" so
                                    // that the float parse below gets a number.
                                    if(withdrawable==null||withdrawable.equals("")||withdrawable.equals("null"))
                                        withdrawable="0.00";



                                    if(totalIncome==null||totalIncome.equals("")||totalIncome.equals("null"))
                                        totalIncome="0.00";


                                    // Worked example: "12.5" parses to 12.5f and is shown as
                                    // "12.50"; a defaulted "0.00" is shown as "0.00".
                                    float withdrawableAmount=Float.valueOf(withdrawable);
                                    float totalIncomeAmount=Float.valueOf(totalIncome);

                                    keti.setText(String.format("%.2f",withdrawableAmount));
                                    price.setText(String.format("%.2f",totalIncomeAmount));

                                    break;
                                // Reply to loadBindState. The phone check comes first: a phone
                                // state other than "1" opens phone binding whatever the card state
                                // is. With phone "1", a card state of "1" opens withdrawal and any
                                // other card state opens bank-card binding.
                                case "queryBandState":
                                    JSONObject obj = jsonObject.optJSONObject("obj");
                                    String phoneState = obj.optString("phone_s");
                                    String cardState = obj.optString("card_s");
                                    if ("1".equals(phoneState)) {
                                        if ("1".equals(cardState)) {
                                            Intent intent = new Intent();
                                            // The amount passed on is whatever text the keti label
                                            // holds, normally the two-decimal string from the last
                                            // wallet reply, not a value from this response.
                                            intent.putExtra("amountCash", keti.getText().toString());
                                            intent.setClass(MyPurseActivity.this, WithdrawActivity.class);
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(MyPurseActivity.this, BindBankCardActivity.class));
                                        }
                                    } else {
                                        startActivity(new Intent(MyPurseActivity.this, BindPhoneForBankActivity.class));
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),jsonObject.optString("resMsg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), "数据获取失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询银行卡绑定状态
     */
    public void loadBindState(){
        Map<String,String> maps=new HashMap<>();
        maps.put("token",getLoginUser().getToken());
        postRequest("queryBandState", "https://www.app-host.example/service/api/technician/queryBandState", maps);


    }

    /**
     * Both views share this handler, which tells them apart by id; the withdraw row does not open
     * withdrawal directly but first queries the binding state.
     */
    @OnClick({R.id.head_text_right, R.id.re_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_text_right:
                startActivity(new Intent(this,WithDrawRuleActivity.class));
                break;

            case R.id.re_withdraw:
                loadBindState();

                break;
        }
    }
}
