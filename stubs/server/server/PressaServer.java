/*
 * Stand-in for the app's REST backend (the server behind mobile.ru.pressanewrelease.network.RestApi,
 * the app's only outside service), so that the app runs and is tested without it: a small in-memory
 * server on the JDK's com.sun.net.httpserver with Gson, seeded from seed.json beside it, used by the
 * tests and the start example. It is no part of the app.
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's REST backend (the app's only outside service), for the tests and the
 * start example. Plain JDK HTTP server + Gson, all state in memory, seeded from {@code seed.json}
 * beside this class on the class path; issue PDFs are made with PDFBox at start-up
 * ({@link IssuePdfs}).
 * <p>
 * The paths and parameters are those of {@code mobile.ru.pressanewrelease.network.RestApi}: reads
 * are GET with query parameters, writes are form-encoded POST. Every JSON answer is an envelope
 * {@code {"status": 0, "data": ...}}; a refused request answers HTTP 200 with a non-zero status and
 * a Russian {@code user_error} (codes below), so the app's models always get a body.
 * <p>
 * Tokens: {@code api/token} issues guest tokens, login and register issue user tokens. An unknown
 * or missing token is a guest. Guests read everything except the full issue PDF, which, like
 * {@code info.pdf} of the reader data, is only given to users whose paid flag is set.
 */
public final class PressaServer {

    //region:constants
    /** The seeded user (not paid), with one favourite issue, one bookmark and one push edition. */
    public static final String USER_EMAIL = "reader@pressa.example";
    public static final String USER_PASSWORD = "reader1";
    /** A second seeded user with empty lists; like every user it is paid only once a test calls setPaid. */
    public static final String PAID_USER_EMAIL = "subscriber@pressa.example";
    public static final String PAID_USER_PASSWORD = "subscr1";

    /** System property the app reads its base URL from. */
    public static final String URL_PROPERTY = "pressa.api.url";
    /** Entries per page of the theme and archive lists. */
    public static final int PAGE_SIZE = 4;
    /** Pages listed in the reader data for users who have not paid. */
    public static final int PREVIEW_PAGES = 2;
    /** Articles in the feed. */
    public static final int FEED_ARTICLES = 9;
    /** Last searches remembered per token. */
    public static final int LAST_SEARCHES = 10;

    /** Status codes, in the order of the app's error_codes array (res/values/arrays.xml). */
    public static final int OK = 0;
    public static final int E_REQUEST = 1;
    public static final int E_LOGIN = 2;
    public static final int E_EMAIL_TAKEN = 3;
    public static final int E_EMAIL_UNKNOWN = 4;
    public static final int E_AUTH = 5;
    /** Also "server error": a purchase that cannot be verified. */
    public static final int E_PURCHASE = 6;
    public static final int E_NOT_FOUND = 7;

    private static final Set<String> POST_PATHS = new HashSet<>(Arrays.asList(
            "/api/login", "/api/register", "/api/reset", "/api/check30", "/api/favorites/change",
            "/api/notifications/change", "/api/bookmarks/change", "/api/purchase"));
    //endregion

    //region:state
    private static PressaServer instance;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Seed reader: snake_case JSON names onto the camelCase fields below. */
    private final Gson seedGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /** The issue PDFs ("pdf/101/issue.pdf", "pdf/101/page-1.pdf"), made from the seed at start-up. */
    private final IssuePdfs pdfs;

    // Everything below is guarded by this and reloaded by reset().
    private Seed seed;
    private final Map<Integer, Edition> editions = new LinkedHashMap<>();
    private final Map<Integer, Theme> themes = new LinkedHashMap<>();
    private final Map<Integer, Issue> issues = new LinkedHashMap<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<Integer, Content> contents = new HashMap<>();
    private final Map<Integer, Issue> contentIssue = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Token to the user's email, or "" for a guest token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Token to the edition ids its searches found, newest first. */
    private final Map<String, LinkedList<Integer>> searches = new HashMap<>();
    /** "type:id" to the number of check30 calls. */
    private final Map<String, Integer> views = new HashMap<>();
    private boolean failing;
    private boolean garbled;
    //endregion

    //region:start

    /**
     * Starts the server once per JVM on a free 127.0.0.1 port and points the app at it through the
     * system property {@value #URL_PROPERTY}.
     */
    public static synchronized PressaServer get() {
        if (instance == null) {
            try {
                instance = new PressaServer(0);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the server stand-in", e);
            }
            System.setProperty(URL_PROPERTY, instance.getUrl());
        }
        return instance;
    }

    /** Runs the server on its own: {@code java server.PressaServer [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        PressaServer server = new PressaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Pressa server stand-in at " + server.getUrl());
    }

    private PressaServer(int port) throws IOException {
        reset();
        pdfs = new IssuePdfs(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "pressa-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }
    //endregion

    //region:test API

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the seed state: users, favourites, bookmarks, push flags; forgets tokens, searches, views. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(seedStream(), StandardCharsets.UTF_8)) {
            seed = seedGson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed.json", e);
        }
        editions.clear();
        themes.clear();
        issues.clear();
        articles.clear();
        contents.clear();
        contentIssue.clear();
        users.clear();
        for (Theme t : seed.themes) themes.put(t.id, t);
        for (Edition e : seed.editions) editions.put(e.id, e);
        for (Article a : seed.articles) articles.put(a.id, a);
        for (Issue i : seed.issues) {
            issues.put(i.id, i);
            for (Content c : i.contents) {
                contents.put(c.id, c);
                contentIssue.put(c.id, i);
            }
        }
        for (User u : seed.users) users.put(key(u.email), u);
        tokens.clear();
        searches.clear();
        views.clear();
        failing = false;
        garbled = false;
    }

    /** Sets a user's paid flag; paid users get a finish date a month ahead. */
    public synchronized void setPaid(String email, boolean paid) {
        User u = requireUser(email);
        u.paid = paid;
        u.finishDate = paid ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)) : null;
    }

    /** While set, every request answers HTTP 500 (the app's server-error paths). */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * While set, every API request answers HTTP 200 with a body that is not JSON, so the app's
     * requests fail with a parse error (its failure paths other than lost connectivity).
     */
    public synchronized void setGarbled(boolean garbled) {
        this.garbled = garbled;
    }

    /** A fresh login token for a stored user, as a successful login would return; null if unknown. */
    public synchronized String tokenFor(String email) {
        User u = users.get(key(email));
        return u == null ? null : newToken(u.email);
    }

    public synchronized boolean hasUser(String email) {
        return users.containsKey(key(email));
    }

    public synchronized boolean isPaid(String email) {
        return requireUser(email).paid;
    }

    public synchronized boolean isFavorite(String email, int issueId) {
        return requireUser(email).favorites.contains(issueId);
    }

    public synchronized boolean isPush(String email, String editionId) {
        return requireUser(email).push.contains(Integer.valueOf(editionId));
    }

    public synchronized boolean hasBookmark(String email, int issueId, int page) {
        return requireUser(email).bookmarks.contains(new Bookmark(issueId, page));
    }

    /** How many check30 calls came for ("article"|"issue", id). */
    public synchronized int check30Count(String type, String id) {
        Integer n = views.get(type + ":" + id);
        return n == null ? 0 : n;
    }
    //endregion

    //region:HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, error(E_REQUEST, "Внутренняя ошибка сервера"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        // PDFs are made outside the lock, so a slow one does not hold up other requests.
        if (path.startsWith("/pdf/")) {
            return pdf(path.substring(1), p.get("token"));
        }
        return api(method, path, p);
    }

    private synchronized Reply api(String method, String path, Map<String, String> p) {
        if (failing) {
            return unavailable();
        }
        if (garbled) {
            return new Reply(200, "application/json; charset=utf-8", "<html>".getBytes(StandardCharsets.UTF_8));
        }
        if (POST_PATHS.contains(path) != "POST".equals(method)) {
            return json(405, error(E_REQUEST, "Неверный метод запроса"));
        }
        String token = p.get("token");
        switch (path) {
            case "/api/token": return ok(map("token", newToken("")));
            case "/api/login": return login(p.get("email"), p.get("password"));
            case "/api/register": return register(p.get("email"), p.get("password"));
            case "/api/reset": return resetPassword(p.get("email"));
            case "/api/feed": return feed();
            case "/api/article": return article(number(p.get("id")));
            case "/api/library": return ok(map("magazines", section("magazines"), "newspaper", section("newspaper")));
            case "/api/theme": return theme(number(p.get("id")), ids(p.get("except")));
            case "/api/search": return search(token, p.get("query"));
            case "/api/search/last": return searchLast(token);
            case "/api/edition": return edition(user(token), number(p.get("id")));
            case "/api/issue": return issue(user(token), number(p.get("id")));
            case "/api/archive": return archive(number(p.get("edition")), p.get("year"), ids(p.get("except")));
            case "/api/check30": return check30(p.get("type"), number(p.get("id")));
            case "/api/favorites": return favorites(user(token));
            case "/api/favorites/change": return changeFavorite(user(token), number(p.get("id")), p.get("type"), number(p.get("value")));
            case "/api/notifications": return notifications(user(token));
            case "/api/notifications/change": return changePush(user(token), number(p.get("id_edition")), number(p.get("value")));
            case "/api/bookmarks": return bookmarks(user(token));
            case "/api/bookmarks/change": return changeBookmark(user(token), number(p.get("id_issue")), number(p.get("page")), number(p.get("value")));
            case "/api/reader": return reader(user(token), number(p.get("id")), false);
            case "/api/reader/text": return reader(user(token), number(p.get("id")), true);
            case "/api/reader/content": return content(number(p.get("id")));
            case "/api/user":
            case "/api/user/subscription": return userInfo(user(token));
            case "/api/purchase": return purchase(user(token));
            default: return json(404, error(E_NOT_FOUND, "Нет такого адреса"));
        }
    }
    //endregion

    //region:auth

    private Reply login(String email, String password) {
        User u = users.get(key(email));
        if (u == null || password == null || !u.password.equals(password)) {
            return fail(E_LOGIN, "Неверный email или пароль");
        }
        return ok(map("token", newToken(u.email), "email", u.email));
    }

    private Reply register(String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(E_REQUEST, "Некорректный email");
        }
        if (password == null || password.length() < 6) {
            return fail(E_REQUEST, "Пароль должен быть не короче 6 символов");
        }
        email = email.trim();
        if (users.containsKey(key(email))) {
            return fail(E_EMAIL_TAKEN, "Пользователь с таким email уже зарегистрирован");
        }
        User u = new User();
        u.email = email;
        u.password = password;
        users.put(key(email), u);
        return ok(map("token", newToken(email), "email", email));
    }

    private Reply resetPassword(String email) {
        User u = users.get(key(email));
        if (u == null) {
            return fail(E_EMAIL_UNKNOWN, "Пользователь с таким email не найден");
        }
        // No mail leaves this machine; the answer says where it would have gone.
        return ok(map("email", u.email));
    }

    private Reply userInfo(User u) {
        if (u == null) return needLogin();
        return ok(map("email", u.email, "paid", u.paid ? "1" : "0",
                "finish_date", u.paid && u.finishDate != null ? u.finishDate : ""));
    }

    private Reply purchase(User u) {
        if (u == null) return needLogin();
        return fail(E_PURCHASE, "Не удалось подтвердить покупку: магазин приложений недоступен. Подписка не оформлена");
    }
    //endregion

    //region:feed and library

    private Reply feed() {
        List<Object> strip = new ArrayList<>();
        for (Edition e : editions.values()) {
            strip.add(map("id", String.valueOf(e.id), "middle_image", e.cover));
        }
        List<Article> sorted = new ArrayList<>(articles.values());
        Collections.sort(sorted, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                return b.createDate.compareTo(a.createDate);
            }
        });
        List<Object> cards = new ArrayList<>();
        for (Article a : sorted.subList(0, Math.min(FEED_ARTICLES, sorted.size()))) {
            cards.add(map("id", String.valueOf(a.id), "title", a.title, "subtitle", a.subtitle,
                    "middle_image", a.middleImage, "name_edition", editions.get(a.edition).name));
        }
        return ok(map("editions", strip, "articles", cards));
    }

    private Reply article(Integer id) {
        Article a = id == null ? null : articles.get(id);
        if (a == null) return notFound();
        return ok(map("id_issue", a.idIssue, "title", a.title, "subtitle", a.subtitle, "text", a.text,
                "author", a.author, "create_date", a.createDate, "high_image", a.highImage));
    }

    private Map<String, Object> section(String section) {
        List<Object> sectionThemes = new ArrayList<>();
        for (Theme t : themes.values()) {
            if (t.section.equals(section)) sectionThemes.add(map("id", String.valueOf(t.id), "name", t.name));
        }
        List<Object> sectionEditions = new ArrayList<>();
        for (Edition e : editions.values()) {
            if (e.section.equals(section)) {
                sectionEditions.add(map("id", String.valueOf(e.id), "name", e.name, "cover", e.cover));
            }
        }
        return map("themes", sectionThemes, "edition", sectionEditions);
    }

    /** Popular: the theme's editions by issue views (check30), at most five; then a page of its editions. */
    private Reply theme(Integer id, Set<Integer> except) {
        if (id == null || !themes.containsKey(id)) return notFound();
        List<Edition> ofTheme = new ArrayList<>();
        for (Edition e : editions.values()) {
            if (e.theme == id) ofTheme.add(e);
        }
        List<Edition> byViews = new ArrayList<>(ofTheme);
        Collections.sort(byViews, new Comparator<Edition>() {
            @Override
            public int compare(Edition a, Edition b) {
                return editionViews(b) - editionViews(a);
            }
        });
        List<Object> popular = new ArrayList<>();
        for (Edition e : byViews.subList(0, Math.min(5, byViews.size()))) {
            popular.add(map("id", String.valueOf(e.id), "name", e.name, "cover", e.cover));
        }
        List<Edition> left = new ArrayList<>();
        for (Edition e : ofTheme) {
            if (!except.contains(e.id)) left.add(e);
        }
        List<Object> page = new ArrayList<>();
        for (Edition e : left.subList(0, Math.min(PAGE_SIZE, left.size()))) {
            page.add(map("id", String.valueOf(e.id), "name", e.name));
        }
        return ok(map("popular", popular, "edition", page, "finished", left.size() <= PAGE_SIZE));
    }

    private int editionViews(Edition e) {
        int n = 0;
        for (Issue i : issuesOf(e.id)) n += check30Count("issue", String.valueOf(i.id));
        return n;
    }

    private Reply search(String token, String query) {
        if (query == null || query.trim().isEmpty()) return fail(E_REQUEST, "Введите название издания");
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        List<Integer> found = new ArrayList<>();
        for (Edition e : editions.values()) {
            if (e.name.toLowerCase(Locale.ROOT).contains(needle)) {
                items.add(map("id", e.id, "name", e.name));
                found.add(e.id);
            }
        }
        if (token != null) {
            LinkedList<Integer> last = searches.get(token);
            if (last == null) {
                last = new LinkedList<>();
                searches.put(token, last);
            }
            for (int k = found.size() - 1; k >= 0; k--) {
                last.remove(found.get(k));
                last.addFirst(found.get(k));
            }
            while (last.size() > LAST_SEARCHES) last.removeLast();
        }
        return ok(map("finish", 1, "items", items));
    }

    private Reply searchLast(String token) {
        List<Object> items = new ArrayList<>();
        if (token != null && searches.containsKey(token)) {
            for (Integer id : searches.get(token)) items.add(map("id", id, "name", editions.get(id).name));
        }
        return ok(map("items", items));
    }

    private Reply edition(User u, Integer id) {
        Edition e = id == null ? null : editions.get(id);
        if (e == null) return notFound();
        List<Object> list = new ArrayList<>();
        for (Issue i : issuesOf(e.id)) {
            list.add(map("id", i.id, "number", i.number, "cover", i.cover, "create_date", i.createDate,
                    "is_favorite", flag(u != null && u.favorites.contains(i.id))));
        }
        return ok(map("logo", e.logo, "name", e.name,
                "is_push_notification", flag(u != null && u.push.contains(e.id)), "list", list));
    }

    private Reply issue(User u, Integer id) {
        Issue i = id == null ? null : issues.get(id);
        if (i == null) return notFound();
        Edition e = editions.get(i.edition);
        return ok(map("name", e.name, "logo", e.logo, "id_edition", String.valueOf(e.id), "number", i.number,
                "create_date", i.createDate, "cover", i.cover,
                "is_favorite", flag(u != null && u.favorites.contains(i.id)),
                "is_push_notification", flag(u != null && u.push.contains(e.id))));
    }

    /** A page of an edition's issues of one year, newest first, without the ids already shown. */
    private Reply archive(Integer editionId, String year, Set<Integer> except) {
        if (editionId == null || !editions.containsKey(editionId)) return notFound();
        List<Issue> left = new ArrayList<>();
        for (Issue i : issuesOf(editionId)) {
            if (year != null && i.createDate.startsWith(year + "-") && !except.contains(i.id)) left.add(i);
        }
        List<Object> list = new ArrayList<>();
        for (Issue i : left.subList(0, Math.min(PAGE_SIZE, left.size()))) {
            list.add(map("id", String.valueOf(i.id), "number", i.number, "cover", i.cover, "create_date", i.createDate));
        }
        return ok(map("finished", flag(left.size() <= PAGE_SIZE), "list", list));
    }

    private Reply check30(String type, Integer id) {
        if (id == null || !("article".equals(type) || "issue".equals(type))) return fail(E_REQUEST, "Неверный запрос");
        if ("article".equals(type) ? !articles.containsKey(id) : !issues.containsKey(id)) return notFound();
        views.put(type + ":" + id, check30Count(type, String.valueOf(id)) + 1);
        return ok(map());
    }
    //endregion

    //region:user lists

    private Reply favorites(User u) {
        if (u == null) return needLogin();
        List<Object> list = new ArrayList<>();
        for (Integer id : newestFirst(u.favorites)) {
            Issue i = issues.get(id);
            list.add(map("id", i.id, "number", i.number, "cover", i.cover, "name", editions.get(i.edition).name));
        }
        return ok(map("list", list));
    }

    private Reply changeFavorite(User u, Integer issueId, String type, Integer value) {
        if (u == null) return needLogin();
        if (!"issue".equals(type) || !isFlag(value)) return fail(E_REQUEST, "Неверный запрос");
        if (issueId == null || !issues.containsKey(issueId)) return notFound();
        if (value == 1) u.favorites.add(issueId); else u.favorites.remove(issueId);
        return ok(map("value", flag(u.favorites.contains(issueId))));
    }

    private Reply notifications(User u) {
        if (u == null) return needLogin();
        List<Object> list = new ArrayList<>();
        for (Integer id : newestFirst(u.push)) list.add(map("name", editions.get(id).name, "id_edition", id));
        return ok(map("list", list, "finished", true));
    }

    private Reply changePush(User u, Integer editionId, Integer value) {
        if (u == null) return needLogin();
        if (!isFlag(value)) return fail(E_REQUEST, "Неверный запрос");
        if (editionId == null || !editions.containsKey(editionId)) return notFound();
        if (value == 1) u.push.add(editionId); else u.push.remove(editionId);
        return ok(map("value", flag(u.push.contains(editionId))));
    }

    private Reply bookmarks(User u) {
        if (u == null) return needLogin();
        List<Object> list = new ArrayList<>();
        for (Bookmark b : newestFirst(u.bookmarks)) {
            Issue i = issues.get(b.issue);
            list.add(map("name", editions.get(i.edition).name, "number", i.number, "page", b.page, "id_issue", i.id));
        }
        return ok(map("list", list));
    }

    private Reply changeBookmark(User u, Integer issueId, Integer page, Integer value) {
        if (u == null) return needLogin();
        if (!isFlag(value) || page == null) return fail(E_REQUEST, "Неверный запрос");
        Issue i = issueId == null ? null : issues.get(issueId);
        if (i == null) return notFound();
        if (page < 1 || page > i.pages) return fail(E_REQUEST, "Нет такой страницы");
        Bookmark b = new Bookmark(issueId, page);
        if (value == 1) u.bookmarks.add(b); else u.bookmarks.remove(b);
        return ok(map("value", flag(u.bookmarks.contains(b))));
    }
    //endregion

    //region:reader

    /**
     * Reader data (ReaderData) or, for the text reader, contents (DataText). Users who have not paid
     * get no full PDF (info.pdf left out) and only the first {@value #PREVIEW_PAGES} pages.
     */
    private Reply reader(User u, Integer id, boolean text) {
        Issue i = id == null ? null : issues.get(id);
        if (i == null) return notFound();
        Edition e = editions.get(i.edition);
        boolean paid = u != null && u.paid;
        List<Object> pages = new ArrayList<>();
        for (int n = 1; n <= (paid ? i.pages : Math.min(PREVIEW_PAGES, i.pages)); n++) {
            pages.add(map("page", n, "pdf", IssuePdfs.pagePath(i.id, n), "preview", "pdf/" + i.id + "/page-" + n + ".png",
                    "bookmark", flag(u != null && u.bookmarks.contains(new Bookmark(i.id, n)))));
        }
        List<Object> toc = new ArrayList<>();
        for (Content c : i.contents) {
            toc.add(text ? map("id", String.valueOf(c.id), "title", c.title, "subtitle", c.subtitle, "page", c.page)
                    : map("id", c.id, "page", c.page, "image", c.image, "title", c.title, "subtitle", c.subtitle,
                    "author", c.author));
        }
        if (text) {
            return ok(map("content", toc, "info", map("name", e.name), "pages", pages));
        }
        Map<String, Object> info = map("id", i.id, "name", e.name, "number", i.number, "pdf", paid ? IssuePdfs.issuePath(i.id) : null,
                "pages_count", i.pages, "banner", false, "date", i.createDate);
        return ok(map("info", info, "content", toc, "pages", pages));
    }

    private Reply content(Integer id) {
        Content c = id == null ? null : contents.get(id);
        if (c == null) return notFound();
        return ok(map("title", c.title, "subtitle", c.subtitle, "author", c.author, "text", c.text, "image", c.image));
    }

    /** Page PDFs go to anyone; the full issue PDF only to a paid user's token. */
    private Reply pdf(String path, String token) {
        synchronized (this) {
            if (failing) return unavailable();
            if (path.endsWith("/" + IssuePdfs.ISSUE_FILE)) {
                User u = user(token);
                if (u == null || !u.paid) return json(403, error(E_AUTH, "Полная версия номера доступна по подписке"));
            }
        }
        byte[] bytes = pdfs.get(path);
        if (bytes == null) return json(404, error(E_NOT_FOUND, "Файл не найден"));
        return new Reply(200, "application/pdf", bytes);
    }
    //endregion

    //region:helpers

    private static InputStream seedStream() {
        InputStream in = PressaServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path beside PressaServer");
        return in;
    }

    private String newToken(String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return token;
    }

    /** The logged-in user of a token; null for guests and unknown tokens. */
    private User user(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null || email.isEmpty() ? null : users.get(key(email));
    }

    private User requireUser(String email) {
        User u = users.get(key(email));
        if (u == null) throw new IllegalArgumentException("No user " + email);
        return u;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** An edition's issues, newest first. */
    private List<Issue> issuesOf(int editionId) {
        List<Issue> list = new ArrayList<>();
        for (Issue i : issues.values()) {
            if (i.edition == editionId) list.add(i);
        }
        Collections.sort(list, new Comparator<Issue>() {
            @Override
            public int compare(Issue a, Issue b) {
                int byDate = b.createDate.compareTo(a.createDate);
                return byDate != 0 ? byDate : b.id - a.id;
            }
        });
        return list;
    }

    private static <T> List<T> newestFirst(Set<T> added) {
        List<T> list = new ArrayList<>(added);
        Collections.reverse(list);
        return list;
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "12,15" to {12, 15}; empty or absent gives none, non-numbers are skipped. */
    private static Set<Integer> ids(String s) {
        Set<Integer> set = new HashSet<>();
        if (s != null) {
            for (String part : s.split(",")) {
                Integer n = number(part);
                if (n != null) set.add(n);
            }
        }
        return set;
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    private static boolean isFlag(Integer value) {
        return value != null && (value == 0 || value == 1);
    }

    /** An insertion-ordered map from alternating keys and values; null values are left out of the JSON. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    private static Map<String, Object> error(int status, String userError) {
        return map("status", status, "user_error", userError);
    }

    private Reply ok(Object data) {
        return json(200, map("status", OK, "data", data));
    }

    private Reply fail(int status, String userError) {
        return json(200, error(status, userError));
    }

    private Reply needLogin() {
        return fail(E_AUTH, "Войдите в аккаунт, чтобы продолжить");
    }

    private Reply unavailable() {
        return json(500, error(E_REQUEST, "Сервер временно недоступен"));
    }

    private Reply notFound() {
        return fail(E_NOT_FOUND, "Не найдено");
    }

    private Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // A malformed pair is left out.
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
    //endregion

    //region:seed model (seed.json, snake_case names)

    static final class Seed {
        List<Theme> themes;
        List<Edition> editions;
        List<Issue> issues;
        List<Article> articles;
        List<User> users;
    }

    static final class Theme {
        int id;
        String name;
        String section;
    }

    static final class Edition {
        int id;
        String name;
        /** "magazines" or "newspaper", the library's two sections. */
        String section;
        int theme;
        String cover;
        String logo;
    }

    static final class Issue {
        int id;
        int edition;
        String number;
        String cover;
        /** "yyyy-MM-dd HH:mm:ss". */
        String createDate;
        int pages;
        List<Content> contents = new ArrayList<>();
    }

    static final class Content {
        int id;
        int page;
        String title;
        String subtitle;
        String author;
        String image;
        String text;
    }

    static final class Article {
        int id;
        String title;
        String subtitle;
        String text;
        String author;
        String createDate;
        String middleImage;
        String highImage;
        int edition;
        int idIssue;
    }

    static final class User {
        String email;
        String password;
        boolean paid;
        /** "yyyy-MM-dd'T'HH:mm:ss", as the app parses it. */
        String finishDate;
        LinkedHashSet<Integer> favorites = new LinkedHashSet<>();
        LinkedHashSet<Integer> push = new LinkedHashSet<>();
        LinkedHashSet<Bookmark> bookmarks = new LinkedHashSet<>();
    }

    static final class Bookmark {
        int issue;
        int page;

        Bookmark() {
        }

        Bookmark(int issue, int page) {
            this.issue = issue;
            this.page = page;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Bookmark && ((Bookmark) o).issue == issue && ((Bookmark) o).page == page;
        }

        @Override
        public int hashCode() {
            return issue * 1000 + page;
        }
    }
    //endregion
}
