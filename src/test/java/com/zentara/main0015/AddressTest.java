/*
 * Drives the address screens through Robolectric against the stub server. A signed-in user reaches
 * ManageAddressActivity from the Profile tab and My Account, and the tests check the headers,
 * set-default, remove with its confirm dialog, edit and add. Data is prepared with callApi before
 * a screen opens. comeBack resumes the list screen after the form closes, and the tests then wait
 * for the reloaded rows.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-21: Manage addresses, Add / edit address and the Edit address screen. */
public class AddressTest extends AppTest {

    /**
     * Each tap here must start exactly the activity that next() expects, or next() throws.
     */
    private static ManageAddressActivity openManage() {
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        tap(main, R.id.rlAccount);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        tap(account, R.id.tvManageAddress);
        return next(account, ManageAddressActivity.class);
    }

    private static String header(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvAddressHeader)).getText().toString();
    }

    private static String field(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read it on save.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void manageAddressesSetsDefaultRemovesEditsAndAdds() throws Exception {
        login();
        // With ID -1 the call adds an address, so the list holds the seeded one plus this one.
        callApi("UserAddress_Edit", "ID", "-1", "AddressLine1", "5 Hill Road", "AddressLine2", "", "City", "Shelbyville",
                "Country", "India", "Pincode", "400002");
        ManageAddressActivity manage = openManage();
        RecyclerView list = manage.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The first row is the seeded default, so the headers read Default, then Other, before any
        // change.
        assertEquals("Default Address", header(list, 0));
        assertEquals("Other Address", header(list, 1));

        tap(row(list, 1).findViewById(R.id.llSetDefault));
        // Setting row 1 as default swaps only the headers; the rows keep their positions.
        waitFor(() -> "Default Address".equals(header(list, 1)));
        assertEquals("Other Address", header(list, 0));

        // Row 0 is now the non-default address. The removal needs the dialog's OK and then leaves
        // one row.
        tap(row(list, 0).findViewById(R.id.llRemove));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address successfully removed.", lastToast());

        tap(row(list, 0).findViewById(R.id.llEdit));
        AddNewAddressActivity edit = next(manage, AddNewAddressActivity.class);
        assertEquals("Edit Address", field(edit, R.id.tvHeaderToolbar));
        assertEquals("5 Hill Road", field(edit, R.id.edAddressLine1));
        type(edit, R.id.edCity, "Capital City");
        tap(edit, R.id.tvSave);
        waitFor(edit::isFinishing);
        // The expected text has to match the app's message character for character.
        assertEquals("Address sucessfully updated.", lastToast());
        comeBack(manage);
        // The reloaded row shows the city typed in the form.
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.tvAddress)).getText().toString().contains("Capital City"));

        tap(manage, R.id.tvSave);
        AddNewAddressActivity add = next(manage, AddNewAddressActivity.class);
        assertEquals("Add New Address", field(add, R.id.tvHeaderToolbar));
        assertEquals("", field(add, R.id.edAddressLine1));
    }

    @Test
    public void rowsStayUsableWhenAReloadIsRefused() throws Exception {
        login();
        ManageAddressActivity manage = openManage();
        RecyclerView list = manage.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // After the reset the server no longer accepts the stored token, so the reload on resume
        // is refused with "Please login.".
        server.reset();
        comeBack(manage);
        waitFor(() -> "Please login.".equals(lastToast()));
        // The rows from the first load are still there and still open the remove dialog.
        tap(row(list, 0).findViewById(R.id.llRemove));
        assertEquals("Are you sure you want to remove it from address list?", text(ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)));
    }

    @Test
    public void addAddressFromEmptyListWithFieldErrorsInOrder() throws Exception {
        login();
        // Removing ID 1 empties the list, so the screen starts with tvBlank shown.
        callApi("UserAddress_Remove", "ID", "1");
        ManageAddressActivity manage = openManage();
        waitFor(() -> manage.findViewById(R.id.tvBlank).getVisibility() == View.VISIBLE);
        tap(manage, R.id.tvSave);
        AddNewAddressActivity add = next(manage, AddNewAddressActivity.class);
        int[] fields = {R.id.edAddressLine1, R.id.edCity, R.id.edCountry, R.id.edPincode};
        String[] errors = {"Please enter Address Line 1", "Please enter City Name", "Please enter Country Name", "Please enter Pincode Number"};
        String[] values = {"7 New Street", "Springfield", "India", "400003"};
        for (int i = 0; i < fields.length; i++) {
            tap(add, R.id.tvSave);
            assertEquals(errors[i], String.valueOf(((EditText) add.findViewById(fields[i])).getError()));
            type(add, fields[i], values[i]);
        }
        tap(add, R.id.tvSave);
        waitFor(add::isFinishing);
        assertEquals("Address sucessfully added.", lastToast());
        comeBack(manage);
        RecyclerView list = manage.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tvAddress)).getText().toString().startsWith("7 New Street"));
    }

    /** Nothing in the app starts this screen, so it is opened directly. */
    @Test
    public void editAddressScreenOpensOnItsLayoutAndSaveOrBackCloseIt() {
        EditAddessActivity screen = Robolectric.buildActivity(EditAddessActivity.class).setup().get();
        assertEquals("Edit Address", field(screen, R.id.tvHeaderToolbar));
        assertTrue(screen.findViewById(R.id.edPincode) instanceof EditText);
        // Save finishes the screen even with every field empty.
        tap(screen, R.id.tvSave);
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(EditAddessActivity.class).setup().get();
        tap(screen, R.id.imgBack);
        assertTrue(screen.isFinishing());
    }
}
