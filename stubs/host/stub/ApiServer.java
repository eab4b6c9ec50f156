// Stand-in for the app's web service and for the Twitter search it calls, for tests and the
// start command; not the real service. Data comes from stubs/data/server.json (relative to the
// working directory), is kept in memory and changed by the requests; files are served from
// stubs/data/files/. Binds to 127.0.0.1 only.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    public static final String SERVICE_PATH = "/service/ApiService.svc/";
    public static final String TWITTER_PATH = "/1.1/search/tweets.json";
    public static final String FILES_PATH = "/files/";

    /** The record kinds, named as in the Changes reply. */
    public static final String[] KINDS = {"Events", "GenInfoes", "Partners", "People", "Sessions", "Plans", "Files"};

    private static final DateTimeFormatter TWITTER_DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private final HttpServer http;
    private final Path filesDir;
    private final Map<String, Object> db;
    private final List<String> requestLog = new ArrayList<>();
    private long lastStamp;

    // ------------------------------------------------------------------ life cycle

    /** Loads stubs/data/server.json and listens on 127.0.0.1 at a port the OS picks. */
    public static ApiServer start() throws IOException {
        return new ApiServer(Paths.get("stubs", "data"), 0);
    }

    private ApiServer(Path dataDir, int port) throws IOException {
        filesDir = dataDir.resolve("files").toAbsolutePath().normalize();
        try {
            db = asMap(parse(Files.readString(dataDir.resolve("server.json"), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        for (String kind : KINDS) {
            for (Map<String, Object> r : list(kind)) {
                lastStamp = Math.max(lastStamp, num(r.get("UpdatedMs")));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    /** The WS_URL prefix, ending in "/". */
    public String baseUrl() {
        return host() + SERVICE_PATH;
    }

    /** Replaces https://api.twitter.com/1.1/search/tweets.json; the app appends "?q=...". */
    public String twitterUrl() {
        return host() + TWITTER_PATH;
    }

    // ------------------------------------------------------------------ test helpers

    /** Every request received so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** Sets one field of a record and stamps it, as the service's editors would; IsDeleted true deletes it. */
    public synchronized void change(String kind, int id, String key, Object value) {
        Map<String, Object> r = find(kind, id);
        r.put(key, value);
        stampRecord(r);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.startsWith(FILES_PATH)) {
                serveFile(ex, path.substring(FILES_PATH.length()));
                return;
            }
            Map<String, String> q = params(ex);
            // Requests to the Twitter search path are answered without checking for credentials,
            // whereas the real v1.1 search endpoint rejects requests that carry no OAuth
            // authorization.
            Object reply = path.equals(TWITTER_PATH) ? twitter(q) : api(lastSegment(path), q);
            send(ex, 200, "application/json; charset=utf-8", org.json.JSONObject.wrap(reply).toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = filesDir.resolve(name).normalize();
        if (!name.isEmpty() && f.startsWith(filesDir) && Files.isRegularFile(f)) {
            send(ex, 200, contentType(f.getFileName().toString()), Files.readAllBytes(f));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("No file " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Query string, plus a form-encoded body if any; keys lower-cased, values form-decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), out);
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!body.isEmpty() && (type == null || type.contains("x-www-form-urlencoded"))) {
                decodeForm(body.trim(), out);
            }
        }
        return out;
    }

    private static void decodeForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    // ------------------------------------------------------------------ API methods

    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized Object api(String method, Map<String, String> q) {
        try {
            switch (method.toLowerCase(Locale.ROOT)) {
                case "retrieveappversion": return ok(str(db.get("AppVersion")));
                case "profile": return profile(q);
                case "updateprofile": return updateProfile(q);
                case "events": return ok(events());
                case "event": return ok(event(q));
                case "changes": return ok(changes(q));
                case "votesessionavg": return ok(vote(q));
                case "posteventcomments": return ok(comment(q, "Events", "EventId"));
                case "postsessioncomments": return ok(comment(q, "Sessions", "SessionId"));
                case "postspeakercomments": return ok(comment(q, "People", "SpeakerId"));
                case "postpartnercomments": return ok(comment(q, "Partners", "PartnerId"));
                default: throw new ApiError(404, "Unknown method " + method);
            }
        } catch (ApiError e) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("Code", e.code);
            err.put("Message", e.getMessage());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Success", false);
            m.put("Data", null);
            m.put("Error", err);
            return m;
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", true);
        m.put("Data", data);
        return m;
    }

    private Object profile(Map<String, String> q) {
        Map<String, Object> p = findProfile(required(q, "device"));
        if (p == null) {
            throw new ApiError(404, "No profile for this device");
        }
        return ok(profileView(p));
    }

    private Object updateProfile(Map<String, String> q) {
        String device = required(q, "device");
        Map<String, Object> p = findProfile(device);
        if (p == null) {
            p = new LinkedHashMap<>();
            p.put("Device", device);
            list("Profiles").add(p);
        }
        p.put("FirstName", required(q, "firstname"));
        p.put("LastName", required(q, "lastname"));
        p.put("MDRTId", q.getOrDefault("idmdrt", ""));
        return ok(profileView(p));
    }

    private Map<String, Object> findProfile(String device) {
        for (Map<String, Object> p : list("Profiles")) {
            if (device.equals(p.get("Device"))) return p;
        }
        return null;
    }

    private static Map<String, Object> profileView(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", 0);
        m.put("FirstName", str(p.get("FirstName")));
        m.put("LastName", str(p.get("LastName")));
        m.put("MDRTId", str(p.get("MDRTId")));
        return m;
    }

    private List<Object> events() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : list("Events")) {
            if (!deleted(e)) out.add(view("Events", e));
        }
        return out;
    }

    /** Event?id=N[&full=true]: the event, and with full=true everything linked to it. */
    private Object event(Map<String, String> q) {
        int id = intParam(q, "id");
        Map<String, Object> e = find("Events", id);
        if (e == null || deleted(e)) {
            throw new ApiError(404, "Event " + id + " not found");
        }
        Map<String, Object> out = view("Events", e);
        if (!"true".equalsIgnoreCase(q.get("full"))) {
            return out;
        }
        out.put("Speakers", eventPeople(id, 0));
        out.put("Exhibitors", eventPeople(id, 1));
        List<Object> sponsors = new ArrayList<>();
        for (Map<String, Object> p : list("Partners")) {
            if (deleted(p)) continue;
            for (Map<String, Object> rel : relations(p)) {
                if (num(rel.get("EventId")) == id) {
                    Map<String, Object> v = view("Partners", p);
                    v.remove("Relations");
                    v.put("Status", num(rel.get("Status")));
                    sponsors.add(v);
                }
            }
        }
        out.put("Sponsors", sponsors);
        List<Object> sessions = new ArrayList<>();
        for (Map<String, Object> s : children("Sessions", "EventId", id)) {
            Map<String, Object> v = view("Sessions", s);
            int sid = (int) num(s.get("Id"));
            List<Object> speakers = new ArrayList<>();
            for (Map<String, Object> p : list("People")) {
                if (deleted(p)) continue;
                for (Map<String, Object> rel : relations(p)) {
                    if (num(rel.get("SessionId")) == sid) {
                        speakers.add(personView(p));
                        break;
                    }
                }
            }
            v.put("Speakers", speakers);
            v.put("Files", views("Files", children("Files", "SessionId", sid)));
            sessions.add(v);
        }
        out.put("Sessions", sessions);
        out.put("GenInfoes", views("GenInfoes", children("GenInfoes", "EventId", id)));
        out.put("Plans", views("Plans", children("Plans", "EventId", id)));
        return out;
    }

    /** People linked to the event with the given Adboard (0 speakers, 1 exhibitors). */
    private List<Object> eventPeople(int eventId, int adboard) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : list("People")) {
            if (deleted(p)) continue;
            for (Map<String, Object> rel : relations(p)) {
                if (num(rel.get("EventId")) == eventId && num(rel.get("Adboard")) == adboard) {
                    out.add(personView(p));
                    break;
                }
            }
        }
        return out;
    }

    private Map<String, Object> personView(Map<String, Object> p) {
        Map<String, Object> v = view("People", p);
        v.remove("Relations");
        return v;
    }

    /** Changes?ms=M: every record of every kind stamped after M, tombstones included. */
    private Object changes(Map<String, String> q) {
        long ms = longParam(q, "ms");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String kind : KINDS) {
            List<Object> changed = new ArrayList<>();
            for (Map<String, Object> r : list(kind)) {
                if (num(r.get("UpdatedMs")) > ms) changed.add(view(kind, r));
            }
            out.put(kind, changed);
        }
        return out;
    }

    private Object vote(Map<String, String> q) {
        int sid = intParam(q, "id");
        String device = required(q, "device");
        int value = intParam(q, "vote");
        Map<String, Object> s = find("Sessions", sid);
        if (s == null || deleted(s)) {
            throw new ApiError(404, "Session " + sid + " not found");
        }
        if (value < 1 || value > 5) {
            throw new ApiError(400, "vote must be 1..5");
        }
        List<Map<String, Object>> votes = list("SessionVotes");
        votes.removeIf(v -> num(v.get("SessionId")) == sid && device.equals(v.get("Device")));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("SessionId", sid);
        v.put("Device", device);
        v.put("Vote", value);
        votes.add(v);
        stampRecord(s);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("SessionId", sid);
        addVoteTotals(sid, out);
        return out;
    }

    /** Puts Votes (count) and VotesAvg (mean, one decimal) of a session into the map. */
    private void addVoteTotals(int sessionId, Map<String, Object> into) {
        long count = 0;
        long sum = 0;
        for (Map<String, Object> v : list("SessionVotes")) {
            if (num(v.get("SessionId")) == sessionId) {
                count++;
                sum += num(v.get("Vote"));
            }
        }
        into.put("Votes", count);
        into.put("VotesAvg", count == 0 ? 0.0 : Math.round(sum * 10.0 / count) / 10.0);
    }

    /** Post*Comments: stores the comment on the target record and answers its new id. */
    private Object comment(Map<String, String> q, String targetKind, String targetKey) {
        int id = intParam(q, "id");
        Map<String, Object> target = find(targetKind, id);
        if (target == null || deleted(target)) {
            throw new ApiError(404, targetKind + " " + id + " not found");
        }
        String device = required(q, "device");
        String text = required(q, "comment");
        String date = q.getOrDefault("date", "");
        long tempId = q.containsKey("tempcommentid") ? longParam(q, "tempcommentid") : -1;
        List<Map<String, Object>> comments = list("Comments");
        Map<String, Object> c = null;
        long newId = 1;
        for (Map<String, Object> old : comments) {
            newId = Math.max(newId, num(old.get("Id")) + 1);
            if (device.equals(old.get("Device")) && num(old.get("TempId")) == tempId && date.equals(old.get("Date"))) {
                c = old; // a resend of the same comment
            }
        }
        if (c == null) {
            Map<String, Object> p = findProfile(device);
            c = new LinkedHashMap<>();
            c.put("Id", newId);
            for (String k : new String[] {"EventId", "SessionId", "SpeakerId", "PartnerId"}) {
                c.put(k, k.equals(targetKey) ? id : -1);
            }
            c.put("Text", text);
            c.put("Name", p == null ? "" : (str(p.get("FirstName")) + " " + str(p.get("LastName"))).trim());
            c.put("Date", date);
            c.put("Device", device);
            c.put("TempId", tempId);
            comments.add(c);
            stampRecord(c);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("NewId", num(c.get("Id")));
        out.put("TempId", tempId);
        return out;
    }

    /** Twitter search: statuses whose text contains q (ignoring case), newest first, at most count. */
    private synchronized Object twitter(Map<String, String> q) {
        // The whole trimmed q is matched as one case-insensitive substring of each stored text.
        // Twitter's search instead reads q as a query with operators such as OR, quoted phrases,
        // exclusions and from:.
        String term = q.getOrDefault("q", "").trim();
        // The reply holds only "statuses" and sometimes "error". The real search reply also
        // carries a "search_metadata" object.
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> statuses = new ArrayList<>();
        out.put("statuses", statuses);
        // A missing term or a bad count gives an "error" string in a reply with status 200.
        // Twitter instead answers such requests with an HTTP error status and an "errors" array of
        // code and message.
        if (term.isEmpty()) {
            out.put("error", "Missing search term q");
            return out;
        }
        // The default of 15 matches Twitter's. The stub sets no upper limit, while Twitter returns
        // at most 100 statuses per request. A negative count gives an empty list here.
        int count = 15;
        try {
            if (q.containsKey("count")) count = Integer.parseInt(q.get("count").trim());
        } catch (NumberFormatException e) {
            out.put("error", "Bad count");
            return out;
        }
        // Other real search parameters are ignored, including result_type, since_id, max_id, lang
        // and until.
        String needle = term.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : list("Tweets")) {
            if (str(t.get("text")).toLowerCase(Locale.ROOT).contains(needle)) hits.add(t);
        }
        // Hits are always sorted by created_at, newest first. Twitter's default result_type,
        // mixed, blends popular and recent results. A created_at that does not fit TWITTER_DATE
        // throws here, which gives a 500 reply.
        hits.sort(Comparator.comparing(
                (Map<String, Object> t) -> ZonedDateTime.parse(str(t.get("created_at")), TWITTER_DATE).toInstant())
                .reversed());
        for (int i = 0; i < hits.size() && i < count; i++) {
            statuses.add(expand(copy(hits.get(i))));
        }
        return out;
    }

    // ------------------------------------------------------------------ records

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String kind) {
        Object l = db.get(kind);
        if (l == null) {
            l = new ArrayList<>();
            db.put(kind, l);
        }
        return (List<Map<String, Object>>) l;
    }

    private Map<String, Object> find(String kind, int id) {
        for (Map<String, Object> r : list(kind)) {
            if (num(r.get("Id")) == id) return r;
        }
        return null;
    }

    private List<Map<String, Object>> children(String kind, String key, int parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list(kind)) {
            if (!deleted(r) && num(r.get(key)) == parentId) out.add(r);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> relations(Map<String, Object> r) {
        Object rel = r.get("Relations");
        return rel instanceof List ? (List<Map<String, Object>>) rel : List.of();
    }

    private static boolean deleted(Map<String, Object> r) {
        return Boolean.TRUE.equals(r.get("IsDeleted"));
    }

    /** Stamps a record as changed now; stamps only grow. */
    private void stampRecord(Map<String, Object> r) {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        r.put("UpdatedMs", lastStamp);
    }

    private List<Object> views(String kind, List<Map<String, Object>> records) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) out.add(view(kind, r));
        return out;
    }

    /** A record as the app gets it: WCF dates, UpdatedOn, IsDeleted, vote totals, absolute URLs. */
    private Map<String, Object> view(String kind, Map<String, Object> r) {
        Map<String, Object> v = copy(r);
        for (String k : new String[] {"StartDate", "EndDate"}) {
            if (v.get(k) instanceof String) v.put(k, wcfDate((String) v.get(k)));
        }
        v.putIfAbsent("IsDeleted", false);
        long ms = num(r.get("UpdatedMs"));
        v.put("UpdatedMs", ms);
        v.put("UpdatedOn", "/Date(" + ms + "+0000)/");
        if (kind.equals("Sessions")) addVoteTotals((int) num(r.get("Id")), v);
        return expand(v);
    }

    /** "2027-06-14T09:00:00Z" → "/Date(ms+0000)/"; a WCF date stays as it is. */
    private static String wcfDate(String s) {
        if (s.startsWith("/Date(")) return s;
        return "/Date(" + Instant.parse(s).toEpochMilli() + "+0000)/";
    }

    /** Turns server-relative URLs ("/files/x.png") in *Url / *_url keys into absolute ones. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> expand(Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Object val = e.getValue();
            if (val instanceof String && ((String) val).startsWith("/")
                    && e.getKey().toLowerCase(Locale.ROOT).endsWith("url")) {
                e.setValue(host() + val);
            } else if (val instanceof Map) {
                expand((Map<String, Object>) val);
            }
        }
        return m;
    }

    /** Deep copy of maps and lists, so answers never share state with the store. */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, copy(v)));
            return (T) m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) o) l.add(copy(x));
            return (T) l;
        }
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) throw new IllegalStateException("server.json must hold an object");
        return (Map<String, Object>) o;
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "Missing parameter " + key);
        return v;
    }

    private static long longParam(Map<String, String> q, String key) {
        try {
            return Long.parseLong(required(q, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Parameter " + key + " must be a number");
        }
    }

    private static int intParam(Map<String, String> q, String key) {
        long v = longParam(q, key);
        if (v != (int) v) throw new ApiError(400, "Parameter " + key + " out of range");
        return (int) v;
    }

    // ------------------------------------------------------------------ JSON

    /** Reads JSON text with Android's org.json into maps, lists and plain values. */
    private static Object parse(Object o) throws org.json.JSONException {
        if (o instanceof String && ((String) o).trim().startsWith("{")) o = new org.json.JSONObject((String) o);
        if (o instanceof org.json.JSONObject) {
            org.json.JSONObject j = (org.json.JSONObject) o;
            Map<String, Object> m = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = j.keys(); keys.hasNext(); ) {
                String k = keys.next();
                m.put(k, parse(j.get(k)));
            }
            return m;
        }
        if (o instanceof org.json.JSONArray) {
            org.json.JSONArray a = (org.json.JSONArray) o;
            List<Object> l = new ArrayList<>();
            for (int n = 0; n < a.length(); n++) l.add(parse(a.get(n)));
            return l;
        }
        return o == org.json.JSONObject.NULL ? null : o;
    }
}
