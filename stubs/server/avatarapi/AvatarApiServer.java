// Stand-in for the avatar API server (avatarapi.example), which can't be had here: a small HTTP server on
// 127.0.0.1:80 answering the category, sub-category and version calls from its own small catalogue, and the
// art as placeholder PNGs of one solid shape each. The hosts file stubs/hosts points avatarapi.example at it.
package avatarapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AvatarApiServer {

    static final String BASE = "http://avatarapi.example/AvatarMaker/";
    static final String[] NAMES = {"Face", "Skin Color", "Eye", "Eye Brow", "Eye Brow Color", "Nose", "Lip", "Hair", "Hair Color", "Dress", "Goggle", "Background"};
    static final String[] LAYERS = {"3", "3", "4", "5", "5", "6", "7", "8", "8", "2", "9", "1"};
    static final String[] COLORS = {"#F1C27D", "#8D5524"};
    /** A shape in the 100 x 100 art: x, y, width, height, 1 for an oval; a thumb is this circle. */
    static final int[] THUMB = {10, 10, 80, 80, 1};
    /** Each sub-category's shape (a colour one has none but its thumb). */
    static final int[][] SHAPES = {{25, 8, 50, 56, 1}, THUMB, {33, 27, 34, 8, 1}, {33, 21, 34, 3, 0}, THUMB,
            {47, 36, 6, 10, 0}, {40, 49, 20, 6, 1}, {23, 4, 54, 12, 0}, THUMB, {26, 58, 48, 42, 0}, {28, 30, 44, 3, 0}, {0, 0, 100, 100, 0}};
    /** The dress's other two layers, which "Skin Color" tints: the neck and the arms, in light skin. */
    static final int[][] DRESS_SKIN = {{43, 45, 14, 18, 0}, {12, 60, 76, 40, 0}};
    static final String[] DRESS_SKIN_COLORS = {"#F5D0A9", "#FFE0BD"};
    /** Each sub-category's colour for its first and second item; light where a colour sub-category tints the layer. */
    static final String[][] ART_COLORS = {{"#FFE0BD", "#E0AC69"}, COLORS, {"#1E88E5", "#43A047"}, {"#8D6E63", "#BDBDBD"}, COLORS,
            {"#FF8A65", "#F06292"}, {"#E53935", "#8E24AA"}, {"#BCAAA4", "#FFE082"}, COLORS, {"#3949AB", "#D81B60"}, {"#212121", "#00897B"}, {"#B3E5FC", "#C8E6C9"}};
    static final Pattern ART_NAME = Pattern.compile("\\d(0[1-9]|1[0-2])_([12])(_[abc]|_thumb)?\\.png");

    /** The version the server answers; a test raises it to make the app download again. */
    public static volatile int version = 1;
    /** Every path asked for, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    /** The art made so far, by file name: each is made once. */
    private static final Map<String, byte[]> artByName = new ConcurrentHashMap<String, byte[]>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/AvatarMaker/", AvatarApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Sub-category id: cid 1 (man) gives 101..112, cid 2 (women) 201..212. */
    public static String subCategoryId(int cid, int index) {
        return String.valueOf(cid * 100 + index + 1);
    }

    static String type(int index) {
        return NAMES[index].endsWith("Color") ? "Color" : "Image";
    }

    static String viewType(int index) {
        return index == 9 ? "FullView" : index == 11 ? "BgView" : "HalfView";
    }

    /** The main image(s) of an item: three comma-separated layers for the dress. */
    static String image(int cid, int index, int item) {
        String name = BASE + "SubCategoryImages/" + subCategoryId(cid, index) + "_" + item;
        return index == 9 ? name + "_a.png," + name + "_b.png," + name + "_c.png" : name + ".png";
    }

    /** The art: one solid shape on a clear 100 x 100 PNG, placed by sub-category and layer and coloured by item; grey for a name not of this catalogue. */
    static byte[] art(String name) throws IOException {
        Matcher parts = ART_NAME.matcher(name);
        int[] shape = THUMB;
        Color color = Color.GRAY;
        if (parts.matches()) {
            int index = Integer.parseInt(parts.group(1)) - 1;
            String layer = parts.group(3) == null ? "" : parts.group(3);
            int skin = Arrays.asList("_a", "_b").indexOf(layer);
            shape = skin >= 0 ? DRESS_SKIN[skin] : layer.equals("_thumb") ? THUMB : SHAPES[index];
            color = Color.decode(skin >= 0 ? DRESS_SKIN_COLORS[skin] : ART_COLORS[index][Integer.parseInt(parts.group(2)) - 1]);
        }
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        if (shape[4] == 1) graphics.fillOval(shape[0], shape[1], shape[2], shape[3]);
        else graphics.fillRect(shape[0], shape[1], shape[2], shape[3]);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestURI().toString());
        if (path.startsWith("/AvatarMaker/SubCategoryImages/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] png = artByName.get(name);
            if (png == null) artByName.put(name, png = art(name));
            answer(exchange, "image/png", png);
            return;
        }
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        if (!query.contains("PackageString=")) {
            xml.append(element(path.contains("apiversion") ? "ApiVersion" : path.contains("subcategory") ? "SubCategory" : "Category", "Message", "Error: PackageString is missing"));
        } else if (path.endsWith("xml_apiversion_api.aspx")) {
            xml.append(element("ApiVersion", "Message", "Success", "Version", String.valueOf(version)));
        } else if (path.endsWith("xml_categoryname_api.aspx")) {
            int cid = number(query, "cid");
            for (int i = 0; i < NAMES.length && (cid == 1 || cid == 2); i++) {
                xml.append(element("Category", "Message", "Success", "CategoryName", NAMES[i], "SubCategoryId", subCategoryId(cid, i),
                        "Layer_Position", LAYERS[i], "ViewType", viewType(i), "CategoryType", type(i),
                        "NoOfLayer", i == 9 ? "3" : "1", "ImageName", type(i).equals("Color") ? "Null" : image(cid, i, 1)));
            }
            if (cid != 1 && cid != 2) xml.append(element("Category", "Message", "Error: unknown cid"));
        } else if (path.endsWith("xml_subcategory_api.aspx")) {
            int scid = number(query, "scid");
            int cid = scid / 100, index = scid % 100 - 1;
            boolean known = (cid == 1 || cid == 2) && index >= 0 && index < NAMES.length;
            for (int item = 1; known && item <= 2; item++) {
                boolean color = type(index).equals("Color");
                xml.append(element("SubCategory", "Message", "Success",
                        "ImageName", color ? "Null" : image(cid, index, item),
                        "ImageThumb", color ? "Null" : BASE + "SubCategoryImages/" + scid + "_" + item + "_thumb.png",
                        "ColorCode", color ? COLORS[item - 1] : "Null"));
            }
            if (!known) xml.append(element("SubCategory", "Message", "Error: unknown scid"));
        }
        answer(exchange, "text/xml", xml.append("</NewDataSet>").toString().getBytes("UTF-8"));
    }

    /** A whole-number parameter; 0, which no catalogue uses, where it is missing or not a number. */
    static int number(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.matches(name + "=\\d{1,6}")) return Integer.parseInt(pair.substring(name.length() + 1));
        }
        return 0;
    }

    static String element(String tag, String... children) {
        StringBuilder xml = new StringBuilder("<" + tag + ">");
        for (int i = 0; i < children.length; i += 2) {
            xml.append('<').append(children[i]).append('>').append(children[i + 1]).append("</").append(children[i]).append('>');
        }
        return xml.append("</").append(tag).append('>').toString();
    }

    static void answer(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
