/*
 * Stands in for the rate and chart web servers the app fetches from (Google search page, XE page,
 * CryptoCompare, Alphavantage, Yahoo chart API): one HTTPS server on 127.0.0.1:443 that computes
 * every answer from the rate table in rates.txt (units per 1 USD; FROM->TO is rate[TO]/rate[FROM]).
 * An unknown code or request gets 404. Surefire reaches it through -Djdk.net.hosts.file=stubs/rates/hosts
 * and -Djavax.net.ssl.trustStore=stubs/rates/truststore.p12 (password stubrates).
 * The certificate was made once, in stubs/rates, with:
 *   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub
 *     -ext SAN=dns:www.google.com,dns:www.xe.com,dns:min-api.cryptocompare.com,dns:www.alphavantage.co,dns:l1-query.finance.yahoo.com
 *     -keystore server.p12 -storetype PKCS12 -storepass stubrates
 *   keytool -exportcert -alias stub -keystore server.p12 -storetype PKCS12 -storepass stubrates -file stub.crt
 *   keytool -importcert -noprompt -alias stub -file stub.crt -keystore truststore.p12 -storetype PKCS12 -storepass stubrates
 *   rm stub.crt
 */
package rates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RateServer {
    private static final Map<String, Double> RATE = new HashMap<>();
    private static final Map<String, String> NAME = new HashMap<>();
    private static final Pattern INTERVAL = Pattern.compile("([1-9]\\d*)(m|h|d|wk|mo)");
    private static HttpsServer server;

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM (a system property marks it, since each Robolectric sandbox loads
     * this class anew). Reads rates.txt and server.p12 from stubs/rates under the working directory.
     */
    public static synchronized void start() {
        if (server != null || System.getProperty("rates.server") != null) return;
        try {
            Path dir = Path.of("stubs/rates");
            for (String line : Files.readAllLines(dir.resolve("rates.txt"))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split(";");
                RATE.put(f[0], Double.parseDouble(f[1]));
                NAME.put(f[0], f[2]);
            }
            char[] pw = "stubrates".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", RateServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "rate-server"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
            System.setProperty("rates.server", "started");
        } catch (Exception e) {
            throw new IllegalStateException("rate server could not start", e);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = x.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String type = "application/json", body;
        try {
            switch (host + path) {
                case "www.google.com/search": {
                    // The query must be two known codes split by one space, as in "USD EUR"; "USD
                    // to EUR" or a missing q gets 404, while the real search page answers any
                    // text.
                    String[] c = q.get("q").split(" ");
                    String r = num(rate(c[0], c[1]));
                    type = "text/html; charset=UTF-8";
                    body = "<!doctype html><html><head><title>" + c[0] + " " + c[1] + "</title></head><body><div>1 " + NAME.get(c[0])
                        + " equals <span data-value=\"" + r + "\">" + r + " " + NAME.get(c[1]) + "</span></div></body></html>";
                    break;
                }
                case "www.xe.com/currencyconverter/convert/": {
                    // Amount is ignored, so the page always converts 1 unit, unlike XE, which
                    // converts the requested amount.
                    String f = q.get("From"), t = q.get("To"), r = num(rate(f, t));
                    type = "text/html; charset=UTF-8";
                    body = "<!doctype html><html><head><title>" + f + " to " + t + "</title></head><body><table><tr><th>From</th><th>To</th></tr>"
                        + "<tr><td>1 " + f + "</td><td>" + r + "<!-- --> " + t + "</td></tr></table></body></html>";
                    break;
                }
                case "min-api.cryptocompare.com/data/price":
                    // CryptoCompare takes a comma-separated list in tsyms and answers one entry
                    // per code; here tsyms is one code, so "EUR,GBP" gets 404.
                    body = "{\"" + q.get("tsyms") + "\":" + num(rate(q.get("fsym"), q.get("tsyms"))) + "}";
                    break;
                case "www.alphavantage.co/query": {
                    String f = q.get("from_currency"), t = q.get("to_currency"), r = num(rate(f, t));
                    String now = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    // Alpha Vantage also returns bid and ask prices and refuses a request without
                    // apikey; this answer has neither field, and function and apikey are never
                    // read.
                    body = "{\"Realtime Currency Exchange Rate\":{\"1. From_Currency Code\":\"" + f + "\",\"2. From_Currency Name\":\"" + NAME.get(f)
                        + "\",\"3. To_Currency Code\":\"" + t + "\",\"4. To_Currency Name\":\"" + NAME.get(t) + "\",\"5. Exchange Rate\":\"" + r
                        + "\",\"6. Last Refreshed\":\"" + now + "\",\"7. Time Zone\":\"UTC\"}}";
                    break;
                }
                default:
                    if (!host.equals("l1-query.finance.yahoo.com") || !path.startsWith("/v8/finance/chart/")) throw new NoSuchElementException();
                    body = chart(path.substring(path.lastIndexOf('/') + 1), q);
            }
        } catch (RuntimeException e) {
            status = 404;
            type = "text/plain";
            body = "not found";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    /** Chart JSON for a symbol such as USDEUR=X: one close per interval step from period1 to period2, around the cross rate. */
    private static String chart(String symbol, Map<String, String> q) {
        String pair = symbol.replaceFirst("=X$", ""), from = null;
        for (String c : RATE.keySet()) if (pair.startsWith(c) && RATE.containsKey(pair.substring(c.length()))) from = c;
        if (from == null) throw new NoSuchElementException(pair);
        String to = pair.substring(from.length());
        double r = rate(from, to);
        Matcher m = INTERVAL.matcher(q.get("interval"));
        if (!m.matches()) throw new NoSuchElementException(q.get("interval"));
        long unit = Map.of("m", 60L, "h", 3600L, "d", 86400L, "wk", 604800L, "mo", 2592000L).get(m.group(2));
        long step = Long.parseLong(m.group(1)) * unit, p2 = Long.parseLong(q.get("period2"));
        StringJoiner ts = new StringJoiner(","), close = new StringJoiner(",");
        for (long t = Long.parseLong(q.get("period1")); t <= p2; t += step) {
            ts.add(Long.toString(t));
            // Closes are made up: the cross rate swings by at most 1% along a sine with a period
            // of 2π·43200 s, about 3.1 days. Yahoo's real data and its open, high, low and volume
            // series are absent.
            close.add(num(r * (1 + 0.01 * Math.sin(t / 43200.0))));
        }
        return "{\"chart\":{\"result\":[{\"meta\":{\"currency\":\"" + to + "\",\"symbol\":\"" + symbol + "\",\"dataGranularity\":\"" + q.get("interval")
            + "\"},\"timestamp\":[" + ts + "],\"indicators\":{\"quote\":[{\"close\":[" + close + "]}]}}],\"error\":null}}";
    }

    private static double rate(String from, String to) {
        if (!RATE.containsKey(from) || !RATE.containsKey(to)) throw new NoSuchElementException(from + "->" + to);
        return RATE.get(to) / RATE.get(from);
    }

    private static String num(double v) {
        return new BigDecimal(v).round(new MathContext(8)).stripTrailingZeros().toPlainString();
    }
}
