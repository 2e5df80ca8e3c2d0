/*
 * Stand-in backend: an HTTPS server on 127.0.0.1:443 for the app's three hosts, told apart by the Host header.
 * stubs/hosts and pom.xml's JVM settings point the names here; stubs/backend.p12 is its key and the trust store.
 * Alone, from the project's root: java stubs/server/backend/Backend.java
 */
package backend;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    public static final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    static final Map<String, String> devices = Collections.synchronizedMap(new HashMap<>()),
            sessions = Collections.synchronizedMap(new HashMap<>());
    public static volatile boolean signupsOpen = true;
    public static volatile String serverList = "stubs/servers.csv";
    static HttpsServer server;

    /** An account lasts length seconds from its first login. */
    public static class Account {
        public final String password;
        public final long length;
        public Long firstLogin;
        public String lockReason;
        public int multiLogin = 1;

        public Account(String password, long length) {
            this.password = password;
            this.length = length;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        char[] secret = "backend".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/backend.p12"), secret);
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, secret);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        ssl.createSSLEngine(); // sets the JDK's TLS up while its own providers come first
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server, as when the hosts can't be reached. */
    public static synchronized void stop() {
        server.stop(0);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        byte[] answer;
        int code = 200;
        if (host.startsWith("files.")) {
            try {
                answer = Files.readAllBytes(Paths.get(serverList));
            } catch (IOException e) {
                code = 404;
                answer = "not found".getBytes();
            }
        } else if (host.startsWith("signup.")) {
            answer = signup(body.startsWith("x=") ? body.substring(2) : "").getBytes(UTF_8);
        } else {
            String text = login(exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery() + "&" + body));
            code = text == null ? 403 : 200;
            answer = (text == null ? "forbidden" : text).getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
        return fields;
    }

    /** A new device gets a day's trial account, a known one its own. */
    static String signup(String x) {
        String identifier;
        try {
            identifier = form(new String(Base64.getDecoder().decode(x), UTF_8)).get("identifier");
        } catch (IllegalArgumentException e) {
            identifier = null;
        }
        if (identifier == null || identifier.isEmpty()) {
            return "null";
        }
        String user = devices.get(identifier), answer = "try_again";
        if (user != null) {
            answer = "device_exists;" + user + ":" + accounts.get(user).password;
        } else if (signupsOpen) {
            user = "trial" + (accounts.size() + 1);
            String password = UUID.randomUUID().toString().substring(0, 8);
            accounts.put(user, new Account(password, 24 * 3600));
            devices.put(identifier, user);
            answer = "trial_:" + user + ":" + password;
        }
        return Base64.getEncoder().encodeToString(answer.getBytes(UTF_8));
    }

    static Account account(String user, String password) {
        Account account = accounts.get(user);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** The login host's answer, or null for 403. */
    static String login(String path, Map<String, String> form) {
        Account account = path.endsWith("/dialer_auth.php") ? account(form.get("normal_username"), form.get("normal_password"))
                : account(form.get("username"), form.get("password"));
        if (path.endsWith("/dialer_auth.php")) {
            if (account != null && account.firstLogin == null) {
                account.firstLogin = System.currentTimeMillis();
            }
            return account == null ? "WRONG" : "OK";
        }
        if (path.endsWith("/session") && account != null) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, form.get("username"));
            return session;
        }
        account = accounts.get(sessions.get(form.get("session")));
        if (account == null) {
            return null;
        }
        String info = "locked=" + (account.lockReason != null) + "\nlock_reason=" + account.lockReason
                + "\nmulti_login=" + account.multiLogin + "\ncredit_left=";
        if (account.firstLogin == null) {
            return info + account.length;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long expiry = account.firstLogin + account.length * 1000;
        return info + (expiry - System.currentTimeMillis()) / 1000 + "\nfirst_login=" + format.format(account.firstLogin)
                + "\nexpiration_date=" + format.format(expiry);
    }
}
