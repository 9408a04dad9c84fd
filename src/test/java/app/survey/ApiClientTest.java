/*
 * Integration tests that drive ApiClient against a central server started from CentralServer.java
 * as a child process and shared by every test in the class. startServer launches the process and
 * starts a daemon thread that copies each console line into the synchronized console list, then
 * reads baseUrl from the server's listening line. awaitLine polls that list, so requestCode can
 * pick up the six-digit login code the server prints. Each test then builds clients with
 * client(token) and checks status codes through failureCode.
 */
package app.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import kotlin.Triple;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ApiClient against the replacement central server (stubs/server/CentralServer.java), started as
 * `java stubs/server/CentralServer.java 0 <seed>`; login codes are read from its console.
 */
public class ApiClientTest {
    /**
     * Tests use this token as an already valid session on the seeded server, so they can skip the
     * login flow.
     */
    private static final String SEED_TOKEN = "prueba-ana-santiago";
    /**
     * Written by the reader thread and read by test threads; the synchronized wrapper covers add
     * and size, while awaitLine locks it by hand to iterate.
     */
    private static final List<String> console = Collections.synchronizedList(new ArrayList<>());
    private static Process server;
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server source path is relative, so the process must run from the project root: the
        // basedir property when set, else the working directory.
        File project = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        // Runs the server on the same JVM that runs the tests; launching a single .java file
        // relies on the launcher's source-file mode.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Merging stderr into stdout lets one reader see every message, including startup errors
        // that awaitLine then shows on failure.
        server = new ProcessBuilder(java, "stubs/server/CentralServer.java", "0", "stubs/server/central-seed.json")
                .directory(project).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Draining the output keeps the child from blocking on a full pipe and records the lines
        // for awaitLine.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    console.add(line);
                }
            } catch (IOException ignored) {
                // the server stopped
            }
        });
        // As a daemon, the reader does not keep the JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        String line = awaitLine("escuchando en ", 0);
        baseUrl = line.substring(line.indexOf("http://")).split(" ")[0];
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Returns the first console line at index from or later that contains text, checking up to 600
     * times 50 ms apart (about 30 s), and throws an AssertionError listing the whole console
     * otherwise.
     */
    private static String awaitLine(String text, int from) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            synchronized (console) {
                for (int j = from; j < console.size(); j++) {
                    if (console.get(j).contains(text)) {
                        return console.get(j);
                    }
                }
            }
            // A dead server ends the wait early, but only after one more pass (i > 0) so the
            // reader can add the last lines it printed.
            if (!server.isAlive() && i > 0) {
                break;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" on the server console: " + console);
    }

    private static String requestCode(ApiClient api, String email) throws Exception {
        // Starting the search at the current size keeps an older code printed for the same email
        // from being taken.
        int from = console.size();
        api.requestLoginCode(email);
        String line = awaitLine("Código de ingreso para " + email + ": ", from);
        return line.replaceAll(".*: (\\d{6}).*", "$1");
    }

    private static ApiClient client(String token) {
        return new ApiClient(baseUrl, token, 5000);
    }

    /**
     * Returns the AppException code and requires its detail to be set; any other exception, or
     * none at all, fails the test.
     */
    private static int failureCode(ThrowingCall call) {
        try {
            call.run();
        } catch (AppException e) {
            assertNotNull(e.detail);
            return e.code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no AppException");
    }

    /**
     * Lets lambdas that call throwing client methods be passed to failureCode.
     */
    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void aUserInSeveralUnitsGetsTheListThenLogsInWithTheChosenUnit() throws Exception {
        ApiClient api = client("");
        String code = requestCode(api, "ana@ejemplo.cl");

        // With no unit chosen, a user in several units gets no session (key null); value holds the
        // unit list instead.
        ResultHolder choice = api.login("ana@ejemplo.cl", code, "Google Pixel 8", "device-1", null);
        assertNull(choice.key);
        List units = (List) choice.value;
        assertEquals(2, units.size());
        TimedEntry first = (TimedEntry) units.get(0);
        assertEquals(1L, first.timestamp);
        assertEquals("Municipalidad de Santiago", first.id);
        assertEquals("catastrador", first.name);

        // Passing 2L picks the second unit, so the session carries that unit's role and its own
        // user account.
        UserSession session = api.login("ana@ejemplo.cl", code, "Google Pixel 8", "device-1", 2L).key;
        assertEquals("supervisor", session.role);
        assertEquals("Providencia", session.unitName);
        assertEquals("ana@ejemplo.cl", session.email);
        // The account of the user in that unit (each unit has its own)
        assertEquals(9L, session.userId);
        assertEquals("Ana Rojas", session.operatorId);
        assertFalse(session.token.isEmpty());
        // The code is used up once a session is issued
        assertEquals(401, failureCode(() -> api.login("ana@ejemplo.cl", code, "Google Pixel 8", "device-1", 2L)));
    }

    @Test
    public void aUserInOneUnitLogsStraightIn() throws Exception {
        ApiClient api = client("");
        // A single-unit user gets a session even with a null unit, and requestLoginCode on an
        // unknown email fails with 404.
        UserSession session = api.login("luis@ejemplo.cl", requestCode(api, "luis@ejemplo.cl"), "Google Pixel 8", "device-2", null).key;
        assertEquals("Municipalidad de Santiago", session.unitName);
        assertEquals("catastrador", session.role);
        assertEquals(404, failureCode(() -> api.requestLoginCode("nadie@ejemplo.cl")));
    }

    @Test
    public void aWrongOrRevokedTokenGets401AndLogoutEndsTheSession() throws Exception {
        assertEquals(401, failureCode(() -> client("no-es-un-token").getUnitInfo()));
        assertEquals(401, failureCode(() -> client("revocado-luis").getUnitInfo()));
        // Nothing listens on port 1, so the connection failure surfaces as an AppException with
        // code 0 rather than an HTTP status.
        assertEquals(0, failureCode(() -> new ApiClient("http://127.0.0.1:1", SEED_TOKEN, 2000).getUnitInfo()));

        ApiClient login = client("");
        String token = login.login("luis@ejemplo.cl", requestCode(login, "luis@ejemplo.cl"), "Pixel", "device-3", null).key.token;
        ApiClient api = client(token);
        assertEquals("Municipalidad de Santiago", api.getUnitInfo().name);
        // DELETE on the login path revokes this token, so the next call with it gets 401.
        api.request("DELETE", "/api/v1/ingreso", null, null);
        assertEquals(401, failureCode(api::getUnitInfo));
    }

    @Test
    public void theUnitLookupAnswersAStateTheSyncGateRefuses() throws Exception {
        UnitInfo unit = client(SEED_TOKEN).getUnitInfo();
        // The seeded unit is in state "vencida", neither "activa" nor "gracia".
        assertEquals("vencida", unit.state);
        assertFalse(unit.state.equals("activa") || unit.state.equals("gracia"));
        assertEquals("Municipalidad de Santiago", unit.name);
        assertTrue(unit.functions.contains("catastro"));
        assertEquals(Long.valueOf(5000L), unit.maxAssets);
        assertTrue(unit.assets >= 4);
    }

    @Test
    public void aPostedVisitAsksForItsPhotosUntilTheyAreStored() throws Exception {
        ApiClient api = client(SEED_TOKEN);
        String visitId = UUID.randomUUID().toString();
        String assetId = UUID.randomUUID().toString();
        String photo = "20260110/" + UUID.randomUUID() + ".jpg";
        String thumb = "mini:" + UUID.randomUUID() + ".jpg";
        JSONObject visit = new JSONObject()
                .put("id", visitId)
                .put("activo", new JSONObject().put("id", assetId).put("tipo", "arbol").put("nuevo", true))
                .put("operario", "Ana Rojas").put("app", "1.0").put("catalogo", 2).put("pasada", JSONObject.NULL)
                .put("inicio", 1768050000000L).put("fin", 1768050300000L)
                .put("fotos", new JSONArray()
                        .put(new JSONObject().put("clave", photo).put("t", 1768050100000L).put("lat", -33.446).put("lon", -70.65))
                        .put(new JSONObject().put("clave", thumb).put("t", 1768050200000L)))
                .put("ubicacion", new JSONObject().put("lat", -33.446).put("lon", -70.65).put("precisionM", 2.0).put("dispersionM", 0.8).put("lecturas", 12))
                .put("observacion", "Árbol nuevo");
        // The same body is posted twice: before the photos exist and after they are uploaded.
        byte[] body = visit.toString().getBytes(StandardCharsets.UTF_8);

        // The reply lists the keys of the visit's photos not yet stored, in the order they were
        // posted, here both of them.
        JSONArray missing = api.requestJson("POST", "/api/v1/visitas", body, "application/json").getJSONArray("fotosFaltantes");
        assertEquals(2, missing.length());
        assertEquals(photo, missing.getString(0));
        // Marking the visit ready fails with 409 while any photo is still missing.
        assertEquals(409, failureCode(() -> api.requestJson("POST", "/api/v1/visitas/" + visitId + "/lista", new byte[0], "application/json")));

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        api.requestJson("PUT", "/api/v1/fotos/" + photo, jpeg, "image/jpeg");
        api.requestJson("PUT", "/api/v1/fotos/" + thumb, jpeg, "image/jpeg");
        assertEquals(0, api.requestJson("POST", "/api/v1/visitas", body, "application/json").getJSONArray("fotosFaltantes").length());
        api.requestJson("POST", "/api/v1/visitas/" + visitId + "/lista", new byte[0], "application/json");

        AssetPayload history = api.getAssetHistory(assetId);
        // The first photo of the new asset's visit becomes the cover.
        assertEquals(photo, history.json.getString("portada"));
        assertEquals(1, history.items.size());
        assertEquals("Árbol nuevo", ((JSONObject) history.items.get(0)).getString("observacion"));
        assertArrayEquals(jpeg, api.getPhotoBytes(photo, false));
        assertTrue(api.bytesReceived > 0);
    }

    @Test
    public void theCatalogueHasTheFormatTheAppParses() throws Exception {
        // Checks the fields the app reads from the catalogue for each type: id, name, photo slots
        // and an icon path with a four-number viewBox.
        JSONObject catalog = client(SEED_TOKEN).requestJson("GET", "/api/v1/catalogo", null, null);
        assertEquals(2, catalog.getInt("version"));
        assertTrue(catalog.getJSONObject("estados").length() > 0);
        JSONArray types = catalog.getJSONArray("tipos");
        assertTrue(types.length() >= 3);
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            type.getString("id");
            type.getString("nombre");
            JSONArray photos = type.getJSONArray("fotos");
            assertTrue(photos.length() > 0);
            photos.getJSONObject(0).getString("id");
            photos.getJSONObject(0).getString("nombre");
            JSONObject icon = type.getJSONObject("icono");
            assertFalse(icon.getString("path").isEmpty());
            assertEquals(4, icon.getString("viewBox").split(" ").length);
        }
        assertTrue(types.getJSONObject(0).getBoolean("especie"));
    }

    @Test
    public void theChangeFeedBlocksHistoryAndDeletionsServeTheSeed() throws Exception {
        ApiClient api = client(SEED_TOKEN);
        Triple<List<JSONObject>, Long, Boolean> page = api.getChangesSince(0);
        // A feed read from 0 starts with the catalogue entry, then the seeded asset a-0001.
        assertEquals("catalogo", page.getFirst().get(0).getString("tipo"));
        assertEquals(2, page.getFirst().get(0).getJSONObject("datos").getInt("version"));
        assertEquals("a-0001", page.getFirst().get(1).getString("activoId"));
        assertFalse(page.getThird());
        // The second element is the cursor for the next read; reading again from it returns
        // nothing new.
        assertTrue(api.getChangesSince(page.getSecond()).getFirst().isEmpty());

        JSONObject block = api.requestJson("GET", "/api/v1/resumen", null, null).getJSONArray("bloques").getJSONObject(0);
        long key = block.getLong("clave");
        // The block key is the app's 1000 m UTM cell
        assertTrue(GeoUtil.nearbyCells(block.getDouble("lat"), block.getDouble("lon"), 0.0, 1000.0).contains(key));
        // Asking for a block at version 0 returns all its assets, while asking at its current
        // version returns none.
        JSONObject reply = api.requestJson("GET", "/api/v1/bloques?b=" + key + ":0", null, null);
        JSONObject asset = reply.getJSONArray("activos").getJSONObject(0);
        assertEquals(key, asset.getLong("bloque"));
        long version = reply.getJSONArray("bloques").getJSONObject(0).getLong("version");
        assertTrue(version > 0);
        assertEquals(0, api.requestJson("GET", "/api/v1/bloques?b=" + key + ":" + version, null, null).getJSONArray("activos").length());

        AssetPayload history = api.getAssetHistory("a-0001");
        String photo = ((JSONObject) history.items.get(0)).getJSONArray("fotos").getJSONObject(0).getString("clave");
        byte[] thumbnail = api.getPhotoBytes(photo, true);
        assertEquals((byte) 0xFF, thumbnail[0]);
        assertEquals((byte) 0xD8, thumbnail[1]);
        // The thumbnail must be smaller than the full photo stored under the same key.
        assertTrue(thumbnail.length < api.getPhotoBytes(photo, false).length);
        assertTrue(api.requestJson("GET", "/api/v1/zonas", null, null).getJSONArray("zonas").length() > 0);

        api.deleteAsset("a-0003", "No existe en terreno");
        assertEquals(404, failureCode(() -> api.deleteAsset("no-existe", "error")));
        // Searching from index 0 finds the deletion request the server logged together with its
        // reason.
        assertTrue(awaitLine("Solicitud de eliminación de a-0003", 0).contains("No existe en terreno"));
    }
}
