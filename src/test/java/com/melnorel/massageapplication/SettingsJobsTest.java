/*
 * Drives the account screens end to end against the test backend. Each test signs a role in
 * through AppTest helpers, taps through real activities, and checks both the toasts shown and the
 * state the backend reports afterwards through post(). Screens opened for a result are started on
 * their own with the captured intent, and their results are handed back by hand with
 * receiveResult. Accounts use fresh numbers from newPhone, so each test works on its own accounts.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.clientui.ChangePwdActivity;
import com.melnorel.massageapplication.ui.clientui.FeedBackActivity;
import com.melnorel.massageapplication.ui.clientui.InformationActivity;
import com.melnorel.massageapplication.ui.clientui.LoginClientActivity;
import com.melnorel.massageapplication.ui.clientui.MyOrderActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.ui.clientui.NickUpdateActivity;
import com.melnorel.massageapplication.ui.clientui.SettingActivity;
import com.melnorel.massageapplication.ui.clientui.UserInfoActivity;
import com.melnorel.massageapplication.ui.workerui.ForgetPwdActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.ui.workerui.LoginWorkActivity;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start by role, passwords, profile, settings and customer service. */
public class SettingsJobsTest extends AppTest {

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        String phone = newPhone();
        client(phone, "secret1");
        // With the account and hashed password stored under the client preferences, tapping the
        // client button must log in without the form and store a fresh token.
        SharedPrefusUtil.putValue(RuntimeEnvironment.getApplication(), "User", "khaccount", phone);
        SharedPrefusUtil.putValue(RuntimeEnvironment.getApplication(), "User", "khpwd", md5("secret1"));
        LoginHomeActivity home = start(LoginHomeActivity.class);
        click(home, R.id.btn_uer);
        next(home, ClientMainActivity.class);
        assertTrue(SharedPrefusUtil.getValue(home, "User", "apptoken", "").length() > 10);
        String techToken = technician(newPhone(), "secret1", "技师");
        SharedPrefusUtil.putValue(home, "Work", "apptoken", techToken); // as a QQ sign-in leaves it: no phone, no password
        SharedPrefusUtil.putValue(home, "Work", "jsopenID", "qq-open-id");
        SharedPrefusUtil.putValue(home, "Work", "jsaccessToken", "qq-access-token");
        // A new chooser is started because the first one has already navigated away; the worker
        // button must accept the stored token even with no phone or password saved.
        LoginHomeActivity again = start(LoginHomeActivity.class);
        click(again, R.id.btn_worker);
        next(again, com.melnorel.massageapplication.ui.WorkerMainActivity.class);
    }

    @Test
    public void guestAndTechnicianWithoutLogin() {
        LoginHomeActivity home = start(LoginHomeActivity.class);
        // With nothing signed in, the client button starts two activities: the nearby-technician
        // list, then the client main screen. getNextStartedActivity returns them in that order.
        click(home, R.id.btn_uer);
        assertEquals(NearWorkerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ClientMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        LoginHomeActivity again = start(LoginHomeActivity.class);
        click(again, R.id.btn_worker);
        assertEquals(LoginWorkActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = newPhone();
        client(phone, "secret1");
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, new Intent().putExtra("type", "0"));
        // A malformed number is refused with a toast before any code is sent.
        type(forget, R.id.et_phone, "12345");
        click(forget, R.id.tv_send);
        waitForToast("手机号码不正确");
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_send);
        waitForToast("发送成功");
        // The typed code is chosen to differ from the real one: "111111" if the backend sent
        // "000000", otherwise "000000".
        type(forget, R.id.et_code, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
        type(forget, R.id.et_newpwd, "newpass1");
        click(forget, R.id.btn_submit);
        waitForToast("验证码无效");
        // A new code is requested straight from the backend and typed in, so the second submit
        // uses the code the backend currently holds.
        post("sendsmscode.do", "phone", phone);
        type(forget, R.id.et_code, backend.smsCode(phone));
        click(forget, R.id.btn_submit);
        waitForToast("密码修改成功\n请登录");
        assertEquals("01", post("loginByNAP.do", "phone", phone, "password", md5("newpass1")).getString("result"));
    }

    @Test
    public void clientEditsProfileWithAvatar() throws Exception {
        String token = client(newPhone(), "secret1");
        signedIn("User", token);
        ClientMainActivity main = start(ClientMainActivity.class);
        click(main, R.id.rb_client_my_bar);
        click(main, R.id.ll_info);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        click(info, R.id.rl_nickname);
        // The nickname screen is opened for a result, so it is started separately with the
        // captured intent. Its result is later passed back to the profile screen by hand.
        Intent nickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        NickUpdateActivity nick = start(NickUpdateActivity.class, nickIntent);
        type(nick, R.id.et_nickname, "");
        click(nick, R.id.tv_submit);
        waitForToast("昵称不可以为空");
        type(nick, R.id.et_nickname, "小美");
        click(nick, R.id.tv_submit);
        shadowOf(info).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        click(info, R.id.rl_face);
        dialogText("从相册选择");
        pickImage(info);
        // After an album pick, the profile screen asks for a crop and names an output file in
        // EXTRA_OUTPUT. The test writes the PNG signature bytes to that file itself and then
        // reports success.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropped", true));
        // Saving is tapped only once the avatar view carries a tag, so the save below runs after
        // the cropped image is in place.
        waitFor(() -> info.findViewById(R.id.iv_face).getTag() != null);
        click(info, R.id.btn_step);
        waitForToast("修改成功");
        JSONObject pd = post("uaccount.do", "apptoken", token).getJSONObject("pd");
        assertEquals("小美", pd.getString("name"));
        // The server's account record must show the new nickname and an avatar stored under a .png
        // name.
        assertTrue(pd.getString("face").endsWith(".png"));
    }

    @Test
    public void passwordChangeChecksTheOldOne() throws Exception {
        String phone = newPhone();
        signedIn("User", client(phone, "secret1"));
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.et_pwd, "secret1");
        type(change, R.id.et_new_pwd1, "newpass1");
        type(change, R.id.et_new_pwd2, "newpass2");
        // The mismatch between the two new passwords is reported first, even though the old
        // password here is right.
        click(change, R.id.btn_step);
        waitForToast("两次输入密码不同");
        type(change, R.id.et_pwd, "wrongold");
        type(change, R.id.et_new_pwd2, "newpass1");
        click(change, R.id.btn_step);
        waitForToast("密码不正确");
        type(change, R.id.et_pwd, "secret1");
        click(change, R.id.btn_step);
        // A successful change leads to the client login screen, and the new password's hash then
        // logs in at the backend with result "01".
        next(change, LoginClientActivity.class);
        assertEquals("01", post("loginByNAP.do", "phone", phone, "password", md5("newpass1")).getString("result"));
    }

    @Test
    public void settingsShowPagesTakeFeedbackAndLogOut() throws Exception {
        String token = client(newPhone(), "secret1");
        signedIn("User", token);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.tv_about);
        // The about page is started asynchronously, so the test waits until a start has been
        // queued.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        InformationActivity page = next(settings, InformationActivity.class);
        assertEquals("关于我们", text(page, R.id.tv_title));
        click(settings, R.id.tv_feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        click(feedback, R.id.btn_step);
        waitForToast("请输入反馈信息");
        type(feedback, R.id.et_feed, "技师很专业");
        click(feedback, R.id.btn_step);
        waitForToast("提交成功，\n我们会尽快确认并处理！");
        // Logging out needs the confirm dialog's positive button. Afterwards the stored token is
        // empty, and the backend answers the old token with "08" instead of an account.
        click(settings, R.id.btn_step);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        next(settings, LoginHomeActivity.class);
        assertEquals("", SharedPrefusUtil.getValue(settings, "User", "apptoken", ""));
        assertEquals("08", post("uaccount.do", "apptoken", token).getString("result"));
    }

    @Test
    public void customerServiceOpensTheDialer() throws Exception {
        signedIn("User", client(newPhone(), "secret1"));
        // The service icon on the order list starts the dialer with a fixed number; ACTION_DIAL
        // only fills in the number and does not place the call.
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("type", "wait"));
        click(orders, R.id.iv_right);
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010000000000", dial.getDataString());
    }
}
