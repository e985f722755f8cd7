// Stand-in for the weather service and the IP look-up that the app's URLs name (not those
// services): it answers from a small city table and computes its values from the city's latitude
// and local hour. Run it with `java stubs/service/server/WeatherServer.java PORT` and point the
// app at it with -Dwheather.server=http://127.0.0.1:PORT; tests call WeatherServer.start(0).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer implements HttpHandler {

    // key, name, country, latitude, longitude
    static final Object[][] CITIES = {
            {"100001", "London", "United Kingdom", 51.51, -0.13},
            {"100002", "New York", "United States", 40.71, -74.01},
            {"100003", "Tokyo", "Japan", 35.69, 139.69},
            {"100004", "Sydney", "Australia", -33.87, 151.21},
            {"100005", "Nairobi", "Kenya", -1.29, 36.82},
            {"100006", "Reykjavik", "Iceland", 64.15, -21.94},
            {"100007", "New Delhi", "India", 28.61, 77.21},
    };
    static final Pattern FORECAST = Pattern.compile("/(currentconditions/v1|forecasts/v1/hourly/24hour|forecasts/v1/daily/5day)/(\\w+?)(\\.json)?");

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public HttpServer server;

    public static WeatherServer start(int port) throws IOException {
        WeatherServer service = new WeatherServer();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.server.createContext("/", service);
        service.server.start();
        return service;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0])).server.getAddress().getPort();
        System.out.println("Weather service stand-in on http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only metric and q are read from the query. Any API key, or none, gets a full answer,
        // unlike the real weather service, which refuses requests without a valid key.
        requests.add(path);
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        String body = answer(path, query, exchange.getRemoteAddress().getAddress().getHostAddress());
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    String answer(String path, Map<String, String> query, String caller) {
        long now = System.currentTimeMillis() / 1000;
        boolean metric = "true".equals(query.get("metric"));
        if (path.equals("/json.gp")) {
            // Loopback is the first city; other addresses spread over the table.
            Object[] city = CITIES[caller.startsWith("127.") || caller.equals("0:0:0:0:0:0:0:1") ? 0 : Math.abs(caller.hashCode()) % CITIES.length];
            return String.format(Locale.ROOT, "{\"geoplugin_latitude\":\"%s\",\"geoplugin_longitude\":\"%s\"}", city[3], city[4]);
        }
        // Always returns one of the seven table cities, the nearest by a flat-map distance, while
        // the real service returns the locality at that position. For example, 35.6, 139.7 gives
        // Tokyo, 100003.
        if (path.equals("/locations/v1/cities/geoposition/search.json")) {
            String[] position = query.getOrDefault("q", "").split(",");
            Object[] nearest = null;
            double best = Double.MAX_VALUE;
            for (Object[] city : CITIES) {
                double dLat = (Double) city[3] - Double.parseDouble(position[0]);
                double dLon = ((Double) city[4] - Double.parseDouble(position[1])) * Math.cos(Math.toRadians((Double) city[3]));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = city;
                }
            }
            return location(nearest);
        }
        if (path.equals("/locations/v1/cities/search.json")) {
            StringBuilder found = new StringBuilder();
            for (Object[] city : CITIES) {
                if (((String) city[1]).toLowerCase(Locale.ROOT).contains(query.getOrDefault("q", "").toLowerCase(Locale.ROOT))) {
                    found.append(found.length() == 0 ? "" : ",").append(location(city));
                }
            }
            return "[" + found + "]";
        }
        Matcher forecast = FORECAST.matcher(path);
        Object[] city = null;
        for (Object[] c : CITIES) {
            if (forecast.matches() && c[0].equals(forecast.group(2))) {
                city = c;
            }
        }
        if (city == null) {
            return null;
        }
        // This reply holds only these fields, far fewer than the real current conditions, which
        // also carry the observation time.
        if (forecast.group(1).startsWith("current")) {
            return String.format(Locale.ROOT, "[{\"WeatherText\":\"%s\",\"WeatherIcon\":%d,\"IsDayTime\":%b,"
                            + "\"Temperature\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\"},\"Imperial\":{\"Value\":%.1f,\"Unit\":\"F\"}}}]",
                    phrase(city, now), icon(city, now), isDay(city, now), celsius(city, now), celsius(city, now) * 9 / 5 + 32);
        }
        StringBuilder list = new StringBuilder();
        if (forecast.group(1).contains("hourly")) {
            for (long t = now - now % 3600 + 3600; t <= now - now % 3600 + 24 * 3600; t += 3600) {
                int cloud = cloudCover(city, t);
                int rain = Math.max(0, cloud - 60) * 2;
                list.append(list.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"EpochDateTime\":%d,\"WeatherIcon\":%d,"
                                + "\"IconPhrase\":\"%s\",\"IsDaylight\":%b,\"RelativeHumidity\":%d,\"UVIndex\":%d,\"PrecipitationProbability\":%d,"
                                + "\"RainProbability\":%d,\"SnowProbability\":%d,\"IceProbability\":0,\"CloudCover\":%d,\"RealFeelTemperature\":%s,"
                                + "\"DewPoint\":%s,\"Wind\":{\"Direction\":{\"Degrees\":%d,\"Localized\":\"%s\"},\"Speed\":{\"Value\":%.1f,\"Unit\":\"%s\"}},"
                                + "\"TotalLiquid\":%s,\"Rain\":%s,\"Snow\":%s,\"Ice\":%s}",
                        t, icon(city, t), phrase(city, t), isDay(city, t), 40 + cloud / 2, isDay(city, t) ? (100 - cloud) / 12 : 0, rain,
                        celsius(city, t) > 0 ? rain : 0, celsius(city, t) > 0 ? 0 : rain, cloud,
                        temperature(celsius(city, t) - cloud / 25.0, metric), temperature(celsius(city, t) - 4 - cloud / 20.0, metric),
                        cloud * 36 / 10, "N NE E SE S SW W NW".split(" ")[cloud * 36 / 10 / 45 % 8],
                        (5 + cloud / 5.0) * (metric ? 1 : 0.621), metric ? "km/h" : "mi/h",
                        amount(rain / 20.0, metric), amount(celsius(city, t) > 0 ? rain / 20.0 : 0, metric),
                        amount(celsius(city, t) > 0 ? 0 : rain / 20.0, metric), amount(0, metric)));
            }
            return "[" + list + "]";
        }
        // The daily reply lacks the Headline and Night parts of the real five-day forecast; only
        // Day's IconPhrase is sent.
        long midnight = now - Math.floorMod(localSeconds(city, now), 86400);
        for (int day = 0; day < 5; day++) {
            long t = midnight + day * 86400L;
            list.append(list.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"EpochDate\":%d,\"Temperature\":{\"Minimum\":%s,\"Maximum\":%s},"
                            + "\"Day\":{\"IconPhrase\":\"%s\"}}",
                    t + 7 * 3600, temperature(celsius(city, t + 4 * 3600), metric), temperature(celsius(city, t + 15 * 3600), metric),
                    phrase(city, t + 12 * 3600)));
        }
        return "{\"DailyForecasts\":[" + list + "]}";
    }

    static String location(Object[] city) {
        return String.format(Locale.ROOT, "{\"Key\":\"%s\",\"LocalizedName\":\"%s\",\"Country\":{\"LocalizedName\":\"%s\"}}", city);
    }

    static String temperature(double celsius, boolean metric) {
        return String.format(Locale.ROOT, "{\"Value\":%.1f,\"Unit\":\"%s\"}", metric ? celsius : celsius * 9 / 5 + 32, metric ? "C" : "F");
    }

    static String amount(double millimetres, boolean metric) {
        return String.format(Locale.ROOT, "{\"Value\":%.2f,\"Unit\":\"%s\"}", metric ? millimetres : millimetres / 25.4, metric ? "mm" : "in");
    }

    // Seconds since the epoch in the city's solar time.
    static long localSeconds(Object[] city, long epoch) {
        return epoch + Math.round((Double) city[4] / 15) * 3600;
    }

    static int localHour(Object[] city, long epoch) {
        return (int) Math.floorMod(localSeconds(city, epoch) / 3600, 24L);
    }

    static boolean isDay(Object[] city, long epoch) {
        return localHour(city, epoch) >= 6 && localHour(city, epoch) < 18;
    }

    // Colder away from the equator, warmest at 15:00 and coldest at 03:00.
    static double celsius(Object[] city, long epoch) {
        return 28 - 0.4 * Math.abs((Double) city[3]) + 5 * Math.cos((localHour(city, epoch) - 15) * Math.PI / 12);
    }

    static int cloudCover(Object[] city, long epoch) {
        return (int) ((Math.abs((Double) city[3]) * 3 + localHour(city, epoch) * 7 + localSeconds(city, epoch) / 86400 * 17) % 100);
    }

    static String phrase(Object[] city, long epoch) {
        int cloud = cloudCover(city, epoch);
        return cloud < 30 ? (isDay(city, epoch) ? "Sunny" : "Clear") : cloud < 70 ? "Partly cloudy" : cloud < 85 ? "Cloudy" : "Showers";
    }

    static int icon(Object[] city, long epoch) {
        int cloud = cloudCover(city, epoch);
        return (cloud < 30 ? 1 : cloud < 70 ? 3 : cloud < 85 ? 7 : 12) + (isDay(city, epoch) ? 0 : 32);
    }
}
