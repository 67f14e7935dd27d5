/*
 * Plain stand-in of the Lanmebex back-end server (the real one is not to be had), for runs and
 * tests on this machine only. It answers each Configuration URL from the data files under
 * stubs/data, records every request so a test can check what a job sent, serves images and
 * downloads, and acts as the HTTP proxy for the outside hosts the app names (news.baidu.com ...).
 *
 * Answers, for a request to /api/NAME (API2_URL: NAME is api2/ and the n='...' of its args, whose
 * simple elements <field>value</field> count as the request's fields too; a field of the URL wins):
 *   data/NAME.xml, a template (below) filled from the request and the tables;
 *   data/NAME@key=value.xml instead when the request carries key=value (first match): only for a
 *   true variant (a user's state), never to fake a lookup: lookups are tables;
 *   data/NAME.required lists the fields a form must carry: one missing or empty gives
 *   data/NAME.error.xml instead.
 *   An <il> of several calls is answered call by call, each from its own fields, in one reply.
 * /img/... answers a PNG of one solid colour taken from its path, of the size a W_H folder in it
 * names; /files/... the file under data/files; /page/NAME/P data/page/NAME.html
 * (P, the rest of the path, is its field path);
 * a proxy request for http://host/path answers data/proxy/host/path (the same @key=value rule).
 * An answer is sent in the encoding its XML declaration names (gb2312 ...), else in UTF-8.
 * A test may set down, and every answer is then 503; reset() puts the tables back as their files are.
 *
 * DATA AS TABLES. The server keeps its data as tables and computes each answer from the request.
 *   data/tables/T.tsv is table T: its first line the column names, then one row a line, cells split
 *   by a tab (\n in a cell is a line break). Loaded on first use and kept in memory: rows a request
 *   adds or deletes stay so for the later requests, until start() (a run, a test class) reloads them.
 *   A table without a file starts empty. One table serves every answer that reads it (now: policies,
 *   claims, claim_stages, quote_packages, addvalue_cities, addvalue_services, hotlines; weather_cities,
 *   weather, places; biz, proms, comments, replies).
 *
 * TEMPLATES. Every answer file (xml, html, proxy page) is a template, read top to bottom:
 *   ${x}      the value named x, XML-escaped; empty when unknown. Looked up from the innermost block
 *             out: the current row's columns, the enclosing blocks' rows and figures, then the
 *             request's fields (query, form, API2 args) and what @add set; also ${server} (the
 *             server's base URL), ${today} (yyyy-MM-dd) and ${now} (yyyy-MM-dd HH:mm:ss).
 *   ${=expr}  arithmetic: numbers, values (non-numbers count 0), + - * / ( ) and round(x); printed
 *             with at most 2 decimals, no trailing zeros (4860, 8.35).
 *   Blocks are XML comments, so a file stays plain XML; they nest, the @else part is optional:
 *   <!--@each T cond... opt...-->BODY<!--@else-->NONE<!--@end-->
 *             BODY once per selected row of table T, NONE when no row is selected.
 *   <!--@all T cond... opt...-->BODY<!--@else-->NONE<!--@end-->
 *             BODY once when some row matches, with the first selected row's columns and the
 *             figures ${count} (rows matching, before paging), ${pages}, ${sum.C}, ${avg.C},
 *             ${min.C}, ${max.C} (of the numbers in column C of the matching rows); the figures are
 *             also seen inside @each. A record by id: <!--@all T id=id-->record<!--@else-->not found.
 *   <!--@each cond... opt...-->  (no T) inside an @all: the rows that @all selected, for a list
 *             answer that carries its count or page count around the rows.
 *   cond      C=f      column C equals f, as text. f is a name, looked up as ${f} (an outer row's
 *                      column, else the request's field), or a 'literal' (${} filled in);
 *             C!=f  C<f  C<=f  C>f  C>=f   compare as numbers when both are, else as text (dates;
 *                      y-M-d counts as yyyy-MM-dd);
 *             C~f      column C contains f, case ignored (an empty f matches every row);
 *             C1|C2~f  any of the columns C1, C2 (for every operator);
 *             f?       a trailing ? drops the condition when f is empty (a filter not sent).
 *   opt       near:P   distance in metres from the position P to the row's lat and lng (or lon)
 *                      columns, as ${dist} (one decimal); rows sorted nearest first. P names one
 *                      field "lat,lng[,...]" (near:sll) or two fields (near:lat,lon). No position sent
 *                      (or 0,0: the app's "no fix"): no row has a distance, the table's order stays.
 *             within:M only rows at most M metres away (rows without a distance are dropped).
 *             sort:C   sort:-C (descending), several as sort:C,-D; numbers as numbers.
 *             size:N   rows a page (N a number or a field); page:f the 1-based page number field,
 *                      or start:f the 0-based row offset field. ${row}: the row's number, from 1.
 *   <!--@add T C=f C='literal' C=#-->   adds a row to T (C=# : the column's largest number + 1;
 *             columns not named stay empty; a value may name a column set before it, 'u-${no}');
 *             its columns are then values of the request (${C} below it gives the new id). Put it
 *             inside an @all/@else to add only when a check passes.
 *   <!--@delete T cond...-->            deletes T's matching rows; ${deleted} is how many.
 *   <!--@set T cond... to C=f ...-->    sets columns of T's matching rows; f is looked up in the row
 *             first (gold_count='${=gold_count-price}' takes the price from an enclosing block).
 *   Example, the nearest city within 50 km, or an empty status:
 *     <!--@each cities near:lat,lon within:50000 size:1--><s>0</s><c>${name}</c><!--@else--><s>1</s><!--@end-->
 */
package com.lanmebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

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

    /** While true every answer is 503, as when the network is down. */
    public static volatile boolean down;

    /** An image of the size its path names (a W_H folder, as /45_45/), else 60 square: one colour from the path. */
    private static byte[] png(String path) throws IOException {
        Matcher size = Pattern.compile("/(\\d+)_(\\d+)/").matcher(path);
        boolean sized = size.find();
        BufferedImage image = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 60,
                sized ? Integer.parseInt(size.group(2)) : 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static HttpServer server;
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
    private static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    private StandInServer() {
    }

    /**
     * Starts the server once on a free loopback port and points the app's settings at it. Each call
     * (a run, a test class) begins from the tables as their files have them.
     */
    public static synchronized String start() {
        synchronized (TABLES) {
            TABLES.clear();
        }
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

    /** Forgets what requests added to or deleted from the tables: they read their files again. */
    public static void reset() {
        synchronized (TABLES) {
            TABLES.clear();
        }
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
            String name;
            File file;
            String host = uri.getHost();
            // A request for an outside host is answered from the file under data/proxy/host/path,
            // or 404 when there is none; the page is never fetched from the host itself, so the
            // app sees only what that file holds, not what the real site serves.
            if (host != null && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                name = host + path;
                file = pick(new File(DATA, "proxy/" + host + (path.length() > 1 ? path : "/index")), params);
            } else if (path.startsWith("/img/")) {
                record(ex, path, params);
                send(ex, 200, "image/png", png(path));
                return;
            } else if (path.startsWith("/files/")) {
                name = path;
                file = new File(DATA, path.substring(1));
            } else if (path.startsWith("/page/")) {
                String rest = path.substring(6);
                name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
                params.putIfAbsent("path", rest.substring(name.length()).replaceFirst("^/", ""));
                file = new File(DATA, "page/" + name + ".html");
            } else {
                name = path.startsWith("/api/") ? path.substring(5) : path;
                file = file(name, params);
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
                file = file(name, own);
                String text = file.isFile() ? answer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), own) : "";
                all.append(all.length() == 0 ? text.replace("</eml>", "")
                        : text.substring(text.indexOf("</s>") + 4).replace("</eml>", ""));
            }
            if (!file.isFile()) {
                send(ex, 404, "text/plain", ("no stand-in data for " + name).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                String text = all.length() > 0 ? all + "</eml>"
                        : answer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), params);
                Matcher enc = Pattern.compile("^<\\?xml[^>]*encoding=\"([\\w-]+)\"").matcher(text);
                java.nio.charset.Charset cs = enc.find() ? java.nio.charset.Charset.forName(enc.group(1)) : StandardCharsets.UTF_8;
                String ctype = (file.getName().endsWith(".html") ? "text/html; charset=" : "text/xml; charset=") + cs.name();
                send(ex, 200, ctype, text.getBytes(cs));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data file answering NAME for the request (an API2 call's simple elements count as its fields). */
    private static File file(String name, Map<String, String> params) throws IOException {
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
        return pick(file, params);
    }

    // ---- tables and templates (see the header) ----

    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<String, List<Map<String, String>>>();
    private static final Pattern DIRECTIVE = Pattern.compile("<!--@(each|all|else|end|add|delete|set)\\b\\s*(.*?)\\s*-->", Pattern.DOTALL);
    private static final Pattern VALUE = Pattern.compile("\\$\\{(=[^}]*|[\\w.]+)\\}");
    private static final Pattern TOKEN = Pattern.compile("(?:[^\\s']|'[^']*')+");
    private static final Pattern COND = Pattern.compile("([\\w.|]+)(!=|<=|>=|=|~|<|>)(.*)");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /** A block of a template: its directive, its body and its @else part (texts and blocks). */
    private static final class Block {
        final String kind;
        final String args;
        final List<Object> body = new ArrayList<Object>();
        final List<Object> none = new ArrayList<Object>();

        Block(String kind, String args) {
            this.kind = kind;
            this.args = args;
        }
    }

    /** The values seen at one place of a template: a row (or the request) and a block's selection. */
    private static final class Scope {
        final Scope up;
        final Map<String, String> vars;
        List<Map<String, String>> all;
        List<Map<String, String>> page;
        int size;

        Scope(Scope up, Map<String, String> vars) {
            this.up = up;
            this.vars = vars;
        }

        String get(String name) {
            for (Scope s = this; s != null; s = s.up) {
                if (s.vars.containsKey(name)) {
                    return s.vars.get(name);
                }
                String figure = s.all == null ? null : figure(s, name);
                if (figure != null) {
                    return figure;
                }
            }
            return null;
        }
    }

    /** The template filled in from the request's fields and the tables. */
    static String answer(String template, Map<String, String> params) {
        Map<String, String> vars = new HashMap<String, String>(params);
        vars.putIfAbsent("server", System.getProperty("lanmebex.server"));
        vars.putIfAbsent("today", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        vars.putIfAbsent("now", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        StringBuilder out = new StringBuilder();
        synchronized (TABLES) {
            render(parse(template), new Scope(null, vars), out);
        }
        return out.toString();
    }

    private static List<Object> parse(String text) {
        List<Object> top = new ArrayList<Object>();
        Deque<List<Object>> lists = new ArrayDeque<List<Object>>();
        Deque<Block> open = new ArrayDeque<Block>();
        lists.push(top);
        Matcher m = DIRECTIVE.matcher(text);
        int at = 0;
        while (m.find()) {
            lists.peek().add(text.substring(at, m.start()));
            at = m.end();
            String kind = m.group(1);
            if (kind.equals("else")) {
                lists.pop();
                lists.push(open.peek().none);
            } else if (kind.equals("end")) {
                lists.pop();
                open.pop();
            } else {
                Block b = new Block(kind, m.group(2));
                lists.peek().add(b);
                if (kind.equals("each") || kind.equals("all")) {
                    open.push(b);
                    lists.push(b.body);
                }
            }
        }
        lists.peek().add(text.substring(at));
        return top;
    }

    private static void render(List<Object> nodes, Scope scope, StringBuilder out) {
        for (Object node : nodes) {
            if (node instanceof String) {
                out.append(fill((String) node, scope));
                continue;
            }
            Block b = (Block) node;
            Scope top = scope;
            while (top.up != null) {
                top = top.up;
            }
            if (b.kind.equals("add")) {
                add(b.args, scope, top);
            } else if (b.kind.equals("delete")) {
                List<String> t = tokens(b.args);
                List<Map<String, String>> rows = table(t.get(0));
                List<Map<String, String>> gone = filter(rows, t.subList(1, t.size()), scope);
                rows.removeAll(gone);
                top.vars.put("deleted", String.valueOf(gone.size()));
            } else if (b.kind.equals("set")) {
                List<String> t = tokens(b.args);
                int to = t.indexOf("to");
                for (Map<String, String> row : filter(table(t.get(0)), t.subList(1, to), scope)) {
                    Map<String, String> now = new HashMap<String, String>();
                    for (String token : t.subList(to + 1, t.size())) {
                        Matcher c = COND.matcher(token);
                        if (c.matches()) {
                            now.put(c.group(1), value(c.group(3), new Scope(scope, row)));
                        }
                    }
                    row.putAll(now);
                }
            } else {
                Scope sel = select(b.args, scope);
                boolean each = b.kind.equals("each");
                if (each ? sel.page.isEmpty() : sel.all.isEmpty()) {
                    render(b.none, scope, out);
                } else if (each) {
                    for (Map<String, String> row : sel.page) {
                        render(b.body, new Scope(sel, row), out);
                    }
                } else {
                    sel.vars.putAll(sel.page.isEmpty() ? sel.all.get(0) : sel.page.get(0));
                    render(b.body, sel, out);
                }
            }
        }
    }

    /** ${x} and ${=expr} of a text. */
    private static String fill(String text, Scope scope) {
        Matcher m = VALUE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String v = name.startsWith("=") ? format(new Expr(name.substring(1), scope).sum()) : scope.get(name);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(v == null ? "" : v)
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static List<String> tokens(String args) {
        List<String> found = new ArrayList<String>();
        Matcher m = TOKEN.matcher(args);
        while (m.find()) {
            found.add(m.group());
        }
        return found;
    }

    /** Table name's rows, read from data/tables/name.tsv on first use. */
    private static List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            File f = new File(DATA, "tables/" + name + ".tsv");
            try {
                List<String> lines = f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)
                        : Collections.<String>emptyList();
                String[] cols = lines.isEmpty() ? new String[0] : lines.get(0).split("\t", -1);
                for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] cells = line.split("\t", -1);
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (int i = 0; i < cols.length; i++) {
                        row.put(cols[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
                    }
                    rows.add(row);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    /** The value of f: 'literal' filled in, else the value named f. */
    private static String value(String f, Scope scope) {
        if (f.length() >= 2 && f.startsWith("'") && f.endsWith("'")) {
            return fill(f.substring(1, f.length() - 1), scope);
        }
        String v = scope.get(f);
        return v == null ? "" : v;
    }

    /** The rows (copies) that meet the conditions among the tokens; options are skipped. */
    private static List<Map<String, String>> filter(List<Map<String, String>> rows, List<String> tokens, Scope scope) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>(rows);
        for (String t : tokens) {
            Matcher c = COND.matcher(t);
            if (!c.matches()) {
                continue;
            }
            String f = c.group(3);
            boolean optional = f.endsWith("?");
            String v = value(optional ? f.substring(0, f.length() - 1) : f, scope);
            if (optional && v.isEmpty()) {
                continue;
            }
            List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : found) {
                for (String col : c.group(1).split("\\|")) {
                    if (meets(String.valueOf(row.get(col) == null ? "" : row.get(col)), c.group(2), v)) {
                        kept.add(row);
                        break;
                    }
                }
            }
            found = kept;
        }
        return found;
    }

    private static boolean meets(String cell, String op, String v) {
        switch (op) {
        case "=":
            return cell.equals(v);
        case "!=":
            return !cell.equals(v);
        case "~":
            return cell.toLowerCase().contains(v.toLowerCase());
        case "<":
            return compare(cell, v) < 0;
        case "<=":
            return compare(cell, v) <= 0;
        case ">":
            return compare(cell, v) > 0;
        default:
            return compare(cell, v) >= 0;
        }
    }

    private static int compare(String a, String b) {
        Double x = number(a);
        Double y = number(b);
        return x != null && y != null ? Double.compare(x, y) : day(a).compareTo(day(b));
    }

    /** A date written y-M-d (as the app's date pickers give it) compares as yyyy-MM-dd. */
    private static String day(String s) {
        return s.replaceFirst("^(\\d{4})-(\\d)\\b", "$1-0$2").replaceFirst("^(\\d{4}-\\d\\d)-(\\d)\\b", "$1-0$2");
    }

    private static Double number(String s) {
        return s != null && NUMBER.matcher(s.trim()).matches() ? Double.valueOf(s.trim()) : null;
    }

    /** An @each/@all selection: matching rows (with their distance), sorted, and the page asked for. */
    private static Scope select(String args, Scope scope) {
        List<String> t = tokens(args);
        List<Map<String, String>> source = null;
        boolean ofTable = !t.isEmpty() && t.get(0).matches("\\w+");
        if (ofTable) {
            source = table(t.remove(0));
        } else {
            for (Scope s = scope; s != null && source == null; s = s.up) {
                source = s.page;
            }
            if (source == null) {
                throw new IllegalStateException("@each without a table outside an @all: " + args);
            }
        }
        Map<String, String> opt = new HashMap<String, String>();
        for (String token : t) {
            if (!COND.matcher(token).matches() && token.contains(":")) {
                opt.put(token.substring(0, token.indexOf(':')), token.substring(token.indexOf(':') + 1));
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        double[] at = opt.containsKey("near") ? position(opt.get("near"), scope) : null;
        for (Map<String, String> row : filter(source, t, scope)) {
            row = new LinkedHashMap<String, String>(row);
            Double lat = number(row.get("lat"));
            Double lng = number(row.get(row.containsKey("lng") ? "lng" : "lon"));
            if (at != null && lat != null && lng != null) {
                row.put("dist", String.format(java.util.Locale.ROOT, "%.1f", distance(at[0], at[1], lat, lng)));
            } else if (opt.containsKey("near")) {
                row.remove("dist");
            }
            Double d = number(row.get("dist"));
            if (!opt.containsKey("within") || (d != null && d <= Double.parseDouble(opt.get("within")))) {
                rows.add(row);
            }
        }
        String sort = opt.containsKey("sort") ? opt.get("sort") : at != null ? "dist" : null;
        if (sort != null) {
            final String[] keys = sort.split(",");
            Collections.sort(rows, (a, b) -> {
                for (String k : keys) {
                    boolean down = k.startsWith("-");
                    String col = down ? k.substring(1) : k;
                    int c = compare(String.valueOf(a.get(col)), String.valueOf(b.get(col)));
                    if (c != 0) {
                        return down ? -c : c;
                    }
                }
                return 0;
            });
        }
        Scope sel = new Scope(scope, new HashMap<String, String>());
        sel.all = rows;
        Double size = opt.containsKey("size") ? number(NUMBER.matcher(opt.get("size")).matches()
                ? opt.get("size") : value(opt.get("size"), scope)) : null;
        sel.size = size == null ? 0 : size.intValue();
        int from = 0;
        if (sel.size > 0 && opt.containsKey("start")) {
            Double s = number(value(opt.get("start"), scope));
            from = s == null ? 0 : Math.max(0, s.intValue());
        } else if (sel.size > 0 && opt.containsKey("page")) {
            Double p = number(value(opt.get("page"), scope));
            from = p == null ? 0 : Math.max(0, p.intValue() - 1) * sel.size;
        }
        from = Math.min(from, rows.size());
        sel.page = rows.subList(from, sel.size > 0 ? Math.min(rows.size(), from + sel.size) : rows.size());
        for (int i = 0; ofTable && i < sel.page.size(); i++) {
            sel.page.get(i).put("row", String.valueOf(from + i + 1));
        }
        return sel;
    }

    /** near:P as {lat, lng}, or null when the request sent no position (0,0 is the app's "no fix"). */
    private static double[] position(String p, Scope scope) {
        String[] names = p.split(",");
        String[] v = names.length == 1 ? value(names[0], scope).split(",")
                : new String[] {value(names[0], scope), value(names[1], scope)};
        Double lat = v.length >= 2 ? number(v[0]) : null;
        Double lng = v.length >= 2 ? number(v[1]) : null;
        return lat == null || lng == null || (lat == 0 && lng == 0) ? null : new double[] {lat, lng};
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** ${count}, ${pages}, ${sum.C}, ${avg.C}, ${min.C}, ${max.C} of a selection, else null. */
    private static String figure(Scope s, String name) {
        if (name.equals("count")) {
            return String.valueOf(s.all.size());
        }
        if (name.equals("pages")) {
            int size = s.size > 0 ? s.size : Math.max(1, s.all.size());
            return String.valueOf((s.all.size() + size - 1) / size);
        }
        Matcher m = Pattern.compile("(sum|avg|min|max)\\.(\\w+)").matcher(name);
        if (!m.matches()) {
            return null;
        }
        double sum = 0;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        int n = 0;
        for (Map<String, String> row : s.all) {
            Double v = number(row.get(m.group(2)));
            if (v != null) {
                sum += v;
                min = Math.min(min, v);
                max = Math.max(max, v);
                n++;
            }
        }
        String f = m.group(1);
        return n == 0 ? "0" : format(f.equals("sum") ? sum : f.equals("avg") ? sum / n : f.equals("min") ? min : max);
    }

    private static String format(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return "0";
        }
        return java.math.BigDecimal.valueOf(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** @add T C=f ...: a new row of T; its columns become values of the request. */
    private static void add(String args, Scope scope, Scope top) {
        List<String> t = tokens(args);
        List<Map<String, String>> rows = table(t.get(0));
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String token : t.subList(1, t.size())) {
            Matcher c = COND.matcher(token);
            if (!c.matches()) {
                continue;
            }
            String v = c.group(3);
            if (v.equals("#")) {
                double max = 0;
                for (Map<String, String> r : rows) {
                    Double d = number(r.get(c.group(1)));
                    max = d == null ? max : Math.max(max, d);
                }
                v = format(Math.floor(max) + 1);
            } else {
                v = value(v, new Scope(scope, row));
            }
            row.put(c.group(1), v);
        }
        rows.add(row);
        top.vars.putAll(row);
    }

    /** ${=expr}: + - * / ( ) round(x) over numbers and values. */
    private static final class Expr {
        private final String s;
        private final Scope scope;
        private int p;

        Expr(String s, Scope scope) {
            this.s = s;
            this.scope = scope;
        }

        double sum() {
            double v = term();
            while (skip() < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) {
                v = s.charAt(p++) == '+' ? v + term() : v - term();
            }
            return v;
        }

        private double term() {
            double v = factor();
            while (skip() < s.length() && (s.charAt(p) == '*' || s.charAt(p) == '/')) {
                v = s.charAt(p++) == '*' ? v * factor() : v / factor();
            }
            return v;
        }

        private double factor() {
            if (skip() < s.length() && s.charAt(p) == '-') {
                p++;
                return -factor();
            }
            if (p < s.length() && s.charAt(p) == '(') {
                p++;
                double v = sum();
                skip();
                p++;
                return v;
            }
            int start = p;
            while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '.' || s.charAt(p) == '_')) {
                p++;
            }
            String word = s.substring(start, p);
            if (word.equals("round") && skip() < s.length() && s.charAt(p) == '(') {
                return Math.round(factor());
            }
            Double v = number(Character.isDigit(word.isEmpty() ? ' ' : word.charAt(0)) ? word : scope.get(word));
            return v == null ? 0 : v;
        }

        private int skip() {
            while (p < s.length() && s.charAt(p) == ' ') {
                p++;
            }
            return p;
        }
    }

    private static void record(HttpExchange ex, String name, Map<String, String> params) {
        REQUESTS.add(new Request(ex.getRequestMethod(), name, ex.getRequestURI().toString(), params));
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
