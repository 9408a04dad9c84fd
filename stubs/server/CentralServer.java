/*
 * Stand-in for the app's central server (the server app.survey.ApiClient talks to), which can't be
 * had here. Plain Java 17 with the JDK's com.sun.net.httpserver; not compiled into the app.
 *
 *     java stubs/server/CentralServer.java <port> [seed.json]
 *
 * Run from the project root. Port 0 picks a free port; the address is printed. The seed defaults
 * to stubs/server/central-seed.json. It listens on 127.0.0.1 only. E-mail is a host: login codes
 * are printed here. State lives in memory (posted visits and photos are gone when it stops).
 *
 * Under /api/v1/ (all but the first two need "Authorization: Bearer <token>"; 401 otherwise):
 *   POST codigos {correo}                      e-mail code, valid 10 minutes
 *   POST ingreso {correo, codigo, dispositivo, dispositivoId, unidad}
 *        -> {unidades: [{id, nombre, rol}]} (several units, none chosen)
 *        or {token, operador, rol, correo, usuarioId, unidad} (usuarioId: the user's account in
 *        that unit, one per unit)
 *   DELETE ingreso                             logout
 *   GET unidad, catalogo, zonas, resumen, bloques?b=k:v,..., cambios?desde=n
 *   POST visitas -> {fotosFaltantes}; PUT fotos/{clave}; POST visitas/{id}/lista
 *   GET fotos/{clave}[?miniatura=1]; GET activos/{id}/historial; POST eliminaciones {activoId, motivo}
 * Errors answer {error: text for the user}.
 *
 * The unit lookup always answers "vencida", a state the app's sync gate refuses (it syncs only in
 * "activa" or "gracia"): the account-expiry check stays in force.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Keeps every account, session, asset, visit and photo in the in-memory maps below. handle reads
 * each request body, then calls route while holding this object's lock, so routes see and change
 * this state one at a time, never concurrently. A route returns either a Map/List, which handle
 * writes as JSON, or a byte[], which it sends as a JPEG. A Fail sets its own status, and any other
 * RuntimeException becomes 400.
 */
public class CentralServer {
    static final String API = "/api/v1/";
    // The only unit state this server answers; the app's sync gate refuses it.
    static final String UNIT_STATE = "vencida";
    /**
     * Ten minutes in milliseconds (10·60·1000 = 600000), added to the time a code is issued.
     */
    static final long CODE_MS = 10 * 60 * 1000L;
    /**
     * The most changes changesSince puts in one page; finding one more change closes the page with
     * mas=true.
     */
    static final int CHANGE_PAGE = 100;
    /**
     * The asset count past which blocks stops adding further changed blocks to a reply; the first
     * changed block is still sent whole, even if it is larger than this.
     */
    static final int ASSET_PAGE = 200;

    final SecureRandom random = new SecureRandom();
    /**
     * Unit id -> unit object from the seed, in seed order; unitInfo and login look units up here
     * and need the id to be present.
     */
    final Map<Long, Map<String, Object>> units = new LinkedHashMap<>();
    final List<Map<String, Object>> users = new ArrayList<>();
    /**
     * Each e-mail holds at most one pending code: a new request replaces the old one, and a
     * successful login removes it.
     */
    final Map<String, Object[]> codes = new HashMap<>();             // e-mail -> {code, expiry}
    /**
     * Filled by login or from the seed. A logout removes the entry, and any token not found here
     * is answered 401.
     */
    final Map<String, Map<String, Object>> sessions = new HashMap<>(); // token -> {usuario, unidad, rol, revocada}
    /**
     * Asset id -> asset, each with its unit and a version drawn from the shared counter below;
     * blocks compares that version with the one the app already holds.
     */
    final Map<String, Map<String, Object>> assets = new LinkedHashMap<>();
    /**
     * Visit id -> visit; a visit counts toward an asset's history only after completeVisit marks
     * it completa.
     */
    final Map<String, Map<String, Object>> visits = new LinkedHashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    /**
     * Cached thumbnails by photo key, dropped whenever that photo is uploaded again.
     */
    final Map<String, byte[]> thumbnails = new HashMap<>();
    /**
     * The change feed is only ever appended to, so each entry's seq equals its position plus one.
     */
    final List<Map<String, Object>> changes = new ArrayList<>();
    final List<Map<String, Object>> deletions = new ArrayList<>();
    Object catalog;
    List<Object> zones;
    double blockMeters;
    /**
     * Shared counter for asset versions. Each seeded asset and each first completion of a visit
     * takes the next value, so a higher version always means a later change, whichever block it is
     * in.
     */
    long version;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("uso: java stubs/server/CentralServer.java <puerto> [datos.json]");
            System.exit(2);
        }
        // The seed photos and thumbnails are drawn with AWT; headless mode lets that run without a
        // display.
        System.setProperty("java.awt.headless", "true");
        Path seed = args.length > 1 ? Path.of(args[1]) : Path.of("stubs", "server", "central-seed.json");
        CentralServer central = new CentralServer();
        central.load(map(Json.parse(Files.readString(seed))));
        // Binds to loopback only. Port 0 lets the system choose a free port, which getAddress
        // reports in the log line below; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        // Every path under /api/v1/ reaches handle, which strips this prefix before routing.
        server.createContext(API, central::handle);
        server.start();
        log("Servidor central escuchando en http://127.0.0.1:" + server.getAddress().getPort() + " (datos: " + seed + ")");
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---- seed

    void load(Map<String, Object> seed) throws IOException {
        // Block edge length in metres. blockKey divides eastings and northings by it, so changing
        // it renumbers every block.
        blockMeters = num(seed.getOrDefault("bloqueMetros", 1000)).doubleValue();
        catalog = seed.get("catalogo");
        zones = list(seed.get("zonas"));
        // Units and users are loaded before sessions, because each seeded session looks up its
        // user and that user's role in the unit.
        for (Object o : list(seed.get("unidades"))) {
            units.put(num(map(o).get("id")).longValue(), map(o));
        }
        for (Object o : list(seed.get("usuarios"))) {
            users.add(map(o));
        }
        for (Object o : list(seed.getOrDefault("sesiones", List.of()))) {
            Map<String, Object> s = map(o);
            // An unknown user id makes orElseThrow throw, which stops startup. A user who is not
            // in the unit gets a null role.
            Map<String, Object> user = userById(num(s.get("usuario")).longValue());
            long unit = num(s.get("unidad")).longValue();
            sessions.put((String) s.get("token"), session(user, unit, roleIn(user, unit), Boolean.TRUE.equals(s.get("revocada"))));
        }
        for (Object o : list(seed.get("activos"))) {
            // Copied, so removing the embedded visits leaves the parsed seed untouched. Assets
            // take versions 1, 2, 3... in seed order.
            Map<String, Object> asset = new LinkedHashMap<>(map(o));
            List<Object> seededVisits = list(asset.remove("visitas"));
            asset.put("version", ++version);
            assets.put((String) asset.get("id"), asset);
            // Seeded visits count as complete and take their asset's unit. Their activo keeps any
            // seeded fields and gets the asset's id and type only where those are missing.
            for (Object v : seededVisits) {
                Map<String, Object> visit = new LinkedHashMap<>(map(v));
                Map<String, Object> activo = new LinkedHashMap<>();
                if (visit.get("activo") != null) {
                    activo.putAll(map(visit.get("activo")));
                }
                activo.putIfAbsent("id", asset.get("id"));
                activo.putIfAbsent("tipo", asset.get("tipo"));
                visit.put("activo", activo);
                visit.put("unidad", asset.get("unidad"));
                visit.put("completa", true);
                visits.put((String) visit.get("id"), visit);
                // Each photo a seeded visit names gets a generated 320×240 picture, so
                // missingPhotos finds it present.
                for (Object p : list(visit.getOrDefault("fotos", List.of()))) {
                    String key = (String) map(p).get("clave");
                    photos.put(key, makeJpeg(key, 320, 240));
                }
            }
        }
        // addChange numbers the seeded changes 1, 2, 3... in file order.
        for (Object o : list(seed.getOrDefault("cambios", List.of()))) {
            addChange(new LinkedHashMap<>(map(o)));
        }
    }

    /**
     * Draws a placeholder picture: a background whose hue comes from the low 16 bits of the key's
     * hash, so the same key always gets the same colour, then an oval and a bar over it. For
     * example, a hash ending in 0x8000 gives hue 0x8000/65536 = 0.5.
     */
    static byte[] makeJpeg(String key, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.75f));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(40, 90, 40));
        g.fillOval(width / 4, height / 6, width / 2, height / 2);
        g.setColor(new Color(90, 60, 30));
        g.fillRect(width / 2 - 8, height / 2, 16, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- HTTP

    static final class Fail extends RuntimeException {
        /**
         * The HTTP status handle answers with; the exception message becomes the error text.
         */
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // The raw path keeps its percent-escapes; routes decode only the ids and keys they take
        // from it.
        String path = exchange.getRequestURI().getRawPath().substring(API.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Object result;
            // Only routing runs under the lock. Reading the body and writing the reply stay
            // outside it, so a slow body read or reply write holds no lock.
            synchronized (this) {
                result = route(method, path, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
            }
            // byte[] results are photos; every other result is written as JSON.
            if (result instanceof byte[]) {
                reply = (byte[]) result;
                type = "image/jpeg";
            } else {
                reply = Json.write(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail e) {
            status = e.status;
            reply = Json.write(obj("error", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            reply = Json.write(obj("error", "Solicitud no válida: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        log(method + " /api/v1/" + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The reply length is known exactly, so it is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(status, reply.length);
        try (var out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    Object route(String method, String path, Map<String, String> query, byte[] body, String auth) throws IOException {
        String[] parts = path.split("/");
        // The route is chosen from the method and the first path segment only. For example, "POST
        // visitas/v1/lista" gives the route "POST visitas" and parts {visitas, v1, lista}.
        String route = method + " " + parts[0];
        if (route.equals("POST codigos")) {
            return requestCode(map(Json.parse(text(body))));
        }
        if (route.equals("POST ingreso")) {
            return login(map(Json.parse(text(body))));
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        Map<String, Object> session = sessions.get(token);
        if (session == null) {
            throw new Fail(401, "Sesión no válida: ingresa de nuevo");
        }
        // A revoked session stays in the map, so its token keeps getting this 401 instead of the
        // generic one.
        if (Boolean.TRUE.equals(session.get("revocada"))) {
            throw new Fail(401, "El acceso de este teléfono fue revocado");
        }
        // Every route below works only within the session's unit.
        long unit = num(session.get("unidad")).longValue();
        switch (route) {
            case "DELETE ingreso":
                sessions.remove(token);
                return obj();
            case "GET unidad":
                return unitInfo(unit);
            case "GET catalogo":
                return catalog;
            case "GET zonas":
                // Zones without unidad are shared by all units; the unidad field is removed before
                // a zone is sent.
                return obj("zonas", zones.stream().filter(z -> sameUnit(map(z), unit)).map(z -> without(map(z), "unidad")).toList());
            case "GET resumen":
                return summary(unit);
            case "GET bloques":
                return blocks(unit, query.getOrDefault("b", ""));
            case "GET cambios":
                // desde defaults to 0, which asks for the whole feed.
                return changesSince(unit, Long.parseLong(query.getOrDefault("desde", "0")));
            case "POST visitas":
                if (parts.length == 3 && parts[2].equals("lista")) {
                    return completeVisit(unit, decode(parts[1]));
                }
                return postVisit(unit, session, map(Json.parse(text(body))));
            // The photo is stored exactly as sent, under its decoded key. The cached thumbnail is
            // dropped so the next miniatura request rebuilds it from these bytes.
            case "PUT fotos":
                photos.put(photoKey(path), body);
                thumbnails.remove(photoKey(path));
                return obj();
            case "GET fotos":
                return photo(photoKey(path), "1".equals(query.get("miniatura")));
            case "GET activos":
                if (parts.length == 3 && parts[2].equals("historial")) {
                    return history(unit, decode(parts[1]));
                }
                // A GET under activos with any other shape falls through to the 404 below.
                break;
            case "POST eliminaciones":
                return requestDeletion(unit, session, map(Json.parse(text(body))));
            default:
                break;
        }
        throw new Fail(404, "No existe " + method + " /api/v1/" + path);
    }

    // ---- account

    Object requestCode(Map<String, Object> body) {
        String email = normalize((String) body.get("correo"));
        if (userByEmail(email) == null) {
            throw new Fail(404, "No hay una cuenta con el correo " + email);
        }
        // A six-digit code, zero-padded: 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, new Object[]{code, System.currentTimeMillis() + CODE_MS});
        // The console stands in for e-mail: the code is printed along with its wall-clock expiry.
        log("Código de ingreso para " + email + ": " + code + " (vence a las " + LocalTime.now().plusMinutes(10).withNano(0) + ")");
        return obj();
    }

    Object login(Map<String, Object> body) {
        String email = normalize((String) body.get("correo"));
        Object[] code = codes.get(email);
        // Missing, expired and wrong codes all fail the same way. The code sent is compared as
        // text, after trimming.
        if (code == null || System.currentTimeMillis() > (Long) code[1] || !code[0].equals(String.valueOf(body.get("codigo")).trim())) {
            throw new Fail(401, "El código no es válido o ya venció");
        }
        Map<String, Object> user = userByEmail(email);
        List<Object> memberships = list(user.get("unidades"));
        Object chosen = body.get("unidad");
        // With no unit chosen and several memberships (or none), the user gets the list of choices
        // instead of a session.
        if (chosen == null && memberships.size() != 1) {
            // The code stays valid: the app logs in again with the chosen unit.
            List<Object> choices = new ArrayList<>();
            for (Object m : memberships) {
                long id = num(map(m).get("unidad")).longValue();
                choices.add(obj("id", id, "nombre", units.get(id).get("nombre"), "rol", map(m).get("rol")));
            }
            return obj("unidades", choices);
        }
        // With exactly one membership and no unit sent, that unit is used.
        long unit = chosen != null ? num(chosen).longValue() : num(map(memberships.get(0)).get("unidad")).longValue();
        String role = roleIn(user, unit);
        // A unit the user does not belong to is refused with 403, and the code stays valid.
        if (role == null) {
            throw new Fail(403, "No perteneces a esa unidad");
        }
        // A code is used up only once a login succeeds.
        codes.remove(email);
        // Two random 64-bit values in hex. Leading zeros are dropped, so the token is at most 32
        // characters long.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, session(user, unit, role, false));
        log("Ingreso de " + email + " en la unidad " + unit + " desde " + body.get("dispositivo"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", token);
        reply.put("operador", user.get("operador"));
        reply.put("rol", role);
        reply.put("correo", email);
        // The account id the user has in this particular unit, taken from the membership.
        reply.put("usuarioId", membership(user, unit).get("usuarioId"));
        reply.put("unidad", units.get(unit).get("nombre"));
        return reply;
    }

    /**
     * Session record: route reads unidad and revocada, postVisit reads operador, and
     * requestDeletion reads usuario.
     */
    static Map<String, Object> session(Map<String, Object> user, long unit, String role, boolean revoked) {
        Map<String, Object> s = new HashMap<>();
        s.put("usuario", user.get("id"));
        s.put("operador", user.get("operador"));
        s.put("unidad", unit);
        s.put("rol", role);
        s.put("revocada", revoked);
        return s;
    }

    Object unitInfo(long unit) {
        Map<String, Object> u = units.get(unit);
        Map<String, Object> reply = new LinkedHashMap<>();
        // Whatever the seed holds for the unit, the state sent is always UNIT_STATE.
        reply.put("estado", UNIT_STATE);
        reply.put("funciones", u.getOrDefault("funciones", List.of()));
        reply.put("maxActivos", u.get("maxActivos"));
        // Counts the unit's assets plus any asset that has no unit.
        reply.put("totalActivos", assets.values().stream().filter(a -> sameUnit(a, unit)).count());
        reply.put("nombre", u.get("nombre"));
        return reply;
    }

    // ---- remote assets

    Map<String, Object> assetJson(Map<String, Object> asset) {
        // Works on a copy without the internal fields, so the keys added below leave the stored
        // asset unchanged.
        Map<String, Object> json = without(asset, "unidad", "version");
        List<Map<String, Object>> done = visitsOf((String) asset.get("id"));
        if (asset.get("lat") != null) {
            json.put("bloque", blockKey(num(asset.get("lat")).doubleValue(), num(asset.get("lon")).doubleValue()));
        }
        json.put("visitas", done.size());
        if (!done.isEmpty()) {
            json.put("primeraVisita", done.get(0).get("inicio"));
            json.put("ultimaVisita", done.get(done.size() - 1).get("inicio"));
            // Each visit that has photos overwrites portada. It therefore ends as the first photo
            // of the latest visit, by start time, that has any photos.
            for (Map<String, Object> v : done) {
                List<Object> fotos = list(v.getOrDefault("fotos", List.of()));
                if (!fotos.isEmpty()) {
                    json.put("portada", map(fotos.get(0)).get("clave"));
                }
            }
        }
        return json;
    }

    List<Map<String, Object>> visitsOf(String assetId) {
        List<Map<String, Object>> done = new ArrayList<>();
        for (Map<String, Object> v : visits.values()) {
            if (Boolean.TRUE.equals(v.get("completa")) && assetId.equals(map(v.get("activo")).get("id"))) {
                done.add(v);
            }
        }
        // A missing inicio counts as 0. The sort is stable, so visits with equal times keep their
        // insertion order.
        done.sort((a, b) -> Long.compare(num(a.getOrDefault("inicio", 0)).longValue(), num(b.getOrDefault("inicio", 0)).longValue()));
        return done;
    }

    // Block key -> assets of the unit with a position.
    Map<Long, List<Map<String, Object>>> blocksOf(long unit) {
        // A TreeMap returns blocks in ascending key order, which sets the order of summary's list.
        Map<Long, List<Map<String, Object>>> blocks = new TreeMap<>();
        for (Map<String, Object> a : assets.values()) {
            if (sameUnit(a, unit) && a.get("lat") != null) {
                long key = blockKey(num(a.get("lat")).doubleValue(), num(a.get("lon")).doubleValue());
                blocks.computeIfAbsent(key, k -> new ArrayList<>()).add(a);
            }
        }
        return blocks;
    }

    Object summary(long unit) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> e : blocksOf(unit).entrySet()) {
            double lat = 0, lon = 0;
            for (Map<String, Object> a : e.getValue()) {
                // A running mean in which each asset adds its share: two assets at lat 10 and 12
                // give 5 + 6 = 11.
                lat += num(a.get("lat")).doubleValue() / e.getValue().size();
                lon += num(a.get("lon")).doubleValue() / e.getValue().size();
            }
            items.add(obj("clave", e.getKey(), "cantidad", e.getValue().size(), "lat", lat, "lon", lon));
        }
        return obj("bloques", items);
    }

    // b = "key:version,...": assets of every block newer than the version sent.
    Object blocks(long unit, String spec) {
        Map<Long, List<Map<String, Object>>> all = blocksOf(unit);
        List<Object> sent = new ArrayList<>();
        List<Object> reported = new ArrayList<>();
        boolean more = false;
        for (String pair : spec.split(",")) {
            if (pair.isBlank()) {
                continue;
            }
            String[] kv = pair.split(":");
            long key = Long.parseLong(kv[0].trim());
            // A pair without ":version" counts as version 0, so every asset of a non-empty block
            // is sent.
            long known = kv.length > 1 ? Long.parseLong(kv[1].trim()) : 0;
            List<Map<String, Object>> inBlock = all.getOrDefault(key, List.of());
            // A block's version is that of its newest asset; an unknown or empty block reports 0
            // and sends nothing.
            long current = inBlock.stream().mapToLong(a -> num(a.get("version")).longValue()).max().orElse(0);
            // Example: with 150 assets already in the reply and a changed block of 60, 150 + 60 =
            // 210 > 200. The block is skipped and reported at the version the app sent, so the app
            // asks for it again. Had the reply still been empty, the block would have been sent
            // whatever its size.
            if (current > known && sent.size() + inBlock.size() > ASSET_PAGE && !sent.isEmpty()) {
                more = true;  // does not fit this page: reported unchanged, asked again
                current = known;
            } else if (current > known) {
                for (Map<String, Object> a : inBlock) {
                    sent.add(assetJson(a));
                }
            }
            // Every requested block appears in bloques, whether its assets were sent or not.
            reported.add(obj("clave", key, "version", current));
        }
        return obj("activos", sent, "bloques", reported, "mas", more);
    }

    Object history(long unit, String assetId) {
        Map<String, Object> asset = assets.get(assetId);
        // An asset of another unit is answered as if absent: activo is null and the visit list is
        // empty.
        if (asset != null && !sameUnit(asset, unit)) {
            asset = null;
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> v : asset == null ? List.<Map<String, Object>>of() : visitsOf(assetId)) {
            // without returns a copy, so rewriting cambio below leaves the stored visit as it was.
            Map<String, Object> item = without(v, "unidad", "completa");
            // The app sends cambio as the kind of change ("tipo") beside tipoAnterior.
            if (item.get("cambio") instanceof String) {
                // The text is replaced by an object {antes, tipo}: the previous type and the type
                // of the visit's asset.
                Map<String, Object> change = new LinkedHashMap<>();
                change.put("antes", item.get("tipoAnterior"));
                change.put("tipo", map(item.get("activo")).get("tipo"));
                item.put("cambio", change);
            }
            items.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("activo", asset == null ? null : assetJson(asset));
        reply.put("visitas", items);
        return reply;
    }

    // ---- change feed

    void addChange(Map<String, Object> change) {
        // The seq is the new entry's 1-based position, so seqs run 1, 2, 3... with no gaps.
        change.put("seq", (long) changes.size() + 1);
        changes.add(change);
    }

    Object changesSince(long unit, long since) {
        List<Object> page = new ArrayList<>();
        // The final cursor covers the whole feed, including other units' changes, so the app does
        // not ask for those again.
        long cursor = changes.size();
        for (Map<String, Object> c : changes) {
            long seq = num(c.get("seq")).longValue();
            if (seq <= since || !sameUnit(c, unit)) {
                continue;
            }
            // A full page ends just before this change, and version seq−1 is the last seq the app
            // has been given. Example: starting from 0 with 250 changes of this unit returns seqs
            // 1–100, version 100 and mas=true.
            if (page.size() == CHANGE_PAGE) {
                return obj("cambios", page, "version", seq - 1, "mas", true);
            }
            page.add(without(c, "unidad"));
        }
        // max keeps a desde beyond the end of the feed from being answered with a smaller version.
        return obj("cambios", page, "version", Math.max(cursor, since), "mas", false);
    }

    // ---- visits, photos, deletions

    Object postVisit(long unit, Map<String, Object> session, Map<String, Object> body) {
        String id = (String) body.get("id");
        Map<String, Object> activo = map(body.get("activo"));
        if (id == null || activo == null || activo.get("id") == null) {
            throw new Fail(400, "La visita no trae id o activo");
        }
        Map<String, Object> old = visits.get(id);
        if (old != null && !sameUnit(old, unit)) {
            throw new Fail(409, "La visita " + id + " es de otra unidad");
        }
        // A complete visit is never overwritten. An incomplete or new one is replaced wholesale by
        // this body and marked incomplete.
        if (old == null || !Boolean.TRUE.equals(old.get("completa"))) {
            Map<String, Object> visit = new LinkedHashMap<>(body);
            // operario comes from the session only when the body gives none.
            visit.putIfAbsent("operario", session.get("operador"));
            visit.put("unidad", unit);
            visit.put("completa", false);
            visits.put(id, visit);
        }
        // Answered from the stored visit, so for a visit that is already complete the list covers
        // the photos it names, not those of the new body.
        return obj("fotosFaltantes", missingPhotos(visits.get(id)));
    }

    /**
     * Returns the keys not yet uploaded, in the visit's order; a visit without fotos has none
     * missing.
     */
    List<Object> missingPhotos(Map<String, Object> visit) {
        List<Object> missing = new ArrayList<>();
        for (Object p : list(visit.getOrDefault("fotos", List.of()))) {
            Object key = map(p).get("clave");
            if (!photos.containsKey(key)) {
                missing.add(key);
            }
        }
        return missing;
    }

    Object completeVisit(long unit, String id) {
        Map<String, Object> visit = visits.get(id);
        if (visit == null || !sameUnit(visit, unit)) {
            throw new Fail(404, "La visita " + id + " no está en el servidor");
        }
        List<Object> missing = missingPhotos(visit);
        // Every photo must be uploaded with PUT before this call; otherwise 409 lists the missing
        // keys.
        if (!missing.isEmpty()) {
            throw new Fail(409, "Faltan fotos de la visita: " + String.join(", ", missing.stream().map(String::valueOf).toList()));
        }
        // Repeating the call on a complete visit changes nothing and still answers {}.
        if (!Boolean.TRUE.equals(visit.get("completa"))) {
            visit.put("completa", true);
            Map<String, Object> activo = map(visit.get("activo"));
            // A new asset starts in the session's unit; an existing asset keeps the unit it had.
            Map<String, Object> asset = assets.computeIfAbsent((String) activo.get("id"), k -> obj("id", k, "unidad", unit));
            asset.put("tipo", activo.getOrDefault("tipo", "otro"));
            Map<String, Object> place = map(visit.get("ubicacion"));
            // The position is updated only when the visit carries a latitude. Otherwise the asset
            // keeps its old position, or stays out of blocksOf if it has none.
            if (place != null && place.get("lat") != null) {
                asset.put("lat", place.get("lat"));
                asset.put("lon", place.get("lon"));
                asset.put("precisionM", place.get("precisionM"));
            }
            // The new version makes the asset's block look changed to blocks on the app's next
            // request.
            asset.put("version", ++version);
            log("Visita " + id + " completa (activo " + activo.get("id") + ")");
        }
        return obj();
    }

    static String photoKey(String path) {
        return decode(path.substring("fotos/".length()));
    }

    Object photo(String key, boolean thumbnail) throws IOException {
        byte[] bytes = photos.get(key);
        if (bytes == null) {
            throw new Fail(404, "La foto " + key + " no está en el servidor");
        }
        if (!thumbnail) {
            return bytes;
        }
        byte[] small = thumbnails.get(key);
        if (small == null) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            // Falls back to the original bytes when ImageIO cannot read them.
            small = bytes;  // not an image this JDK can read: served as it is
            if (image != null) {
                // Scales the longer side down to 160 px but never up: 320×240 gives scale 0.5 and
                // 160×120, while 100×80 keeps scale 1.
                double scale = Math.min(1.0, 160.0 / Math.max(image.getWidth(), image.getHeight()));
                // Math.max(1, …) keeps a very thin image from scaling to a width or height of 0.
                int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
                BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = out.createGraphics();
                g.drawImage(image, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                ImageIO.write(out, "jpg", buffer);
                small = buffer.toByteArray();
            }
            thumbnails.put(key, small);
        }
        return small;
    }

    Object requestDeletion(long unit, Map<String, Object> session, Map<String, Object> body) {
        String assetId = (String) body.get("activoId");
        Map<String, Object> asset = assetId == null ? null : assets.get(assetId);
        if (asset == null || !sameUnit(asset, unit)) {
            throw new Fail(404, "El activo " + assetId + " no está en el servidor");
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("activoId", assetId);
        request.put("motivo", body.get("motivo"));
        request.put("unidad", unit);
        request.put("usuario", session.get("usuario"));
        // Only recorded as pending; the asset stays in place and keeps being served.
        request.put("estado", "pendiente");
        request.put("t", System.currentTimeMillis());
        deletions.add(request);
        log("Solicitud de eliminación de " + assetId + ": " + body.get("motivo"));
        return obj();
    }

    // ---- helpers

    Map<String, Object> userByEmail(String email) {
        // Stored e-mails are normalized the same way as the one looked up, so case and surrounding
        // spaces don't matter.
        for (Map<String, Object> u : users) {
            if (normalize((String) u.get("correo")).equals(email)) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> userById(long id) {
        // A missing id throws NoSuchElementException.
        return users.stream().filter(u -> num(u.get("id")).longValue() == id).findFirst().orElseThrow();
    }

    static String roleIn(Map<String, Object> user, long unit) {
        Map<String, Object> m = membership(user, unit);
        return m != null ? (String) m.get("rol") : null;
    }

    // The user's membership of the unit {unidad, rol, usuarioId}: each unit has its own account
    // id for the user (the app keeps one database per account id), or null.
    static Map<String, Object> membership(Map<String, Object> user, long unit) {
        for (Object m : list(user.get("unidades"))) {
            if (num(map(m).get("unidad")).longValue() == unit) {
                return map(m);
            }
        }
        return null;
    }

    // An ordered object (a stable text for the app's change checks); null values allowed.
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even positions with each value right after its key; an odd argument count
        // ends in an index error.
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    static Map<String, Object> without(Map<String, Object> m, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    // Items without "unidad" belong to every unit.
    static boolean sameUnit(Map<String, Object> item, long unit) {
        // A unidad that is not a Number throws ClassCastException, which handle answers as 400.
        return item.get("unidad") == null || num(item.get("unidad")).longValue() == unit;
    }

    static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * URLDecoder turns '+' into a space. Escaping it first keeps a literal plus in ids and keys,
     * so "a+b" stays "a+b".
     */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 drops pairs without '=' and pairs with an empty name. When a name
                // repeats, its last value wins.
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        // A missing list reads as a new empty one, so loops over absent seed or body fields do
        // nothing.
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static Number num(Object o) {
        return (Number) o;
    }

    // The app's block key: the UTM cell of blockMeters packed as ((zone·2 + south)·10⁵ + column)·10⁷ + row.
    long blockKey(double lat, double lon) {
        // The zone is the 6° longitude band, clamped to 1–60: lon −99 gives floor(81/6) + 1 = 14.
        int zone = Math.min(60, Math.max(1, (int) Math.floor((lon + 180) / 6) + 1));
        double n = 0.0016792203863837047;
        double radius = 6378137.0 / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
        double[] alpha = {n / 2 - 2 * n * n / 3 + 5 * n * n * n / 16, 13 * n * n / 48 - 3 * n * n * n / 5, 61 * n * n * n / 240};
        double e = 2 * Math.sqrt(n) / (1 + n);
        // dl is the longitude measured from the zone's central meridian, zone·6 − 183; for zone 14
        // that meridian is −99°.
        double phi = Math.toRadians(lat), dl = Math.toRadians(lon - (zone * 6 - 183));
        double t = Math.sinh(atanh(Math.sin(phi)) - e * atanh(e * Math.sin(phi)));
        double xi0 = Math.atan2(t, Math.cos(dl)), eta0 = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));
        double xi = xi0, eta = eta0;
        // Adds the three series terms to xi and eta, each scaled by alpha[j−1].
        for (int j = 1; j <= 3; j++) {
            xi += alpha[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
            eta += alpha[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
        }
        boolean south = lat < 0;
        // Scale 0.9996 and a false easting of 500000 m; southern northings are raised by 10⁷ m so
        // they stay positive.
        double easting = 0.9996 * radius * eta + 500000, northing = 0.9996 * radius * xi + (south ? 1e7 : 0);
        long column = (long) Math.floor(easting / blockMeters), row = (long) Math.floor(northing / blockMeters);
        // Example with blockMeters 1000: zone 14 in the north, easting 512300 and northing 2100400
        // give column 512 and row 2100. The key is ((28 + 0)·100000 + 512)·10⁷ + 2100 =
        // 28005120002100. The factors leave room for a column below 10⁵ and a row below 10⁷.
        return ((zone * 2L + (south ? 1 : 0)) * 100000L + column) * 10000000L + row;
    }

    static double atanh(double x) {
        // Defined for |x| < 1.
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /** Minimal JSON: objects are LinkedHashMaps, arrays ArrayLists, integers Longs. */
    static final class Json {
        final String s;
        /**
         * Cursor into s; each parse step starts reading at i and leaves it just past what it
         * consumed.
         */
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            // Trailing text other than whitespace is refused; running off the end anywhere else
            // throws StringIndexOutOfBoundsException, which is also answered 400.
            if (p.i != text.length()) {
                throw new IllegalArgumentException("JSON: texto sobrante en " + p.i);
            }
            return value;
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    m.put(key, value());
                    space();
                    // The character after each member is consumed: '}' ends the object, and any
                    // other character, normally ',', leads to the next member.
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            // Collects every character that can appear in a number; the value is decided by the
            // pattern below.
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("JSON: carácter inesperado en " + start);
            }
            // Plain integers become Long and anything with a fraction or exponent becomes Double,
            // so "7" gives 7L and "7.0" or "7e0" gives 7.0. An integer too large for a Long
            // throws.
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("JSON: se esperaba " + c + " en " + (i - 1));
            }
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    // Reads exactly four hex digits and appends them as a single char.
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // Any other escape, such as \" or \\ or \/, appends the escaped character
                    // itself.
                    default: b.append(e);
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(first ? "" : ",");
                    first = false;
                    // Keys are written through String.valueOf, so non-string keys come out as JSON
                    // strings.
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object item : (List<?>) o) {
                    b.append(first ? "" : ",");
                    first = false;
                    write(item, b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o);  // Number or Boolean
            }
        }
    }
}
