// Stand-in backend, social side: accounts, referrals, timeline posts, people, pages, groups, notifications and settings.
package com.braterel.bumppy.backend;

import com.braterel.bumppy.backend.Backend.Req;
import com.braterel.bumppy.backend.Store.Comment;
import com.braterel.bumppy.backend.Store.Group;
import com.braterel.bumppy.backend.Store.Note;
import com.braterel.bumppy.backend.Store.Page;
import com.braterel.bumppy.backend.Store.Post;
import com.braterel.bumppy.backend.Store.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.braterel.bumppy.backend.Backend.m;

final class Social {
    private Social() { }

    private static final Random RANDOM = new Random();
    private static final String[][] PAGE_CATS = {{"1", "Business"}, {"2", "Community"}, {"3", "Food"}, {"4", "Education"}, {"5", "Entertainment"}};
    private static final String[][] ACTIONS = {{"1", "Read more"}, {"2", "Shop now"}, {"3", "Contact us"}, {"4", "Sign up"}};
    private static final String[][] COUNTRIES = {{"1", "India"}, {"2", "Nepal"}, {"3", "Sri Lanka"}, {"4", "Bangladesh"}};

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> o = m("api_status", "200", "api_text", "success", "success", "success", "api_version", "1.0");
        o.putAll(m(kv));
        return o;
    }

    static Map<String, Object> fail(String msg) {
        return m("api_status", "400", "status", "400", "api_text", "Failed", "errors", msg, "error_text", msg, "message", msg, "msg", msg);
    }

    /** A fresh OTP of 4 to 6 digits. */
    static String otp() {
        int low = (int) Math.pow(10, 3 + RANDOM.nextInt(3));
        return String.valueOf(low + RANDOM.nextInt(9 * low));
    }

    /** An uploaded image: a multipart file, or a base64 form value, under one of the names given. */
    static String upload(Store s, Req r, String... names) {
        for (String n : names) if (r.files.containsKey(n)) return s.putMedia(name(r.fileNames.get(n)), r.files.get(n));
        return base64(s, r, names);
    }

    static String base64(Store s, Req r, String... names) {
        for (String n : names) {
            String v = r.p(n);
            if (v.length() > 100 && !v.startsWith("http")) {
                try { return s.putMedia("upload.png", Base64.getMimeDecoder().decode(v.replaceFirst("^data:[^,]*,", ""))); }
                catch (IllegalArgumentException ignored) { }
            }
        }
        return "";
    }

    private static String name(String f) { return f == null || f.isEmpty() ? "upload.png" : f.substring(f.lastIndexOf("=>") + 1).replace(">", ""); }

    // ---- JSON shapes ----

    static Map<String, Object> userData(Store s, User u) {
        Map<String, Object> o = m("id", u.id, "user_id", u.id);
        o.putAll(u.f);
        o.remove("password");
        List<Object> blocked = new ArrayList<>();
        for (String b : u.blocked) if (s.user(b) != null) blocked.add(brief(s.user(b)));
        o.putAll(m("name", u.name(), "about_user", u.get("about"), "profile_picture", u.get("avatar"), "cover_picture", u.get("cover"),
                "avatar_status", u.get("avatar").contains("avatar-") ? "0" : "1", "phone_number", u.phone, "mobile", u.phone,
                "phone_verify", "1", "user_level_id", u.level, "user_level_value", level(u.level).get("user_value"),
                "earn_limit", "10", "today_earn", Store.money(u.todayEarn), "wallet", Store.money(u.wallet), "blocked_user", blocked,
                "lastseen_unix_time", String.valueOf(u.lastSeen / 1000), "lastseen_time_text", Store.ago(u.lastSeen)));
        return o;
    }

    static Map<String, Object> brief(User u) {
        return m("user_id", u.id, "id", u.id, "username", u.get("username"), "name", u.name(), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "avatar", u.get("avatar"), "profile_picture", u.get("avatar"), "cover", u.get("cover"),
                "gender", u.get("gender"), "phone_number", u.phone, "lastseen_unix_time", String.valueOf(u.lastSeen / 1000),
                "lastseen_time_text", Store.ago(u.lastSeen), "user_platform", "android");
    }

    /** brief() plus the relation to the viewer: is_following = friends, is_followed = request sent. */
    static Map<String, Object> person(Store s, User u, String viewer) {
        boolean friends = s.friends(viewer, u.id);
        return with(brief(u), "is_following", friends ? "yes" : "no",
                "is_followed", !friends && s.follows.contains(viewer + ">" + u.id) ? "yes" : "no");
    }

    static Map<String, Object> with(Map<String, Object> base, Object... kv) { base.putAll(m(kv)); return base; }

    static Map<String, Object> level(String id) {
        for (Map<String, Object> l : Money.LEVELS) if (l.get("level_id").equals(id)) return l;
        return Money.LEVELS.get(0);
    }

    static Map<String, Object> post(Store s, Post p, String viewer) {
        User u = s.user(p.userId);
        Page pg = s.pages.get(p.pageId);
        Map<String, Object> pub = pg != null
                ? m("type", "page", "page_id", pg.id, "user_id", pg.userId, "username", pg.name, "name", pg.title,
                "avatar", pg.f.get("avatar"), "cover", pg.f.get("cover"), "gender", "")
                : m("type", "user", "user_id", u.id, "username", u.get("username"), "name", u.name(), "avatar", u.get("avatar"),
                "cover", u.get("cover"), "gender", u.get("gender"));
        Object from = false, fromPage = false;
        Post orig = s.posts.get(p.sharedFrom);
        if (orig != null && s.pages.containsKey(orig.pageId)) {
            Page op = s.pages.get(orig.pageId);
            fromPage = m("page_id", op.id, "page_title", op.title, "page_name", op.name, "type", "page");
        } else if (orig != null) {
            User ou = s.user(orig.userId);
            from = m("user_id", ou.id, "name", ou.name(), "username", ou.get("username"), "avatar", ou.get("avatar"), "type", "user");
        }
        List<Object> multi = new ArrayList<>();
        for (String img : p.multi) multi.add(m("image", img));
        Map<String, Object> out = m("post_id", p.id, "id", p.id, "user_id", p.userId, "page_id", p.pageId, "group_id", p.groupId, "postText", p.text,
                "postLink", p.link, "postLinkTitle", p.linkTitle, "postLinkImage", p.linkImage, "postLinkContent", p.linkContent,
                "postFile", p.file, "postFile_full", p.file, "postFileThumb", p.kind.equals("video") ? Store.IMG + "thumb-" + p.id + ".png" : "",
                "postYoutube", p.youtube, "postVine", "", "postFacebook", "", "postPlaytube", "", "postSoundCloud", "",
                "postType", "post", "custom_post_type", p.kind, "multi_image", p.multi.size() > 1 ? "1" : "0", "photo_multi", multi,
                "post_time", Store.ago(p.time), "time", String.valueOf(p.time / 1000), "url", "https://app.example/post/" + p.id,
                "pageAdmin", pg != null && pg.userId.equals(viewer) ? "true" : "false",
                "is_liked", String.valueOf(p.likes.contains(viewer)), "post_likes", String.valueOf(p.likes.size()),
                "post_comments", String.valueOf(p.comments.size()), "post_shares", String.valueOf(p.shares),
                "is_post_saved", String.valueOf(p.savedBy.contains(viewer)), "name", pub.get("name"), "location", "",
                "shared_from", from, "shared_from_page", fromPage, "publisher", pub);
        // blog and event cards read their data from these objects
        if (p.kind.equals("blog")) out.put("blog", m("title", p.linkTitle, "thumbnail", p.linkImage, "description", p.linkContent, "url", p.link));
        if (p.event != null) out.put("event", p.event);
        return out;
    }

    static Map<String, Object> pageRow(Page p) {
        return m("page_id", p.id, "user_id", p.userId, "page_name", p.name, "page_title", p.title, "page_avatar", p.f.get("avatar"),
                "avatar", p.f.get("avatar"), "page_active", "1", "type", "page", "page_status", p.status);
    }

    static Map<String, Object> groupRow(Store s, Group g) {
        return m("id", g.id, "create_group_id", g.id, "group_id", g.id, "user_id", g.userId, "group_name", g.name, "group_title", g.title,
                "name", g.title, "avatar", Store.IMG + "group-" + g.id + ".png", "cover", Store.IMG + "group-cover-" + g.id + ".png",
                "about", g.about, "category", catName(g.category), "category_id", g.category, "privacy", g.privacy, "active", "1",
                "type", "group", "username", g.name, "members_count", String.valueOf(g.members.size()));
    }

    private static String catName(String id) {
        for (String[] c : PAGE_CATS) if (c[0].equals(id)) return c[1];
        return "";
    }

    /** Whether the viewer may see the post: no blocks, the author's post privacy, groups and ads kept out. */
    private static boolean visible(Store s, Post p, String viewer) {
        if (s.blockedBetween(p.userId, viewer)) return false;
        if (p.userId.equals(viewer) || !p.pageId.isEmpty()) return true;
        if (p.privacy.equals("3") || p.privacy.equals("1") && !s.friends(p.userId, viewer)) return false;
        String priv = s.user(p.userId).get("post_privacy");
        return !priv.equals("nobody") && (!priv.equals("ifollow") || s.follows.contains(p.userId + ">" + viewer));
    }

    private static List<Object> slice(Store s, List<Post> ps, Req r, String viewer) {
        int limit = r.p("limit").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("limit"))) : 10;
        String pn = r.any("page_no", "page");
        int page = pn.matches("\\d+") ? Integer.parseInt(pn) : 0;
        List<Object> out = new ArrayList<>();
        for (int i = page * limit; i < Math.min(ps.size(), (page + 1) * limit); i++) out.add(post(s, ps.get(i), viewer));
        return out;
    }

    private static boolean owns(Store s, Post p, String uid) {
        Page pg = s.pages.get(p.pageId);
        return p.userId.equals(uid) && pg == null || pg != null && pg.userId.equals(uid);
    }

    private static List<Object> comments(Store s, Post p) {
        List<Object> out = new ArrayList<>();
        for (Comment c : p.comments) {
            User u = s.user(c.userId);
            out.add(m("id", c.id, "user_id", c.userId, "post_id", p.id, "text", c.text, "time", Store.ago(c.time),
                    "publisher", m("user_id", u.id, "username", u.get("username"), "name", u.name(), "avatar", u.get("avatar"))));
        }
        return out;
    }

    private static void setIf(Map<String, String> f, Req r, String... keys) {
        for (String k : keys) if (r.p.containsKey(k)) f.put(k, r.p(k));
    }

    static void register(Backend b) {
        Store s = b.store();

        // ---- account ----
        b.on("type=user_registration", r -> {
            String phone = Store.digits(r.any("phone_num", "phone_number", "mobile"));
            User u = s.byPhone(phone);
            switch (r.p("phase")) {
                case "mobile_number":
                    if (phone.length() != 10) return fail("Enter a valid 10 digit mobile number");
                    if (u != null) return fail("This mobile number is already registered");
                    u = s.newUser(phone);
                    u.otp = otp();
                    return ok("status", "200", "errors", "", "message", "OTP sent", "user_otp", u.otp, "phone_number", phone, "user_id", u.id);
                case "verify_number":
                    User me = s.user(r.p("user_id"));
                    if (me != null && !phone.isEmpty() && phone.equals(me.pendingPhone)) { u = me; u.phone = phone; u.pendingPhone = ""; }
                    if (u == null) return fail("This mobile number is not registered");
                    if (!r.p("otp").isEmpty() && !r.p("otp").equals(u.otp)) return fail("Wrong OTP");
                    u.lastSeen = System.currentTimeMillis();
                    return ok("status", "200", "message", "Number verified", "user_id", u.id, "user_data", userData(s, u));
                case "user_profile":
                    u = s.user(r.p("user_id"));
                    if (u == null) return fail("Unknown user");
                    if (r.p("first_name").isEmpty()) return fail("Enter your first name");
                    if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter a valid email");
                    setIf(u.f, r, "first_name", "last_name", "gender", "email", "password");
                    String[] dob = r.p("user_dob").split("-"); // day-month-year, kept as year-month-day as the settings screen reads it
                    u.f.put("birthday", dob.length == 3 ? dob[2] + "-" + dob[1] + "-" + dob[0] : "");
                    return ok("status", "200", "error_text", "", "message", "Profile saved", "user_id", u.id);
                default:
                    return null;
            }
        });
        b.on("type=user_login", r -> {
            User u = s.byPhone(r.any("phone_num", "phone_number"));
            if (u == null) return fail("This mobile number is not registered. Please sign up.");
            u.otp = otp();
            return ok("status", "200", "message", "OTP sent", "user_otp", u.otp, "phone_number", u.phone, "user_id", u.id);
        });
        b.on("type=user_data", r -> {
            User u = s.user(r.p("user_id"));
            return u == null ? fail("User not found") : ok("api_status", "success", "user_data", userData(s, u));
        });
        b.on("type=other_user_data", r -> {
            User u = s.user(r.p("recipient_id"));
            if (u == null || s.blockedBetween(u.id, r.p("user_id"))) return fail("User not found");
            Map<String, Object> d = userData(s, u);
            d.putAll(person(s, u, r.p("user_id")));
            d.put("is_blocked", String.valueOf(s.user(r.p("user_id")) != null && s.user(r.p("user_id")).blocked.contains(u.id)));
            return ok("user_data", d);
        });
        b.on("update_user.php", r -> {
            User u = s.user(r.any("login_user_id", "user_id"));
            if (u == null) return fail("User not found");
            if (r.query.contains("change_pass")) {
                if (!u.get("password").equals(r.p("currentpass"))) return "Current password is wrong";
                if (r.p("newpass").length() < 4) return "New password is too short";
                u.f.put("password", r.p("newpass"));
                return "Success";
            }
            if (r.query.contains("update_profile_pic")) {
                String url = upload(s, r, "image", "profile_pic", "avatar", "file", "photo");
                if (url.isEmpty()) return fail("No image");
                u.f.put("avatar", url);
                return ok("status", "200", "profile_picture", url, "avatar", url);
            }
            u.f.put("first_name", r.p("fname")); u.f.put("last_name", r.p("lname"));
            u.f.put("about", r.p("about")); u.f.put("city", r.p("city")); u.f.put("state", r.p("state"));
            return ok("status", "200", "user_detail", userData(s, u));
        });
        b.on("type=update-image-setting", r -> {
            User u = s.user(r.p("user_id"));
            String url = upload(s, r, "image", "avatar", "cover", "file", "photo");
            if (u == null || url.isEmpty()) return fail("No image");
            String key = r.any("image_type", "type_image").contains("cover") || r.files.containsKey("cover") || !r.p("cover").isEmpty() ? "cover" : "avatar";
            Page pg = s.pages.get(r.p("page_id"));
            if (pg != null && !pg.userId.equals(u.id)) return fail("Only the page admin can change the page");
            if (pg != null) { pg.f.put(key, url); return ok("status", "200", "message", "Image updated", "url", url, key, url); }
            u.f.put(key, url);
            Post p = s.addPost(null, u.id, "single-image", "", System.currentTimeMillis());
            p.file = url;
            return ok("status", "200", "message", "Image updated", "url", url, key.equals("cover") ? "cover_picture" : "profile_picture", url, key, url);
        });
        b.on("type=update-user_unfnd-password", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null || !u.get("password").equals(r.any("current_password", "currentpass"))) return fail("Current password is wrong");
            u.f.put("password", r.any("new_password", "newpass"));
            return ok("status", "200", "message", "Password changed");
        });
        b.on("type=refer_user", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null) return fail("Please login first");
            if (r.p("user_refer_type").equals("check_user_refer"))
                return ok("refral_status", u.referredBy.isEmpty() ? "0" : "1", "api_text", u.referredBy.isEmpty() ? "not referred" : "referred");
            boolean old = r.has("refer_username");
            User by = s.byUsername(r.any("refer_code", "refer_username"));
            String err = !u.referredBy.isEmpty() ? "You have already used a refer code." : by == null ? "Invalid refer code."
                    : by == u ? "You can not use your own refer code." : null;
            if (err != null) return old ? with(fail(err), "refer_verify", u.referredBy.isEmpty() ? "0" : "1") : ok("refral_status", "0", "msg", err);
            u.referredBy = by.get("username");
            for (User w : new User[]{u, by}) { w.wallet += 10; s.txn(w.id, "credit", 10, w.phone, "Referral bonus", "success"); }
            s.addNote(by.id, u.id, "refe_notify", "used your refer code", "", "refer_notification");
            return ok("refral_status", "1", "refer_verify", "1", "msg", "");
        });
        b.on("type=get_referal_user", r -> {
            User me = s.user(r.p("user_id"));
            List<Object> out = new ArrayList<>();
            for (User u : s.users.values()) if (me != null && u.referredBy.equalsIgnoreCase(me.get("username"))) out.add(brief(u));
            return out;
        });
        b.on("type=device_notification", r -> {
            User u = s.user(r.p("user_id"));
            if (u != null) u.token = r.p("token_id");
            return ok("status", "200");
        });
        b.on("type=update_last_seen", r -> {
            User u = s.user(r.p("user_id"));
            if (u != null) u.lastSeen = System.currentTimeMillis();
            return ok("status", "200");
        });
        Backend.Handler help = r -> {
            s.feedback.add(Store.smap("user_id", r.p("user_id"), "email", r.any("user_email", "email"),
                    "message", r.any("user_description", "message", "feedback"), "name", r.p("name")));
            return ok("status", "200", "message", "Thank you for your feedback");
        };
        b.on("type=user_help", help);
        b.on("feedback.php", help);
        b.on("category.php", r -> {
            User u = s.user(r.p("login_user_id"));
            List<Object> out = new ArrayList<>();
            if (r.has("category")) {
                for (Map<String, Object> c : s.interestCats) out.add(m("category_id", c.get("category_id"), "category_name", c.get("category_name")));
            } else if (r.has("select_category")) {
                List<String> ids = List.of(r.p("user_category").split(","));
                for (Map<String, Object> c : s.interestCats) if (ids.contains(String.valueOf(c.get("category_id")))) out.addAll((List<?>) c.get("tag_data"));
            } else if (r.has("submit_interest")) {
                if (u == null) return fail("Please login first");
                u.cats.clear(); u.interests.clear();
                for (String c : r.p("user_category").split(",")) if (!c.isEmpty()) u.cats.add(c);
                for (String c : r.p("user_interest").split(",")) if (!c.isEmpty()) u.interests.add(c);
                out.add(m("status", "200", "message", "Interests saved"));
            } else if (r.has("get_user_interest")) {
                List<Object> cats = new ArrayList<>(), ints = new ArrayList<>();
                for (Map<String, Object> c : s.interestCats) {
                    if (u != null && u.cats.contains(String.valueOf(c.get("category_id")))) cats.add(m("cat_id", c.get("category_id"), "cat_name", c.get("category_name")));
                    for (Object t : (List<?>) c.get("tag_data")) {
                        Map<?, ?> tag = (Map<?, ?>) t;
                        if (u != null && u.interests.contains(String.valueOf(tag.get("tag_id")))) ints.add(m("interest_id", tag.get("tag_id"), "interest_name", tag.get("tag_name")));
                    }
                }
                out.add(cats); out.add(ints);
            } else return null;
            return out;
        });

        // ---- timeline ----
        b.on("type=user_news_feed_latest", r -> {
            String v = r.p("user_id");
            List<Post> ps = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.groupId.isEmpty() && p.adPost.isEmpty() && visible(s, p, v)) ps.add(p);
            return slice(s, ps, r, v);
        });
        b.on("type=user_timeline_latest", r -> {
            String v = r.any("login_user_id", "user_id"), owner = r.p("user_id");
            List<Post> ps = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.userId.equals(owner) && p.pageId.isEmpty() && p.groupId.isEmpty() && p.adPost.isEmpty() && visible(s, p, v)) ps.add(p);
            return slice(s, ps, r, v);
        });
        b.on("type=get_single_post_latest", r -> {
            Post p = s.posts.get(r.p("post_id"));
            return p == null || !visible(s, p, r.p("user_id")) ? fail("Post not found") : post(s, p, r.p("user_id"));
        });
        b.on("type=get_saved_post", r -> {
            List<Object> out = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.savedBy.contains(r.p("user_id"))) out.add(post(s, p, r.p("user_id")));
            return ok("status", "200", "data", out);
        });
        b.on("type=saved_user_post", r -> {
            Post p = s.posts.get(r.p("post_id"));
            if (p == null || s.user(r.p("user_id")) == null) return fail("Post not found");
            boolean saved = p.savedBy.add(r.p("user_id"));
            if (!saved) p.savedBy.remove(r.p("user_id"));
            return ok("status", saved ? "200" : "300", "message", saved ? "Post saved" : "Post removed from saved");
        });
        b.on("type=delete_user_post", r -> {
            Post p = s.posts.get(r.p("post_id"));
            if (p == null || !owns(s, p, r.p("user_id"))) return fail("You can delete only your own post");
            s.posts.remove(p.id);
            s.notes.removeIf(n -> n.postId.equals(p.id));
            return ok("status", "200", "message", "Post deleted");
        });
        b.on("type=edit_post", r -> {
            Post p = s.posts.get(r.p("post_id"));
            if (p == null || !owns(s, p, r.p("user_id"))) return fail("You can edit only your own post");
            p.text = r.any("text", "postText");
            return ok("status", "200", "message", "Post updated", "invalid_file", "");
        });
        b.on("type=post_fetch_url", r -> {
            String url = r.p("fetch_url");
            java.util.regex.Matcher a = java.util.regex.Pattern.compile("[?&]p=(\\d+)").matcher(url);
            for (Store.Article art : s.articles)
                if (a.find(0) && art.id.equals(a.group(1)))
                    return ok("title", art.title, "content", News.json(art).get("post_excerpt"), "url", url, "images", List.of(Store.IMG + "article-" + art.id + ".png"));
            // the app's own post links (Post.url): the post's publisher, text and picture, as its public page shows them
            java.util.regex.Matcher own = java.util.regex.Pattern.compile("^https?://app\\.example/post/(\\d+)$").matcher(url);
            Post p = own.find() ? s.posts.get(own.group(1)) : null;
            if (p != null && visible(s, p, "")) {
                String img = p.kind.equals("video") ? Store.IMG + "thumb-" + p.id + ".png" : p.file.isEmpty() ? p.linkImage : p.file;
                return ok("title", post(s, p, "").get("name"), "content", p.text, "url", url, "images", img.isEmpty() ? List.of() : List.of(img));
            }
            return ok("title", url.replaceAll("^https?://", ""), "content", "", "url", url, "images", new ArrayList<>());
        });
        b.on("type=get_post_likes", r -> {
            Post p = s.posts.get(r.p("post_id"));
            List<Object> out = new ArrayList<>();
            if (p != null) for (String id : p.likes) if (s.user(id) != null) out.add(brief(s.user(id)));
            return ok("likes", out);
        });
        b.on("u=like_post_activity", r -> {
            Post p = s.posts.get(r.p("post_id"));
            String uid = r.p("user_id");
            if (p == null || s.user(uid) == null) return fail("Post not found");
            boolean liked = p.likes.add(uid);
            if (!liked) p.likes.remove(uid);
            else s.addNote(p.userId, uid, "liked_post", "liked your post", p.id, null);
            return m("status", liked ? "200" : "300", "likes", String.valueOf(p.likes.size()), "like_lang", liked ? "Liked" : "Like",
                    "dislike", liked ? "0" : "1");
        });
        Backend.Handler share = r -> {
            Post p = s.posts.get(r.p("post_id"));
            User u = s.user(r.p("user_id"));
            if (p == null || u == null) return fail("Post not found");
            Post orig = s.posts.containsKey(p.sharedFrom) ? s.posts.get(p.sharedFrom) : p;
            Post n = s.addPost(null, u.id, orig.kind, orig.text, System.currentTimeMillis());
            n.sharedFrom = orig.id; n.file = orig.file; n.youtube = orig.youtube; n.multi.addAll(orig.multi);
            n.link = orig.link; n.linkTitle = orig.linkTitle; n.linkImage = orig.linkImage; n.linkContent = orig.linkContent;
            orig.shares++;
            s.addNote(orig.userId, u.id, "shared_post", "shared your post", orig.id, "post_shared_notification");
            if (!orig.adPost.isEmpty() && u.todayEarn < 10) {
                double earn = Math.min(0.5, 10 - u.todayEarn);
                u.todayEarn += earn; u.wallet += earn;
                s.txn(u.id, "credit", earn, u.phone, "Ad share earning", "success").postId = orig.id;
            }
            return ok("status", "200", "message", "Post shared", "post_id", n.id, "today_earn", Store.money(u.todayEarn));
        };
        b.on("u=share_post", share);
        b.on("type=share_page_post", share);
        b.on("type=ads_post_share", share);
        b.on("u=fetch_post_comment", r -> {
            Post p = s.posts.get(r.p("post_id"));
            return p == null ? fail("Post not found") : m("status", "200", "comments_num", String.valueOf(p.comments.size()), "comment_text", comments(s, p));
        });
        b.on("u=register_post_comment", r -> {
            Post p = s.posts.get(r.p("post_id"));
            if (p == null || s.user(r.p("user_id")) == null || r.p("text").isEmpty()) return fail("Write a comment");
            Comment c = new Comment();
            c.id = s.next(); c.userId = r.p("user_id"); c.text = r.p("text");
            p.comments.add(c);
            s.addNote(p.userId, c.userId, "comment_post", "commented on your post", p.id, "comment_notification");
            return m("status", "200", "comments_num", String.valueOf(p.comments.size()), "comment_text", comments(s, p));
        });
        Backend.Handler insert = r -> {
            String uid = r.any("user_id", "uid");
            String caption = r.any("postText", "post_text", "text", "caption");
            String video = "";
            if (r.files.containsKey("postVideo")) {
                String[] parts = r.fileNames.get("postVideo").split("=>", -1);
                if (parts.length == 3) { uid = parts[0]; caption = parts[1]; }
                video = s.putMedia(name(r.fileNames.get("postVideo")), r.files.get("postVideo"));
            }
            User u = s.user(uid);
            if (u == null) return fail("Please login first");
            String type = r.p("post_type"), target = r.any("id_type", "page_id", "group_id");
            Page pg = type.equals("page") || !r.p("page_id").isEmpty() ? s.pages.get(target) : null;
            Group g = type.equals("group") || !r.p("group_id").isEmpty() ? s.groups.get(target) : null;
            if (pg != null && !pg.userId.equals(uid)) return fail("Only the page admin can post here");
            if (g != null && !g.members.contains(uid)) return fail("Join the group to post");
            List<String> imgs = new ArrayList<>();
            for (String k : r.files.keySet()) if (!k.equals("postVideo")) imgs.add(s.putMedia(name(r.fileNames.get(k)), r.files.get(k)));
            String one = base64(s, r, "postPhoto", "postFile", "image", "photo");
            if (!one.isEmpty()) imgs.add(one);
            if (r.p("postPhotos").startsWith("["))
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.p("postPhotos")).getAsJsonArray())
                    imgs.add(s.putMedia("photo.jpg", Base64.getMimeDecoder().decode(e.getAsString())));
            Post orig = s.posts.get(r.p("post_id"));
            if (orig != null) {
                orig = s.posts.containsKey(orig.sharedFrom) ? s.posts.get(orig.sharedFrom) : orig;
                Post n = s.addPost(null, uid, orig.kind, caption.isEmpty() ? orig.text : caption, System.currentTimeMillis());
                n.sharedFrom = orig.id; n.file = orig.file; n.youtube = orig.youtube; n.multi.addAll(orig.multi); n.privacy = r.p("privacy");
                n.link = orig.link; n.linkTitle = orig.linkTitle; n.linkImage = orig.linkImage; n.linkContent = orig.linkContent;
                orig.shares++;
                s.addNote(orig.userId, uid, "shared_post", "shared your post", orig.id, "post_shared_notification");
                return ok("status", "200", "message", "Post published", "post_id", n.id, "post_data", post(s, n, uid));
            }
            String yt = r.p("postYoutube"), link = r.any("postLink", "post_url", "url", "post_data");
            if (caption.isEmpty() && imgs.isEmpty() && video.isEmpty() && yt.isEmpty() && link.isEmpty()) return fail("Write something to post");
            String kind = !video.isEmpty() ? "video" : imgs.size() > 1 ? "multiple-image" : imgs.size() == 1 ? "single-image"
                    : !yt.isEmpty() ? "youtube" : !link.isEmpty() ? "url-link" : "quotes";
            Post p = s.addPost(null, uid, kind, caption, System.currentTimeMillis());
            p.file = !video.isEmpty() ? video : imgs.isEmpty() ? "" : imgs.get(0);
            if (imgs.size() > 1) p.multi.addAll(imgs);
            p.youtube = yt; p.link = link; p.linkTitle = r.any("postLinkTitle", "title", "link_title"); p.linkImage = r.p("postLinkImage");
            p.linkContent = r.p("postLinkContent");
            if (pg != null) p.pageId = pg.id;
            if (g != null) p.groupId = g.id;
            p.privacy = r.p("privacy");
            for (String f : s.follows) if (f.endsWith(">" + uid) && s.friends(uid, f.substring(0, f.indexOf('>'))))
                s.addNote(f.substring(0, f.indexOf('>')), uid, "add_new_post", "added a new post", p.id, null);
            return ok("status", "200", "message", "Post published", "post_id", p.id, "post_data", post(s, p, uid));
        };
        b.on("type=insert_new_post", insert);
        b.on("type=write_post_data", insert);
        b.on("type=insert_new_video_post", insert);
        b.on("insert_multiple_image.php", insert);
        Backend.Handler photos = r -> {
            List<Object> out = new ArrayList<>();
            for (Post p : s.posts.values())
                if (p.userId.equals(r.p("user_id")) && p.pageId.isEmpty() && p.groupId.isEmpty() && !p.kind.equals("video"))
                    for (String img : p.multi.isEmpty() ? List.of(p.file) : p.multi)
                        if (!img.isEmpty()) out.add(m("post_id", p.id, "user_id", p.userId, "postFile_full", img, "image_url", img));
            return ok("data", out);
        };
        b.on("type=user_photos", photos);
        b.on("type=get_all_user_photos", photos);
        b.on("type=user_friend_suggestion", r -> {
            String v = r.p("user_id");
            List<Object> out = new ArrayList<>();
            for (User u : s.users.values())
                if (!u.id.equals(v) && !s.follows.contains(v + ">" + u.id) && !s.blockedBetween(v, u.id) && !u.name().isEmpty()) out.add(brief(u));
            return out;
        });

        // ---- people ----
        b.on("type=follow_user", r -> {
            String me = r.p("user_id"), them = r.p("recipient_id");
            if (s.user(me) == null || s.user(them) == null || me.equals(them) || s.blockedBetween(me, them)) return fail("Can not follow this user");
            boolean follow = s.follows.add(me + ">" + them);
            if (!follow) { s.follows.remove(me + ">" + them); s.follows.remove(them + ">" + me); }
            else if (s.friends(me, them)) s.addNote(them, me, "accept_friend_request", "accepted your friend request", "", "friend_accept");
            else s.addNote(them, me, "following", "sent you a friend request", "", "friend_request");
            return ok("data", m("follow", follow ? "followed" : "unfollowed"));
        });
        b.on("type=accept_follow_request", r -> {
            String me = r.p("user_id"), them = r.p("recipient_id");
            if (s.friends(me, them)) {
                s.follows.remove(me + ">" + them); s.follows.remove(them + ">" + me);
                return ok("result", m("status", "200", "action", "unfriended"));
            }
            if (!s.follows.contains(them + ">" + me)) return ok("result", m("status", "400", "action", "no request"));
            s.follows.add(me + ">" + them);
            s.addNote(them, me, "accept_friend_request", "accepted your friend request", "", "friend_accept");
            return ok("result", m("status", "200", "action", "accepted"));
        });
        b.on("type=count_follower_request", r -> ok("count_user", String.valueOf(requests(s, r.p("user_id")).size())));
        b.on("type=get_follow_user", r -> {
            List<Object> out = new ArrayList<>();
            for (User u : requests(s, r.p("user_id"))) out.add(brief(u));
            return ok("data", m("follow_request_data", out));
        });
        Backend.Handler friends = r -> {
            List<Object> out = new ArrayList<>();
            for (User u : s.users.values()) if (s.friends(r.p("user_id"), u.id)) out.add(brief(u));
            return ok("data", out, "users", out);
        };
        b.on("type=user_friend", friends);
        b.on("type=get_users_friends", friends);
        b.on("type=block_user", r -> {
            User me = s.user(r.p("user_id"));
            String them = r.p("recipient_id");
            if (me == null || s.user(them) == null || me.id.equals(them)) return fail("Unknown user");
            if (r.p("block_type").equals("block")) {
                me.blocked.add(them);
                s.follows.remove(me.id + ">" + them); s.follows.remove(them + ">" + me.id);
                return ok("blocked", "blocked");
            }
            me.blocked.remove(them);
            return ok("blocked", "unblocked");
        });
        Backend.Handler people = r -> {
            String v = r.p("user_id"), key = r.any("search_key", "name").toLowerCase(), gender = r.p("gender");
            boolean near = !r.p("lat").isEmpty();
            double max = r.p("distance").matches("[\\d.]+") ? Double.parseDouble(r.p("distance")) : 5;
            List<Object> out = new ArrayList<>();
            for (User u : s.users.values())
                if (!u.id.equals(v) && !s.blockedBetween(v, u.id) && (gender.isEmpty() || gender.equals("all") || gender.equals(u.get("gender")))
                        && (u.name() + " " + u.get("username")).toLowerCase().contains(key)
                        && (!near || km(r.p("lat"), r.p("lng"), u.get("lat"), u.get("lng")) <= max))
                    out.add(person(s, u, v));
            return ok("users", out);
        };
        b.on("type=search_public_users", people);
        b.on("type=find_user_nearby", people);
        b.on("type=normal_auto_search_query", r -> {
            String q = r.p("query_id").toLowerCase().replace("#", "");
            List<Object> out = new ArrayList<>();
            if (!q.isEmpty()) {
                for (User u : s.users.values()) if (u.name().toLowerCase().contains(q) && !s.blockedBetween(u.id, r.p("user_id"))) out.add(m("id", u.id, "name", u.name()));
                for (Page p : s.pages.values()) if (p.title.toLowerCase().contains(q)) out.add(m("id", p.id, "name", p.title));
                for (Group g : s.groups.values()) if (g.title.toLowerCase().contains(q)) out.add(m("id", g.id, "name", g.title));
            }
            return out.isEmpty() ? ok("msg", "No Records.", "query_data", out) : ok("msg", "", "query_data", out);
        });
        b.on("type=normal_query", r -> {
            String q = r.p("query_id").toLowerCase(), v = r.p("user_id");
            List<Object> out = new ArrayList<>();
            if (!q.isEmpty()) {
                for (User u : s.users.values())
                    if ((u.name() + " " + u.get("username")).toLowerCase().contains(q) && !s.blockedBetween(u.id, v)) out.add(m("type", "user", "userdata", person(s, u, v)));
                for (Page p : s.pages.values())
                    if ((p.title + " " + p.name).toLowerCase().contains(q)) out.add(m("type", "page", "page_status", p.status, "pagedata", pageRow(p)));
                for (Group g : s.groups.values())
                    if ((g.title + " " + g.name).toLowerCase().contains(q)) out.add(m("type", "group", "groupdata", groupRow(s, g)));
                for (Post p : s.posts.values())
                    if (p.text.toLowerCase().contains(q) && p.groupId.isEmpty() && visible(s, p, v)) out.add(m("type", "post", "postdata", post(s, p, v)));
            }
            return ok("msg", out.isEmpty() ? "No Records." : "", "query_data", out);
        });
        b.on("type=get_user_contact_list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : s.contacts)
                if (c.get("user_id").equals(r.p("user_id"))) {
                    User u = s.byPhone(c.get("phone_number"));
                    out.add(m("name", c.get("name"), "phone_number", c.get("phone_number"), "is_user", u == null ? "0" : "1",
                            "contact_user_id", u == null ? "" : u.id));
                }
            return ok("data", out);
        });
        b.on("type=add_user_contact_list", r -> {
            s.contacts.add(Store.smap("user_id", r.p("user_id"), "name", r.p("name"), "phone_number", Store.digits(r.any("phone_number", "mobile"))));
            return ok("status", "200");
        });

        // ---- pages and groups ----
        Backend.Handler myPages = r -> {
            List<Object> out = new ArrayList<>();
            for (Page p : s.pages.values()) if (p.userId.equals(r.p("user_id"))) out.add(pageRow(p));
            return ok("page_data", out);
        };
        b.on("type=get_user_page", myPages);
        b.on("type=get_my_page", myPages);
        b.on("type=get_my_group", r -> {
            List<Object> out = new ArrayList<>();
            for (Group g : s.groups.values()) if (g.members.contains(r.p("user_id"))) out.add(groupRow(s, g));
            return ok("data", out);
        });
        b.on("type=get_categories", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] c : PAGE_CATS) out.add(m("id", c[0], "category_name", c[1]));
            return out;
        });
        Backend.Handler newPage = r -> {
            User u = s.user(r.p("user_id"));
            String name = r.p("page_name"), free = r.p("type").equals("create_free_page") ? "1" : "0";
            if (u == null) return fail("Please login first");
            if (!name.matches("[A-Za-z0-9_]{3,}")) return fail("Page name needs 3 or more letters, digits or _");
            for (Page p : s.pages.values()) if (p.name.equalsIgnoreCase(name)) return fail("This page name is taken");
            if (r.p("page_title").isEmpty()) return fail("Enter page title");
            if (free.equals("0") && !r.p("page_amount").equals("10000")) return fail("Enter valid amount");
            Page p = s.newPage(u.id, name, r.p("page_title"), r.p("page_description"), r.p("page_category"));
            p.amount = free.equals("1") ? "0" : r.p("page_amount");
            p.status = free.equals("1") ? "1" : "0";
            return ok("page_id", p.id, "page_name", p.name, "page_amount", p.amount, "errors", "",
                    "message", free.equals("1") ? "Page created" : "Page saved; it opens after the payment");
        };
        b.on("type=create_free_page", newPage);
        b.on("type=create_page", newPage);
        b.on("type=create_group", r -> {
            User u = s.user(r.p("user_id"));
            String name = r.any("group_name", "name");
            if (u == null || name.isEmpty()) return fail("Enter group name");
            Group g = new Group();
            g.id = s.next(); g.userId = u.id; g.name = name; g.title = r.any("group_title", "title").isEmpty() ? name : r.any("group_title", "title");
            g.about = r.p("about"); g.category = r.p("category"); g.privacy = r.p("privacy").isEmpty() ? "1" : r.p("privacy");
            g.members.add(u.id);
            s.groups.put(g.id, g);
            return ok("group_id", g.id, "group_data", groupRow(s, g));
        });
        b.on("type=like_page", r -> {
            Page p = s.pages.get(r.p("page_id"));
            if (p == null || s.user(r.p("user_id")) == null) return fail("Page not found");
            boolean like = p.likes.add(r.p("user_id"));
            if (!like) p.likes.remove(r.p("user_id"));
            else s.addNote(p.userId, r.p("user_id"), "liked_page", "liked your page " + p.title, "", "page_like_notification");
            return ok("data", m("like", like ? "liked" : "unliked", "likes", String.valueOf(p.likes.size())));
        });
        b.on("type=get_page_data", r -> {
            Page p = s.pages.get(r.any("page_profile_id", "page_id"));
            if (p == null) return fail("Page not found");
            String text = "";
            for (String[] a : ACTIONS) if (a[0].equals(p.f.get("call_action_type"))) text = a[1];
            Map<String, Object> d = pageRow(p);
            d.putAll(p.f);
            d.putAll(m("about", p.description, "page_description", p.description, "category", catName(p.category), "category_id", p.category,
                    "call_action_type_text", text, "is_liked", String.valueOf(p.likes.contains(r.p("user_id"))),
                    "pageAdmin", String.valueOf(p.userId.equals(r.p("user_id"))), "likes_count", String.valueOf(p.likes.size())));
            List<Object> cats = new ArrayList<>(), acts = new ArrayList<>();
            for (String[] c : PAGE_CATS) cats.add(m("ID", c[0], "Text", c[1]));
            for (String[] a : ACTIONS) acts.add(m("ID", a[0], "Text", a[1]));
            return ok("page_data", d, "page_category", cats, "call_action", acts);
        });
        b.on("type=update_page_setting", r -> {
            Page p = s.pages.get(r.p("page_id"));
            if (p == null || !p.userId.equals(r.p("user_id")) && !r.p("user_id").isEmpty()) return fail("Only the page admin can change the page");
            if (r.p("update_type").equals("general_setting")) {
                if (r.p("page_name").isEmpty() || r.p("page_title").isEmpty()) return fail("Enter page name and title");
                p.name = r.p("page_name"); p.title = r.p("page_title");
                if (!r.p("page_category").isEmpty()) p.category = r.p("page_category");
                setIf(p.f, r, "call_action_type", "call_action_type_url");
            } else {
                setIf(p.f, r, "website", "company", "address", "phone");
                if (r.p.containsKey("page_description")) p.description = r.p("page_description");
            }
            return ok("status", "200", "message", "Page updated", "errors", "");
        });
        b.on("type=get_page_feed_latest", r -> {
            List<Post> ps = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.pageId.equals(r.p("page_id"))) ps.add(p);
            return slice(s, ps, r, r.p("user_id"));
        });
        b.on("type=get_page_events", r -> {
            Page p = s.pages.get(r.p("page_id"));
            return p == null ? fail("Page not found") : ok("data", p.events, "events", p.events);
        });
        b.on("type=get_group_data", r -> {
            Group g = s.groups.get(r.any("group_profile_id", "group_id"));
            if (g == null) return fail("Group not found");
            Map<String, Object> d = groupRow(s, g);
            d.put("is_joined", String.valueOf(g.members.contains(r.p("user_id"))));
            return ok("group_data", d);
        });
        b.on("type=join_group", r -> {
            Group g = s.groups.get(r.p("group_id"));
            String uid = r.p("user_id");
            if (g == null || s.user(uid) == null) return fail("Group not found");
            boolean join = g.members.add(uid);
            if (!join && !g.userId.equals(uid)) g.members.remove(uid);
            else if (join) s.addNote(g.userId, uid, "joined_group", "joined your group " + g.title, "", null);
            return ok("data", m("join", join || g.userId.equals(uid) ? "joined" : "left"));
        });
        b.on("type=get_group_feed", r -> {
            List<Post> ps = new ArrayList<>();
            for (Post p : s.posts.values()) if (p.groupId.equals(r.p("group_id"))) ps.add(p);
            return slice(s, ps, r, r.p("user_id"));
        });

        // ---- notifications ----
        b.on("type=notification_list_data", r -> {
            List<Object> out = new ArrayList<>();
            String p = r.p("page");
            int page = p.matches("\\d+") ? Integer.parseInt(p) : 0, i = 0;
            for (Note n : s.notes) {
                if (!n.to.equals(r.p("user_id")) || i++ < page * 10 || out.size() >= 10) continue;
                User f = s.user(n.from);
                Post post = s.posts.get(n.postId);
                out.add(m("ID", n.id, "type", n.type, "text", "<b>" + f.name() + "</b> " + n.text, "seen", n.seen ? "1" : "0", "notifier_date", Store.date(n.time),
                        "notifier_time", Store.clock(n.time), "notifier_data", m("user_id", f.id, "full_name", f.name(), "avatar_url", f.get("avatar")),
                        "post_data", m("post_id", n.postId, "post_file", post == null ? "" : post.file)));
                n.seen = true;
            }
            return out;
        });
        b.on("notification.php", r -> {
            if (r.has("logged_in_user_notify_count")) {
                int c = 0;
                for (Note n : s.notes) if (n.to.equals(r.p("login_user_id")) && !n.seen) c++;
                return String.valueOf(c);
            }
            User u = s.user(r.any("login_user_id", "user_id"));
            if (u != null && !r.any("token_id", "device_token", "token").isEmpty()) u.token = r.any("token_id", "device_token", "token");
            return m("status", "200", "message", "ok");
        });
        b.on("type=notification_access_list", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null) return fail("User not found");
            if (!r.p("token_id").isEmpty()) u.token = r.p("token_id");
            return ok("notification_access", List.of(u.noti));
        });
        b.on("type=update_user_notification", r -> {
            User u = s.user(r.p("user_id"));
            String key = r.p("function_name").equals("user_finance") ? "finance_notification" : r.p("function_name");
            if (u == null || !u.noti.containsKey(key)) return fail("Unknown setting");
            u.noti.put(key, r.p("toggle_value").equals("1") ? "1" : "0");
            return ok("status", "200", "message", "Setting saved");
        });

        // ---- settings ----
        b.on("type=country", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] c : COUNTRIES) out.add(m("country_id", c[0], "country_name", c[1]));
            return ok("api_status", "success", "country", out);
        });
        b.on("type=update-profile-setting", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null) return fail("User not found");
            if (r.p("first_name").isEmpty()) return fail("Enter your first name");
            setIf(u.f, r, "first_name", "last_name", "about", "website", "school", "working", "working_link", "relationship");
            if (r.p.containsKey("address")) u.f.put("location", r.p("address"));
            return ok("status", "200", "errors", "", "first_name", u.get("first_name"), "last_name", u.get("last_name"));
        });
        b.on("type=update-general-setting", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null) return fail("User not found");
            User other = s.byUsername(r.p("username"));
            if (r.p("username").isEmpty() || other != null && other != u) return fail("This username is taken");
            if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter a valid email");
            setIf(u.f, r, "username", "email", "gender");
            if (r.p.containsKey("country")) u.f.put("country_id", r.p("country"));
            if (!r.p("age_year").isEmpty()) u.f.put("birthday", r.p("age_year") + "-" + r.p("age_month") + "-" + r.p("age_day"));
            return ok("status", "200", "errors", "");
        });
        b.on("type=privacy-setting", r -> {
            User u = s.user(r.p("user_id"));
            if (u == null) return fail("User not found");
            setIf(u.f, r, "message_privacy", "friend_privacy", "post_privacy", "birth_privacy", "show_activities_privacy", "status", "share_my_location");
            return ok("status", "200", "errors", "");
        });
    }

    /** Great-circle distance in km between two coordinates; NaN (never near) when one is missing. */
    static double km(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(num(lat1)), a2 = Math.toRadians(num(lat2)), dLng = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static double num(String v) { return v.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(v) : Double.NaN; }

    /** Users who asked to be friends with uid and are not yet accepted. */
    static List<User> requests(Store s, String uid) {
        List<User> out = new ArrayList<>();
        for (User u : s.users.values()) if (s.follows.contains(u.id + ">" + uid) && !s.follows.contains(uid + ">" + u.id)) out.add(u);
        return out;
    }
}
