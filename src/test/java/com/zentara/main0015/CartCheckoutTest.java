/*
 * Walks the cart, checkout, order placed and orders screens through Robolectric against the stub
 * server, starting each flow from MainActivity as a user does. Cart contents and orders are set up
 * with callApi after login. A screen that reloads is detected by its RecyclerView receiving a new
 * adapter object, which tapAndReload and the resume test both wait for. Checkout is reached
 * through openCheckout, which returns only once the total has loaded. The tests then cover the
 * delivery date picker, the address checks, opening offline and where each exit leads.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Jobs 8 to 11: Cart, Checkout, Order placed and Orders, reached from MainActivity. */
public class CartCheckoutTest extends AppTest {

    @Test
    public void cartLoggedOutIsEmptyThenPlusMinusRemoveAndClearWithConfirm() throws Exception {
        // Opened before login, so the Cart tab has no token and shows its blank state with a
        // toast.
        MainActivity main = openMain();
        tap(main, R.id.llCart);
        View guest = tabView(main, "Cart");
        waitFor(() -> "Please login for access Cart.".equals(lastToast()));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tvBlank).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.tvCheckout).getVisibility());

        // Login and the items come after the activity exists; tapping the Cart tab again loads
        // them with the new token.
        login();
        callApi("Cart_Add", "ItemID", "1", "Qty", "1", "Attribs", "Size: M");
        callApi("Cart_Add", "ItemID", "4", "Qty", "2", "Attribs", "");
        tap(main, R.id.llCart);
        View cart = tabView(main, "Cart");
        RecyclerView list = cart.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Items (2)", text(cart.findViewById(R.id.tvItemQty)));
        // Quantity changes reload the list, so each tap is followed by a wait for a new adapter: 1
        // becomes 2 with plus, and back to 1 with minus.
        tapAndReload(list, row(list, 0).findViewById(R.id.imgAdd));
        assertEquals("Qty : 2", text(row(list, 0).findViewById(R.id.tvIteQuantity)));
        tapAndReload(list, row(list, 0).findViewById(R.id.imgMinus));
        assertEquals("Qty : 1", text(row(list, 0).findViewById(R.id.tvIteQuantity)));

        // Removing needs the confirm dialog's OK; the count then drops from 2 to 1.
        tap(row(list, 1).findViewById(R.id.tvRemove));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Remove from Cart List?", text(confirm.findViewById(R.id.txtMessage)));
        tapAndReload(list, confirm.findViewById(R.id.txtOkBtn));
        assertEquals("Item successfully removed from Cart list.", lastToast());
        assertEquals("Items (1)", text(cart.findViewById(R.id.tvItemQty)));

        tap(cart.findViewById(R.id.tvItemClearAll));
        // Clear all also goes through a confirm dialog and ends in the blank state.
        tapAndReload(list, ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn));
        assertEquals("Cart successfully cleared.", lastToast());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvBlank).getVisibility());
    }

    @Test
    public void emptyCartShowsCheckoutAndClearAgainWhenItemsArriveOnResume() throws Exception {
        login();
        // The controller is kept so the same activity can be paused and resumed in place.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.llCart);
        View cart = tabView(controller.get(), "Cart");
        RecyclerView list = cart.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvBlank).getVisibility());

        callApi("Cart_Add", "ItemID", "2", "Qty", "1", "Attribs", "");
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The item is added while the tab is showing. Only the resume makes the tab load again,
        // and the new adapter brings back Checkout and Clear.
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(View.GONE, cart.findViewById(R.id.tvBlank).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvCheckout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rlItemsClear).getVisibility());
    }

    @Test
    public void checkoutKeepsRowsAfterManageAddressDateMinimumIsServerDateAndPlacesOrder() throws Exception {
        login();
        callApi("Cart_Add", "ItemID", "1", "Qty", "2", "Attribs", "Size: M");
        CheckoutActivity checkout = openCheckout();
        LinearLayout rows = checkout.findViewById(R.id.llCartProductList);
        assertEquals("Size: M", text(rows.getChildAt(0).findViewById(R.id.tvDetails)));
        // The total for quantity 2 is shown with two decimals.
        assertEquals("2727.90", text(checkout.findViewById(R.id.tvTotal)));

        tap(checkout, R.id.tvManageAddress);
        tap(next(checkout, ManageAddressActivity.class), R.id.imgBack);
        // Going to Manage address and back must not add the cart row a second time, so the screen
        // still shows one row and Items (1).
        comeBack(checkout);
        assertEquals(1, rows.getChildCount());
        assertEquals("Items (1)", text(checkout.findViewById(R.id.tvItemHeaderQty)));

        TextView date = checkout.findViewById(R.id.tvDeliveryDate);
        waitFor(() -> date.getText().length() > 0);
        tap(checkout, R.id.tvDateChange);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's earliest date equals the date first shown in tvDeliveryDate, parsed as dd
        // MMM yyyy.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(text(date)).getTime(), picker.getDatePicker().getMinDate());
        // DatePicker months start at 0, so this is 15 January 2030.
        picker.updateDate(2030, 0, 15);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // After picking, the label shows the date as day-month-year digits.
        assertEquals("15-01-2030", text(date));

        tap(checkout, R.id.tvCheckout);
        // Placing the order is a server call, so the test waits until an activity has been started
        // before next() takes it.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // The Date extra passed on is in the dd MMM yyyy form, not the label's form.
        assertEquals("15 Jan 2030", next(checkout, OrderPlacedActivity.class).getIntent().getStringExtra("Date"));
    }

    @Test
    public void checkoutWithoutAddressSaysPleaseEnterAddress() throws Exception {
        login();
        callApi("Cart_Add", "ItemID", "2", "Qty", "1", "Attribs", "");
        // With the only address removed, Checkout must refuse and start nothing.
        callApi("UserAddress_Remove", "ID", "1");
        CheckoutActivity checkout = openCheckout();
        tap(checkout, R.id.tvCheckout);
        assertEquals("Please enter address.", lastToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void checkoutOpenedOfflineOpensTheDatePickerAndAsksForAnAddress() throws Exception {
        login();
        callApi("Cart_Add", "ItemID", "2", "Qty", "1", "Attribs", "");
        MainActivity main = openMain();
        tap(main, R.id.llCart);
        View cart = tabView(main, "Cart");
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.list)).getAdapter() != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is cut after the cart loads but before Checkout opens, so Checkout's own
        // loading hits the offline check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(cart.findViewById(R.id.tvCheckout));
        CheckoutActivity checkout = next(main, CheckoutActivity.class);
        assertEquals("Please check internet connection.", lastToast());

        // The date picker still opens offline; with no address loaded, placing the order asks for
        // one.
        tap(checkout, R.id.tvDateChange);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        tap(checkout, R.id.tvCheckout);
        assertEquals("Please enter address.", lastToast());
    }

    @Test
    public void orderPlacedShowsOrderAndGoesHomeOrToPastOrders() throws Exception {
        login();
        callApi("Cart_Add", "ItemID", "7", "Qty", "1", "Attribs", "Size: S");
        CheckoutActivity checkout = openCheckout();
        tap(checkout, R.id.tvCheckout);
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        OrderPlacedActivity placed = next(checkout, OrderPlacedActivity.class);
        // The server's order id starts with ZT, and the delivery date carries over unchanged from
        // Checkout.
        assertTrue(text(placed.findViewById(R.id.tvOrderID)).startsWith("Order ID: ZT"));
        assertEquals(text(checkout.findViewById(R.id.tvDeliveryDate)), text(placed.findViewById(R.id.tvDeliveryDate)));

        tap(placed, R.id.tvPastOrder);
        OrderActivity orders = next(placed, OrderActivity.class);
        // Back from Orders opened here starts MainActivity. So do Go to home and the system back
        // key on this screen.
        tap(orders, R.id.imgBack);
        next(orders, MainActivity.class);
        tap(placed, R.id.tvGotoHome);
        next(placed, MainActivity.class);
        placed.onBackPressed();
        next(placed, MainActivity.class);
    }

    @Test
    public void ordersFromProfileShowIdStatusInItsColourAndDetailsAndBackCloses() throws Exception {
        login();
        callApi("Cart_Add", "ItemID", "2", "Qty", "1", "Attribs", "");
        // DeliveryDatestamp is given as yyyyMMdd.
        callApi("CartOrder_Add", "UserAddressID", "1", "DeliveryDatestamp", "20300115");
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        tap(tabView(main, "Profile").findViewById(R.id.rlOrders));
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        View first = row(list, 0);
        assertTrue(text(first.findViewById(R.id.tvOrderNumber)).startsWith("ZT"));
        assertEquals("Placed", text(first.findViewById(R.id.tvStatus)));
        // A new order shows Placed in the colour #F57C00.
        assertEquals(Color.parseColor("#F57C00"), ((TextView) first.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertTrue(text(first.findViewById(R.id.tcDetails)).contains("Linen Casual Shirt x 1"));
        tap(orders, R.id.imgBack);
        // Opened from the Profile tab, back only finishes Orders and starts nothing. This differs
        // from the Orders screen opened after placing an order.
        assertTrue(orders.isFinishing());
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    /** Opens Checkout from the Cart tab, as a user does, once the summary has arrived. */
    private static CheckoutActivity openCheckout() {
        MainActivity main = openMain();
        tap(main, R.id.llCart);
        View cart = tabView(main, "Cart");
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.list)).getAdapter() != null);
        tap(cart.findViewById(R.id.tvCheckout));
        CheckoutActivity checkout = next(main, CheckoutActivity.class);
        // An empty total means the summary call has not answered yet.
        waitFor(() -> ((TextView) checkout.findViewById(R.id.tvTotal)).getText().length() > 0);
        return checkout;
    }

    /** Taps and waits until the cart list is loaded again. */
    private static void tapAndReload(RecyclerView list, View view) {
        // Compared by identity: the wait ends only when a reload has set a different adapter
        // object.
        RecyclerView.Adapter<?> before = list.getAdapter();
        tap(view);
        waitFor(() -> list.getAdapter() != before);
    }
}
