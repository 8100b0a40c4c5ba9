/*
 * Drives the Profile tab's information screens from the dashboard and checks what the server reply
 * puts into each one. It also checks what the Contact buttons start. The call button must ask for
 * CALL_PHONE before it dials. The email button must go through a chooser that wraps a mail intent
 * addressed to the support address shown on screen.
 */
package com.zentara.main0015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.Test;

/** Jobs 22-23: Policy, FAQs and Contact, from the Profile tab. */
public class InfoTest extends AppTest {

    /**
     * The screen fills tvContent only after its request returns, so this polls until the view has
     * text; reading it at once would give an empty string.
     */
    private static String content(android.app.Activity activity) {
        TextView view = activity.findViewById(R.id.tvContent);
        waitFor(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void policyAndFaqsShowTheServerText() {
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        tap(main, R.id.rlPolicy);
        // The comparison is exact, so any change to spacing or punctuation in the server text
        // fails it.
        assertEquals("Items can be returned within 7 days of delivery in their original condition. "
                + "Refunds go to the original mode of payment.", content(next(main, PolicyActivity.class)));

        tap(main, R.id.rlFAQs);
        FAQsActivity faqs = next(main, FAQsActivity.class);
        assertEquals("FAQs", ((TextView) faqs.findViewById(R.id.tvFAQs)).getText().toString());
        // Each answer follows its question after one newline, and question-answer pairs are
        // separated by a blank line, which gives a double newline.
        assertEquals("How do I track my order?\nOpen Profile > My Orders.\n\nCan I change the delivery date?\n"
                + "Yes, pick a date at checkout.", content(faqs));
    }

    @Test
    public void contactCallsAfterPermissionAndEmailsThroughChooser() {
        MainActivity main = openMain();
        tap(main, R.id.llProfile);
        tap(main, R.id.rlContactUs);
        ContactActivity contact = next(main, ContactActivity.class);
        assertEquals("Customer Care\n1 Demo Road, Springfield\n+911234567890\nsupport@zentara.test\n", content(contact));

        tap(contact, R.id.btnCall);
        // The first tap comes before the permission is granted, so the activity must request
        // CALL_PHONE rather than dial.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // Whatever that first tap starts must not be a direct ACTION_CALL.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(contact).getNextStartedActivity().getAction());
        // The permission is granted on the application's shadow, so the second tap finds it
        // granted.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(contact, R.id.btnCall);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number must be the one shown in the contact text, wrapped as a tel: URI.
        assertEquals("tel:+911234567890", call.getDataString());

        tap(contact, R.id.btnEmail);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent under EXTRA_INTENT, and its recipient array
        // must hold only the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@zentara.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
