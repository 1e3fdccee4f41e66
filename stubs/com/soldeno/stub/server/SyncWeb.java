/*
 * Stand-in for the sync server, which can't be had here (shared/SYNC.md): its HTTPS part on port
 * 443, for both host names of the app (app-server.example and cdn.sync-host.example):
 *   GET /update/last_force.php                 the minimum versionCode (a setting of SyncServer)
 *   GET /img/<patientId>/<name>_icon.jpg       a small JPEG made from the image <name>.* that
 *                                              arrived over FTP in the patient's folder
 * Served by the JDK's com.sun.net.httpserver.
 */
package com.soldeno.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class SyncWeb {

    private static final int ICON_SIZE = 256; // longest side of an icon
    private final HttpsServer server;

    SyncWeb(SSLContext ssl, InetAddress address, SyncServer settings, File imageDir) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/update/last_force.php",
                ex -> send(ex, 200, "text/plain", (settings.getMinVersion() + "\n").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img/", ex -> {
            // /img/<patientId>/<name>_icon.jpg
            String path = ex.getRequestURI().getPath().substring("/img/".length());
            int slash = path.lastIndexOf('/');
            byte[] icon = null;
            if (slash > 0 && path.endsWith("_icon.jpg")) {
                icon = icon(new File(imageDir, path.substring(0, slash)),
                        path.substring(slash + 1, path.length() - "_icon.jpg".length()));
            }
            if (icon == null) {
                send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/jpeg", icon);
            }
        });
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    // a JPEG of at most ICON_SIZE pixels a side from the image <name>.* in the folder, or null
    private static byte[] icon(File folder, String name) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            String n = f.getName();
            int dot = n.lastIndexOf('.');
            if (!(dot > 0 ? n.substring(0, dot) : n).equals(name)) {
                continue;
            }
            BufferedImage image = ImageIO.read(f);
            if (image == null) {
                return null;
            }
            double scale = Math.min(1.0, (double) ICON_SIZE / Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", bytes);
            return bytes.toByteArray();
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
