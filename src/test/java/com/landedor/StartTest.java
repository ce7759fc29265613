/*
 * Robolectric tests of the start screens against the server reached through AppTest's server().
 * They cover LaunchActivity's choice between LoadActivity and LoginActivity from the stored token,
 * its dialogs for server codes, the SMS-code login and the agreement links. logIn, waitFor,
 * context and CODE come from AppTest. The helpers wait for asynchronous results: next waits until
 * an activity start is recorded, dialogMessage until a dialog exists, and press clicks a dialog
 * button and then runs the main looper so the button's handler takes effect.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.landedor.activity.AgreementActivity;
import com.landedor.activity.LaunchActivity;
import com.landedor.activity.LoadActivity;
import com.landedor.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: auto-login from the stored token, the login by SMS code, the agreement links. */
public class StartTest extends AppTest {

    /**
     * Peeking first means the wait doesn't consume the intent; taking it afterwards lets a later
     * getNextStartedActivity see only the start that comes after it.
     */
    private Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the standard message view of the latest dialog, so a test that opens several dialogs
     * must reset ShadowDialog between them or it reads the old one.
     */
    private String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * which is one of AlertDialog's BUTTON_ constants.
     */
    private void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void storedValidTokenOpensLoadActivity() {
        logIn();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoadActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void unknownTokenOrNothingStoredOpensLogin() {
        LaunchActivity empty = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // nothing stored: no request, straight to the login screen
        Intent direct = shadowOf(empty).getNextStartedActivity();
        // There is no waitFor here, so the start must already have happened during setup().
        assertEquals(LoginActivity.class.getName(), direct.getComponent().getClassName());

        logIn();
        // Overwrites the token that logIn stored with "unknown", under the prefs file and
        // onlineToken key, so the launch must fall back to LoginActivity.
        context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.onlineToken), "unknown").commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void serverCodesShowTheirDialogs() {
        logIn();
        // Code 1013 shows its message and the activity stays open after the negative button. Code
        // 1000 shows its message and finishes. Code 1003 shows error_hint10 instead, opens the
        // given address and finishes.
        server().setLaunch(1013, "Maintenance tonight");
        LaunchActivity notice = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("Maintenance tonight", dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!notice.isFinishing());

        // Without this reset, dialogMessage would return at once with the previous launch's
        // dialog.
        ShadowDialog.reset();
        server().setLaunch(1000, "Account closed");
        LaunchActivity closed = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("Account closed", dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());

        ShadowDialog.reset();
        server().setLaunch(1003, "127.0.0.1/app.apk");
        LaunchActivity update = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(context.getString(R.string.error_hint10), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals("https://127.0.0.1/app.apk", browser.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void codeThenLoginStoresTheTokenWhereLaunchReadsIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText("13900000009");
        login.codeButton.performClick();
        // The code request completes asynchronously, so the test waits until the server has
        // recorded a code for this number before typing CODE.
        waitFor(() -> server().store().codeFor("13900000009") != null);
        login.passwordInput.setText(CODE);
        login.agreeCheckBox.setChecked(true);
        login.loginButton.performClick();
        assertEquals(LoadActivity.class.getName(), next(login).getComponent().getClassName());

        // Login writes the token and user name to the shared_file preferences. The launch below
        // then has to reach LoadActivity with them.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.shared_file), Context.MODE_PRIVATE);
        String token = prefs.getString(context.getString(R.string.param_token), null);
        assertEquals(server().store().userByMobile("13900000009").token, token);
        assertEquals("13900000009", prefs.getString(context.getString(R.string.param_user_name), null));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoadActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void malformedPhoneOrWrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneInput.setText("2390000000");
        // The ten-digit number starting with 2 is refused with input_phone_msg, and the toast is
        // read without waiting, so the check happens on the click itself.
        login.codeButton.performClick();
        assertEquals(login.getString(R.string.input_phone_msg), ShadowToast.getTextOfLatestToast());

        login.phoneInput.setText("13900000009");
        login.passwordInput.setText("123");
        login.agreeCheckBox.setChecked(true);
        // A three-digit code is likewise refused at once with input_code_msg.
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.input_code_msg), ShadowToast.getTextOfLatestToast());

        login.passwordInput.setText("654321");
        login.loginButton.performClick();
        // The two earlier toasts count here, so a third means the server's refusal of 654321 has
        // been shown. That toast's text differs from input_code_msg, and no activity is started.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.getString(R.string.input_code_msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginLinksOpenTheAgreementAndThePolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreementLink.performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        login.privacyLink.performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        // The privacy link carries type 2 in intent_extra_type; the default of 1 would come back
        // if the extra were missing.
        assertEquals(2, privacy.getIntExtra(login.getString(R.string.intent_extra_type), 1));
    }
}
