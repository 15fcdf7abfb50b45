/*
 * Shows the current certification submission: name, ID card number, four photos, technician type
 * and a state image. initData hides the failure row and the complete button, then loads the
 * record. On success the state decides whether those two reappear, and the fail reason and
 * hasVerifyInfo are stored for clicks on the failure row. The complete button reopens
 * CertificationActivity. The tongguorenzheng view posts state "3" and, on success, sends the user
 * to LoginActivity.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.VerificationBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核中
 */
public class VerifyingActivity extends BaseActivity {

    @BindView(R.id.image_front)
    ImageView imageFront;
    @BindView(R.id.image_opposite)
    ImageView imageOpposite;
    @BindView(R.id.image_half)
    ImageView imageHalf;
    @BindView(R.id.image_health)
    ImageView imageHealth;
    @BindView(R.id.meijiashi)
    RadioButton meiJia;
    @BindView(R.id.meijieshi)
    RadioButton meiJie;
    @BindView(R.id.et_name)
    TextView etName;
    @BindView(R.id.et_identityCard)
    TextView etIdentityCard;
    @BindView(R.id.complete)
    TextView complete;
    @BindView(R.id.state_image)
    ImageView stateImage;
    @BindView(R.id.fail_cause)
    RelativeLayout failCause;

    /**
     * Becomes true only after a successful load, so tapping the failure row before the reply
     * arrives does nothing.
     */
    private boolean hasVerifyInfo = false;
    /**
     * Filled from the loaded record and passed as the "reason" extra to FailCauseActivity.
     */
    private String failReason;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verifying);
        ButterKnife.bind(this);
        setHeadTitle(getResources().getString(R.string.certification));
    }

    @Override
    protected void initData() {
        // Both start hidden, so nothing about failure shows until the loaded state is known;
        // updateState makes them visible only for state "2".
        failCause.setVisibility(View.INVISIBLE);
        complete.setVisibility(View.INVISIBLE);
        loadVerifyInfo();
    }


    public void loadVerifyInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getLoginUser().getToken());
        postRequest("queryTechnicianuthentication", "https://www.salon-app.example/salon/api/technician/queryTechnicianuthentication", params);
    }


    public void postRequest(final String action, String url, final Map<String, String> map) {
        HttpHelper.sendRequest(this, url, action, map,
                new ResponseHandler(VerifyingActivity.this, ResponseHandler.successListener, ResponseHandler.errorListener) {

                    @Override
                    public void onError(VolleyError error) {
                        // On a failed request a fixed toast appears and the fields stay empty.
                        Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int res = jsonObject.optInt("res");

                                if (res == 1) {
                                    // Set before the record is parsed, so it stays true even if a
                                    // later step throws.
                                    hasVerifyInfo = true;
                                    JSONObject object = jsonObject.optJSONObject("obj");

                                    // Turns obj back into its string form and parses that into a
                                    // VerificationBean.
                                    VerificationBean bean = VerificationBean.objectFromData(object.toString());

                                    updateState(bean.getState());

                                    // The reason is stored whatever the state, but can only be
                                    // opened through the failure row, which is visible for state
                                    // "2".
                                    failReason = bean.getReason();

                                    etIdentityCard.setText(bean.getCard_no());

                                    etName.setText(bean.getName());

                                    List<VerificationBean.PictureBean> imgList = bean.getPicture();

                                    // Each picture goes to the ImageView matching its order
                                    // string. An order outside "0" to "3" is skipped, and a later
                                    // picture with the same order replaces the earlier one.
                                    int size = imgList.size();
                                    for (int i = 0; i < size; i++) {
                                        switch (imgList.get(i).getOrder()) {
                                            case "0"://证件正面照
                                                // The picture's url is a path appended to the fixed
                                                // host prefix before Glide loads it.
                                                Glide.with(VerifyingActivity.this).load("https://www.salon-app.example/" + imgList.get(i).getUrl()).into(imageFront);
                                                break;
                                            case "1"://证件反面照
                                                Glide.with(VerifyingActivity.this).load("https://www.salon-app.example/" + imgList.get(i).getUrl()).into(imageOpposite);
                                                break;
                                            case "2"://拍摄一半身正面照
                                                Glide.with(VerifyingActivity.this).load("https://www.salon-app.example/" + imgList.get(i).getUrl()).into(imageHalf);
                                                break;
                                            case "3"://健康证
                                                Glide.with(VerifyingActivity.this).load("https://www.salon-app.example/" + imgList.get(i).getUrl()).into(imageHealth);
                                                break;
                                        }
                                    }

                                    // Checks one radio button by tech_type; any other value leaves
                                    // both buttons as set in the layout.
                                    switch (bean.getTech_type()) {//技师类型   0=美甲师  1  美界师
                                        case "0":
                                            meiJia.setChecked(true);
                                            break;
                                        case "1":
                                            meiJie.setChecked(true);
                                            break;
                                    }
                                } else {
                                    // A reply with res other than 1 shows the server's resMsg and
                                    // leaves hasVerifyInfo false.
                                    Toast.makeText(VerifyingActivity.this, jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }


    /**
     * Maps the state string to the screen. "1" hides the complete button and failure row and shows
     * the verifying image. "2" shows both with the fail image. Any other value changes nothing, so
     * the hidden state from initData remains.
     */
    private void updateState(String flag) {
        if ("1".equals(flag)) {
            complete.setVisibility(View.INVISIBLE);
            stateImage.setBackgroundResource(R.drawable.verifying);
            failCause.setVisibility(View.INVISIBLE);
        } else if ("2".equals(flag)) {
            complete.setVisibility(View.VISIBLE);
            stateImage.setBackgroundResource(R.drawable.fail);
            failCause.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.img_cancel, R.id.fail_cause, R.id.complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                finish();
                break;
            case R.id.fail_cause:
                // The reason is passed only once the record has loaded; before that the tap is
                // ignored.
                if (hasVerifyInfo) {
                    startActivity(new Intent(this, FailCauseActivity.class).putExtra("reason", failReason));
                }
                break;
            case R.id.complete:
                // Finishing here removes this screen, so leaving CertificationActivity does not
                // return to the old state.
                startActivity(new Intent(this, CertificationActivity.class));
                finish();
                break;
        }
    }


    @OnClick(R.id.tongguorenzheng)
    public void tongguo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getLoginUser().getToken());
        params.put("state", "3");
        HttpHelper.sendRequest(this, "https://www.salon-app.example/salon/api/technician/technicianVerify", "technicianVerify", params, new ResponseHandler(this) {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                if(1 == jsonObject.optInt("res")){
                    startActivity(new Intent(VerifyingActivity.this,LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
