/*
 * Covers the Profile tab, My account and Edit info. The Profile rows and the login label must
 * follow the stored login state. Logout must reset the token to "0" through a confirmation dialog.
 * The notification switch must load from the server and write back to it. The account screen must
 * show the user's details, or a placeholder once the address is removed. Edit info checks its
 * fields in order and saves through the server. Tests that need a user call login() first and then
 * open a fresh MainActivity, so the screens are built with the logged-in state.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16-18: the Profile tab, My account and Edit info. */
public class ProfileAccountTest extends AppTest {

    private static MainActivity openProfile() {
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Account details arrive after a request, so this waits for the billing address view to fill.
     * The "- No Address -" placeholder is also non-empty, so the wait ends in that case too.
     */
    private static MyAccountActivity openAccount() {
        MainActivity main = openProfile();
        tap(main, R.id.rlAccount);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        waitFor(() -> !text(account, R.id.tvBillingAddress).isEmpty());
        return account;
    }

    @Test
    public void profileHidesAccountRowsLoggedOutAndLogoutClearsToken() throws Exception {
        MainActivity main = openProfile();
        // While logged out, all four account-only rows must be GONE.
        for (int row : new int[]{R.id.rlOrders, R.id.rlWishlist, R.id.rlAccount, R.id.rlNotifications}) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        assertEquals("Login", text(main, R.id.tvLoginLogout));

        login();
        // A new MainActivity is opened after login, because the profile rows reflect the login
        // state present when the tab is built.
        main = openProfile();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAccount).getVisibility());
        assertEquals("Logout", text(main, R.id.tvLoginLogout));
        tap(main, R.id.rlLoginLogout);
        // Logout goes through a confirmation dialog. Afterwards the token is "0" rather than
        // empty, and MainActivity is started again.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn).performClick();
        assertEquals("0", Utility.getPreferences(RuntimeEnvironment.getApplication(), "AccessToken"));
        next(main, MainActivity.class);
    }

    @Test
    public void notificationSwitchIsReadAndSent() throws Exception {
        login();
        Switch notify = openProfile().findViewById(R.id.sbButton);
        // The switch turns on once the server's stored value has loaded.
        waitFor(notify::isChecked);
        Thread.sleep(300); // the switch echoes the loaded value back to the server first; let it land
        // The click turns notifications off, and the test polls the server until its reply for the
        // setting contains "false".
        notify.performClick();
        waitFor(() -> {
            try {
                return callApi("User_SendNotifications_Get").contains("false");
            } catch (Exception e) {
                // callApi throws checked exceptions, so a failure is rethrown as an AssertionError
                // and fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void myAccountShowsDetailsOrNoAddress() throws Exception {
        login();
        MyAccountActivity account = openAccount();
        assertEquals("Demo User", text(account, R.id.tvUserName));
        assertEquals("demo@zentara.test", text(account, R.id.tvEmailID));
        assertEquals("9876543210", text(account, R.id.tvPhoneNumber));
        assertTrue(text(account, R.id.tvBillingAddress).startsWith("12 Market Street"));

        // Deleting address 1 on the server means a freshly opened account screen must show the
        // placeholder.
        callApi("UserAddress_Remove", "ID", "1");
        assertEquals("- No Address -", text(openAccount(), R.id.tvBillingAddress));
    }

    @Test
    public void editInfoChecksNameThenPhoneAndSaves() throws Exception {
        login();
        MyAccountActivity account = openAccount();
        tap(account, R.id.tvEditInfo);
        EditInfoActivity edit = next(account, EditInfoActivity.class);
        EditText name = edit.findViewById(R.id.edName);
        EditText phone = edit.findViewById(R.id.edPhone);
        assertEquals("Demo User", name.getText().toString());
        assertEquals("demo@zentara.test", text(edit, R.id.tvEmail));

        // A single space counts as an empty name. Errors are set on the fields rather than shown
        // as toasts, and the name is checked before the phone.
        name.setText(" ");
        tap(edit, R.id.tvSave);
        assertEquals("Please enter Name", String.valueOf(name.getError()));
        name.setText("Demo Two");
        phone.setText("");
        tap(edit, R.id.tvSave);
        assertEquals("Please enter Phone Number", String.valueOf(phone.getError()));
        phone.setText("9111111111");
        tap(edit, R.id.tvSave);
        // Saving finishes the edit screen after the server accepts the change, and the success
        // toast follows.
        waitFor(edit::isFinishing);
        assertEquals("Profile successfully updated.", lastToast());
        comeBack(account);
        // The returning account screen shows the new name only after it reloads, so the test waits
        // for it.
        waitFor(() -> "Demo Two".equals(text(account, R.id.tvUserName)));
    }
}
