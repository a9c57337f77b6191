// Stand-in for the avatar API server (avatarapi.example), which can't be had here: a small HTTP server on
// 127.0.0.1:80 answering the category, sub-category and version calls from its own small catalogue, and the
// art as blank placeholder PNGs. The hosts file stubs/hosts points avatarapi.example at it.
package avatarapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AvatarApiServer {

    static final String BASE = "http://avatarapi.example/AvatarMaker/";
    static final String[] NAMES = {"Face", "Skin Color", "Eye", "Eye Brow", "Eye Brow Color", "Nose", "Lip", "Hair", "Hair Color", "Dress", "Goggle", "Background"};
    static final String[] LAYERS = {"3", "3", "4", "5", "5", "6", "7", "8", "8", "2", "9", "1"};
    static final String[] COLORS = {"#F1C27D", "#8D5524"};

    /** The version the server answers; a test raises it to make the app download again. */
    public static volatile int version = 1;
    /** Every path asked for, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static byte[] art;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB), "png", png);
        art = png.toByteArray();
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

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestURI().toString());
        if (path.startsWith("/AvatarMaker/SubCategoryImages/")) {
            answer(exchange, "image/png", art);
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
