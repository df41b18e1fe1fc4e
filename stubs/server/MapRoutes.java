// Stand-in for the map area's backends (203.0.113.10:11000 gzcy and MS, m.cityservice.example and
// m.traffic-service.example, the travel-time panels of traffic.map.xiaojukeji.com), which cannot be reached here.
// It answers from the store's "map" key: cameras, gas stations and their activities, car parks,
// travel-time panels, traffic diagrams, and places by category. Stations and places are filtered by the position
// the app sends and sorted by distance with the nearest last: the app centres the map on each marker in turn as it
// draws them (MarkerUtils.drawMarkers), so the map comes to rest on the nearest one. The CNPC list keeps the
// PetroChina stations (orgCode 102).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class MapRoutes implements BackendServer.Area {

    /** The org code of PetroChina (中国石油, CNPC) stations. */
    static final String ORG_CNPC = "102";
    /** Stations within this many km of the centre at zoom 15; each zoom level out doubles it. */
    static final double STATION_RADIUS_KM = 3;
    /** Places within this many km of the user. */
    static final double PLACE_RADIUS_KM = 50;
    /** The city code of the travel-time panels. */
    static final String PANEL_CITY = "12";

    private Store store;

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/gzcy/resf/videoList/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return videos(request.path.substring("/gzcy/resf/videoList/".length()));
            }
        });
        server.route("/MS/jnjjApiController.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return stationApi(request);
            }
        });
        server.route("/MS/upload/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                if (!request.path.endsWith(".png")) {
                    return Response.text(404, "no picture: " + request.path);
                }
                return picture(320, 110, new Color(request.path.hashCode() & 0xFFFFFF));
            }
        });
        server.route("/parkController/getPark.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return parks();
            }
        });
        server.route("/graphicController/showAllGraphicsApp.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return panels();
            }
        });
        server.route("/graphicController/showAllGraphicsGT.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return diagrams();
            }
        });
        server.route("/graphic/view.html", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return diagramPage(request.param("id"));
            }
        });
        server.route("/test_001", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return panelPicture(request);
            }
        });
        // The app writes these paths with a doubled slash (".example//mobile/..."); both forms answer.
        for (String root : new String[] {"/", "//"}) {
            server.route(root + "mobile/address/mold/queryNearGroup.do", new BackendServer.Handler() {
                @Override
                public Response handle(Request request) {
                    return Response.json(map().getAsJsonArray("placeGroups"));
                }
            });
            server.route(root + "mobile/cgs/queryNearList.do", new BackendServer.Handler() {
                @Override
                public Response handle(Request request) {
                    return nearPlaces(request);
                }
            });
            server.route(root + "mobile/cgs/queryNearListInfo.do", new BackendServer.Handler() {
                @Override
                public Response handle(Request request) {
                    return placeInfo(request.param("id"));
                }
            });
        }
    }

    private JsonObject map() {
        return store.get("map").getAsJsonObject();
    }

    /** {"data":[camera…]}: the cameras of the named list (e.g. QCX); an unknown list has none. */
    private Response videos(String list) {
        JsonElement cameras = map().getAsJsonObject("videos").get(list);
        JsonObject result = new JsonObject();
        result.add("data", cameras == null ? new JsonArray() : cameras);
        return Response.json(result);
    }

    /** The method is named by a bare key in the query string, e.g. "jnjjApiController.do?findStationsNearBy". */
    private Response stationApi(Request request) {
        JsonArray obj;
        if (request.params.containsKey("findStationsNearBy")) {
            Double lat = number(request.param("latitude"));
            Double lon = number(request.param("longitude"));
            Double zoom = number(request.param("zoom"));
            if (lat == null || lon == null || zoom == null) {
                return Response.text(400, "latitude, longitude and zoom are needed");
            }
            obj = stationsNear(lat, lon, STATION_RADIUS_KM * Math.pow(2, 15 - zoom));
        } else if (request.params.containsKey("findStationsActivity")) {
            obj = stationActivities();
        } else if (request.params.containsKey("getStationInfosCNPC")) {
            obj = cnpcStations();
        } else {
            return Response.text(404, "no such method: " + request.params.keySet());
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("obj", obj);
        return Response.json(result);
    }

    /** The stations within radiusKm of the point, nearest last, as findStationsNearBy gives them. */
    private JsonArray stationsNear(final double lat, final double lon, double radiusKm) {
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonElement e : map().getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (km(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble()) <= radiusKm) {
                near.add(s);
            }
        }
        sortByDistance(near, lat, lon);
        JsonArray out = new JsonArray();
        for (JsonObject s : near) {
            out.add(station(s));
        }
        return out;
    }

    private static JsonObject station(JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("name", s.get("name"));
        o.add("latitude", s.get("lat"));
        o.add("longitude", s.get("lon"));
        o.add("orgCode", s.get("orgCode"));
        o.add("discount", s.get("discount"));
        o.add("price93", s.get("price93"));
        o.add("price97", s.get("price97"));
        o.add("message1", s.get("discountInfo"));
        o.addProperty("serviceLevel", serviceLevel(s));
        return o;
    }

    /** The mean of the three scores, rounded to one decimal. */
    private static double serviceLevel(JsonObject s) {
        double mean = (s.get("service").getAsDouble() + s.get("speed").getAsDouble()
                + s.get("accuracy").getAsDouble()) / 3;
        return Math.round(mean * 10) / 10.0;
    }

    /** Each activity with its stations written out in full. */
    private JsonArray stationActivities() {
        JsonArray out = new JsonArray();
        for (JsonElement e : map().getAsJsonArray("stationActivities")) {
            JsonObject a = e.getAsJsonObject();
            JsonArray stations = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("stationIds")) {
                JsonObject s = stationById(id.getAsString());
                if (s != null) {
                    stations.add(station(s));
                }
            }
            JsonObject o = new JsonObject();
            o.add("image", a.get("image"));
            o.add("stations", stations);
            o.add("shareImage", a.get("shareImage"));
            o.add("shareTitle", a.get("shareTitle"));
            o.add("shareContent", a.get("shareContent"));
            o.add("shareLink", a.get("shareLink"));
            out.add(o);
        }
        return out;
    }

    private JsonObject stationById(String id) {
        for (JsonElement e : map().getAsJsonArray("stations")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The PetroChina stations, in the upper-case fields of that service. */
    private JsonArray cnpcStations() {
        JsonArray out = new JsonArray();
        for (JsonElement e : map().getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (!ORG_CNPC.equals(s.get("orgCode").getAsString())) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("STATION_ID", s.get("id"));
            o.add("DEPARTNAME", s.get("name"));
            o.add("LATITUDE", s.get("lat"));
            o.add("LONGITUDE", s.get("lon"));
            o.add("ORG_CODE", s.get("orgCode"));
            o.add("PRICE93", s.get("price93"));
            o.add("PRICE97", s.get("price97"));
            o.add("DISCOUNT_INFO1", s.get("discountInfo"));
            o.add("SERVICE", s.get("service"));
            o.add("SPEED", s.get("speed"));
            o.add("ACCURACT", s.get("accuracy"));
            out.add(o);
        }
        return out;
    }

    /** {"msg":[park…]} in the field names of the parking service. */
    private Response parks() {
        JsonArray msg = new JsonArray();
        for (JsonElement e : map().getAsJsonArray("parks")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("lATITUDE", p.get("lat"));
            o.add("lONGITUDE", p.get("lon"));
            o.addProperty("iS_INDUCE", p.get("guided").getAsBoolean() ? "1" : "0");
            o.add("pARK_NAME", p.get("name"));
            o.add("pARK_ADDRESS", p.get("address"));
            o.add("pARK_COUNT", p.get("spaces"));
            o.add("oPNE_STYLE", p.get("style"));
            o.add("oPEN_TIME", p.get("openTime"));
            o.add("rEMAINING_BERTH", p.get("free"));
            msg.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("msg", msg);
        return Response.json(result);
    }

    /** {"msg":{"panles":[{x,y,name,desc}]}}: x is the longitude, y the latitude. */
    private Response panels() {
        JsonArray list = new JsonArray();
        for (JsonElement e : map().getAsJsonArray("panels")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("x", p.get("lon"));
            o.add("y", p.get("lat"));
            o.add("name", p.get("name"));
            o.addProperty("desc", p.get("road").getAsString() + " 约" + p.get("minutes").getAsInt() + "分钟");
            list.add(o);
        }
        JsonObject msg = new JsonObject();
        msg.add("panles", list);
        JsonObject result = new JsonObject();
        result.add("msg", msg);
        return Response.json(result);
    }

    /** A panel's picture, coloured by its travel time against the free-flow time. */
    private Response panelPicture(Request request) throws IOException {
        if (!"getpanel".equals(request.param("op")) || !"png".equals(request.param("type"))
                || !PANEL_CITY.equals(request.param("citycode"))) {
            return Response.text(404, "no such panel request");
        }
        String name = request.param("name");
        for (JsonElement e : map().getAsJsonArray("panels")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("name").getAsString().equals(name)) {
                double ratio = p.get("minutes").getAsDouble() / p.get("freeMinutes").getAsDouble();
                Color color = ratio < 1.5 ? new Color(0x43A047) : ratio < 2 ? new Color(0xFDD835) : new Color(0xE53935);
                return picture(240, 160, color);
            }
        }
        return Response.text(404, "no panel: " + name);
    }

    /** {"msg":[{pos:"lat,lon",url}]}: each diagram's page on this server. */
    private Response diagrams() {
        JsonArray msg = new JsonArray();
        for (JsonElement e : map().getAsJsonArray("diagrams")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("pos", d.get("lat").getAsString() + "," + d.get("lon").getAsString());
            o.addProperty("url", "http://m.cityservice.example/graphic/view.html?id=" + d.get("id").getAsString());
            o.add("title", d.get("title"));
            msg.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("msg", msg);
        return Response.json(result);
    }

    private Response diagramPage(String id) {
        for (JsonElement e : map().getAsJsonArray("diagrams")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("id").getAsString().equals(id)) {
                String title = d.get("title").getAsString();
                return new Response(200, "text/html; charset=UTF-8", ("<html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(Charset.forName("UTF-8")));
            }
        }
        return Response.text(404, "no diagram: " + id);
    }

    /** [place…]: the places of category id within PLACE_RADIUS_KM of the user, nearest last. */
    private Response nearPlaces(Request request) {
        String group = request.param("id");
        Double lat = number(request.param("userLati"));
        Double lon = number(request.param("userLongi"));
        if (group == null || lat == null || lon == null) {
            return Response.text(400, "id, userLati and userLongi are needed");
        }
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonElement e : map().getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (group.equals(p.get("groupId").getAsString())
                    && km(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble()) <= PLACE_RADIUS_KM) {
                near.add(p);
            }
        }
        sortByDistance(near, lat, lon);
        JsonArray out = new JsonArray();
        for (JsonObject p : near) {
            JsonObject o = new JsonObject();
            o.add("id", p.get("id"));
            o.add("name", p.get("name"));
            o.add("latitude", p.get("lat"));
            o.add("longitude", p.get("lon"));
            o.addProperty("orgCode", p.has("orgCode") ? p.get("orgCode").getAsString() : "");
            o.addProperty("discount", p.has("discount") ? p.get("discount").getAsString() : "");
            out.add(o);
        }
        return Response.json(out);
    }

    /** {id,name,address,tel,latitude,longitude} of one place; an empty answer for an unknown id. */
    private Response placeInfo(String id) {
        for (JsonElement e : map().getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(id)) {
                JsonObject o = new JsonObject();
                o.add("id", p.get("id"));
                o.add("name", p.get("name"));
                o.add("address", p.get("address"));
                o.add("tel", p.get("tel"));
                o.add("latitude", p.get("lat"));
                o.add("longitude", p.get("lon"));
                return Response.json(o);
            }
        }
        return Response.text("");
    }

    /** Farthest first, nearest last. */
    private static void sortByDistance(List<JsonObject> items, final double lat, final double lon) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(km(lat, lon, b.get("lat").getAsDouble(), b.get("lon").getAsDouble()),
                        km(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble()));
            }
        });
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Double number(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A PNG of one colour. */
    private static Response picture(int width, int height, Color color) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return Response.bytes("image/png", out.toByteArray());
    }
}
