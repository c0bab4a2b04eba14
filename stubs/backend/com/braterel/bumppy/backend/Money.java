// Stand-in backend, money side: wallets, transfers, withdrawals, levels, ads, and the payment gateway (answers unpaid).
package com.braterel.bumppy.backend;

import com.braterel.bumppy.backend.Store.Post;
import com.braterel.bumppy.backend.Store.Txn;
import com.braterel.bumppy.backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.braterel.bumppy.backend.Backend.m;
import static com.braterel.bumppy.backend.Social.fail;
import static com.braterel.bumppy.backend.Social.ok;

final class Money {
    private Money() { }

    static final List<Map<String, Object>> LEVELS = List.of(
            m("level_id", "5", "post_level", "1", "level_value", "0", "user_value", "0.10", "level_description", "Free page: 1 post a day"),
            m("level_id", "6", "post_level", "5", "level_value", "10000", "user_value", "0.25", "level_description", "Silver: 5 posts a day"),
            m("level_id", "7", "post_level", "10", "level_value", "20000", "user_value", "0.50", "level_description", "Gold: 10 posts a day"));

    private static double amount(String s) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static Map<String, Object> row(Txn t) {
        String when = Store.date(t.time) + " " + Store.clock(t.time), amt = Store.money(t.amount);
        switch (t.type) {
            case "debit":
                return m("type", "debit", "ID", t.id, "debited_mobile_no", t.mobile, "description", t.description,
                        "transaction_date", when, "debit_amount", amt, "status", t.status, "post_image", "");
            case "credit":
                return m("type", "credit", "ID", t.id, "receiver_mobile_no", t.mobile, "description", t.description,
                        "transaction_date", when, "credit_amount", amt, "status", t.status, "post_image", "");
            default:
                return m("type", "request", "requested_id", t.id, "requested_type", t.requestedType, "description", t.description,
                        "request_date", when, "amount_requested", amt, "status", t.status, "post_image", "");
        }
    }

    private static List<Object> rows(Store s, String uid, String type) {
        List<Object> out = new ArrayList<>();
        for (Txn t : s.txns) if (t.userId.equals(uid) && (type == null || t.type.equals(type))) out.add(row(t));
        return out;
    }

    private static String viewed(Store s, String postId, String uid) {
        for (Post p : s.posts.values()) if (p.sharedFrom.equals(postId) && p.userId.equals(uid)) return "1";
        return "0";
    }

    private static String page(String title, String body, String next) {
        return "<html><head>" + (next == null ? "" : "<meta http-equiv='refresh' content='1;url=" + next + "'>")
                + "</head><body style='color:#222;background:#fff'><h3>" + title + "</h3><p>" + body + "</p>"
                + (next == null ? "" : "<a href='" + next + "'>Continue</a>") + "</body></html>";
    }

    static void register(Backend b) {
        Store s = b.store();
        Backend.Handler wallet = r -> {
            User u = s.user(r.p("user_id"));
            return u == null ? fail("User not found") : ok("status", "200", "wallet", Store.money(u.wallet), "threshold_limit", "100");
        };
        b.on("type=user_wallet", wallet);
        b.on("wallet.php", r -> {
            if (!r.has("wallet_post")) return wallet.handle(r);
            List<Object> out = new ArrayList<>();
            for (Txn t : s.txns)
                if (t.userId.equals(r.p("user_id")) && s.posts.containsKey(t.postId))
                    out.add(m("post_id", t.postId, "post_title", s.posts.get(t.postId).text, "post_date", Store.date(t.time),
                            "amount", Store.money(t.amount), "post_image", s.posts.get(t.postId).file));
            return ok("status", "200", "post_data", out);
        });
        b.on("verify.php", r -> {
            User u = s.user(r.p("user_id"));
            String phone = Store.digits(r.p("phone_num"));
            if (u == null) return fail("Please login first");
            if (phone.length() != 10) return fail("Enter a valid 10 digit mobile number");
            if (s.byPhone(phone) != null && s.byPhone(phone) != u) return fail("This mobile number is already registered");
            u.pendingPhone = phone;
            u.otp = Social.otp();
            return ok("status", "200", "message", "OTP sent", "user_otp", u.otp, "phone_number", phone);
        });
        b.on("type=user_all_wallet_detail", r -> rows(s, r.p("user_id"), null));
        b.on("type=user_request_for_payment", r -> ok("status", "200", "request_data", rows(s, r.p("user_id"), "request")));
        b.on("type=user_debit_type", r -> ok("status", "200", "debit_amount", rows(s, r.p("user_id"), "debit")));
        b.on("type=user_credit_type", r -> ok("status", "200", "credit_amount", rows(s, r.p("user_id"), "credit")));
        b.on("type=user_bank_history", r -> {
            User u = s.user(r.p("user_id"));
            return u == null ? fail("User not found") : ok("status", "200", "bank_acc", u.banks);
        });
        b.on("type=user_payment_request", r -> {
            User u = s.user(r.p("user_id"));
            double a = amount(r.p("amount_requested"));
            String how = r.p("requested_type");
            if (u == null) return fail("Please login first");
            if (a <= 0) return fail("Enter a valid amount");
            if (a > u.wallet) return fail("Insufficient wallet balance");
            if (!how.equals("paytm") && !how.equals("bank")) return fail("Choose paytm or bank");
            if (how.equals("bank")) {
                Map<String, String> acc = Store.bank(r.p("account_name"), r.p("bank_name"), r.p("account_no"), r.p("bank_ifsc"));
                if (acc.containsValue("")) return fail("Fill in all bank details");
                if (!u.banks.contains(acc)) u.banks.add(acc);
            } else if (Store.digits(r.p("paytm_mobile_number")).length() != 10) return fail("Enter a valid mobile number");
            u.wallet -= a;
            Txn t = s.txn(u.id, "request", a, how.equals("paytm") ? r.p("paytm_mobile_number") : r.p("account_no"), r.p("description"), "pending");
            t.requestedType = how;
            return ok("status", "200", "message", "Your request has been submitted", "process_time", "3-5 working days",
                    "wallet", Store.money(u.wallet));
        });
        Backend.Handler send = r -> {
            User from = s.user(r.p("user_id"));
            String to = r.any("receiver_mobile_no", "mobile_number", "phone_number", "mobile", "receiver_mobile", "friend_mobile");
            User dest = to.isEmpty() ? s.user(r.any("recipient_id", "receiver_id", "friend_id")) : s.byPhone(to);
            double a = amount(r.any("amount", "send_amount", "money", "transfer_amount"));
            if (from == null) return fail("Please login first");
            if (dest == null) return fail("No user with this mobile number");
            if (dest == from) return fail("You can not send money to yourself");
            if (a <= 0) return fail("Enter a valid amount");
            if (a > from.wallet) return fail("Insufficient wallet balance");
            from.wallet -= a; dest.wallet += a;
            String desc = r.p("description").isEmpty() ? "Money transfer" : r.p("description");
            s.txn(from.id, "debit", a, dest.phone, desc, "success");
            s.txn(dest.id, "credit", a, from.phone, desc, "success");
            s.addNote(dest.id, from.id, "transfer_money_friend", "sent you \u20b9" + Store.money(a), "", "finance_notification");
            return ok("status", "200", "message", "Money sent", "wallet", Store.money(from.wallet));
        };
        b.on("type=send_money", send);
        b.on("send-money.php", send);
        b.on("app-level.php", r -> LEVELS);
        b.on("slider.php", r -> List.of(Store.IMG + "slider-1.png", Store.IMG + "slider-2.png", Store.IMG + "slider-3.png"));
        b.on("dashboard-slider.php", r -> List.of(Store.IMG + "dash-1.png", Store.IMG + "dash-2.png", Store.IMG + "dash-3.png"));
        b.on("type=get_ads_post", r -> {
            List<Object> out = new ArrayList<>();
            for (Post p : s.posts.values())
                if (!p.adPost.isEmpty())
                    out.add(m("post_id", p.id, "post_title", p.text, "post_image", p.file, "post_url", "https://app.example/post/" + p.id,
                            "posted_date", Store.date(p.time), "post_cost_limit", "10", "remaining_days", "7", "viewed", viewed(s, p.id, r.p("user_id")),
                            "page_name", s.pages.containsKey(p.pageId) ? s.pages.get(p.pageId).title : s.user(p.userId).name(),
                            "page_avatar", s.pages.containsKey(p.pageId) ? s.pages.get(p.pageId).f.get("avatar") : s.user(p.userId).get("avatar")));
            return out;
        });
        // An ad post's page (the post_url above): its title (the toolbar's), who runs it, its image and text.
        b.on("post", r -> {
            Post p = s.posts.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (p == null || p.adPost.isEmpty())
                return new Backend.Raw(404, "text/html; charset=utf-8", page("Post not found", "This post is no longer shown.", null).getBytes(StandardCharsets.UTF_8));
            String text = p.text.replace("&", "&amp;").replace("<", "&lt;");
            String by = s.pages.containsKey(p.pageId) ? s.pages.get(p.pageId).title : s.user(p.userId).name();
            return "<html><head><title>" + text + "</title></head><body style='color:#222;background:#fff'><h3>" + by + "</h3>"
                    + "<img src='" + p.file + "' style='width:100%'><p>" + text + "</p></body></html>";
        });

        // ---- payments: the gateway stand-in answers unpaid unless a test called Backend.setPaid(true) ----
        Backend.Handler order = r -> {
            User u = s.user(r.p("user_id"));
            double a = amount(r.any("amount", "money", "TXN_AMOUNT"));
            if (u == null || a <= 0) return fail("Enter a valid amount");
            String id = "ORDER" + s.next();
            s.orders.put(id, "unpaid:" + Store.money(a));
            return ok("status", "200", "order_id", id, "amount", Store.money(a));
        };
        b.on("type=add-money-to-wallet", order);
        b.on("type=update-user-add-money", order);
        b.on("pgRedirect.php", r -> {
            String id = r.p("ORDER_ID");
            double a = amount(r.p("TXN_AMOUNT"));
            boolean paid = b.isPaid() && !id.isEmpty() && a > 0;
            s.orders.put(id, (paid ? "paid:" : "unpaid:") + Store.money(Math.max(0, a)));
            return paid ? page("Payment received", "Order " + id + " is paid.", "http://payments.example/store/paytmInittt/id/01")
                    : page("Payment not completed", "The transaction for order " + id + " was cancelled. No money was taken.",
                    "http://payments.example/store/paytmInittt/id/141");
        });
        b.on("paytmInittt", r -> r.path.endsWith("/01") ? page("Payment successful", "You can go back to the app.", null)
                : page("Payment cancelled", "No money was taken.", null));
        // The checksum in this stub is the hex of Java's hashCode of ORDER_ID followed by
        // TXN_AMOUNT, with no merchant key. payt_STATUS follows only the paid switch. A payment
        // gateway's checksum script signs the parameters with the merchant's key instead.
        b.on("generateChecksum.php", r -> m("CHECKSUMHASH", Integer.toHexString((r.p("ORDER_ID") + r.p("TXN_AMOUNT")).hashCode()),
                "ORDER_ID", r.p("ORDER_ID"), "payt_STATUS", b.isPaid() ? "1" : "0"));
        // This stub answers IS_CHECKSUM_VALID Y to every request, whatever CHECKSUMHASH it
        // carries, and STATUS depends only on the paid switch, not on the order. A gateway's
        // verify script recomputes the checksum from the posted parameters and answers N when they
        // differ.
        b.on("verifyChecksum.php", r -> m("IS_CHECKSUM_VALID", "Y", "STATUS", b.isPaid() ? "TXN_SUCCESS" : "TXN_FAILURE"));
        b.on("type=paytm_response", r -> {
            Store.Page pg = s.pages.get(r.p("PAGEID"));
            boolean ok = b.isPaid() && "TXN_SUCCESS".equals(r.p("STATUS")) && pg != null && pg.userId.equals(r.p("USERID"))
                    && amount(r.p("TXNAMOUNT")) >= amount(pg.amount);
            s.orders.put(r.p("ORDERID"), ok ? "used" : "unpaid:0");
            if (!ok) return m("api_status", "400", "api_text", "Failed", "payment_status", "failed", "status", "failed",
                    "message", "Payment not received. Your page stays inactive.");
            pg.status = "1";
            return ok("payment_status", "success", "status", "success", "message1", "Payment received. Your page is active.");
        });
        b.on("type=payment_tatus", r -> {
            boolean paid = b.isPaid() && "TXN_SUCCESS".equals(r.p("payment_status"));
            return ok("payment_status", paid ? "successful" : "aborted", "status", paid ? "successful" : "aborted");
        });
        b.on("premium-user_unfnd.php", r -> {
            String id = r.any("success_order_id", "cancle_order_id");
            if (r.has("cancle_request")) { s.orders.put(id, "cancelled"); return "cancelled"; }
            User u = s.user(r.p("login_user_id"));
            String st = String.valueOf(s.orders.get(id));
            Map<String, Object> lv = Social.level(r.p("user_level_id"));
            if (u == null || !st.startsWith("paid:") || !lv.get("level_id").equals(r.p("user_level_id"))
                    || amount(st.substring(5)) < amount((String) lv.get("level_value"))) return "failed";
            s.orders.put(id, "used");
            u.level = r.p("user_level_id");
            return "success";
        });
        b.on("paytm-request.php", r -> {
            String id = r.any("success_order_id", "cancle_order_id");
            if (r.has("cancle_paytm_request")) { s.orders.put(id, "cancelled"); return "cancelled"; }
            User u = s.user(r.p("login_user_id"));
            String st = String.valueOf(s.orders.get(id));
            if (u == null || !st.startsWith("paid:")) return "failed";
            double a = amount(st.substring(5));
            s.orders.put(id, "used");
            u.wallet += a;
            s.txn(u.id, "credit", a, u.phone, "Money added to wallet", "success");
            return "success";
        });
    }
}
