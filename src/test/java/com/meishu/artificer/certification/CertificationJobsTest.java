/*
 * Drives the certification screens against the backend server: uploading the four photos by
 * gallery or camera, refusals and success on submit, surviving recreation while the camera is
 * open, showing a refused application, and refusals at a photo slot. The photos are small PNG
 * files written on the spot. pick answers the photo dialog's started intent with one and waits
 * until the store holds one more picture and the slot shows it. Messages are read from the latest
 * dialog's tv_context, and started screens are taken with next from the base class.
 */
package com.meishu.artificer.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.meishu.artificer.JobTestBase;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CertificationActivity;
import com.meishu.artificer.activity.FailCauseActivity;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.activity.VerifyingActivity;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class CertificationJobsTest extends JobTestBase {

    /** Writes a real PNG picture to the file. */
    private static File png(File f) throws Exception {
        // A 40 by 30 RGB image with every pixel zero, which ImageIO writes as a file the screen
        // can decode and upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Taps the slot, picks gallery (or camera) in the photo dialog, answers the started intent with a picture. */
    private void pick(Activity a, int slot, boolean camera) throws Exception {
        // Counted before the click, so the wait below can tell that exactly one upload came from
        // this pick.
        int before = store().pictures.size();
        click(a.findViewById(slot));
        Dialog d = ShadowDialog.getLatestDialog();
        // Presses the camera or the album button in the dialog that tapping the slot opened.
        d.findViewById(camera ? R.id.dialog_avatar_photograph : R.id.dialog_avatar_photoAlbum).performClick();
        // Waits past any permission requests for the camera or gallery intent.
        Intent started = next(a);
        Intent result = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
            // For a camera shot the picture is written to the file the app named in EXTRA_OUTPUT,
            // and the result intent stays empty.
            png(new File(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, started.getAction());
            // For a gallery pick the picture's URI travels in the result data and points to a temp
            // file in the activity's cache directory.
            result.setData(Uri.fromFile(png(File.createTempFile("pic", ".png", a.getCacheDir()))));
        }
        // Delivers RESULT_OK to the activity as if the camera or gallery had returned.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);
        // Both checks are needed: the upload reaching the store and the image shown in the slot.
        await(() -> store().pictures.size() == before + 1 && ((ImageView) a.findViewById(slot)).getDrawable() != null);
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_context)).getText().toString();
    }

    // Four photos (one by camera) upload, missing photo / bad ID refused, confirmed submit opens VerifyingActivity.
    @Test
    public void certificationUploadsFourPhotosAndSubmits() throws Exception {
        // Starts from state 0; submitting is expected to move both the store's record and the
        // saved user to state 1.
        loginSaved("0");
        // The storage state and camera permission are set before the screen is built, so the
        // camera pick below can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CertificationActivity a = Robolectric.buildActivity(CertificationActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText("张敏");
        ((EditText) a.findViewById(R.id.et_identityCard)).setText("110105194912310021");
        // Selects the type the store later records as tech_type 1.
        click(a.findViewById(R.id.meijieshi));
        pick(a, R.id.image_front, false);
        // The second slot goes by camera and the other three by gallery.
        pick(a, R.id.image_opposite, true);
        pick(a, R.id.image_half, false);
        // With the health photo still missing, the submit is refused with the message asking for
        // it.
        click(a.findViewById(R.id.submit_validate));
        assertEquals("请上传健康证正面！", shownMessage());
        pick(a, R.id.image_health, false);
        click(a.findViewById(R.id.submit_validate));
        // With all four photos present the ID number is refused next, and the store's picture list
        // stays null, so nothing was submitted.
        assertEquals("请输入正确身份证号码！", shownMessage());
        assertNull(store().techs.get(PHONE).picture);

        ((EditText) a.findViewById(R.id.et_identityCard)).setText("11010519491231002X");
        click(a.findViewById(R.id.submit_validate));
        // Confirming in that dialog sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_sure).performClick();
        assertEquals(VerifyingActivity.class.getName(), next(a).getComponent().getClassName());
        // The store's record must hold state 1, the typed name, type 1 and the accepted number.
        BackendServer.Tech t = store().techs.get(PHONE);
        assertEquals("1", t.state);
        assertEquals("张敏", t.name);
        assertEquals("1", t.tech_type);
        assertEquals("11010519491231002X", t.card_no);
        ArrayList<String> ids = new ArrayList<>();
        // Each picture carries its slot order 0 to 3 and the id of an uploaded picture, and the
        // four ids must differ, so no upload served two slots.
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i), t.picture.get(i).order);
            assertNotNull(store().pictures.get(t.picture.get(i).picture_id));
            ids.add(t.picture.get(i).picture_id);
        }
        assertEquals(4, ids.stream().distinct().count());
        // The saved user follows the backend to state 1, and the certification screen closes.
        assertEquals("1", ((User) SaveManager.getInstance().getObject("user")).getState());
        assertTrue(a.isFinishing());
    }

    // Recreated while the camera is open, the screen still uploads the photo into the tapped slot.
    @Test
    public void certificationPhotoSurvivesRecreation() throws Exception {
        loginSaved("0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CertificationActivity> c = Robolectric.buildActivity(CertificationActivity.class, new Intent()).setup();
        // Counted before the slot is tapped, so the final wait sees this one upload.
        int before = store().pictures.size();
        click(c.get().findViewById(R.id.image_health));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_photograph).performClick();
        Intent started = next(c.get());
        // The camera's output file is written before recreation, as the camera would have written
        // it.
        png(new File(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // recreate destroys the screen and builds a new instance that receives the result, so the
        // tapped slot and the output file have to carry over to it.
        CertificationActivity a = c.recreate().get();
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent());
        // The picture must land in the health slot, the one tapped before recreation.
        await(() -> store().pictures.size() == before + 1 && ((ImageView) a.findViewById(R.id.image_health)).getDrawable() != null);
    }

    // A refused certification shows its data and pictures; fail cause, complete and the pass button lead on.
    @Test
    public void verifyingShowsRefusedCertificationAndItsWays() throws Exception {
        // State 2 in the saved user and on the store's record makes the verifying screen show the
        // refused case.
        loginSaved("2");
        BackendServer.Tech t = store().techs.get(PHONE);
        t.state = "2";
        t.reason = "照片不清晰";
        t.tech_type = "1";
        // One PNG's bytes are stored under four ids p0 to p3 with orders 0 to 3, so every slot has
        // a picture to load.
        File f = png(File.createTempFile("pic", ".png"));
        t.picture = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BackendServer.Picture p = new BackendServer.Picture();
            p.order = String.valueOf(i);
            p.picture_id = "p" + i;
            store().pictures.put(p.picture_id, java.nio.file.Files.readAllBytes(f.toPath()));
            t.picture.add(p);
        }
        VerifyingActivity a = Robolectric.buildActivity(VerifyingActivity.class, new Intent()).setup().get();
        TextView name = a.findViewById(R.id.et_name);
        // The name appears only after the backend reply, so the test waits before reading the
        // fields.
        await(() -> name.getText().length() > 0);
        assertEquals(t.name, name.getText().toString());
        assertEquals(t.card_no, ((TextView) a.findViewById(R.id.et_identityCard)).getText().toString());
        // tech_type 1 has to check this radio button.
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.meijieshi)).isChecked());
        // Both ways out of a refusal must be visible: the fail cause and completing the
        // application again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_cause).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.complete).getVisibility());
        // Each slot's image loads separately, so each one is awaited.
        for (int id : Arrays.asList(R.id.image_front, R.id.image_opposite, R.id.image_half, R.id.image_health)) {
            await(() -> ((ImageView) a.findViewById(id)).getDrawable() != null);
        }

        click(a.findViewById(R.id.fail_cause));
        Intent cause = next(a);
        assertEquals(FailCauseActivity.class.getName(), cause.getComponent().getClassName());
        // The started intent is built into a FailCauseActivity to check that it shows the store's
        // reason.
        Activity c = Robolectric.buildActivity(FailCauseActivity.class, cause).setup().get();
        assertEquals("照片不清晰", ((TextView) c.findViewById(R.id.reason)).getText().toString());

        click(a.findViewById(R.id.complete));
        assertEquals(CertificationActivity.class.getName(), next(a).getComponent().getClassName());

        // This button leads to the login screen, and by the time that screen starts the store's
        // state must read 3.
        click(a.findViewById(R.id.tongguorenzheng));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("3", t.state);
    }

    // Refusals at a slot: camera permission denied toasts; an unreadable picture uploads nothing.
    @Test
    public void photoSlotRefusals() throws Exception {
        loginSaved("0");
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
        // All six permissions are granted first so the screen starts without requests; the camera
        // alone is denied afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
        CertificationActivity a = Robolectric.buildActivity(CertificationActivity.class, new Intent()).setup().get();
        int pictures = store().pictures.size();
        // Denied after setup, so only tapping the slot asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(a.findViewById(R.id.image_front));
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the request itself with a denial, after which the screen must toast the
        // not-allowed message.
        a.onRequestPermissionsResult(55, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.notAllowUpload), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a.findViewById(R.id.image_front));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_photoAlbum).performClick();
        Intent started = next(a);
        // The URI names a file that was never created in the cache directory, so the picture
        // cannot be read.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "missing.png"))));
        // A single idle pass runs the result handling; afterwards the store count is unchanged and
        // the slot still has no image.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pictures, store().pictures.size());
        assertNull(((ImageView) a.findViewById(R.id.image_front)).getDrawable());
    }
}
