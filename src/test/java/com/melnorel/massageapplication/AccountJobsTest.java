/*
 * Robolectric tests run against the shared test backend. One test drives registration from the
 * home screen through the SMS code to the client main screen and checks the stored phone. The
 * other tries QQ and WeChat login, a wrong password and then a correct login that stores a token.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.clientui.LoginClientActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.ui.workerui.RegistActivity;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A client registers, logs in, and comes back. */
public class AccountJobsTest extends AppTest {

    @Test
    public void clientRegistersWithSmsCode() {
        LoginHomeActivity home = start(LoginHomeActivity.class);
        click(home, R.id.btn_regist);
        RegistActivity regist = next(home, RegistActivity.class);
        String phone = newPhone();
        type(regist, R.id.et_phone, phone);
        click(regist, R.id.tv_sendCode);
        waitForToast("发送成功");
        type(regist, R.id.et_pwd, "secret1");
        // The code is read from the backend by phone, so this must follow the send request that
        // the toast above confirmed.
        type(regist, R.id.et_code, backend.smsCode(phone));
        click(regist, R.id.cb_agreed);
        click(regist, R.id.btn_step);
        next(regist, ClientMainActivity.class);
        Context c = RuntimeEnvironment.getApplication();
        // Registration leaves the phone in the User preferences file, read here through the same
        // helper the app uses.
        assertEquals(phone, SharedPrefusUtil.getValue(c, "User", "phone", ""));
    }

    @Test
    public void clientLogsInWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        // Creates the account directly on the backend, so this test does not depend on the
        // registration screen.
        client(phone, "secret1");
        LoginClientActivity login = start(LoginClientActivity.class);
        click(login, R.id.qq_login);
        // QQ login is expected to end in the authorization-failed toast in this environment.
        waitForToast("授权失败");
        click(login, R.id.wx_login);
        // WeChat login must not open any screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "wrongpw");
        click(login, R.id.btn_login);
        // A wrong password keeps the login screen open with an error toast before the correct
        // password is tried.
        waitForToast("用户名或密码有误");
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        next(login, ClientMainActivity.class);
        // Only the token's length is checked, as a sign that a real token was saved.
        assertTrue(SharedPrefusUtil.getValue(RuntimeEnvironment.getApplication(), "User", "apptoken", "").length() > 10);
    }
}
