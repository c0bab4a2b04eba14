// Stand-in backend data: the in-memory store of the backend stand-in and its seed data, made in code.
package com.braterel.bumppy.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Store {
    public static final String IMG = "http://app.example/img/";

    public static final class User {
        public String id, phone, otp = "", level = "5", referredBy = "", token = "", pendingPhone = "";
        public double wallet, todayEarn;
        public long lastSeen = System.currentTimeMillis();
        /** Profile and privacy fields under the names the app sends and reads. */
        public final Map<String, String> f = new LinkedHashMap<>();
        public final Map<String, String> noti = new LinkedHashMap<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        public final List<String> cats = new ArrayList<>(), interests = new ArrayList<>();
        public final List<Map<String, String>> banks = new ArrayList<>();

        public String get(String k) { String v = f.get(k); return v == null ? "" : v; }

        public String name() {
            String n = (get("first_name") + " " + get("last_name")).trim();
            return n.isEmpty() ? get("username") : n;
        }
    }

    public static final class Comment {
        public String id, userId, text; public long time = System.currentTimeMillis();
    }

    public static final class Post {
        public String id, userId, pageId = "", groupId = "", text = "", kind = "quotes", file = "", youtube = "";
        public String link = "", linkTitle = "", linkImage = "", linkContent = "", sharedFrom = "", adPost = "", privacy = "0";
        public final List<String> multi = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>(), savedBy = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        /** An event post's event {id, name, location, description, start_date, start_time, end_date, end_time, cover, ...}. */
        public Map<String, Object> event;
        public long time = System.currentTimeMillis();
        public int shares;
    }

    public static final class Page {
        public String id, userId, name, title, description = "", category = "2", status = "1", amount = "0";
        public final Map<String, String> f = new LinkedHashMap<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Map<String, Object>> events = new ArrayList<>();
    }

    public static final class Group {
        public String id, userId, name, title, about = "", category = "2", privacy = "1";
        public final Set<String> members = new LinkedHashSet<>();
    }

    public static final class Note {
        public String id, to, from, type, text, postId = ""; public long time = System.currentTimeMillis(); public boolean seen;
    }

    public static final class Txn {
        public String id, userId, type, mobile = "", description = "", status = "success", requestedType = "", postId = "";
        public double amount; public long time = System.currentTimeMillis();
    }

    public static final class Article {
        public String id, title, content, cat, lang, video, author = "Newsdesk", authorImage;
        public long time; public int views;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Page> pages = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    /** "a>b": a follows b; both ways makes friends, one way is a friend request. */
    public final Set<String> follows = new LinkedHashSet<>();
    public final List<Article> articles = new ArrayList<>();
    public final List<Note> notes = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Order id to "paid", "unpaid" or "cancelled", as the payment page left it. */
    public final Map<String, String> orders = new HashMap<>();
    public final Set<String> usedReferrals = new LinkedHashSet<>();
    public final Map<String, byte[]> media = new HashMap<>();
    public final List<Map<String, Object>> photoCats = new ArrayList<>(), interestCats = new ArrayList<>();
    public final List<Map<String, String>> photos = new ArrayList<>(), videos = new ArrayList<>(), offices = new ArrayList<>();
    public final List<Map<String, Object>> memes = new ArrayList<>();
    public final List<String> quotes = new ArrayList<>();
    public final Map<String, String> visitors = new LinkedHashMap<>();
    public final List<Map<String, String>> visits = new ArrayList<>(), contacts = new ArrayList<>();
    private int seq = 100;

    public synchronized String next() { return String.valueOf(++seq); }

    public User user(String id) { return users.get(id); }

    public User byPhone(String phone) {
        String d = digits(phone);
        for (User u : users.values()) if (!d.isEmpty() && digits(u.phone).endsWith(d)) return u;
        return null;
    }

    public User byUsername(String name) {
        for (User u : users.values()) if (u.get("username").equalsIgnoreCase(name)) return u;
        return null;
    }

    static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    public boolean friends(String a, String b) { return follows.contains(a + ">" + b) && follows.contains(b + ">" + a); }

    public boolean blockedBetween(String a, String b) {
        User ua = users.get(a), ub = users.get(b);
        return (ua != null && ua.blocked.contains(b)) || (ub != null && ub.blocked.contains(a));
    }

    /** Stores a notification unless the receiver turned that kind off. */
    public void addNote(String to, String from, String type, String text, String postId, String setting) {
        User u = users.get(to);
        if (u == null || to.equals(from) || (setting != null && "0".equals(u.noti.get(setting)))) return;
        Note n = new Note();
        n.id = next(); n.to = to; n.from = from; n.type = type; n.text = text; n.postId = postId == null ? "" : postId;
        notes.add(0, n);
    }

    public Txn txn(String userId, String type, double amount, String mobile, String description, String status) {
        Txn t = new Txn();
        t.id = next(); t.userId = userId; t.type = type; t.amount = amount; t.mobile = mobile; t.description = description; t.status = status;
        txns.add(0, t);
        return t;
    }

    /** Keeps uploaded bytes and returns the URL that serves them. */
    public String putMedia(String name, byte[] bytes) {
        String clean = next() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(clean, bytes);
        return IMG + clean;
    }

    private final Map<String, byte[]> pngCache = new HashMap<>();

    /** A small solid-colour PNG whose colour follows from the key. */
    public byte[] png(String key) throws Exception {
        byte[] b = pngCache.get(key);
        if (b != null) return b;
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        pngCache.put(key, out.toByteArray());
        return out.toByteArray();
    }

    static String date(long t) { return new SimpleDateFormat("dd MMM yyyy").format(new Date(t)); }

    static String clock(long t) { return new SimpleDateFormat("hh:mm a").format(new Date(t)); }

    static String ago(long t) {
        long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
        if (s < 60) return "Just now";
        if (s < 3600) return (s / 60) + " mins";
        if (s < 86400) return (s / 3600) + " hrs";
        return (s / 86400) + " days";
    }

    static String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v); }

    // ---- seed ----

    public Store() {
        long now = System.currentTimeMillis(), h = 3600_000L;
        addUser("1", "asha", "Asha", "Verma", "9876543210", "female", 500);
        addUser("2", "ravi", "Ravi", "Kumar", "9876543211", "male", 250);
        addUser("3", "neha", "Neha", "Singh", "9876543212", "female", 100);
        addUser("4", "vikram", "Vikram", "Rao", "9876543213", "male", 0);
        users.get("1").banks.add(bank("Asha Verma", "State Bank", "123456789012", "SBIN0000123"));
        follows.add("1>2"); follows.add("2>1"); follows.add("3>1"); follows.add("1>4");
        String[][] places = {{"28.6280", "77.3760"}, {"28.6200", "77.3850"}, {"28.6350", "77.3700"}, {"28.4595", "77.0266"}};
        for (int i = 0; i < places.length; i++) { users.get(String.valueOf(i + 1)).f.put("lat", places[i][0]); users.get(String.valueOf(i + 1)).f.put("lng", places[i][1]); }

        Page p1 = addPage("1", "1", "greenearth", "Green Earth", "We plant trees in the city every weekend.", "2");
        p1.likes.add("2");
        Map<String, Object> ev = Backend.m("id", "1", "name", "Tree planting drive", "location", "City Park",
                "description", "Bring gloves and water.", "start_date", "2030-06-01", "start_time", "07:00",
                "end_date", "2030-06-01", "end_time", "10:00", "image", "img/event-1.png", "cover", "img/event-1.png", "join_status", "false");
        p1.events.add(ev);
        Page p2 = addPage("2", "2", "cityfoodies", "City Foodies", "Food spots, recipes and offers.", "3");
        p2.likes.add("1");
        Group g1 = addGroup("1", "2", "runners", "Runners Club", "Morning runs every Sunday.");
        g1.members.add("1");
        addGroup("2", "3", "booklovers", "Book Lovers", "One book a month, talked over tea.");

        Post a = addPost("1", "2", "quotes", "Morning run done! #fitness", now - h);
        a.likes.add("1"); a.likes.add("3");
        Comment c = new Comment(); c.id = "1"; c.userId = "1"; c.text = "Great job!"; c.time = now - h / 2; a.comments.add(c);
        addPost("2", "1", "single-image", "Sunset at the lake", now - 2 * h).file = IMG + "post-2.png";
        addPost("3", "1", "quotes", "Plant a tree this weekend with Green Earth.", now - 3 * h).pageId = "1";
        Post m = addPost("4", "3", "multiple-image", "Trip photos", now - 4 * h);
        m.multi.add(IMG + "post-4a.png"); m.multi.add(IMG + "post-4b.png"); m.file = m.multi.get(0);
        addPost("5", "4", "youtube", "Check out this video", now - 5 * h).youtube = "demoVideo01";
        addPost("6", "2", "quotes", "Sunday 6 am run at the park.", now - 6 * h).groupId = "1";
        Post l = addPost("7", "1", "url-link", "Interesting read", now - 7 * h);
        l.link = "https://newsfeed.example/?p=1"; l.linkTitle = "City opens new metro line"; l.linkImage = IMG + "article-1.png";
        l.linkContent = "The new line links the old town with the airport.";
        Post f = addPost("8", "2", "single-image", "Today's special: paneer tikka", now - 8 * h);
        f.pageId = "2"; f.file = IMG + "post-8.png";
        Post ad1 = addPost("9", "2", "single-image", "Festival sale: 20% off at City Foodies", now - 9 * h);
        ad1.pageId = "2"; ad1.file = IMG + "ad-1.png"; ad1.adPost = "1";
        Post ad2 = addPost("10", "1", "single-image", "Join the Green Earth cleanup drive", now - 10 * h);
        ad2.pageId = "1"; ad2.file = IMG + "ad-2.png"; ad2.adPost = "1";

        addNote("1", "2", "liked_post", "liked your post", "2", null);
        addNote("1", "3", "following", "sent you a friend request", "", "friend_request");
        for (User u : users.values()) if (u.wallet > 0) txn(u.id, "credit", u.wallet, u.phone, "Welcome bonus", "success");

        String[][] en = {
                {"News", "City opens new metro line", "Monsoon arrives early this year", "Local school wins science fair"},
                {"Lifestyle", "Five easy yoga poses", "Make masala tea at home", "Weekend trips near the city"},
                {"Video", "Watch: sunrise over the hills", "Watch: street food tour", "Watch: a day at the zoo"},
                {"Entertainment", "New film trailer released", "Music festival line-up announced"},
                {"uncategorized", "Notes from the editor", "Reader letters of the week"},
                {"ART", "Street murals brighten old town", "Pottery classes for beginners"},
                {"CULTURE", "Folk dance night at the fort", "Old bazaar traditions"},
                {"FOOD", "Best lentil soup recipe", "Mango season desserts"},
                {"HEALTH", "Walk thirty minutes a day", "Drink more water in summer"},
                {"PEOPLE", "Meet the city's oldest baker", "A teacher who rides 20 km to school"}};
        String[][] hi = {
                {"News", "\u0906\u091c \u0915\u0940 \u092c\u0921\u093c\u0940 \u0916\u092c\u0930",
                        "\u0936\u0939\u0930 \u092e\u0947\u0902 \u0928\u0908 \u092e\u0947\u091f\u094d\u0930\u094b \u0932\u093e\u0907\u0928 \u0936\u0941\u0930\u0942"},
                {"Lifestyle", "\u092f\u094b\u0917 \u0915\u0947 \u092a\u093e\u0902\u091a \u0906\u0938\u093e\u0928 \u0906\u0938\u0928",
                        "\u0918\u0930 \u092a\u0930 \u092c\u0928\u093e\u090f\u0902 \u0938\u094d\u0935\u093e\u0926\u093f\u0937\u094d\u091f \u091a\u093e\u092f"},
                {"Video", "\u092c\u093e\u0930\u093f\u0936 \u0938\u0947 \u092e\u094c\u0938\u092e \u0938\u0941\u0939\u093e\u0928\u093e",
                        "\u0935\u0940\u0921\u093f\u092f\u094b: \u0938\u0941\u092c\u0939 \u0915\u0940 \u0938\u0948\u0930"},
                {"Entertainment", "\u0928\u0908 \u092b\u093f\u0932\u094d\u092e \u0915\u093e \u091f\u094d\u0930\u0947\u0932\u0930 \u091c\u093e\u0930\u0940",
                        "\u092e\u0928\u094b\u0930\u0902\u091c\u0928: \u0938\u0902\u0917\u0940\u0924 \u0938\u092e\u093e\u0930\u094b\u0939"}};
        int n = 0;
        for (String[] row : en) for (int i = 1; i < row.length; i++) addArticle(++n, row[0], "en", row[i], now - n * h);
        for (String[] row : hi) for (int i = 1; i < row.length; i++) addArticle(++n, row[0], "hi", row[i], now - n * h);

        String[][] pc = {{"1", "Nature", "1", "Mountains", "2", "Rivers"}, {"2", "Festivals", "3", "Diwali", "4", "Holi"},
                {"3", "Animals", "5", "Birds", "6", "Pets"},
                {"4", "Cities", "7", "Agra", "8", "Bengaluru", "9", "Chennai", "10", "Delhi", "11", "Goa", "12", "Hyderabad",
                        "13", "Jaipur", "14", "Kochi", "15", "Kolkata", "16", "Lucknow", "17", "Mumbai", "18", "Mysuru",
                        "19", "Pune", "20", "Shimla", "21", "Surat", "22", "Udaipur", "23", "Varanasi", "24", "Vizag"}};
        for (String[] row : pc) {
            photoCats.add(cat(row, "category_id", "category_name"));
            for (int t = 2; t < row.length; t += 2)
                for (int k = 1; k <= 2; k++) {
                    String id = String.valueOf(photos.size() + 1);
                    photos.add(smap("image_id", id, "cat_id", row[0], "tag_id", row[t], "tag_name", row[t + 1],
                            "image_url", IMG + "photo-" + id + ".png", "image_desc", row[t + 1] + " photo " + k));
                }
        }
        String[][] ic = {{"1", "Sports", "1", "Cricket", "2", "Football"}, {"2", "Music", "3", "Bollywood", "4", "Classical"},
                {"3", "Travel", "5", "Mountains", "6", "Beaches"}, {"4", "Food", "7", "Street food", "8", "Desserts"}};
        for (String[] row : ic) interestCats.add(cat(row, "category_id", "category_name"));
        for (int i = 1; i <= 6; i++) quotes.add(IMG + "quote-" + i + ".png");
        String[][] vids = {{"Sunrise over the hills", "demoVideo01", "1520"}, {"Street food tour", "demoVideo02", "980"},
                {"A day at the zoo", "demoVideo03", "2310"}};
        for (int i = 0; i < vids.length; i++)
            videos.add(smap("video_id", String.valueOf(i + 1), "id", String.valueOf(i + 1), "video_title", vids[i][0],
                    "video_url", vids[i][1], "youtube_views", vids[i][2], "post_date", date(now - i * 24 * h)));
        for (int i = 1; i <= 4; i++) {
            List<String> urls = new ArrayList<>();
            urls.add(IMG + "meme-" + i + ".png");
            memes.add(Backend.m("image_id", String.valueOf(i), "desc", "Meme number " + i, "post_date", date(now - i * 24 * h),
                    "total_share", String.valueOf(i * 3), "image_url", urls));
        }
        offices.add(smap("office_id", "1", "tower_id", "T1", "page_id", "1", "office_business_name", "Green Earth Office",
                "office_contact_person", "Mr. Shah", "office_phone_no", "9800000001", "office_mail_id", "office@greenearth.example"));
        offices.add(smap("office_id", "2", "tower_id", "T1", "page_id", "1", "office_business_name", "Acme Design Studio",
                "office_contact_person", "Ms. Iyer", "office_phone_no", "9800000002", "office_mail_id", "hello@acme.example"));
    }

    private User addUser(String id, String username, String first, String last, String phone, String gender, double wallet) {
        User u = new User();
        u.id = id; u.phone = phone; u.wallet = wallet;
        u.f.put("username", username); u.f.put("first_name", first); u.f.put("last_name", last);
        u.f.put("email", username + "@mail.example"); u.f.put("gender", gender); u.f.put("birthday", "1995-01-01");
        u.f.put("about", "Hi, I am " + first + "."); u.f.put("city", "Noida"); u.f.put("state", "Uttar Pradesh");
        u.f.put("country_id", "1"); u.f.put("relationship", "0"); u.f.put("location", "Noida"); u.f.put("website", "");
        u.f.put("school", ""); u.f.put("working", ""); u.f.put("working_link", ""); u.f.put("password", "secret");
        u.f.put("avatar", IMG + "avatar-" + id + ".png"); u.f.put("cover", IMG + "cover-" + id + ".png");
        for (String k : new String[]{"message_privacy", "friend_privacy", "birth_privacy", "show_activities_privacy", "status", "share_my_location"})
            u.f.put(k, "0");
        u.f.put("post_privacy", "everyone");
        for (String k : new String[]{"finance_notification", "page_like_notification", "refer_notification", "share_ads_notification",
                "post_shared_notification", "friend_request", "friend_accept", "comment_notification"})
            u.noti.put(k, "1");
        users.put(id, u);
        return u;
    }

    public User newUser(String phone) {
        String id = next();
        return addUser(id, "user" + id, "", "", Store.digits(phone), "", 0);
    }

    private Page addPage(String id, String userId, String name, String title, String about, String category) {
        Page p = new Page();
        p.id = id; p.userId = userId; p.name = name; p.title = title; p.description = about; p.category = category;
        for (String k : new String[]{"company", "address", "phone", "website", "call_action_type", "call_action_type_url"}) p.f.put(k, "");
        p.f.put("avatar", IMG + "page-" + id + ".png"); p.f.put("cover", IMG + "page-cover-" + id + ".png");
        pages.put(id, p);
        return p;
    }

    public Page newPage(String userId, String name, String title, String about, String category) {
        return addPage(next(), userId, name, title, about, category);
    }

    private Group addGroup(String id, String userId, String name, String title, String about) {
        Group g = new Group();
        g.id = id; g.userId = userId; g.name = name; g.title = title; g.about = about; g.members.add(userId);
        groups.put(id, g);
        return g;
    }

    public Post addPost(String id, String userId, String kind, String text, long time) {
        Post p = new Post();
        p.id = id == null ? next() : id; p.userId = userId; p.kind = kind; p.text = text; p.time = time;
        Map<String, Post> fresh = new LinkedHashMap<>();
        if (id == null) { fresh.put(p.id, p); fresh.putAll(posts); posts.clear(); posts.putAll(fresh); }
        else posts.put(p.id, p);
        return p;
    }

    private void addArticle(int n, String cat, String lang, String title, long time) {
        Article a = new Article();
        a.id = String.valueOf(n); a.cat = cat; a.lang = lang; a.title = title; a.time = time; a.views = 100 + n * 7;
        a.video = cat.equals("Video") ? "demoVideo0" + (n % 3 + 1) : null;
        a.authorImage = IMG + "author-" + (n % 3 + 1) + ".png";
        a.content = "<p><b>" + title + "</b></p><p>" + ("hi".equals(lang)
                ? "\u092f\u0939 \u090f\u0915 \u0928\u092e\u0942\u0928\u093e \u0932\u0947\u0916 \u0939\u0948\u0964"
                : "This is a sample article in " + cat + ". It is here so every list has something to read.") + "</p>";
        articles.add(a);
    }

    private static Map<String, Object> cat(String[] row, String idKey, String nameKey) {
        List<Map<String, String>> tags = new ArrayList<>();
        for (int t = 2; t < row.length; t += 2) tags.add(smap("tag_id", row[t], "tag_name", row[t + 1]));
        return Backend.m(idKey, row[0], nameKey, row[1], "tag_data", tags);
    }

    static Map<String, String> bank(String holder, String bank, String no, String ifsc) {
        return smap("acc_holder_name", holder, "bank_name", bank, "bank_acc_no", no, "bank_ifsc", ifsc);
    }

    static Map<String, String> smap(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }
}
