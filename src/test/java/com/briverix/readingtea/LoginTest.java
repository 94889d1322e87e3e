/*
 * Exercises the login screen against a fresh StubServer for each test, stopped after it. start()
 * builds LoginActivity and takes its permission request, and login() fills both fields and clears
 * the double-tap guard before tapping, then waits until a toast, a started screen or a
 * non-progress dialog appears; the tests read the outcome from there. The cases cover the privacy
 * popup on first start, the account checks and the teacher-only rule, the weak-password prompt,
 * the password visibility toggle, the seven-tap debug entry, the support call and the SMS-code
 * password reset.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverix.readingtea.activity.BottomTabActivity;
import com.briverix.readingtea.activity.ForgetPassWordActivity;
import com.briverix.readingtea.activity.LoginActivity;
import com.briverix.readingtea.activity.debug.IndexDebugActivity;
import com.briverix.readingtea.activity.my.ModifyPassWordActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The login screen: privacy agreement, log in, show the password, forgotten password, the debug route. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final StubServer server = Backend.start();

    @After
    public void stop() {
        server.stop();
    }

    /** Types the account and password, taps 登录 and waits for what the reply brings. */
    static void login(Activity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // lastClickTime is static, hence setLong with a null target; setting it to 0 lets several
        // login calls in one test each be accepted.
        java.lang.reflect.Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0); // a tap less than 2 s after the last one is dropped
        // Clearing toasts first means the wait below cannot end on a toast left from an earlier
        // login call.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // A ProgressDialog is excluded because the loading indicator appears as soon as the tap
        // happens; only a reply dialog, such as the weak-password prompt, should end the wait.
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    /** Starts the login screen, which first asks for the phone permission (for the support call). */
    static Activity start() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // The permission request is the first started intent; taking it here leaves
        // getNextStartedActivity free for the screens the tests expect.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());
        return login;
    }

    /** The message of an (androidx) alert dialog, or "". */
    static String message(Dialog dialog) {
        // A null dialog or one without a message view gives "", so this can be polled inside
        // waitFor before any dialog exists.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void firstStartShowsThePrivacyAgreementUntilAgreed() {
        Activity login = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the update check offers nothing
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.secret_webview);
        assertEquals("file:///android_asset/secret_agreement_index.html", shadowOf(page).getLastLoadedUrl());
        // Passing the link to the WebViewClient acts as a tap on it; the client starts
        // OtherWebViewActivity with that URL instead of loading it in the popup.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/users_deal.html");
        Intent deal = shadowOf(login).getNextStartedActivity();
        assertEquals(OtherWebViewActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("file:///android_asset/users_deal.html", deal.getStringExtra("url"));

        // Agreeing closes the popup and clears the first-start flag read by
        // CommonUtil.isFirstInto.
        popup.getContentView().findViewById(R.id.agree_txt).performClick();
        assertFalse(popup.isShowing());
        assertFalse(CommonUtil.isFirstInto(ctx));
        start();
        // The second start opens no new popup: the latest popup is still the one from the first
        // start.
        assertTrue(popup == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void disagreeingClosesTheApp() {
        Activity login = start();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.disagree_txt).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void teacherLogsInAndOthersAreTurnedAway() throws Exception {
        Activity login = start();
        // Empty account, empty password, wrong password and a student account each get their own
        // toast, and the screen stays open for the next try.
        login(login, "", "x");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "teacher1", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "teacher1", "wrong@2026");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login(login, "stu2001", "Stu@2026");
        assertEquals("请用老师账号登录", ShadowToast.getTextOfLatestToast());

        login(login, "teacher1", "Teach@2026");
        // A teacher login starts the main tab screen, and the extras carry the teacher's classes
        // from the reply.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(BottomTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("funcData").contains("二年级1班"));
        assertEquals("1001", CommonUtil.getPersonId(ctx));
        // The password is kept in shared preferences under shared_key_password, the same key the
        // password change later updates.
        assertEquals("Teach@2026", CommonUtil.getSharedPreferences(ctx).getString("shared_key_password", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWeakPasswordAsksForAChange() throws Exception {
        // The stored password is replaced with a weak one before login, so the server accepts it
        // and the app answers with the weak-password dialog.
        server.store().find("teachers", "account", "teacher2").addProperty("password", "123456");
        Activity login = start();
        login(login, "teacher2", "123456");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码强度弱，建议修改密码。", shadowOf(dialog).getMessage());
        // The negative button leads to the change screen; idling the main looper runs the posted
        // work so the started intent is recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModifyPassWordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen stays open behind the password change screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordShowsAndHides() {
        Activity login = start();
        EditText password = login.findViewById(R.id.login_password);
        login.findViewById(R.id.login_hide_img).performClick();
        // 1 is InputType.TYPE_CLASS_TEXT, shown as plain text; 129 is TYPE_CLASS_TEXT plus
        // TYPE_TEXT_VARIATION_PASSWORD (1 + 128), shown masked.
        assertEquals(1, password.getInputType());
        login.findViewById(R.id.login_hide_img).performClick();
        assertEquals(129, password.getInputType());
    }

    @Test
    public void sevenTapsOnTheLogoOpenTheDebugScreen() {
        Activity login = start();
        // Before each tap nothing has been started yet, so only the seventh tap opens the debug
        // screen.
        for (int i = 0; i < 7; i++) {
            assertNull(shadowOf(login).getNextStartedActivity());
            login.findViewById(R.id.login_logo_txt).performClick();
        }
        assertEquals(IndexDebugActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportCallAndForgottenPasswordReset() {
        Activity login = start();
        login.findViewById(R.id.btn_info_tel).performClick();
        // The support dialog's item at index 1 places the call; ACTION_DIAL opens the dialer with
        // the number filled in rather than calling.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
        login.findViewById(R.id.login_forget_txt).performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassWordActivity.class.getName(), forget.getComponent().getClassName());

        Activity reset = Robolectric.buildActivity(ForgetPassWordActivity.class, forget).setup().get();
        ((EditText) reset.findViewById(R.id.forget_username_edit)).setText("teacher1");
        ((EditText) reset.findViewById(R.id.forget_phone_edit)).setText("13900009999");
        reset.findViewById(R.id.forget_get_code_txt).performClick();
        // The phone number must match the one stored for the account, so a different number is
        // refused with a message on screen.
        Backend.waitFor(() -> Backend.screen(reset).contains("手机号码与账号不符"));

        ((EditText) reset.findViewById(R.id.forget_phone_edit)).setText("13800001001");
        reset.findViewById(R.id.forget_get_code_txt).performClick();
        // The code is read back from the server store, since no SMS reaches the test.
        Backend.waitFor(() -> server.store().find("smsCodes", "userName", "teacher1") != null);
        ((EditText) reset.findViewById(R.id.forget_code_edit)).setText(Store.str(server.store().find("smsCodes", "userName", "teacher1"), "code"));
        ((EditText) reset.findViewById(R.id.forget_pw_edit)).setText("Reset#2026");
        reset.findViewById(R.id.forget_submit_txt).performClick();
        // Success is reported in a dialog, polled through message() until its text matches.
        Backend.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals("密码已重置"));
        assertEquals("Reset#2026", Store.str(server.store().find("teachers", "account", "teacher1"), "password"));
    }
}
