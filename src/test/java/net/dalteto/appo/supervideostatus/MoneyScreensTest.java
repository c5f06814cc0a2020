/*
 * Exercises the earning screens (balance, payment request, history, notifications, team, share and
 * support chat), reached from MainActivity's cards and drawer through the Earn helper and run
 * against the shared local backend. Most tests store a session, open one screen, then use
 * Backend.await to poll until the asynchronous reply has been bound to the views before they
 * assert. Error paths either stop the server or make it answer every request with status 500, and
 * always undo that with Backend.restart in finally. settle waits for every call running on the
 * app's Retrofit client and then drains the main looper, so replies can land on screens that are
 * already gone.
 */
package net.dalteto.appo.supervideostatus;

import static net.dalteto.appo.supervideostatus.Earn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.dalteto.appo.supervideostatus.fragments.ContactFragment;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    /**
     * Runs once for the class; tests that break the server restore it in finally.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void balanceShowsTheFiveFiguresOfTheAccount() throws Exception {
        // Stores a session for the seeded account whose figures the assertions below expect.
        Earn.signInAsAsha();
        // The view exists as soon as the card opens, but its fields fill only after the reply
        // arrives, hence the wait.
        View view = Earn.card(Earn.start(), R.id.ll_rewards).getView();
        // A leading rupee sign in the total marks that the reply has been bound.
        Backend.await(() -> text(view, R.id.tv_total_balance).startsWith("₹"));

        assertEquals("₹ 180.5", text(view, R.id.tv_total_balance));
        assertEquals("₹ 20", text(view, R.id.tv_reffrel_balance));
        assertEquals("₹ 50", text(view, R.id.tv_paid_balance));
        // payment requests move money from the wallet to the requested figure
        double wallet = Double.parseDouble(text(view, R.id.tv_current_balance).substring(2));
        double requested = Double.parseDouble(text(view, R.id.tv_request_balance).substring(2));
        // Only the sum is fixed: 130.5 is the total 180.5 minus the paid 50. Any split passes, for
        // example 125.5 in the wallet with 5 requested, so requests left by other tests do not
        // break the check.
        assertEquals(130.5, wallet + requested, 0.001);
    }

    @Test
    public void balanceShowsTheServersMessageForAnUnknownSession() throws Exception {
        // A secret the backend does not know, together with the seeded account's other fields,
        // makes the server answer with a message instead of figures.
        AppPreferences.getInstance().saveSession("no-such-secret", "1", "Asha Verma", "9876543210", "ASHA10");
        MainActivity activity = Earn.start();
        Earn.card(activity, R.id.ll_rewards);

        // The snackbar shows the server's own text rather than the generic connection error.
        Backend.await(() -> Earn.snackbar(activity, "Session expired, please sign in again"));
    }

    @Test
    public void paymentRequestChecksItsFieldsThenSendsTheRequest() throws Exception {
        Earn.signInAsAsha();
        MainActivity activity = Earn.start();
        View view = Earn.card(activity, R.id.ll_request).getView();
        // The payment methods come from the reply as radio buttons; three children means the list
        // has been built.
        RadioGroup methods = view.findViewById(R.id.rg_button);
        Backend.await(() -> methods.getChildCount() == 3);
        EditText number = view.findViewById(R.id.et_payment_number);
        EditText amount = view.findViewById(R.id.et_amount);

        assertEquals("Bank", ((RadioButton) methods.getChildAt(0)).getText().toString());
        assertEquals("Upi", ((RadioButton) methods.getChildAt(1)).getText().toString());
        // The payment number is prefilled from the session's mobile and cannot be edited.
        assertEquals("9876543210", number.getText().toString());
        assertFalse(number.isEnabled());

        // With no amount the field error is set and nothing is sent.
        view.findViewById(R.id.btn_request).performClick();
        assertEquals(activity.getString(R.string.amount_message), amount.getError().toString());

        amount.setText("1");
        view.findViewById(R.id.btn_request).performClick();
        // A valid amount clears the field error. With no method checked, the screen then reports
        // the missing method in a snackbar.
        assertNull(amount.getError());
        Backend.await(() -> Earn.snackbar(activity, "Please select Payment Method"));

        // RadioGroup.check takes a view id, not a position, so 2 must be an id that one of the
        // built buttons carries.
        methods.check(2);
        view.findViewById(R.id.btn_request).performClick();
        Backend.await(() -> Earn.snackbar(activity, "Payment request of 1 submitted"));
        // After a successful submit the amount field is emptied.
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void paymentRefusesAShortNumberAndItsHelpListsRequestsPerMethod() throws Exception {
        // The session's mobile has only five digits, so the number check fails even with a valid
        // amount entered.
        AppPreferences.getInstance().saveSession("sec-asha-01", "1", "Asha Verma", "98765", "ASHA10");
        MainActivity activity = Earn.start();
        View view = Earn.card(activity, R.id.ll_request).getView();
        RadioGroup methods = view.findViewById(R.id.rg_button);
        Backend.await(() -> methods.getChildCount() == 3);
        EditText number = view.findViewById(R.id.et_payment_number);

        ((EditText) view.findViewById(R.id.et_amount)).setText("5");
        view.findViewById(R.id.btn_request).performClick();
        assertEquals(activity.getString(R.string.userName_error), number.getError().toString());

        // Help opens a dialog that lists requests per payment method, filled from its own reply.
        view.findViewById(R.id.btn_help).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_help_details) != null);
        View bank = Earn.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_help_details), 0);
        // The four cells of row 0 are joined with spaces so that one assertion covers number,
        // method, count and amount.
        assertEquals("1 Bank 1 50", text(bank, R.id.tv_req_no) + " " + text(bank, R.id.tv_req_method) + " "
                + text(bank, R.id.tv_req_count) + " " + text(bank, R.id.tv_req_amount));
    }

    @Test
    public void historyShowsEachRequestWithItsStatusAndRefreshes() throws Exception {
        // A session for the second seeded account, whose history starts with a refunded request.
        AppPreferences.getInstance().saveSession("sec-ravi-02", "2", "Ravi Kumar", "9123456780", "RAVI20");
        MainActivity activity = Earn.start();
        View view = Earn.card(activity, R.id.ll_history).getView();
        RecyclerView list = view.findViewById(R.id.rv_contact);
        Backend.await(() -> list.getAdapter() != null);

        View refund = Earn.row(list, 0);
        // The time cell puts the two-digit day on one line and the month with a two-digit year on
        // the next.
        assertEquals("06\nMay 24", text(refund, R.id.tv_history_time));
        assertEquals("Wallet", text(refund, R.id.tv_history_method));
        assertEquals("₹ 25", text(refund, R.id.tv_history_amount));
        assertEquals("Number not registered, amount returned", text(refund, R.id.tv_hint));
        assertEquals("Refunded", text(refund, R.id.iv_history_status));
        // Earn.image reads which drawable the status icon shows; a refund uses ic_refund.
        assertEquals(R.drawable.ic_refund, Earn.image(refund, R.id.iv_history_status_icon));
        refund.findViewById(R.id.iv_history_status).performClick();
        // Tapping the status shows the same text in a popup, read here from the application's
        // shadow.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Refunded", ((TextView) tooltip.getContentView()).getText().toString());

        // A request sent straight through the app's API service adds a pending entry. After the
        // refresh it becomes row 0 and the refund moves to row 1, so the newest request comes
        // first.
        App.apiService.requestPayment("sec-ravi-02", "2", "3", "9123456780", "5").execute();
        // A refresh installs a new adapter, so an adapter different from this one marks that the
        // reload has arrived.
        RecyclerView.Adapter before = list.getAdapter();
        Earn.refresh(view.findViewById(R.id.sf_layout));
        Backend.await(() -> list.getAdapter() != before);

        View pending = Earn.row(list, 0);
        assertEquals("₹ 5", text(pending, R.id.tv_history_amount));
        assertEquals("Pending", text(pending, R.id.iv_history_status));
        assertEquals(R.drawable.ic_panding, Earn.image(pending, R.id.iv_history_status_icon));
        // A pending request has no hint, so the hint row is hidden.
        assertEquals(View.GONE, pending.findViewById(R.id.history_hint).getVisibility());
        assertEquals("Refunded", text(Earn.row(list, 1), R.id.iv_history_status));
    }

    @Test
    public void notificationsShowEachDescriptionAsHtmlWithItsTimeAndRefresh() throws Exception {
        Earn.signInAsAsha();
        View view = Earn.card(Earn.start(), R.id.ll_notification).getView();
        RecyclerView list = view.findViewById(R.id.rv_contact);
        Backend.await(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("New tasks are added every morning. Check the task list.", text(Earn.row(list, 0), R.id.tv_message));
        TextView welcome = Earn.row(list, 2).findViewById(R.id.tv_message);
        assertEquals("Welcome! Finish the daily tasks to fill your wallet.", welcome.getText().toString());
        // Descriptions are parsed as HTML, so the markup becomes spans; the bold span found in the
        // first eight characters must cover exactly "Welcome!".
        StyleSpan[] bold = ((Spanned) welcome.getText()).getSpans(0, 8, StyleSpan.class);
        assertEquals("Welcome!", welcome.getText().subSequence(((Spanned) welcome.getText()).getSpanStart(bold[0]),
                ((Spanned) welcome.getText()).getSpanEnd(bold[0])).toString());
        // Times are shown as month name, day and four-digit year.
        assertEquals("May 1, 2024", text(Earn.row(list, 2), R.id.tv_time));

        RecyclerView.Adapter before = list.getAdapter();
        Earn.refresh(view.findViewById(R.id.sf_layout));
        // The same adapter-swap signal as in history; the count stays at three because nothing was
        // added.
        Backend.await(() -> list.getAdapter() != before);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void supportChatShowsTheThreadOldestFirstOnEachSide() throws Exception {
        Earn.signInAsAsha();
        // Earn.drawer opens the fragment from a drawer item instead of a card.
        View view = Earn.drawer(Earn.start(), R.id.nav_contact).getView();
        RecyclerView list = view.findViewById(R.id.rv_contact);
        Backend.await(() -> list.getAdapter() != null);

        // Row 0 is the oldest message: the user's own message fills the left side, and the admin's
        // reply in the next row fills the right.
        View mine = Earn.row(list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chat_left).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.chat_right).getVisibility());
        assertEquals("When will my payment arrive?", text(mine, R.id.tv_user));
        // The header shows the first letter of the sender's name.
        assertEquals("A", text(mine, R.id.btn_contact_sender_header));
        assertEquals("May 9, 2024", text(mine, R.id.tv_user_time));
        View answer = Earn.row(list, 1);
        assertEquals(View.GONE, answer.findViewById(R.id.chat_left).getVisibility());
        assertEquals("Pending requests are paid on Monday.", text(answer, R.id.tv_admin));
    }

    @Test
    public void supportChatSendsOnlyAWrittenMessageAndListsItAfterTheReload() throws Exception {
        // A fresh account, so the thread starts empty and the sent message becomes its only row.
        Earn.register("Zoe");
        MainActivity activity = Earn.start();
        ContactFragment contact = (ContactFragment) Earn.drawer(activity, R.id.nav_contact);
        RecyclerView list = contact.getView().findViewById(R.id.rv_contact);
        Backend.await(() -> list.getAdapter() != null);
        EditText field = contact.getView().findViewById(R.id.et_contact);

        // An empty field sets an error and sends nothing.
        contact.getView().findViewById(R.id.iv_send).performClick();
        assertEquals("Please Enter message", field.getError().toString());

        field.setText("Is my account set up?");
        contact.getView().findViewById(R.id.iv_send).performClick();
        // The list is reloaded after the send, so one item means the server stored the message and
        // returned it.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Is my account set up?", text(Earn.row(list, 0), R.id.tv_user));
        assertEquals("Z", text(Earn.row(list, 0), R.id.btn_contact_sender_header));
        assertEquals("", field.getText().toString());
        // Exactly one toast, the confirmation, is shown for the whole flow.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Message sent Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earnScreensShowTheConnectionErrorWhenTheServerAnswersWithAnErrorStatus() throws Exception {
        Earn.signInAsAsha();
        String error = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
        // From here until restart every request is answered with status 500.
        Backend.answerEveryRequestWith(500);
        try {
            // Each card is opened on a fresh MainActivity, so each snackbar check sees only that
            // screen's failure.
            for (int card : new int[]{R.id.ll_play, R.id.ll_rewards, R.id.ll_request, R.id.ll_history, R.id.ll_mate, R.id.ll_notification}) {
                MainActivity activity = Earn.start();
                Earn.card(activity, card);
                Backend.await(() -> Earn.snackbar(activity, error));
            }
            MainActivity activity = Earn.start();
            View view = Earn.drawer(activity, R.id.nav_contact).getView();
            Backend.await(() -> Earn.snackbar(activity, error));
            EditText field = view.findViewById(R.id.et_contact);
            field.setText("Is my payment sent?");
            view.findViewById(R.id.iv_send).performClick();
            // On the 500 reply the progress dialog closes and the typed text is kept.
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Is my payment sent?", field.getText().toString());
        } finally {
            Backend.restart();
        }
    }

    @Test
    public void paymentButtonsAnsweredWithAnErrorStatusKeepTheScreen() throws Exception {
        Earn.signInAsAsha();
        View view = Earn.card(Earn.start(), R.id.ll_request).getView();
        RadioGroup methods = view.findViewById(R.id.rg_button);
        // The method list loads before the errors start, so the request can pass the field checks
        // and reach the server.
        Backend.await(() -> methods.getChildCount() == 3);
        EditText amount = view.findViewById(R.id.et_amount);
        amount.setText("1");
        methods.check(2);
        Backend.answerEveryRequestWith(500);
        try {
            view.findViewById(R.id.btn_request).performClick();
            // The progress dialog closes on the error reply, and the entered amount stays.
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("1", amount.getText().toString());
            view.findViewById(R.id.btn_help).performClick();
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.restart();
        }
    }

    @Test
    public void aRefreshThatCannotReachTheServerStopsItsSpinner() throws Exception {
        Earn.signInAsAsha();
        // Three activities, so each screen has its own view and its own snackbar.
        MainActivity[] activities = {Earn.start(), Earn.start(), Earn.start()};
        View[] views = {Earn.card(activities[0], R.id.ll_history).getView(), Earn.card(activities[1], R.id.ll_notification).getView(),
                Earn.drawer(activities[2], R.id.nav_contact).getView()};
        for (View view : views) {
            RecyclerView list = view.findViewById(R.id.rv_contact);
            // Each list must load first, so that the refresh below is a reload and not the first
            // load.
            Backend.await(() -> list.getAdapter() != null);
        }
        Backend.stop();
        try {
            for (int i = 0; i < views.length; i++) {
                SwipeRefreshLayout layout = views[i].findViewById(R.id.sf_layout);
                // The spinner is forced on, so the assertion proves that the failure path turns it
                // off.
                layout.setRefreshing(true);
                Earn.refresh(layout);
                MainActivity activity = activities[i];
                Backend.await(() -> Earn.snackbar(activity, activity.getString(R.string.connection_error)));
                assertFalse(layout.isRefreshing());
            }
        } finally {
            Backend.restart();
        }
    }

    @Test
    public void leavingAnEarnScreenBeforeItsReplyCrashesNothing() throws Exception {
        Earn.signInAsAsha();
        MainActivity activity = Earn.start();
        // Each screen is popped right after it opens, so its reply arrives after the fragment is
        // gone. settle then delivers that reply on the main looper, where a callback that touched
        // the missing view would throw.
        for (int card : new int[]{R.id.ll_play, R.id.ll_rewards, R.id.ll_history, R.id.ll_mate, R.id.ll_notification}) {
            Earn.card(activity, card);
            activity.getFragmentManager().popBackStackImmediate();
            settle();
        }
        Earn.drawer(activity, R.id.nav_contact);
        activity.getFragmentManager().popBackStackImmediate();
        settle();

        // The payment screen is left only after its methods have loaded, with the help request
        // still in flight.
        View payment = Earn.card(activity, R.id.ll_request).getView();
        Backend.await(() -> ((RadioGroup) payment.findViewById(R.id.rg_button)).getChildCount() == 3);
        payment.findViewById(R.id.btn_help).performClick();
        activity.getFragmentManager().popBackStackImmediate();
        settle();

        // the team screen's request fails while it is gone
        Backend.stop();
        try {
            Earn.card(activity, R.id.ll_mate);
            activity.getFragmentManager().popBackStackImmediate();
            settle();
        } finally {
            Backend.restart();
        }
    }

    /** Waits until no request of the app is running, then handles what their replies posted. */
    private static void settle() throws Exception {
        // Blocks until no call of the app's Retrofit client is running.
        Backend.answered(((App) RuntimeEnvironment.getApplication()).retrofit);
        // Runs everything posted to the main looper so far, including the reply callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareCopiesOrSharesTheReferralCode() {
        Earn.signInAsAsha();
        MainActivity activity = Earn.start();
        View view = Earn.card(activity, R.id.ll_share).getView();
        // The coupon shows the session's referral code.
        assertEquals("ASHA10", text(view, R.id.tv_coupon));

        view.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the code as the first item of the clipboard's primary clip.
        assertEquals("ASHA10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        view.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser that wraps the share intent in EXTRA_INTENT; that intent's text
        // carries the code.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Refer code ASHA10"));
    }
}
