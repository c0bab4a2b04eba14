// Stand-in backend, article side: the news feed, briefs, single article, related posts, categories and search.
package com.braterel.bumppy.backend;

import com.braterel.bumppy.backend.Backend.Req;
import com.braterel.bumppy.backend.Store.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class News {
    private News() { }

    static void register(Backend b) {
        Store s = b.store();
        b.on("testallpost.php", r -> page(list(s, null, lang(r)), r, 15));
        b.on("brief.php", r -> list(s, null, lang(r)));
        b.on("testsinglepost.php", r -> single(s, r));
        b.on("relatedpost.php", r -> related(s, r, lang(r)));
        b.on("hindi-related-post.php", r -> related(s, r, "hi"));
        b.on("testcategory.php", r -> {
            String cat = r.p("cat");
            boolean hi = cat.endsWith("-hi");
            String base = hi ? cat.substring(0, cat.length() - 3) : cat;
            return page(list(s, base, hi ? "hi" : "en"), r, base.equals("uncategorized") ? 30 : 15);
        });
        b.on("search.php", r -> {
            String q = r.any("search", "search_key", "keyword", "query", "search_query", "s", "q").toLowerCase();
            List<Object> out = new ArrayList<>();
            for (Article a : s.articles)
                if (!q.isEmpty() && a.title.toLowerCase().contains(q) && (r.p("language").isEmpty() || lang(r).equals(a.lang))) out.add(json(a));
            return out;
        });
        b.on("page.php", r -> "<html><body style='color:#222;background:#fff'><h2>About Bumppy</h2>"
                + "<p>News, a timeline with friends, pages and groups, a photo gallery and a wallet in one app.</p></body></html>");
        b.on("participants.php", r -> "<html><body><h3>Event registration</h3><p>You are registered for event " + r.p("e") + ".</p></body></html>");
        b.on("type=create-page-data", r -> "<html><body><h3>How it works: create a page</h3><p>Pick a level, name your page and "
                + "choose a category. Level 5 pages are free; paid pages open after the payment is confirmed.</p></body></html>");
        b.on("type=advertisement-desc-data", r -> "<html><body><h3>How it works: ads</h3><p>Share or view ad posts to earn "
                + "up to your daily limit. Earnings show in your wallet.</p></body></html>");
    }

    private static String lang(Req r) { return "hi".equals(r.p("language")) || "hi".equals(r.p("lang")) ? "hi" : "en"; }

    private static List<Object> list(Store s, String cat, String lang) {
        List<Object> out = new ArrayList<>();
        for (Article a : s.articles) if (a.lang.equals(lang) && (cat == null || a.cat.equalsIgnoreCase(cat))) out.add(json(a));
        return out;
    }

    private static List<Object> page(List<Object> all, Req r, int size) {
        int p = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0;
        return new ArrayList<>(all.subList(Math.min(all.size(), p * size), Math.min(all.size(), (p + 1) * size)));
    }

    private static Article find(Store s, String id) {
        for (Article a : s.articles) if (a.id.equals(id)) return a;
        return null;
    }

    private static Object single(Store s, Req r) {
        Article a = find(s, r.p("single_post_id"));
        List<Object> out = new ArrayList<>();
        if (a != null) { a.views++; out.add(json(a)); }
        return out;
    }

    private static Object related(Store s, Req r, String lang) {
        Article a = find(s, r.p("single_post_id"));
        List<Object> out = new ArrayList<>();
        for (Article o : s.articles)
            if (a != null && o != a && o.lang.equals(lang) && (o.cat.equals(a.cat) || out.size() < 2) && out.size() < 6) out.add(json(o));
        return out;
    }

    static Map<String, Object> json(Article a) {
        String link = "https://newsfeed.example/?p=" + a.id;
        String excerpt = a.content.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        return Backend.m("id", a.id, "post_title", a.title, "post_date", Store.date(a.time), "permalink", link,
                "post_permalink", link, "post_url", link, "display_name", a.author, "feature_url", Store.IMG + "article-" + a.id + ".png",
                "post_views_count", String.valueOf(a.views), "author_image", a.authorImage, "category", a.cat,
                "feature_video_url", a.video, "post_excerpt", excerpt, "post_content", a.content);
    }
}
