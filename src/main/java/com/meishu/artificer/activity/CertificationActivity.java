/*
 * Collects a technician's certification details (name, ID number, four photos and a technician
 * type) and submits them in one request. Tapping a photo slot stores its view id in currentImageId
 * and opens the camera dialog. The bitmap returned from the camera or gallery goes through
 * handlePhoto to uploadImage. A successful upload response puts the returned picture id into the
 * matching pictureList slot and sets that slot's flag in uploadStatus. validateInput checks all of
 * this state in a fixed order, and only the VerificationDialog callback calls submitCertification,
 * which moves to VerifyingActivity on success.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.base.CameraActivity;
import com.meishu.artificer.dialog.PhotoSelectDialog;
import com.meishu.artificer.dialog.VerificationDialog;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.http.StringResponseListener;
import com.meishu.artificer.http.UploadApi;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.Utils;
import com.meishu.artificer.utils.YZUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends CameraActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PhotoSelectDialog.PhotoChoiceListener {

    @BindView(R.id.img_cancel)
    ImageView imgCancel;
    @BindView(R.id.complete)
    TextView complete;
    @BindView(R.id.this_group)
    RadioGroup thisGroup;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_identityCard)
    EditText etIdentityCard;
    @BindView(R.id.image_front)
    ImageView imageFront;
    @BindView(R.id.image_opposite)
    ImageView imageOpposite;
    @BindView(R.id.image_half)
    ImageView imageHalf;
    @BindView(R.id.image_health)
    ImageView imageHealth;
    @BindView(R.id.submit_validate)
    TextView submitValidate;
    /**
     * Id of the photo slot that was tapped and is waiting for a picture; 0 means none. It is read
     * when the upload response arrives, not when the upload starts, so it must still name the slot
     * at that moment.
     */
    private int currentImageId = 0;
    /**
     * Stays -1 until a radio button is checked; onCheckedChanged sets 0 or 1, and validateInput
     * will not continue while it is -1.
     */
    private int technicianType = -1;
    @BindView(R.id.meijiashi)
    RadioButton meijia;
    /**
     * A flag becomes true only after the server accepts an upload for that slot, so a failed
     * upload leaves it false and validateInput keeps asking for that photo.
     */
    private final UploadStatus uploadStatus = new UploadStatus();

    /**
     * Index i holds the upload for order i (0 front, 1 opposite, 2 half, 3 health). The list must
     * already have four entries for the replace-by-index in uploadImage to work.
     */
    private final List<Map<String, String>> pictureList = new ArrayList<>();

    /**
     * One flag per required photo; validateInput reads them in the order front, opposite, half,
     * health and reports the first one missing.
     */
    class UploadStatus {
        boolean frontUploaded;
        boolean oppositeUploaded;
        boolean halfUploaded;
        boolean healthUploaded;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_certification);
        ButterKnife.bind(this);
        // Seeds four empty placeholders so that pictureList.remove(i) and add(i, ...) in
        // uploadImage find a slot at every index 0..3; on a shorter list remove(3) would throw.
        pictureList.add(new HashMap<String, String>());
        pictureList.add(new HashMap<String, String>());
        pictureList.add(new HashMap<String, String>());
        pictureList.add(new HashMap<String, String>());

    }

    /**
     * Maps a slot's view id back to its ImageView, so the photo that comes back after the camera
     * or gallery is shown on the view that was tapped.
     */
    private SparseArray<ImageView> imageViews = new SparseArray<>();

    @Override
    protected void initData() {
        // Keys are the views' own ids, the same values onClick stores in currentImageId.
        imageViews.put(imageFront.getId(), imageFront);
        imageViews.put(imageOpposite.getId(), imageOpposite);
        imageViews.put(imageHalf.getId(), imageHalf);
        imageViews.put(imageHealth.getId(), imageHealth);
        // Until the user checks a button, technicianType stays -1.
        thisGroup.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.image_front, R.id.image_opposite, R.id.image_half, R.id.image_health, R.id.submit_validate, R.id.img_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_validate:
                validateInput();
                break;
            case R.id.img_cancel:
                finish();
                break;
            default:
                // Any other bound id is one of the four photo slots; remembering it lets the later
                // upload response know which slot to fill.
                currentImageId = v.getId();
                showCameraDialog();
                break;
        }
    }

    private void validateInput() {
        try {
            // A blank name or ID number stops validation with a dialog. The checks run in a fixed
            // order and only the first failure is shown.
            if (!StringUtils.isNotBlank(etName.getText().toString())) {
                showDialog("请输入您的姓名！");
                return;
            }
            if (!StringUtils.isNotBlank(etIdentityCard.getText().toString())) {
                showDialog("请输入您的身份证号！");
                return;
            }

            if (!uploadStatus.frontUploaded) {
                showDialog("请上传身份证正面！");
                return;
            }
            if (!uploadStatus.oppositeUploaded) {
                showDialog("请上传身份证反面！");
                return;
            }
            if (!uploadStatus.halfUploaded) {
                showDialog("请上传手持身份证半身照！");
                return;
            }
            if (!uploadStatus.healthUploaded) {
                showDialog("请上传健康证正面！");
                return;
            }

            if (technicianType == -1) {
                showDialog("请选择匠师类型！");
                return;
            }

            // The ID number format is checked only after every other field passes, so a user with
            // several gaps sees the simpler prompts first.
            if (!YZUtil.IDCardValidate(etIdentityCard.getText().toString())) {
                showDialog("请输入正确身份证号码！");
                return;
            }

            // Passing validation does not submit by itself; submitCertification runs only from
            // this dialog's onVerify callback.
            VerificationDialog dialog = new VerificationDialog(this, R.style.dialog);
            dialog.setListener(new VerificationDialog.VerifyListener() {
                @Override
                public void onVerify() {
                    submitCertification();
                }
            });
            dialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 55 is handled. A grant opens the photo source dialog anchored to the
        // bottom of the screen; a denial shows a toast.
        if (requestCode == 55) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoSelectDialog photoDialog = new PhotoSelectDialog(this, R.style.dialog);
                Window window = photoDialog.getWindow();
                // If the dialog has no window, nothing is shown and no listener is attached.
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    photoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    photoDialog.show();
                    // The activity receives the user's choice of source through
                    // PhotoChoiceListener.
                    photoDialog.setListener(this);
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notAllowUpload), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or gallery may outlive this instance; its photo belongs to the slot tapped.
        outState.putInt("currentImageId", currentImageId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which here means no slot is pending.
        currentImageId = savedInstanceState.getInt("currentImageId");
    }

    @Override
    protected void onCameraBitmap(Bitmap bitmap, boolean fill) {
        handlePhoto(bitmap, fill);
    }

    @Override
    protected void onGalleryBitmap(Bitmap bitmap, boolean fill) {
        handlePhoto(bitmap, fill);
    }

    private void handlePhoto(Bitmap bitmap, boolean fill) {
        // When fill is false no usable picture came back, so the pending slot is cleared and
        // nothing is uploaded.
        if (fill) {
            uploadImage(bitmap, findImageView(currentImageId));

        } else {
            currentImageId = 0;
        }
    }

    private ImageView findImageView(int currentImageId) {
        // SparseArray.get returns null for any id not registered in initData, such as 0.
        return imageViews.get(currentImageId);
    }

    public void uploadImage(final Bitmap bitmap, final ImageView imageView) {
        final String url = UploadApi.uploadPictureUrl;
        Utils.showProgressDialog(this);
        // The progress dialog is closed in onErrorResponse and in the finally block of onResponse,
        // so every reply dismisses it.
        HttpHelper.uploadImage(url, url, bitmap, new StringResponseListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closeDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int res = object.optInt("res");
                    // Only res 1 counts as success, and then obj carries the server's picture id.
                    // Any other res leaves the slot untouched and the picture is not shown.
                    if (res == 1) {
                        String pictureId = object.optString("obj");
                        // Example: tap image_half and upload; the reply sets pictureList.get(2) to
                        // {picture_id: returned id, order: "2"} and halfUploaded to true, and
                        // currentImageId goes back to 0.
                        switch (currentImageId) {
                            case R.id.image_front:
                                uploadStatus.frontUploaded = true;
                                Map<String, String> map0 = new HashMap<>();
                                map0.put("picture_id", pictureId);
                                map0.put("order", "0");
                                // Removing and then adding at the same index replaces the
                                // placeholder or an earlier upload while the list stays at four
                                // entries, so uploading to a slot again overwrites it.
                                pictureList.remove(0);
                                pictureList.add(0, map0);
                                currentImageId = 0;
                                break;
                            case R.id.image_opposite:
                                uploadStatus.oppositeUploaded = true;
                                Map<String, String> map1 = new HashMap<>();
                                map1.put("picture_id", pictureId);
                                map1.put("order", "1");
                                pictureList.remove(1);
                                pictureList.add(1, map1);
                                currentImageId = 0;
                                break;
                            case R.id.image_half:
                                uploadStatus.halfUploaded = true;
                                Map<String, String> map2 = new HashMap<>();
                                map2.put("picture_id", pictureId);
                                map2.put("order", "2");
                                pictureList.remove(2);
                                pictureList.add(2, map2);
                                currentImageId = 0;
                                break;
                            case R.id.image_health:
                                uploadStatus.healthUploaded = true;
                                Map<String, String> map3 = new HashMap<>();
                                map3.put("picture_id", pictureId);
                                map3.put("order", "3");
                                pictureList.remove(3);
                                pictureList.add(3, map3);
                                currentImageId = 0;
                                break;
                        }
                        // The bitmap is shown only after the server has accepted it, on the view
                        // chosen when the upload started.
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the progress dialog even when the response is not
                    // valid JSON.
                    Utils.closeDialog();
                }
            }
        });
    }

    public void submitCertification() {
        // The request fields come straight from the form. validateInput has already made sure they
        // are non-blank and that all four picture slots hold server ids.
        Map<String, String> params = new HashMap<>();
        params.put("token", getLoginUser().getToken());
        params.put("tech_type", String.valueOf(technicianType)); // 技师类型： 0美甲师，1美睫师
        params.put("name", etName.getText().toString()); // 名字
        params.put("card_no", etIdentityCard.getText().toString());
        // Serialises the four maps in order, for example [{"picture_id":"...","order":"0"}, ...,
        // {"picture_id":"...","order":"3"}]. No slot is an empty placeholder here because every
        // uploaded flag was required.
        params.put("picture", new JSONArray(pictureList).toString());
        Utils.showProgressDialog(this);
        HttpHelper.sendRequest(CertificationActivity.this, "https://www.service.example/app/api/technician/technicianuthentication", "technicianuthentication", params,
                new ResponseHandler(CertificationActivity.this, ResponseHandler.successListener, ResponseHandler.errorListener) {

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // A null response skips both branches and only closes the dialog.
                        if (null != response) {
                            JSONObject object = new JSONObject(response);
                            int res = object.optInt("res");
                            if (res == 1) {
                                // On res 1 the stored login user gets state "1" and is saved under
                                // "user" before the screen is left, so later screens that read it
                                // see the new state.
                                User user = getLoginUser();
                                user.setState("1");
                                SaveManager.getInstance().setObject("user", user);
                                startActivity(new Intent(CertificationActivity.this, VerifyingActivity.class));
                                Toast.makeText(getApplicationContext(), object.optString("resMsg"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // For any other res the server's message is shown and the form
                                // stays open for another try.
                                Toast.makeText(getApplicationContext(), object.optString("resMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        Utils.closeDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        Utils.closeDialog();
                    }

                });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id other than these two buttons leaves technicianType unchanged.
        switch (checkedId) {
            case R.id.meijiashi: // 美甲
                technicianType = 0;
                break;
            case R.id.meijieshi: // 美睫
                technicianType = 1;
                break;
        }
    }
}
