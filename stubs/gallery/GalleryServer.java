/*
 * Stand-in for the online backgrounds gallery, the https server whose base URL WallpaperCache
 * reads index.json, images and thumbnails from. It serves one folder of JPEG files under
 * https://localhost/gallery/ (port 443, as the launcher rejects an explicit port) with a
 * certificate that keytool makes at each start, and prints the trust-store options that the JVM
 * running the launcher needs. index.json is built from the folder on every request.
 *
 *   java stubs/gallery/GalleryServer.java <folder of .jpg files>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GalleryServer {
    static final String BASE = "/gallery/";
    static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        Path dir = Files.createTempDirectory("gallery-tls");
        String keys = dir.resolve("server.p12").toString();
        String cert = dir.resolve("server.cer").toString();
        String trust = dir.resolve("trust.p12").toString();
        keytool("-genkeypair", "-alias", "gallery", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys, "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "gallery", "-keystore", keys, "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "gallery", "-file", cert, "-storetype", "PKCS12", "-keystore", trust, "-storepass", PASSWORD);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(BASE, exchange -> serve(exchange, folder));
        server.start();
        System.out.println("Gallery of " + folder + " at https://localhost" + BASE);
        System.out.println("Launcher JVM options: -Djavax.net.ssl.trustStore=" + trust + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }

    static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + String.join(" ", command));
        }
    }

    /** index.json, <id>.jpg or thumbs/<id>.jpg; the thumbnail is the image itself. */
    static void serve(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        byte[] body;
        String type;
        if (path.equals("index.json")) {
            body = index(folder);
            type = "application/json";
        } else {
            String name = path.startsWith("thumbs/") ? path.substring("thumbs/".length()) : path;
            File file = folder.resolve(name).toFile();
            if (!name.matches("[a-z0-9-]{1,100}\\.jpg") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = "image/jpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Version 1 with one entry per JPEG whose name is a valid id; the title is the id spelled out. */
    static byte[] index(Path folder) throws IOException {
        StringBuilder json = new StringBuilder("{\"version\":1,\"backgrounds\":[");
        try (Stream<Path> files = Files.list(folder).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (!name.matches("[a-z0-9-]{1,100}\\.jpg")) {
                    continue;
                }
                String id = name.substring(0, name.length() - 4);
                if (json.charAt(json.length() - 1) != '[') {
                    json.append(',');
                }
                json.append("{\"id\":\"").append(id).append("\",\"title\":\"").append(id.replace('-', ' '))
                        .append("\",\"image\":\"").append(id).append(".jpg\",\"thumbnail\":\"thumbs/").append(id)
                        .append(".jpg\",\"sha256\":\"").append(sha256(Files.readAllBytes(file))).append("\"}");
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    static String sha256(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
