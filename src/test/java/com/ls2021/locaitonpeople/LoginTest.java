/*
 * Drives the login screen through a bad number, a missing code, a wrong code and the right code.
 * The right code comes from the backend's record of the SMS it sent. After each step it checks the
 * toast, whether the screen finished and the token and user data stored in preferences.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ls2021.locaitonpeople.activity.LoginMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Phone and SMS code login. */
public class LoginTest extends AppTestBase {
    @Test
    public void loginWithTheSmsCodeStoresTheUser() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_code);

        login.findViewById(R.id.tv_get_code).performClick();
        // The phone field is empty, so no SMS is requested.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13712345678");
        login.findViewById(R.id.tv_get_code).performClick();
        // The toast appears only after the backend replies, so the test waits for it.
        waitFor("sms", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.tv_login).performClick();
        // Clicking login with no code is refused at once with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String sent = server.smsCodeFor("13712345678");
        // This picks a code that surely differs from the one sent: 111111 if the server sent
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login stores no token, so the default empty value comes back.
        assertEquals("", sps.getPreferenceValue("tokenid", ""));

        code.setText(sent);
        login.findViewById(R.id.tv_login).performClick();
        // The screen finishes only after a successful login.
        waitFor("login", login::isFinishing);
        assertEquals("13712345678", sps.getPreferenceValue("userPhone", ""));
        assertFalse(sps.getPreferenceValue("tokenid", "").isEmpty());
        // A new user starts with vipState 0.
        assertEquals("0", sps.getPreferenceValue("vipState", ""));
        // The stored user code must be made only of digits.
        assertTrue(sps.getPreferenceValue("userCode", "").matches("\\d+"));
    }
}
