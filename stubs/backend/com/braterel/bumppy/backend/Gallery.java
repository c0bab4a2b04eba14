// Stand-in backend, media side: images (seeded and uploaded), photo gallery, quotes, videos, memes and QR visitor check-in.
package com.braterel.bumppy.backend;

import com.braterel.bumppy.backend.Backend.Raw;
import com.braterel.bumppy.backend.Backend.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.braterel.bumppy.backend.Backend.m;
import static com.braterel.bumppy.backend.Social.fail;
import static com.braterel.bumppy.backend.Social.ok;

final class Gallery {
    private Gallery() { }

    private static int page(Req r) { return r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0; }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        return new ArrayList<>(all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size)));
    }

    /** One block per tag whose tag, or category, passes the filter: {tag_name, image_data[]}. */
    private static List<Object> blocks(Store s, String catId, String query) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : s.photoCats)
            for (Object t : (List<?>) c.get("tag_data")) {
                Map<?, ?> tag = (Map<?, ?>) t;
                String text = (tag.get("tag_name") + " " + c.get("category_name")).toLowerCase();
                if (catId != null && !catId.equals(c.get("category_id")) || query != null && !text.contains(query)) continue;
                List<Object> imgs = new ArrayList<>();
                for (Map<String, String> p : s.photos)
                    if (p.get("tag_id").equals(tag.get("tag_id")))
                        imgs.add(m("image_id", p.get("image_id"), "image_url", p.get("image_url"), "image_desc", p.get("image_desc")));
                out.add(m("image_id", tag.get("tag_id"), "tag_id", tag.get("tag_id"), "tag_name", tag.get("tag_name"), "image_data", imgs));
            }
        return out;
    }

    static void register(Backend b) {
        Store s = b.store();
        b.on("image", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            byte[] up = s.media.get(name);
            if (up == null) return new Raw(200, "image/png", s.png(r.host + r.path));
            String l = name.toLowerCase();
            return new Raw(200, l.endsWith(".png") ? "image/png" : l.endsWith(".gif") ? "image/gif"
                    : l.matches(".+\\.(mp4|3gp|webm|mov)") ? "video/mp4" : "image/jpeg", up);
        });
        b.on("staticmap", r -> new Raw(200, "image/png", s.png("staticmap")));
        b.on("media-gallery.php", r -> {
            if (r.has("get_media_cat_tag")) return s.photoCats;
            if (!r.has("memes")) return null;
            List<Map<String, Object>> all = new ArrayList<>(s.memes);
            if (r.p("filter").equals("asc")) Collections.reverse(all);
            else if (r.p("filter").equals("rand")) Collections.shuffle(all);
            return slice(all, page(r), 10);
        });
        b.on("photo-finder.php", r -> {
            String q = r.p("search_query").toLowerCase();
            if (r.has("suggested_keyword")) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : s.photoCats)
                    for (Object t : (List<?>) c.get("tag_data")) {
                        Map<?, ?> tag = (Map<?, ?>) t;
                        if (!q.isEmpty() && String.valueOf(tag.get("tag_name")).toLowerCase().contains(q))
                            out.add(m("ID", tag.get("tag_id"), "tag_name", tag.get("tag_name")));
                    }
                return m("api", "200", "msg", out.isEmpty() ? "No Records." : "", "data", out);
            }
            if (r.has("search_photo_gallery")) return q.isEmpty() ? new ArrayList<>() : blocks(s, null, q);
            // 15 blocks a page, the page size the category screen's scroll listener expects
            if (r.has("get_particular_category_photo")) return slice(blocks(s, r.p("photo_cat_id"), null), page(r), 15);
            if (r.has("top_block_list")) return slice(blocks(s, null, null), page(r), 15);
            return null;
        });
        b.on("quote_and_poster.php", r -> {
            List<Object> out = new ArrayList<>();
            for (String u : slice(s.quotes, page(r), 10)) out.add(m("file_url", u, "id", String.valueOf(s.quotes.indexOf(u) + 1)));
            return out;
        });
        Backend.Handler videos = r -> slice(s.videos, page(r), 10);
        b.on("video-gallery.php", videos);
        b.on("video-gallery-data.php", videos);

        // ---- QR visitor check-in ----
        b.on("type=scan_mobile_auth", r -> {
            String phone = Store.digits(r.p("visitor_mobile"));
            if (phone.isEmpty()) return fail("Please verify your mobile number first");
            if (s.visitors.containsKey(phone)) return ok("msg", "visitor_user", "user_id", s.visitors.get(phone), "phone_number", phone);
            Store.User u = s.byPhone(phone);
            return u == null ? fail("This mobile number is not registered") : ok("msg", "bumppy_user", "user_id", u.id, "phone_number", phone);
        });
        b.on("type=visitor_user_register", r -> {
            String phone = Store.digits(r.p("phone_number"));
            if (phone.isEmpty() || !s.pages.containsKey(r.p("page_id"))) return fail("Unknown page or mobile number");
            if (!s.visitors.containsKey(phone)) s.visitors.put(phone, "V" + s.next());
            return ok("status", "200", "message", "Visitor registered", "user_id", s.visitors.get(phone), "refer_verify", "");
        });
        b.on("type=visitor_office", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> o : s.offices)
                if (o.get("page_id").equals(r.p("page_id")) && o.get("tower_id").equals(r.p("tower_id"))) out.add(o);
            return out.isEmpty() ? Social.with(fail("No office found in this tower"), "office_data", out) : ok("status", "200", "message", "", "office_data", out);
        });
        b.on("type=visitor_timetable", r -> {
            boolean office = false;
            for (Map<String, String> o : s.offices) office |= o.get("office_id").equals(r.p("office_id")) && o.get("page_id").equals(r.p("page_id"));
            if (!office || !s.visitors.containsValue(r.p("visitor_id")) && s.user(r.p("visitor_id")) == null || r.p("person_name").isEmpty())
                return m("status", "400", "msg", "Could not record the visit");
            s.visits.add(Store.smap("page_id", r.p("page_id"), "tower_id", r.p("tower_id"), "office_id", r.p("office_id"),
                    "visitor_id", r.p("visitor_id"), "person_name", r.p("person_name"), "time", String.valueOf(System.currentTimeMillis())));
            return ok("status", "200", "msg", "Your visit is recorded");
        });
    }
}
