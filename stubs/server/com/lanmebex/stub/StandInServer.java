/*
 * Plain stand-in of the Lanmebex back-end server (the real one is not to be had), for runs and
 * tests on this machine only. It answers each Configuration URL from the data files under
 * stubs/data, records every request so a test can check what a job sent, serves images and
 * downloads, and acts as the HTTP proxy for the outside hosts the app names (news.baidu.com ...).
 *
 * Answers, for a request to /api/NAME (API2_URL: NAME is the n='...' of its args, whose simple
 * elements <field>value</field> count as the request's fields too):
 *   data/NAME@key=value.xml  when the request carries key=value (first match), else data/NAME.xml;
 *   data/NAME.required lists the fields a form must carry: one missing or empty gives
 *   data/NAME.error.xml instead. ${field} in a file is replaced by the request's field.
 * Tables kept for the run: data/TABLE.table (a header line of field names, then one row a line,
 * tab-separated) holds a table's first rows. data/NAME.finds "TABLE field ...": NAME answers only
 * where a row has each listed field equal to the request's, that row's fields filling ${field};
 * no such row gives data/NAME.error.xml. data/NAME.adds "TABLE field=value ...": NAME's answer
 * (not its error) adds the request's fields, with the listed ones set, as a row to TABLE, and
 * ${field} gives that row's; ${row} in a value is the new row's number.
 *   An <il> of several calls is answered call by call, each from its own fields, in one reply.
 * /img/... answers a small PNG; /files/... the file under data/files; /page/NAME... data/page/NAME.html;
 * a proxy request for http://host/path answers data/proxy/host/path (the same @key=value rule).
 * A test may set down, and every answer is then 503.
 */
package com.lanmebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String name;
        public final String uri;
        public final Map<String, String> params;

        Request(String method, String name, String uri, Map<String, String> params) {
            this.method = method;
            this.name = name;
            this.uri = uri;
            this.params = params;
        }
    }

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13,
        'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, (byte) 0xc4,
        (byte) 0x89, 0, 0, 0, 11, 'I', 'D', 'A', 'T', 'x', (byte) 0x9c, 'c', 96, 0, 2, 0, 0, 5, 0,
        1, 'z', 94, (byte) 0xab, 63, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 96,
        (byte) 0x82};

    /** While true every answer is 503, as when the network is down. */
    public static volatile boolean down;

    private static HttpServer server;
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
    private static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
    private static final Map<String, List<Map<String, String>>> TABLES = new java.util.HashMap<String, List<Map<String, String>>>();

    private StandInServer() {
    }

    /** Starts the server once on a free loopback port and points the app's settings at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
        }
        // Each Robolectric sandbox loads its own copy of this class: point the settings at this one's.
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("lanmebex.server", "http://127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return System.getProperty("lanmebex.server");
    }

    /** The requests made to NAME so far, oldest first. */
    public static List<Request> requests(String name) {
        List<Request> found = new ArrayList<Request>();
        synchronized (REQUESTS) {
            for (Request r : REQUESTS) {
                if (r.name.equals(name)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The last request made to NAME, or null. */
    public static Request last(String name) {
        List<Request> found = requests(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (down) {
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseQuery(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = uri.getPath();
            Map<String, String> found = new LinkedHashMap<String, String>();
            String name;
            File file;
            String host = uri.getHost();
            if (host != null && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                name = host + path;
                file = pick(new File(DATA, "proxy/" + host + (path.length() > 1 ? path : "/index")), params);
            } else if (path.startsWith("/img/")) {
                record(ex, path, params);
                send(ex, 200, "image/png", PNG);
                return;
            } else if (path.startsWith("/files/")) {
                name = path;
                file = new File(DATA, path.substring(1));
            } else if (path.startsWith("/page/")) {
                String rest = path.substring(6);
                name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
                file = new File(DATA, "page/" + name + ".html");
            } else {
                name = path.startsWith("/api/") ? path.substring(5) : path;
                file = file(name, params, found);
            }
            REQUESTS.add(new Request(ex.getRequestMethod(), name, uri.toString(), params));
            String args = String.valueOf(params.get("args"));
            Matcher calls = Pattern.compile("(?s)<i n=.*?</i>").matcher(args);
            StringBuilder all = new StringBuilder();
            while (name.equals("API2_URL") && args.indexOf("<i n=") != args.lastIndexOf("<i n=") && calls.find()
                    && file.isFile()) {
                // an <il> of several calls: each answered on its own from its own fields, in the order asked
                Map<String, String> own = new LinkedHashMap<String, String>();
                parseQuery(uri.getRawQuery(), own);
                own.put("args", "<il>" + calls.group() + "</il>");
                Map<String, String> ownFound = new LinkedHashMap<String, String>();
                file = file(name, own, ownFound);
                own.putAll(ownFound);
                String text = file.isFile() ? fill(file, own) : "";
                all.append(all.length() == 0 ? text.replace("</eml>", "")
                        : text.substring(text.indexOf("</s>") + 4).replace("</eml>", ""));
            }
            if (!file.isFile()) {
                send(ex, 404, "text/plain", ("no stand-in data for " + name).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                String text = all.length() > 0 ? all + "</eml>" : fill(file, values(params, found));
                String ctype = file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8";
                send(ex, 200, ctype, text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The data file answering NAME for the request (an API2 call's simple elements count as its
     * fields); a row its .finds rule finds or its .adds rule adds goes into found.
     */
    private static File file(String name, Map<String, String> params, Map<String, String> found) throws IOException {
        String key = name;
        if (name.equals("API2_URL")) {
            Matcher m = Pattern.compile("n=['\"]([^'\"]+)").matcher(String.valueOf(params.get("args")));
            key = "api2/" + (m.find() ? m.group(1) : "");
            Matcher f = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(String.valueOf(params.get("args")));
            while (f.find()) {
                params.putIfAbsent(f.group(1), f.group(2));
            }
        }
        File file = new File(DATA, key + ".xml");
        File required = new File(DATA, key + ".required");
        if (required.exists()) {
            for (String field : Files.readAllLines(required.toPath(), StandardCharsets.UTF_8)) {
                String value = params.get(field.trim());
                if (!field.trim().isEmpty() && (value == null || value.trim().isEmpty())) {
                    file = new File(DATA, key + ".error.xml");
                    break;
                }
            }
        }
        String[] finds = rule(new File(DATA, key + ".finds"));
        if (finds != null && !file.getName().endsWith(".error.xml")) {
            Map<String, String> row = find(finds, params);
            if (row == null) {
                file = new File(DATA, key + ".error.xml");
            } else {
                found.putAll(row);
            }
        }
        file = pick(file, params);
        String[] adds = rule(new File(DATA, key + ".adds"));
        if (adds != null && !file.getName().endsWith(".error.xml")) {
            found.putAll(add(adds, params));
        }
        return file;
    }

    /**
     * The file's text with ${field} replaced by the request's field, and ${mean:FIELD:LIST} by the
     * mean of FIELD over the rows <i>...</i> of data file LIST dated from start_date to end_date.
     */
    private static String fill(File file, Map<String, String> params) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher mean = Pattern.compile("\\$\\{mean:(\\w+):([\\w/]+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (mean.find()) {
            double sum = 0;
            int n = 0;
            String list = new String(Files.readAllBytes(new File(DATA, mean.group(2) + ".xml").toPath()), StandardCharsets.UTF_8);
            Matcher row = Pattern.compile("(?s)<i>(?=.*?<date>([^<]{10})).*?<" + mean.group(1) + ">([^<]*)<.*?</i>").matcher(list);
            while (row.find()) {
                if (row.group(1).compareTo(String.valueOf(params.get("start_date"))) >= 0
                        && row.group(1).compareTo(String.valueOf(params.get("end_date"))) <= 0) {
                    sum += Double.parseDouble(row.group(2));
                    n++;
                }
            }
            mean.appendReplacement(sb, String.format(java.util.Locale.ROOT, "%.1f", n == 0 ? 0 : sum / n));
        }
        text = mean.appendTail(sb).toString();
        Matcher m = Pattern.compile("\\$\\{(\\w+)\\}").matcher(text);
        sb = new StringBuffer();
        while (m.find()) {
            String v = params.containsKey(m.group(1)) ? params.get(m.group(1))
                    : m.group(1).equals("server") ? System.getProperty("lanmebex.server") : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(v.replace("&", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The request's fields, with those of the row found or added. */
    private static Map<String, String> values(Map<String, String> params, Map<String, String> found) {
        Map<String, String> values = new LinkedHashMap<String, String>(params);
        values.putAll(found);
        return values;
    }

    private static void record(HttpExchange ex, String name, Map<String, String> params) {
        REQUESTS.add(new Request(ex.getRequestMethod(), name, ex.getRequestURI().toString(), params));
    }

    /** The words of a one-line rule file, or null without one. */
    private static String[] rule(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .trim().split("\\s+") : null;
    }

    /** The table's rows: data/TABLE.table's, then those added in this run. */
    private static List<Map<String, String>> table(String name) throws IOException {
        List<Map<String, String>> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            File file = new File(DATA, name + ".table");
            List<String> lines = file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
                    : Collections.<String>emptyList();
            for (int i = 1; i < lines.size(); i++) {
                String[] head = lines.get(0).split("\t");
                String[] cells = lines.get(i).split("\t", -1);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int j = 0; j < head.length; j++) {
                    row.put(head[j], j < cells.length ? cells[j] : "");
                }
                rows.add(row);
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    /** The first row of table rule[0] whose fields rule[1..] equal the request's, or null. */
    private static Map<String, String> find(String[] rule, Map<String, String> params) throws IOException {
        synchronized (TABLES) {
            for (Map<String, String> row : table(rule[0])) {
                boolean all = true;
                for (int i = 1; i < rule.length; i++) {
                    all &= String.valueOf(row.get(rule[i])).equals(params.get(rule[i]));
                }
                if (all) {
                    return row;
                }
            }
            return null;
        }
    }

    /** Adds the request's fields, with rule[1..] "field=value" set, as a row of table rule[0]. */
    private static Map<String, String> add(String[] rule, Map<String, String> params) throws IOException {
        synchronized (TABLES) {
            List<Map<String, String>> rows = table(rule[0]);
            Map<String, String> row = new LinkedHashMap<String, String>(params);
            for (int i = 1; i < rule.length; i++) {
                int eq = rule[i].indexOf('=');
                row.put(rule[i].substring(0, eq),
                        rule[i].substring(eq + 1).replace("${row}", String.valueOf(rows.size() + 1)));
            }
            rows.add(row);
            return row;
        }
    }

    /** base@key=value.ext where the request carries key=value, else base. */
    private static File pick(File base, Map<String, String> params) {
        String[] names = base.getParentFile() == null ? null : base.getParentFile().list();
        if (names != null) {
            String stem = base.getName().replaceFirst("\\.xml$", "");
            java.util.Arrays.sort(names);
            for (String n : names) {
                if (n.startsWith(stem + "@")) {
                    String kv = n.substring(stem.length() + 1).replaceFirst("\\.xml$", "");
                    int eq = kv.indexOf('=');
                    if (eq > 0 && kv.substring(eq + 1).equals(params.get(kv.substring(0, eq)))) {
                        return new File(base.getParentFile(), n);
                    }
                }
            }
        }
        return base;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            } catch (IllegalArgumentException | IOException e) {
                params.put(pair.substring(0, Math.max(eq, 0)), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    /** Form fields of a multipart body; a file part is recorded as its file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) {
                continue;
            }
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            params.put(n.group(1), f.find() ? f.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
