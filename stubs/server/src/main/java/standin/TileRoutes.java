// Stand-in backend for local runs and tests, not the real server.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Map tiles for the map engine (map.tile.core.UrlTemplate): GET appmaptile?z=&x=&y=&lang=&size=
 * &scale=&style= → a plain 256x256 PNG: a light fill (two shades in a checkerboard by x + y), a
 * darker border and the label "z/x/y". Each served tile is recorded as "z/x/y" in state
 * "tiles.served".
 */
final class TileRoutes implements Routes {

    static final Color[] FILL = {new Color(0xEE, 0xE8, 0xD5), new Color(0xDD, 0xEB, 0xD0)};

    @Override
    public String base() {
        return "/tiles/";
    }

    @Override
    public void register(Router r) {
        r.get("appmaptile", this::tile);
    }

    private Object tile(Req q) throws IOException {
        int z = q.intParam("z", -1);
        int x = q.intParam("x", -1);
        int y = q.intParam("y", -1);
        if (z < 0 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
            throw Out.error(1001, "z, x and y must name a tile");
        }
        List<String> served = q.store.state("tiles.served", ArrayList::new);
        served.add(z + "/" + x + "/" + y);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(FILL[(x + y) & 1]);
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0xB8, 0xB0, 0x98));
        g.drawRect(0, 0, 255, 255);
        g.drawString(z + "/" + x + "/" + y, 8, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
