/*
 * Drives the app's wallet, payment and ad-sharing screens end to end under Robolectric against an
 * in-process backend whose store the tests seed and inspect directly. Each test creates its own
 * users through userWithFriend, clicks through real activities with next(), and polls with waitFor
 * or settle until network answers land on the main looper. Assertions are then made on both the
 * screen text and the store's numbers. Backend switches such as setDown and setPaid are shared by
 * every test, so each test that flips one restores it in a finally block.
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.braterel.bumppy.activitys.AddWalletMoneyActivity;
import com.braterel.bumppy.activitys.ContentSharingActivity;
import com.braterel.bumppy.activitys.DashboardActivity;
import com.braterel.bumppy.activitys.HowItWorkActivity;
import com.braterel.bumppy.activitys.PaytmWebActivity;
import com.braterel.bumppy.activitys.PremiumActivity;
import com.braterel.bumppy.activitys.SendMoneyFrndActivity;
import com.braterel.bumppy.activitys.SuccessTnsActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.activitys.WalletActivity;
import com.braterel.bumppy.activitys.WithdrawActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.fragments.AllFragment;
import com.braterel.bumppy.fragments.PostFragment;
import com.braterel.bumppy.fragments.ReceiveFragment;
import com.braterel.bumppy.fragments.RequestFragment;
import com.braterel.bumppy.fragments.SendFragment;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {

    private static Store store() { return Backend.get().store(); }

    /** A fresh logged-in user with the given balance, and a fresh friend of theirs, so tests don't share wallets. */
    private static Store.User[] userWithFriend(double wallet) {
        Store s = store();
        synchronized (s) {
            // The random part runs from 10000000 to 99999998, so it is always eight digits and the
            // phone has ten; a roll of 0 gives 9810000000. The 98 and 97 prefixes keep the user's
            // and the friend's numbers from ever being equal.
            Store.User me = s.newUser("98" + (10000000 + (int) (Math.random() * 89999999)));
            Store.User friend = s.newUser("97" + (10000000 + (int) (Math.random() * 89999999)));
            // Only the user's balance is set; the friend keeps whatever newUser gives, which later
            // tests read as 0.
            me.wallet = wallet;
            me.f.put("first_name", "Mira"); friend.f.put("first_name", "Kabir");
            // Follow links are "from>to" strings, and adding both directions makes the two users
            // mutual friends, so the friend shows up in the send-money list.
            s.follows.add(me.id + ">" + friend.id); s.follows.add(friend.id + ">" + me.id);
            // Login happens while the store's monitor is still held, so other code that locks the
            // same store sees the users, the follows and the session together.
            loginAs(me.id);
            return new Store.User[]{me, friend};
        }
    }

    /** Follows the screen the last click started, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // followed only once; a click that started nothing gives null here and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Relaunching with the very same intent carries its extras over, as the real start would.
        return launch(type, intent);
    }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static String get(String url) throws Exception {
        // The whole body is read and decoded as UTF-8; a failed connection throws and fails the
        // test.
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** The WebView loads nothing under Robolectric: fetch the gateway page as it would and hand its redirect to the app's WebViewClient. */
    private static void followGateway(PaytmWebActivity pay) throws Exception {
        WebView web = pay.findViewById(R.id.webview);
        // The regex takes the first url= value up to a quote, as found in a refresh or script
        // redirect, and stops at the closing quote.
        Matcher m = Pattern.compile("url=([^'\"]+)").matcher(get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(m.find());
        // Handing the URL to shouldOverrideUrlLoading lets the app's client decide where to go,
        // which is how it reaches the result screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
    }

    /** Every row of a list, bound as the list would bind it (the test window shows only the first few). */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A new holder per position is created and bound off-screen, so rows beyond the window
            // are read too; each row becomes one line of its texts joined by spaces, and an empty
            // adapter yields "".
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.append(String.join(" ", texts(h.itemView))).append('\n');
        }
        return out.toString();
    }

    /**
     * Index i is the fragment class the wallet pager shows at page i: all, posts, requests, sent
     * and received, as tab() and the server-down test rely on.
     */
    private static final Class<?>[] TABS = {AllFragment.class, PostFragment.class, RequestFragment.class, SendFragment.class, ReceiveFragment.class};

    /** Opens a wallet tab and returns its rows once they arrived. */
    private static String tab(WalletActivity w, int index) throws Exception {
        ((ViewPager) w.findViewById(R.id.viewpager)).setCurrentItem(index);
        // A one-slot array lets the lambda below store the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        // Fragments load lazily after setCurrentItem, so this polls for up to 4 s until the page's
        // fragment has a view and its list holds at least one row.
        waitFor(() -> {
            for (Fragment f : w.getSupportFragmentManager().getFragments())
                if (f.getClass() == TABS[index] && f.getView() != null) list[0] = f.getView().findViewById(R.id.recycler_all);
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        }, 4000);
        return rows(list[0]);
    }

    private static DashboardActivity dashboard() throws Exception {
        DashboardActivity d = launch(DashboardActivity.class, new Intent());
        // The balance field gains the rupee sign only once the balance request has answered, so
        // this wait marks the dashboard as loaded.
        waitFor(() -> d.<TextView>findViewById(R.id.amount).getText().toString().contains("\u20b9"), 5000);
        return d;
    }

    @Test
    public void dashboardShowsSliderBalancePagesBadgeAndHowItWorks() throws Exception {
        // Balance 321 must show as "₹ 321", and the note from the friend drives the drawer badge
        // to "1".
        Store.User[] u = userWithFriend(321);
        store().newPage(u[0].id, "mirabakes", "Mira Bakes", "Cakes to order.", "3");
        store().addNote(u[0].id, u[1].id, "liked_post", "liked your post", "", null);
        DashboardActivity d = dashboard();
        // Pages load separately from the balance, so the test waits for the page name before
        // reading the screen.
        waitFor(() -> screenText(d).contains("Mira Bakes"), 3000);
        assertTrue(screenText(d).contains("\u20b9 321"));
        assertTrue(screenText(d).contains("Mira Bakes"));
        // The dashboard pager is expected to hold exactly three pages.
        assertEquals(3, ((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
        View header = ((NavigationView) d.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("1", ((TextView) header.findViewById(R.id.ic_badge)).getText().toString());
        d.findViewById(R.id.how_page_tv).performClick();
        HowItWorkActivity how = next(d, HowItWorkActivity.class);
        // The how-it-works link passes its target as a "url" extra.
        assertTrue(how.getIntent().getStringExtra("url").contains("create-page-data"));
        screenshot(d, "wallet-dashboard");
    }

    @Test
    public void walletShowsBalanceAndEveryHistoryTab() throws Exception {
        Store.User[] u = userWithFriend(200);
        // A debit belongs only in the sent tab and a credit only in the received tab; the pending
        // request, typed "paytm", goes under requests.
        store().txn(u[0].id, "debit", 20, u[1].phone, "Lunch share", "success");
        store().txn(u[0].id, "credit", 35, u[1].phone, "Movie ticket", "success");
        store().txn(u[0].id, "request", 15, "paytm", "Old request", "pending").requestedType = "paytm";
        DashboardActivity d = dashboard();
        d.findViewById(R.id.see_detail_tv).performClick();
        WalletActivity w = next(d, WalletActivity.class);
        assertTrue(screenText(w).contains("\u20b9 200"));
        String all = tab(w, 0);
        // The all tab must list all three lines at once.
        assertTrue(all, all.contains("Lunch share") && all.contains("Movie ticket") && all.contains("Old request"));
        assertTrue(tab(w, 2).contains("Old request"));
        String sent = tab(w, 3), received = tab(w, 4);
        assertTrue(sent, sent.contains("Lunch share") && !sent.contains("Movie ticket"));
        assertTrue(received, received.contains("Movie ticket") && !received.contains("Lunch share"));
    }

    @Test
    public void historyTabsSayWhenTheServerIsDown() throws Exception {
        userWithFriend(100);
        // With the backend down, every wallet request fails, and the finally block turns it back
        // on for later tests.
        Backend.get().setDown(true);
        try {
            WalletActivity w = launch(WalletActivity.class, new Intent());
            for (int i = 0; i < TABS.length; i++) {
                ((ViewPager) w.findViewById(R.id.viewpager)).setCurrentItem(i);
                Class<?> tab = TABS[i];
                // Each page's fragment must show its noItem view within 4 s; the tab's class name
                // labels the failure.
                assertTrue(tab.getSimpleName(), waitFor(() -> {
                    for (Fragment f : w.getSupportFragmentManager().getFragments())
                        if (f.getClass() == tab && f.getView() != null) return f.getView().findViewById(R.id.noItem).getVisibility() == View.VISIBLE;
                    return false;
                }, 4000));
            }
            // The failure toast is checked once, after all five tabs.
            assertTrue(ShadowToast.showedToast("Network connection failed...try again"));
        } finally {
            Backend.get().setDown(false);
        }
    }

    @Test
    public void cardsOfAWalletTheServerRefusedOpenNothing() throws Exception {
        loginAs("1");
        // The session is overwritten with an id the store does not hold, so the server refuses the
        // wallet and the screen keeps no data behind its cards.
        SharedPref.write("UID", "no-such-user");
        WalletActivity w = launch(WalletActivity.class, new Intent());
        assertEquals(View.VISIBLE, w.findViewById(R.id.addmoney).getVisibility());
        w.findViewById(R.id.addmoney).performClick();
        w.findViewById(R.id.sendFrend).performClick();
        // The cards stay visible, but neither click may start a screen.
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void sendMoneyToFriendMovesItWithALineInEachHistory() throws Exception {
        Store.User[] u = userWithFriend(300);
        WalletActivity w = launch(WalletActivity.class, new Intent());
        w.findViewById(R.id.sendFrend).performClick();
        SendMoneyFrndActivity send = next(w, SendMoneyFrndActivity.class);
        assertTrue(screenText(send).contains("Kabir"));
        // Sending 120 from 300 must leave 180 with the sender and 120 with the friend, who starts
        // at 0.
        type(send, R.id.amount, "120");
        type(send, R.id.description, "Trip fuel");
        send.findViewById(R.id.send).performClick();
        // The send screen closes itself once the server confirms, so finishing marks the transfer
        // as done.
        waitFor(send::isFinishing, 5000);
        assertEquals("Money sent", ShadowToast.getTextOfLatestToast());
        assertEquals(180, u[0].wallet, 0.001);
        assertEquals(120, u[1].wallet, 0.001);
        WalletActivity mine = launch(WalletActivity.class, new Intent());
        assertTrue(screenText(mine).contains("\u20b9 180"));
        assertTrue(tab(mine, 3).contains("Trip fuel"));
        // Logging in as the friend and reopening the wallet checks the other side: balance 120 and
        // the same description in the received tab.
        loginAs(u[1].id);
        WalletActivity theirs = launch(WalletActivity.class, new Intent());
        assertTrue(screenText(theirs).contains("\u20b9 120"));
        assertTrue(tab(theirs, 4).contains("Trip fuel"));
    }

    @Test
    public void sendingMoreThanTheBalanceIsRefusedOnScreenAndByTheServer() throws Exception {
        Store.User[] u = userWithFriend(300);
        // The screen's own check uses the "money" extra, 300, not the store, so 400 is refused
        // before any request is sent.
        SendMoneyFrndActivity send = launch(SendMoneyFrndActivity.class, new Intent().putExtra("money", "300"));
        type(send, R.id.amount, "400");
        send.findViewById(R.id.send).performClick();
        assertEquals("You have not enough money in wallet.", ShadowToast.getTextOfLatestToast());
        // The store now holds 50 while the screen still believes 300, so 100 passes the screen's
        // check and must be refused by the server instead.
        u[0].wallet = 50; // spent elsewhere since the screen opened
        type(send, R.id.amount, "100");
        send.findViewById(R.id.send).performClick();
        waitFor(() -> "Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("Insufficient wallet balance", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open, and neither wallet moves: 50 and 0.
        assertFalse(send.isFinishing());
        assertEquals(50, u[0].wallet, 0.001);
        assertEquals(0, u[1].wallet, 0.001);
    }

    @Test
    public void withdrawalAboveBalanceIsRefusedAndOneWithinListsAsRequested() throws Exception {
        Store.User me = userWithFriend(150)[0];
        WalletActivity w = launch(WalletActivity.class, new Intent());
        w.findViewById(R.id.addmoney).performClick();
        WithdrawActivity wd = next(w, WithdrawActivity.class);
        // The button named addmoney on the wallet screen opens the withdraw screen.
        wd.findViewById(R.id.paytm_method).performClick();
        type(wd, R.id.mobile_paytm, "9123456780");
        type(wd, R.id.amount_paytm, "500");
        wd.findViewById(R.id.send_request).performClick();
        // The wait gives any request the click might have sent a chance to finish before checking
        // that nothing changed.
        settle(500);
        // 500 is above the balance of 150, so the screen refuses it and the wallet stays 150.
        assertEquals("You have not enough money in wallet.", ShadowToast.getTextOfLatestToast());
        assertEquals(150, me.wallet, 0.001);
        type(wd, R.id.amount_paytm, "100");
        type(wd, R.id.desc_paytm, "Rent");
        wd.findViewById(R.id.send_request).performClick();
        // the progress dialog shows at once and goes when the server has answered
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        // A 100 withdrawal from 150 is taken at once, leaving 50, and it shows as a request naming
        // its method.
        assertEquals(50, me.wallet, 0.001);
        WalletActivity after = launch(WalletActivity.class, new Intent());
        assertTrue(screenText(after).contains("\u20b9 50"));
        String requests = tab(after, 2);
        assertTrue(requests, requests.contains("Rent") && requests.contains("paytm"));
    }

    @Test
    public void bankWithdrawalTakesASavedAccountFromTheList() throws Exception {
        Store.User me = userWithFriend(80)[0];
        // Map.of is immutable, so the saved account is copied into a map the app's code may
        // change.
        me.banks.add(new java.util.LinkedHashMap<>(java.util.Map.of("acc_holder_name", "Mira Das", "bank_name", "River Bank",
                "bank_acc_no", "55501234", "bank_ifsc", "RIVB0000555")));
        WithdrawActivity wd = launch(WithdrawActivity.class, new Intent().putExtra("money", "80"));
        wd.findViewById(R.id.bank_method).performClick();
        RecyclerView banks = wd.findViewById(R.id.recycler_view);
        // The saved accounts load after the bank method is chosen, so the test waits before
        // reading the list.
        settle(300);
        assertTrue(rows(banks).contains("River Bank"));
        // Picking the saved row must fill the account-number field; the confirmation field is
        // still typed by hand.
        banks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("55501234", ((EditText) wd.findViewById(R.id.account_number)).getText().toString());
        type(wd, R.id.account_number_cnfrm, "55501234");
        type(wd, R.id.amount_bank, "30");
        type(wd, R.id.desc_bank, "Fees");
        wd.findViewById(R.id.send_request).performClick();
        // the progress dialog shows at once and goes when the server has answered
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        // 80 minus 30 leaves 50.
        assertEquals(50, me.wallet, 0.001);
        // The user's first transaction in the store is the withdrawal, since this fresh user has
        // no other.
        Store.Txn t = store().txns.stream().filter(x -> x.userId.equals(me.id)).findFirst().get();
        // For a bank request the account number is kept in the mobile field, next to the type and
        // the description.
        assertEquals("bank 55501234 Fees", t.requestedType + " " + t.mobile + " " + t.description);
    }

    @Test
    public void addingMoneyThroughTheUnpaidGatewayChangesNothingAndSaysItFailed() throws Exception {
        Store.User me = userWithFriend(40)[0];
        DashboardActivity d = dashboard();
        d.findViewById(R.id.add_money_tv).performClick();
        AddWalletMoneyActivity add = next(d, AddWalletMoneyActivity.class);
        type(add, R.id.amount, "250");
        add.findViewById(R.id.add_money).performClick();
        PaytmWebActivity pay = next(add, PaytmWebActivity.class);
        // With the gateway unpaid, its redirect leads the app to the result screen as a failure.
        followGateway(pay);
        SuccessTnsActivity result = next(pay, SuccessTnsActivity.class);
        waitFor(() -> "cancelled".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertTrue(screenText(result).contains("Payment failed"));
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
        // The 250 is never credited, so the balance stays 40.
        assertEquals(40, me.wallet, 0.001);
    }

    @Test
    public void premiumUpgradeThroughTheUnpaidGatewayGrantsNoLevel() throws Exception {
        Store.User me = userWithFriend(0)[0];
        // Level 5 is stored on the phone beforehand, so any grant would show as a change from "5".
        SharedPref.write("USER_LEVEL_ID", "5");
        DashboardActivity d = dashboard();
        d.findViewById(R.id.get_now_premium).performClick();
        PremiumActivity premium = next(d, PremiumActivity.class);
        assertEquals(3, ((RecyclerView) premium.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The screen takes the Paytm SDK's answer, which the stand-in gives unpaid; it reports it (TL_PAYTM_STATUS).
        PaytmPGService.getProductionService().startPaymentTransaction(premium, true, true, premium);
        // The handler starts the result screen only after the answer arrives, so the test waits
        // for a queued start.
        waitFor(() -> shadowOf(premium).peekNextStartedActivity() != null, 5000);
        SuccessTnsActivity result = next(premium, SuccessTnsActivity.class);
        assertTrue(screenText(result).contains("Payment failed"));
        assertTrue(screenText(result).contains("User has not completed transaction."));
        // The premium payment page (PREMIUM_URL), opened with the extras it reads: the gateway cancels, nothing is granted.
        PaytmWebActivity pay = launch(PaytmWebActivity.class, new Intent().putExtra("transaction_type", "premium")
                .putExtra("amount", "10000").putExtra("order_id", "ORDERP" + me.id).putExtra("user_level_id", "6")
                .putExtra("mobile", me.phone).putExtra("email", ""));
        followGateway(pay);
        assertTrue(screenText(next(pay, SuccessTnsActivity.class)).contains("Payment failed"));
        waitFor(() -> "cancelled".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
        // The level stays "5" in the store and in local preferences alike.
        assertEquals("5", me.level);
        assertEquals("5", SharedPref.read("USER_LEVEL_ID", ""));
    }

    @Test
    public void premiumSliderAsksAgainAtAPaceWhileShownAndStopsWithTheScreen() throws Exception {
        userWithFriend(0);
        AtomicInteger asks = new AtomicInteger();
        // The request queue is a singleton, so the listener sees every queued request and must be
        // removed in the finally block to leave other tests untouched.
        RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener count = (request, event) -> {
            // Only queued slider.php requests are counted, so retries show up even while each one
            // fails.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/slider.php")) asks.incrementAndGet();
        };
        queue.addRequestEventListener(count);
        ActivityController<PremiumActivity> premium;
        // With the backend down, every slider request fails, so the count measures the retry pace;
        // at most three asks in 3 s passes.
        Backend.get().setDown(true);
        try {
            premium = Robolectric.buildActivity(PremiumActivity.class, new Intent()).setup();
            settle(3000);
            assertTrue("asked " + asks.get() + " times in 3 s", asks.get() <= 3);
        } finally {
            Backend.get().setDown(false);
            queue.removeRequestEventListener(count);
        }
        ViewPager pager = premium.get().findViewById(R.id.pager);
        // Once the server is back, the pager must get its adapter within 5 s, which proves the
        // retries kept going.
        assertTrue("the slider comes once the server answers", waitFor(() -> pager.getAdapter() != null, 5000));
        // The screen is torn down through pause, stop and destroy, as leaving it would.
        premium.pause().stop().destroy();
        // The short settle lets any step already posted run before the current page is recorded.
        settle(100);
        int shown = pager.getCurrentItem();
        // the slider's first step shows the first image again; the second would move it
        settle(6000);
        // Six more seconds must not move the pager, so the slide timer may not outlive the screen.
        assertEquals("the slider stops with the screen", shown, pager.getCurrentItem());
    }

    @Test
    public void onlyAPaidGatewayCreditsTheOrderOnceAndALevelOnlyAtItsPrice() throws Exception {
        Store.User me = userWithFriend(10)[0];
        SharedPref.write("USER_LEVEL_ID", "5");
        // With setPaid on, the gateway reports success, and the finally block turns it off again.
        Backend.get().setPaid(true);
        try {
            AddWalletMoneyActivity add = launch(AddWalletMoneyActivity.class, new Intent().putExtra("money", "10"));
            type(add, R.id.amount, "250");
            add.findViewById(R.id.add_money).performClick();
            PaytmWebActivity pay = next(add, PaytmWebActivity.class);
            followGateway(pay);
            assertTrue(screenText(next(pay, SuccessTnsActivity.class)).contains("Payment successful"));
            // 10 plus the paid 250 gives 260.
            waitFor(() -> me.wallet == 260, 3000);
            assertEquals(260, me.wallet, 0.001);
            WebView web = pay.findViewById(R.id.webview);
            // A second gateway callback URL handed straight to the client must not credit anything
            // again, so the wallet stays 260.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://payments.example/store/paytmInittt/id/01");
            settle(1000);
            assertEquals(260, me.wallet, 0.001);
            PaytmWebActivity cheap = launch(PaytmWebActivity.class, new Intent().putExtra("transaction_type", "premium")
                    .putExtra("amount", "500").putExtra("order_id", "ORDERC" + me.id).putExtra("user_level_id", "6")
                    .putExtra("email", "tara+pay@mail.example"));
            WebView cheapWeb = cheap.findViewById(R.id.webview);
            assertEquals("tara+pay@mail.example", Uri.parse(shadowOf(cheapWeb).getLastLoadedUrl()).getQueryParameter("EmailID"));
            // Paying 500 for level 6, below that level's price, must not change the level, neither
            // in the store nor on the phone.
            followGateway(cheap);
            settle(1000);
            assertEquals("5", me.level);
            assertEquals("5", SharedPref.read("USER_LEVEL_ID", ""));
        } finally {
            Backend.get().setPaid(false);
        }
    }

    @Test
    public void paymentPageWithAnUntrustedCertificateIsNotOpened() throws Exception {
        PaytmWebActivity pay = launch(PaytmWebActivity.class, new Intent().putExtra("transaction_type", "premium")
                .putExtra("amount", "500").putExtra("order_id", "ORDERT1").putExtra("user_level_id", "6"));
        WebView web = pay.findViewById(R.id.webview);
        boolean[] proceeded = {false};
        // The handler only records whether proceed was called, and the error is passed as null.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() { proceeded[0] = true; }
        }, null);
        android.support.v7.app.AlertDialog warning = AccountTest.dialog();
        // Every button the warning shows is pressed in turn, and none of them may let the page go
        // on.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE})
            if (warning.getButton(which).getVisibility() == View.VISIBLE) AccountTest.answer(which);
        assertFalse(proceeded[0]);
    }

    @Test
    public void sharingAnAdPostEarnsWithinTheDailyLimit() throws Exception {
        Store.User me = userWithFriend(0)[0];
        DashboardActivity d = dashboard();
        d.findViewById(R.id.get_now_adv).performClick();
        ContentSharingActivity c = next(d, ContentSharingActivity.class);
        // Opening the screen stores the daily limit "10" and today's earnings "0" in preferences.
        assertEquals("10", SharedPref.read("EARN_LIMIT", ""));
        assertEquals("0", SharedPref.read("TODAY_EARN", ""));
        RecyclerView ads = c.findViewById(R.id.recycler_share);
        assertTrue(rows(ads).contains("Festival sale"));
        screenshot(c, "wallet-content-sharing");
        ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPost).performClick();
        Intent view = shadowOf(c).getNextStartedActivity();
        assertEquals(ViewPostActivity.class.getName(), view.getComponent().getClassName());
        // The ad opens in ViewPostActivity with a post URL and the post's id as extras.
        assertTrue(view.getStringExtra("url").startsWith("https://app.example/post/"));
        Store.Post ad = store().posts.get(view.getStringExtra("post_id"));
        String page = get(view.getStringExtra("url"));
        // The fetched post page must hold the ad post's text and its file name.
        assertTrue(page, page.contains(ad.text) && page.contains(ad.file));
        RecyclerView feed = c.findViewById(R.id.time_line_post);
        int before = feed.getAdapter().getItemCount();
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_button).performClick();
        // A share that succeeds removes the post from the feed, so the count drops by exactly one.
        waitFor(() -> feed.getAdapter().getItemCount() == before - 1, 5000);
        assertEquals("share your time line", ShadowToast.getTextOfLatestToast());
        // One share earns 0.5, which shows as "0.50" in today's earnings and as "Rs 0.50" in the
        // wallet's posts tab.
        assertEquals(0.5, me.wallet, 0.001);
        ContentSharingActivity again = launch(ContentSharingActivity.class, new Intent());
        assertEquals("0.50", SharedPref.read("TODAY_EARN", ""));
        // Once shared, the post appears in the viewed list when the screen is opened again.
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recycler_viewed)).getAdapter().getItemCount());
        WalletActivity w = launch(WalletActivity.class, new Intent());
        assertTrue(tab(w, 1).contains("Rs 0.50"));
    }

    @Test
    public void sharingAnAdPostTwiceBeforeTheAnswerRemovesOnlyThatPost() throws Exception {
        userWithFriend(0);
        ContentSharingActivity c = launch(ContentSharingActivity.class, new Intent());
        RecyclerView feed = c.findViewById(R.id.time_line_post);
        String[] before = rows(feed).split("\n");
        View share = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_button);
        // Both clicks land before the first answer, and only one post may go.
        share.performClick();
        share.performClick();
        settle(1500);
        assertEquals(before.length - 1, feed.getAdapter().getItemCount());
        // The old second row must now be first, so the shared post left and no other post was
        // dropped.
        assertEquals(before[1], rows(feed).split("\n")[0]);
    }

    @Test
    public void leavingBeforeTheShareAnswersKeepsTheAppRunning() throws Exception {
        Store.User me = userWithFriend(0)[0];
        ActivityController<ContentSharingActivity> c = Robolectric.buildActivity(ContentSharingActivity.class).setup();
        settle(1500);
        RecyclerView feed = c.get().findViewById(R.id.time_line_post);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_button).performClick();
        // The screen is destroyed while the share is still in flight, and the late answer must not
        // crash the app.
        c.pause().stop().destroy();
        settle(1500);
        // The server still credits the share, giving 0.5.
        assertEquals(0.5, me.wallet, 0.001);
    }

    @Test
    public void pastTheDailyLimitNoAdOpensAndSharingEarnsNothing() throws Exception {
        Store.User me = userWithFriend(0)[0];
        // 11 is above the limit of 10 that the earlier sharing test reads, so the screen treats
        // the day as used up.
        me.todayEarn = 11;
        ContentSharingActivity c = launch(ContentSharingActivity.class, new Intent());
        assertEquals("11", SharedPref.read("TODAY_EARN", ""));
        RecyclerView ads = c.findViewById(R.id.recycler_share);
        ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPost).performClick();
        // Past the limit, the ad's view button starts no screen.
        assertNull(shadowOf(c).getNextStartedActivity());
        RecyclerView feed = c.findViewById(R.id.time_line_post);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_button).performClick();
        waitFor(() -> "share your time line".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The share still toasts, but the wallet stays at 0.
        assertEquals(0, me.wallet, 0.001);
    }
}
