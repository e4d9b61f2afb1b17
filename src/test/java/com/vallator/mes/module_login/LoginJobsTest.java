/*
 * Drives the login module's real screens under Robolectric against the StandInServer started
 * before each test. Each test builds a screen, types into fields found by view tag, clicks
 * buttons, and then builds whichever activity that screen asked to start, checking its class. The
 * helper until advances the main looper in 100 ms steps until a condition holds, so server replies
 * and timers get to run. The helpers next and started consume the pending start intent of the
 * screen they are given. Shared preferences and the server's recorded accounts, SMS codes and
 * requests show what each step left behind.
 */
package com.vallator.mes.module_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.mbap.view.CustomEditText;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.module_login.ui.CheckCodeActivity;
import com.vallator.mes.module_login.ui.CheckCodeLedActivity;
import com.vallator.mes.module_login.ui.ErrorActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordNewActivity;
import com.vallator.mes.module_login.ui.LoginActivity;
import com.vallator.mes.module_login.ui.LoginCodeActivity;
import com.vallator.mes.module_login.ui.LoginTypeActivity;
import com.vallator.mes.module_login.ui.PasswdSettingActivity;
import com.vallator.mes.module_login.ui.PrivacyNoticeActivity;
import com.vallator.mes.module_login.ui.WelcomeActivity;
import com.vallator.mes.push.PushService;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Jobs 1-5, 33-35 from the app's start (WelcomeActivity) through the real screens against
 * the stand-in server: fields typed, buttons pressed, each started screen started in turn. The
 * home screens (MainActivity, MainFacAct) are only seen as the screen started.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The home screens are compared only as class-name strings of started intents, because they
     * are never built here.
     */
    private static final String MAIN = "com.vallator.mes.module_login.ui.MainActivity";
    private static final String FACILITY = "com.vallator.mes.module_login.ui.MainFacAct";
    /**
     * A login whose first log-in leads to PasswdSettingActivity rather than a home screen, as
     * firstLogInSetsAPasswordThatTheNextLogInUses shows.
     */
    private static final String NEW_STAFF = "1000000002";

    /**
     * Assigned in setUp and read by logIn and sends, which is why those two helpers are instance
     * methods while the others are static.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // a new process: nothing kept in memory from an earlier run
        MyApplication.setAccountInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- job 1-2: choose account type, log in by SMS code; restart goes straight home

    @Test
    public void staffLogsInToMainAndARestartGoesStraightThere() {
        LoginTypeActivity type = firstStart();
        Activity code = logIn(type, "tvLoginAsEmployee", StandIn.STAFF, StandIn.STAFF_PASSWORD);
        // logIn returns the code screen after the SMS code is typed, and started waits until that
        // screen has asked to start the next one.
        assertEquals(MAIN, started(code));
        // The default of -1 makes the assertion fail if nothing was stored, so it proves the
        // employee button recorded type 0.
        assertEquals(0, (int) SharedPreferencesUtils.getParam(App.getAppContext(), "USER_TYPE", -1));
        // Only checks that the stored token text contains "accessToken", not its full form.
        assertTrue(((String) SharedPreferencesUtils.getParam(App.getAppContext(), "ACCESS_TOKEN", "")).contains("accessToken"));
        // the push token reached the server with the log-in
        assertEquals(PushService.getToken(App.getAppContext()),
                server.account(StandIn.STAFF).get("_registrationToken").getAsString());

        // With the cached account cleared again, the next launch has only what was stored, so
        // reaching MAIN shows that the log-in survives a restart.
        MyApplication.setAccountInfo(null);
        assertEquals(MAIN, started(launch()));
    }

    @Test
    public void operatorLogsInToFacilityHomeAndARestartGoesStraightThere() {
        LoginTypeActivity type = firstStart();
        Activity code = logIn(type, "tvLoginAsOperator", StandIn.OPERATOR, StandIn.OPERATOR_PASSWORD);
        assertEquals(FACILITY, started(code));

        MyApplication.setAccountInfo(null);
        assertEquals(FACILITY, started(launch()));
    }

    @Test
    public void emptyFieldsAWrongPasswordAndAWrongCodeShowTheirMessages() {
        LoginTypeActivity type = firstStart();
        press(type, "tvLoginAsEmployee");
        // next asserts the started intent's class, consumes the intent and builds the screen from
        // it.
        LoginActivity form = next(type, LoginActivity.class);
        type(form, "usernameInput", "");
        press(form, "loginBtn");
        // dialogMessage reads msgText of the latest dialog, and this message appears with the
        // empty user name before any request is made.
        assertEquals(form.getString(R.string.login_name_empty), dialogMessage());
        type(form, "usernameInput", StandIn.STAFF);
        type(form, "pwdInput", "");
        // With a user name but no password, the code-request button shows the empty-password
        // message instead.
        press(form, "loginVeriCodeBtn");
        assertEquals(form.getString(R.string.login_pass_empty), dialogMessage());

        // the server refuses a wrong password at the code request: its message is shown
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, form.getIntent()).setup().get();
        type(again, "usernameInput", StandIn.STAFF);
        type(again, "pwdInput", "wrong");
        press(again, "loginBtn");
        // The refusal comes back from the server, so the test polls with until instead of
        // asserting at once.
        until(() -> "The user name or password is wrong.".equals(dialogMessage()));
        // No start intent is pending, so the refused password never led to the code screen.
        assertNull(shadowOf(again).getNextStartedActivity());

        // a wrong SMS code: the server's message, no home screen
        type(again, "pwdInput", StandIn.STAFF_PASSWORD);
        press(again, "loginVeriCodeBtn");
        LoginCodeActivity code = next(again, LoginCodeActivity.class);
        String sent = server.lastSmsCode(StandIn.STAFF);
        // Typing "1111" when the sent code is "0000", and "0000" otherwise, makes the typed code
        // always differ from the one the server sent.
        typeCode(code, sent.equals("0000") ? "1111" : "0000");
        until(() -> "The verification code is wrong.".equals(dialogMessage()));
        assertNull(shadowOf(code).getNextStartedActivity());
        // The default here is false, so the assertion also passes if the flag was never written;
        // the point is that it was not set to true.
        assertFalse(SharedPreferencesUtils.getParam(App.getAppContext(), "login", false));
    }

    @Test
    public void resendIsLockedForAMinuteThenSendsAgain() {
        // codeScreen stops before typing a code, so the resend lock started by the code request is
        // still running.
        Activity code = codeScreen(firstStart(), "tvLoginAsEmployee", StandIn.STAFF, StandIn.STAFF_PASSWORD);
        TextView resend = view(code, "tvResendCode");
        // idleFor moves the paused looper's clock 30 s; the label then still counts down with a
        // seconds figure in brackets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("Resend code \\(\\d+s\\)"));
        // 30 s plus 31 s is 61 s in total, just past the minute, after which the button is enabled
        // again with its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        assertEquals("Resend code", resend.getText().toString());
        // sends counts the sendVerificationCode requests so far; the click must add exactly one
        // and lock the button again.
        int sends = sends();
        resend.performClick();
        until(() -> sends() == sends + 1 && !resend.isEnabled());
    }

    @Test
    public void aPastedCodeLogsIn() {
        LoginCodeActivity code = codeScreen(firstStart(), "tvLoginAsEmployee", StandIn.STAFF, StandIn.STAFF_PASSWORD);
        ((EditText) view(code, "etCheckCode")).setText(server.lastSmsCode(StandIn.STAFF));
        assertEquals(MAIN, started(code));
    }

    // ---- job 3: a first log-in must set a password, which the next log-in then uses

    @Test
    public void firstLogInSetsAPasswordThatTheNextLogInUses() {
        LoginTypeActivity type = firstStart();
        Activity code = logIn(type, "tvLoginAsEmployee", NEW_STAFF, "Start#123");
        PasswdSettingActivity setting = next(code, PasswdSettingActivity.class);
        // The back area is hidden here, so a first log-in cannot leave the screen without setting
        // a password.
        assertEquals(View.INVISIBLE, view(setting, "llBack").getVisibility());
        // a restart before the password is set comes back here
        MyApplication.setAccountInfo(null);
        // started consumes only WelcomeActivity's intent; the setting screen built earlier stays
        // in use below.
        assertEquals(PasswdSettingActivity.class.getName(), started(launch()));

        press(setting, "nextBtn");
        // Pressing next with both fields empty shows the empty-new-password message.
        assertEquals(setting.getString(R.string.login_new_pass_empty), dialogMessage());
        type(setting, "newPassword", "New#Pass1");
        type(setting, "newPasswdAgain", "New#Pass2");
        press(setting, "nextBtn");
        assertEquals(setting.getString(R.string.two_passwords_differen), dialogMessage());
        // Each of these is rejected with the same rule message: the first has no upper-case
        // letter, the second has four characters and the third has 21; the assertion message names
        // the failing one.
        for (String weak : new String[]{"new#pass1", "Ne#1", "New#Pass1234567890abc"}) {
            type(setting, "newPassword", weak);
            type(setting, "newPasswdAgain", weak);
            press(setting, "nextBtn");
            assertEquals(weak, setting.getString(R.string.pass_word_isright), dialogMessage());
        }
        type(setting, "newPassword", "New#Pass1");
        type(setting, "newPasswdAgain", "New#Pass1");
        press(setting, "nextBtn");
        // confirmSuccess waits for the success dialog and presses its red button, after which the
        // type screen is started.
        confirmSuccess(setting);
        LoginTypeActivity typeAgain = next(setting, LoginTypeActivity.class);
        // The server records state 0 for the account once its first password is set.
        assertEquals(0, server.account(NEW_STAFF).get("state").getAsInt());

        Activity second = logIn(typeAgain, "tvLoginAsEmployee", NEW_STAFF, "New#Pass1");
        assertEquals(MAIN, started(second));
    }

    // ---- job 4: change the password while logged in, which logs out

    @Test
    public void changingThePasswordBySmsLogsOutAndTheNewOneWorks() {
        // Stands for an earlier agreement to the privacy notice; together with StandIn.logIn it
        // lets the launch go straight to MAIN.
        SharedPreferencesUtils.setParam(App.getAppContext(), "AGREE_TAG", true);
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        assertEquals(MAIN, started(launch()));
        // Mine's "password settings" opens PASSWORD_SETTING without extras
        PasswdSettingActivity setting = Robolectric.buildActivity(PasswdSettingActivity.class,
                new Intent(App.getAppContext(), PasswdSettingActivity.class)).setup().get();
        // Visible here, unlike after a first log-in, so a logged-in user can back out.
        assertEquals(View.VISIBLE, view(setting, "llBack").getVisibility());
        type(setting, "newPassword", "Chang3d!pw");
        type(setting, "newPasswdAgain", "Chang3d!pw");
        press(setting, "nextBtn");
        // Opened without extras, the setting screen asks for an SMS code on CheckCodeLedActivity
        // before the change is saved.
        CheckCodeLedActivity code = next(setting, CheckCodeLedActivity.class);
        typeCode(code, server.lastSmsCode(StandIn.STAFF));
        confirmSuccess(code);
        LoginTypeActivity type = next(code, LoginTypeActivity.class);
        // The default is true, so the assertion proves the login flag was written as false.
        assertFalse(SharedPreferencesUtils.getParam(App.getAppContext(), "login", true));

        // logged out: a restart shows the account types again
        MyApplication.setAccountInfo(null);
        assertEquals(LoginTypeActivity.class.getName(), started(launch()));
        // The type screen started after the success dialog is reused for the log-in with the new
        // password.
        assertEquals(MAIN, started(logIn(type, "tvLoginAsEmployee", StandIn.STAFF, "Chang3d!pw")));
    }

    // ---- job 5: reset a forgotten password

    @Test
    public void aResetPasswordWorksAtTheNextLogIn() {
        LoginTypeActivity type = firstStart();
        press(type, "tvLoginAsEmployee");
        LoginActivity form = next(type, LoginActivity.class);
        press(form, "forgetPassWord");
        ForgetPassWordActivity forget = next(form, ForgetPassWordActivity.class);
        type(forget, "usernameInput", StandIn.STAFF);
        press(forget, "nextBtn");
        // The reset path asks for the SMS code on CheckCodeActivity, and a correct code leads on
        // to ForgetPassWordNewActivity.
        CheckCodeActivity check = next(forget, CheckCodeActivity.class);
        typeCode(check, server.lastSmsCode(StandIn.STAFF));
        ForgetPassWordNewActivity newPassword = next(check, ForgetPassWordNewActivity.class);
        type(newPassword, "newPassword", "Reset#2024");
        type(newPassword, "newPasswdAgain", "Reset#2024");
        press(newPassword, "nextBtn");
        confirmSuccess(newPassword);
        LoginTypeActivity typeAgain = next(newPassword, LoginTypeActivity.class);

        assertEquals(MAIN, started(logIn(typeAgain, "tvLoginAsEmployee", StandIn.STAFF, "Reset#2024")));
    }

    @Test
    public void aWrongResetCodeIsRefused() {
        LoginTypeActivity type = firstStart();
        press(type, "tvLoginAsEmployee");
        LoginActivity form = next(type, LoginActivity.class);
        press(form, "forgetPassWord");
        ForgetPassWordActivity forget = next(form, ForgetPassWordActivity.class);
        press(forget, "nextBtn");
        // Pressing next with no user name shows the empty-ID message.
        assertEquals(forget.getString(R.string.National_id_isempty), dialogMessage());
        type(forget, "usernameInput", StandIn.STAFF);
        // Lets real time pass so the button's click throttle accepts the second press.
        waitReal(250);
        press(forget, "nextBtn");
        CheckCodeActivity check = next(forget, CheckCodeActivity.class);
        String sent = server.lastSmsCode(StandIn.STAFF);
        typeCode(check, sent.equals("0000") ? "1111" : "0000");
        // On this screen a wrong code is shown as a toast, not as the dialog used on
        // LoginCodeActivity.
        until(() -> "The verification code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    // ---- job 33: usage counters

    @Test
    public void theFirstStartAndEachDayAreCountedOnce() {
        LoginTypeActivity type = firstStart();
        press(type, "tvLoginAsEmployee");
        LoginActivity form = next(type, LoginActivity.class);
        // Waits until both usage reports have been stored: FRIST_DOWN set to "yes" and FRIST_OPEN
        // holding a day.
        until(() -> "yes".equals(SharedPreferencesUtils.getParam(App.getAppContext(), "FRIST_DOWN", ""))
                && !"".equals(SharedPreferencesUtils.getParam(App.getAppContext(), "FRIST_OPEN", "")));
        assertEquals(1, server.downloads().size());
        JsonObject download = server.downloads().get(0);
        // The phone model is brand and model joined without a separator.
        assertEquals(Build.BRAND + Build.MODEL, download.get("phoneModel").getAsString());
        assertEquals("Android", download.get("systemType").getAsString());
        assertEquals(1, server.opens());
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1, and no part is zero-padded: the fifth day of
        // March ends in "-3-5".
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH),
                SharedPreferencesUtils.getParam(App.getAppContext(), "FRIST_OPEN", ""));

        // the same day again: no count
        Robolectric.buildActivity(LoginActivity.class, form.getIntent()).setup();
        // Real time given so a report, if one were sent, would have reached the server before the
        // counts are checked.
        waitReal(500);
        assertEquals(1, server.downloads().size());
        assertEquals(1, server.opens());
    }

    // ---- job 34: privacy notice before the account types

    @Test
    public void thePrivacyNoticeMustBeAgreedToOnce() {
        // Without AGREE_TAG, the type screen starts the privacy notice at once.
        LoginTypeActivity type = next(launch(), LoginTypeActivity.class);
        PrivacyNoticeActivity notice = next(type, PrivacyNoticeActivity.class);
        // Quitting finishes both the notice and the type screen behind it, and leaves AGREE_TAG
        // unset.
        press(notice, "quitBtn");
        assertTrue(notice.isFinishing());
        assertTrue(type.isFinishing());
        assertFalse(SharedPreferencesUtils.getParam(App.getAppContext(), "AGREE_TAG", false));

        firstStart();
        assertTrue(SharedPreferencesUtils.getParam(App.getAppContext(), "AGREE_TAG", false));
        LoginTypeActivity third = next(launch(), LoginTypeActivity.class);
        // Runs the looper for one 100 ms step, so a delayed start of the notice would already be
        // pending before the check.
        until(() -> true);
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    // ---- job 35: error log screen

    @Test
    public void theErrorScreenShowsTheLogItIsGiven() {
        // The ERROR_LOG extra is shown unchanged in tvError.
        Intent intent = new Intent(App.getAppContext(), ErrorActivity.class).putExtra("ERROR_LOG", "errorStart:\nNullPointerException");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("errorStart:\nNullPointerException", ((TextView) view(error, "tvError")).getText().toString());
        assertEquals(error.getString(R.string.error_log), ((TextView) view(error, "titleText")).getText().toString());
    }

    // ---- the app's start and the screens

    /** The launcher start: WelcomeActivity. */
    private static Activity launch() {
        // setup runs create, start and resume, so whatever start WelcomeActivity makes while
        // starting is pending on the returned activity.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** A first start: the account types, after agreeing to the privacy notice (job 34). */
    private static LoginTypeActivity firstStart() {
        // A start without agreement goes from the welcome screen to the type screen, which then
        // starts the notice.
        LoginTypeActivity type = next(launch(), LoginTypeActivity.class);
        PrivacyNoticeActivity notice = next(type, PrivacyNoticeActivity.class);
        press(notice, "agreeBtn");
        // Agreeing finishes the notice and leaves the type screen in front for the caller.
        assertTrue(notice.isFinishing());
        return type;
    }

    /** Jobs 1 and 2 up to the code screen: account type, then the log-in form filled in. */
    private static LoginCodeActivity codeScreen(LoginTypeActivity type, String typeButton, String login, String password) {
        press(type, typeButton);
        LoginActivity form = next(type, LoginActivity.class);
        type(form, "usernameInput", login);
        type(form, "pwdInput", password);
        press(form, "loginBtn");
        // next checks that the form, after pressing log in, started LoginCodeActivity.
        return next(form, LoginCodeActivity.class);
    }

    /** Jobs 1 and 2: the code screen with the SMS code typed; returns the code screen. */
    private Activity logIn(LoginTypeActivity type, String typeButton, String login, String password) {
        LoginCodeActivity code = codeScreen(type, typeButton, login, password);
        // The code typed is the one the server last recorded for this login, so the log-in
        // completes.
        typeCode(code, server.lastSmsCode(login));
        return code;
    }

    /** Lets real time pass (the buttons' click throttles, requests that should not come). */
    private static void waitReal(long millis) {
        // Measured with System.currentTimeMillis, not the looper clock; each until step also moves
        // the looper 100 ms, so looper time runs ahead of real time.
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void until(BooleanSupplier done) {
        // Each poll first advances the main looper 100 ms, so posted work and timers run, and then
        // evaluates the condition.
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The class name of the screen the given one starts next. */
    private static String started(Activity from) {
        // peek leaves the intent in place while waiting; getNextStartedActivity then consumes it,
        // so a later call sees the following start.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The screen the given one starts next, started in turn. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started something other than the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity activity, String tag) {
        // Views are found by tag, not by id; the cast is unchecked, and assertNotNull names the
        // missing tag.
        V view = (V) activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, view);
        return view;
    }

    private static void press(Activity activity, String tag) {
        view(activity, tag).performClick();
    }

    /**
     * The fields are CustomEditText wrappers, so the text goes into the inner editText().
     */
    private static void type(Activity activity, String tag, String text) {
        ((CustomEditText) view(activity, tag)).editText().setText(text);
    }

    /** Types the digits one by one into the code screen's field. */
    private static void typeCode(Activity activity, String code) {
        // Each setText replaces the text with a single digit, so a four-digit code gives the field
        // four separate one-character changes, as key presses would.
        EditText field = view(activity, "etCheckCode");
        for (char digit : code.toCharArray()) {
            field.setText(String.valueOf(digit));
        }
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, which lets until keep polling.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.msgText)).getText().toString();
    }

    /** Waits for the change_password_success dialog and confirms it. */
    private static void confirmSuccess(Activity activity) {
        // Matching on the message keeps an earlier dialog that is still the latest from being
        // confirmed.
        until(() -> activity.getString(R.string.change_password_success).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
    }

    private int sends() {
        int n = 0;
        for (String request : server.requests()) {
            // Counts by path suffix, whatever host the request went to.
            n += request.endsWith("/baseuser/sendVerificationCode") ? 1 : 0;
        }
        return n;
    }
}
