/*
 * Covers technician sign-up and the login gate that follows it. Registration runs through the UI,
 * while two tests create accounts directly at the backend with post() and then check how the login
 * screen handles incomplete or pending data. The UI paths share submitProfile, which fills the
 * personal step and the document step and returns the finish screen.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;

import com.melnorel.massageapplication.ui.WorkerMainActivity;
import com.melnorel.massageapplication.ui.workerui.CreateServiceActivity;
import com.melnorel.massageapplication.ui.workerui.LoginWorkActivity;
import com.melnorel.massageapplication.ui.workerui.RegistActivity;
import com.melnorel.massageapplication.ui.workerui.RegistStepActivity;
import com.melnorel.massageapplication.ui.workerui.ResgistFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A technician registers with his documents, re-submits them, and logs in. */
public class TechnicianAccountTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Storage and camera are granted up front, so the photo steps reach the picker instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Steps 2 and 3 of the registration: personal data, ID number and the three ID photos. */
    private static ResgistFinishActivity submitProfile(RegistStepActivity step) {
        type(step, R.id.et_name, "李师傅");
        click(step, R.id.ll_sex);
        dialogItem(0);
        type(step, R.id.et_birthday, "1988-5-6");
        type(step, R.id.et_myself, "八年推拿经验");
        click(step, R.id.cb_agreed);
        click(step, R.id.btn_step);
        CreateServiceActivity docs = next(step, CreateServiceActivity.class);
        type(docs, R.id.et_idCard, "11010519491231002X");
        // Submitting with only the ID number is refused until the front ID photo has been added.
        click(docs, R.id.btn_step);
        waitForToast("请上传身份证正面照");
        for (int id : new int[]{R.id.img_zm, R.id.img_fm, R.id.img_shouchi}) {
            click(docs, id);
            dialogText("从相册选择");
            pickImage(docs);
            // Each pick waits until its dialog has closed, so the next tap opens a fresh dialog
            // rather than finding the old one.
            waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
        click(docs, R.id.btn_step);
        return next(docs, ResgistFinishActivity.class);
    }

    private static void login(LoginWorkActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void technicianRegistersWithDocumentsAndLogsIn() {
        RegistActivity regist = start(RegistActivity.class);
        String phone = newPhone();
        type(regist, R.id.et_phone, phone);
        click(regist, R.id.tv_sendCode);
        waitForToast("发送成功");
        type(regist, R.id.et_pwd, "secret1");
        type(regist, R.id.et_code, backend.smsCode(phone));
        click(regist, R.id.rb_worker);
        click(regist, R.id.cb_agreed);
        click(regist, R.id.btn_step);
        // Once the documents are in, the same phone and password reach the technician main screen.
        submitProfile(next(regist, RegistStepActivity.class));
        LoginWorkActivity login = start(LoginWorkActivity.class);
        login(login, phone, "secret1");
        next(login, WorkerMainActivity.class);
    }

    @Test
    public void rejectedTechnicianResubmitsDocuments() throws Exception {
        String phone = newPhone();
        post("sendsmscode.do", "phone", phone);
        String token = post("regists.do", "phone", phone, "password", md5("secret1"), "code", backend.smsCode(phone))
                .getJSONObject("pd").getString("apptoken");
        // This profile has a name and ID number but no ID photos. Login therefore opens a dialog
        // whose positive button leads back to the data step.
        post("modifyDatas.do", "apptoken", token, "name", "王", "status", "0", "idcard", "11010519491231002X");
        LoginWorkActivity login = start(LoginWorkActivity.class);
        login(login, phone, "secret1");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        submitProfile(next(login, RegistStepActivity.class));
        // The same login form is reused after resubmission and now reaches the main screen.
        login(login, phone, "secret1");
        next(login, WorkerMainActivity.class);
    }

    @Test
    public void technicianLoginFollowsTheAudit() throws Exception {
        String phone = newPhone();
        post("sendsmscode.do", "phone", phone);
        String token = post("regists.do", "phone", phone, "password", md5("secret1"), "code", backend.smsCode(phone))
                .getJSONObject("pd").getString("apptoken");
        LoginWorkActivity login = start(LoginWorkActivity.class);
        login(login, phone, "secret1");
        // Dismissing the prompt with the negative button keeps the technician on the login form.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The delay is set only around the upload, so this submission stays pending for 600000 ms
        // of backend time. The finally block clears it so later calls are unaffected.
        System.setProperty("backend.auditDelayMs", "600000");
        try {
            post("modifyDatas.do", "apptoken", token, "name", "王", "status", "0", "idcard", "11010519491231002X",
                    "idcardup", upload(), "idcarddown", upload(), "handcard", upload());
        } finally {
            System.clearProperty("backend.auditDelayMs");
        }
        // While the data is pending, correct credentials are refused with the under-review toast,
        // and a wrong password still gets the plain credentials error.
        login(login, phone, "secret1");
        waitForToast("抱歉，技师资料正在审核中，暂时无法登录");
        login(login, phone, "badpass");
        waitForToast("用户名或密码有误");
    }
}
