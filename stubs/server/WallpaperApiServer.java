// Stand-in for the wallpaper web API, which this project cannot reach: a small working server, JDK alone, over a
// data folder (see stubs/data): wallpapers/<id>.png and live/<id>.png are the wallpapers, app_parameters.json the
// app parameters. Clicks and downloads are counted in memory and order the popular list.
// Run: java stubs/server/WallpaperApiServer.java [port] [data folder]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WallpaperApiServer {
  private static final Pattern IMAGE = Pattern.compile("/(wallpapers|live)/(\\d+)\\.png");
  private static final Pattern WALLPAPER_ID = Pattern.compile("wallpaperId=(\\d+)");
  private final HttpServer server;
  private final File data;
  private final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
  private final Map<Integer, Integer> downloads = new ConcurrentHashMap<>();

  public WallpaperApiServer(int port, File data) throws IOException {
    this.data = data;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    String type = "application/json";
    byte[] body;
    switch (path) {
      case "/api/AppWallpaperApi/getRecentWallpapersByApp":
        body = list(base, "wallpapers", Comparator.comparing((Integer id) -> id).reversed());
        break;
      case "/api/AppWallpaperApi/getPopularWallpapersByApp":
        body = list(base, "wallpapers", Comparator.comparing((Integer id) -> -uses(id)).thenComparing(Comparator.reverseOrder()));
        break;
      case "/api/AppWallpaperApi/getRandomWallpapersByApp":
        body = list(base, "wallpapers", null);
        break;
      case "/api/AppLiveWallpaperApi/GetRecentLiveWallpapersByApp2":
        body = list(base, "live", Comparator.comparing((Integer id) -> id).reversed());
        break;
      case "/api/AppParametersApi/getByApp":
        body = Files.readAllBytes(new File(data, "app_parameters.json").toPath());
        break;
      case "/api/AppWallpaperApi/AddClicksCount":
        body = count(exchange, clicks);
        break;
      case "/api/AppWallpaperApi/AddDownloadsCount":
        body = count(exchange, downloads);
        break;
      default:
        Matcher image = IMAGE.matcher(path);
        File file = image.matches() ? new File(data, image.group(1) + "/" + image.group(2) + ".png") : null;
        body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        type = "image/png";
    }
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
    }
    exchange.close();
  }

  private int uses(int id) {
    return clicks.getOrDefault(id, 0) + downloads.getOrDefault(id, 0);
  }

  /** The JSON list of the folder's wallpapers in the given order, or shuffled when there is none. */
  private byte[] list(String base, String folder, Comparator<Integer> order) {
    List<Integer> ids = new ArrayList<>();
    for (String name : new File(data, folder).list()) {
      ids.add(Integer.parseInt(name.replace(".png", "")));
    }
    if (order == null) {
      Collections.shuffle(ids);
    } else {
      ids.sort(order);
    }
    StringBuilder json = new StringBuilder("[");
    for (int id : ids) {
      json.append(json.length() > 1 ? "," : "").append(String.format(
          "{\"id\":%d,\"imageUrl\":\"%s/%s/%d.png\",\"clicks\":%d,\"downloads\":%d}",
          id, base, folder, id, clicks.getOrDefault(id, 0), downloads.getOrDefault(id, 0)));
    }
    return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
  }

  private static byte[] count(HttpExchange exchange, Map<Integer, Integer> counts) {
    Matcher id = WALLPAPER_ID.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
    if (!id.find()) {
      return null;
    }
    int total = counts.merge(Integer.parseInt(id.group(1)), 1, Integer::sum);
    return ("{\"count\":" + total + "}").getBytes(StandardCharsets.UTF_8);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    WallpaperApiServer server = new WallpaperApiServer(port, new File(args.length > 1 ? args[1] : "stubs/data"));
    System.out.println("Wallpaper API on http://127.0.0.1:" + server.port() + "/");
  }
}
