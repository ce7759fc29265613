// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/** GET /files/<name>: uploaded bytes, else a 64x64 PNG in a colour derived from the name. */
final class FileRoutes {

    private static final Map<String, byte[]> PLACEHOLDERS = new ConcurrentHashMap<>();

    private FileRoutes() {
    }

    static void serve(HttpExchange ex, Store store, String name) throws IOException {
        if (!"GET".equalsIgnoreCase(ex.getRequestMethod()) || name.isEmpty()) {
            Out.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = store.file(name);
        if (bytes != null) {
            String type = URLConnection.guessContentTypeFromName(name);
            Out.send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        } else {
            Out.send(ex, 200, "image/png", PLACEHOLDERS.computeIfAbsent(name, FileRoutes::png));
        }
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
