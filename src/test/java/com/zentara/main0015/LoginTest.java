/*
 * Exercises the login screen and the screens it leads to, always reached through Profile >
 * Login/Logout by openLogin. Fields are filled with setText and buttons are tapped. Outcomes are
 * read from toasts, from whether the screen is finishing, and from the stored "AccessToken"
 * preference. Validation messages are checked one failing field at a time, in the order the screen
 * checks them. Success paths wait for the screen to finish and then require a non-empty token.
 * Google sign-in is simulated by answering the intent the screen starts for a result.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12-15: Login, Forgot password, Google sign-in and Register, reached from the Profile tab. */
public class LoginTest extends AppTest {

    /**
     * Reaches the login screen the way a user would, through the Profile tab and then the
     * Login/Logout row, and returns the activity that row starts.
     */
    private static LoginActivity openLogin() {
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        tap(main, R.id.rlLoginLogout);
        return next(main, LoginActivity.class);
    }

    /**
     * Success tests only require this preference to be non-empty; a logged-out value can also be
     * non-empty (see the logout test, which expects "0").
     */
    private static String token() {
        return Utility.getPreferences(RuntimeEnvironment.getApplication(), "AccessToken");
    }

    /**
     * Sets the field's text directly instead of simulating key presses.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginShowsPasswordStoresTokenAndCloses() {
        LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.edPassword);
        // The first tap reveals the password by clearing the transformation method to null, and
        // the second tap restores PasswordTransformationMethod.
        tap(login, R.id.imgShowpassword);
        assertNull(password.getTransformationMethod());
        tap(login, R.id.imgShowpassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.edName, "demo@zentara.test");
        type(login, R.id.edPassword, "demo123");
        // Sign-in completes after a server reply, so the test waits for the screen to finish
        // rather than asserting at once.
        tap(login, R.id.btnsignin);
        waitFor(login::isFinishing);
        assertFalse(token().isEmpty());
    }

    @Test
    public void loginMessagesInOrder() {
        LoginActivity login = openLogin();
        // Each tap must report only the first failing check: an empty email, then a malformed
        // email, then an empty password. Fixing one field moves the message on to the next check.
        tap(login, R.id.btnsignin);
        assertEquals("Please enter Email id.", lastToast());
        type(login, R.id.edName, "demo");
        tap(login, R.id.btnsignin);
        assertEquals("Please enter the valid Email id.", lastToast());
        type(login, R.id.edName, "demo@zentara.test");
        tap(login, R.id.btnsignin);
        assertEquals("Please enter Password.", lastToast());
        type(login, R.id.edPassword, "wrong");
        tap(login, R.id.btnsignin);
        // A wrong password passes the local checks, so its message only comes after the server
        // answers, and the login screen must stay open.
        waitFor(() -> "Invalid user name or password.".equals(lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordEmptyInvalidAndUnknownEmail() {
        LoginActivity login = openLogin();
        tap(login, R.id.tvForgotPassword);
        // The forgot-password form is a dialog, not part of the activity layout, so it is fetched
        // through ShadowDialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tvDone).performClick();
        assertEquals("Please enter Email id.", lastToast());
        ((EditText) popup.findViewById(R.id.edVlue)).setText("nobody");
        popup.findViewById(R.id.tvDone).performClick();
        assertEquals("Please enter the valid Email id.", lastToast());
        ((EditText) popup.findViewById(R.id.edVlue)).setText("nobody@zentara.test");
        popup.findViewById(R.id.tvDone).performClick();
        // A well-formed but unknown address is rejected only after the request returns, and by
        // then the popup must be dismissed.
        waitFor(() -> "This Email id is not registered.".equals(lastToast()));
        assertFalse(popup.isShowing());
    }

    @Test
    public void googleSignInFailsThenRegistersAndOpensMain() {
        LoginActivity login = openLogin();
        tap(login, R.id.ll_google);
        // Google sign-in is started for a result, so the test takes that intent and delivers the
        // result itself.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled result with success=false must only show the failure toast.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent().putExtra("success", false));
        assertEquals("Login Failed, Please try again", lastToast());

        tap(login, R.id.ll_google);
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A successful result carrying an email and a name must end with a stored token, the login
        // screen finishing, and MainActivity started from it.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("success", true).putExtra("email", "new@zentara.test").putExtra("name", "New User"));
        waitFor(login::isFinishing);
        assertFalse(token().isEmpty());
        next(login, MainActivity.class);
    }

    @Test
    public void registerChecksThenSignsUpAndOpensMain() {
        LoginActivity login = openLogin();
        tap(login, R.id.llSignUP);
        RegisterActivity register = next(login, RegisterActivity.class);
        // On an empty form, the name is the first field checked.
        tap(register, R.id.tvSignUp);
        assertEquals("Please enter Name.", lastToast());

        type(register, R.id.edName, "New User");
        type(register, R.id.edEmail, "new@zentara.test");
        type(register, R.id.edPhone, "9000000000");
        type(register, R.id.edPassword, "secret1");
        // The password and its confirmation are identical, so the form passes every local check
        // and signs up.
        type(register, R.id.edConfirmPassword, "secret1");
        tap(register, R.id.tvSignUp);
        waitFor(register::isFinishing);
        assertFalse(token().isEmpty());
        next(register, MainActivity.class);
    }
}
