package app.survey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the central server. Every call is a blocking HTTP request, so it runs off the main
 * thread. The session token goes in "Authorization: Bearer <token>" (not sent when blank).
 * Failures are AppException: code 0 when the server cannot be reached, else the HTTP status; the
 * message and detail are the server's "error" text, for the user.
 */
public final class ApiClient {
    public final String baseUrl;
    public final String token;
    public final int timeoutMs;
    // Bytes of every response body read by this client, successful or not.
    public long bytesReceived;

    public ApiClient(String baseUrl, String token, int timeoutMs) {
        String url = baseUrl == null ? "" : baseUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
        this.token = token == null ? "" : token.trim();
        this.timeoutMs = timeoutMs;
    }

    /** POST /api/v1/codigos {correo}: the server mails a code valid for 10 minutes. */
    public final void requestLoginCode(String email) throws AppException {
        Map body = new LinkedHashMap();
        body.put("correo", email);
        requestJson("POST", "/api/v1/codigos", jsonBytes(body), "application/json");
    }

    /**
     * POST /api/v1/ingreso {correo, codigo, dispositivo, dispositivoId, unidad}. A user in several
     * units gets back {unidades: [{id, nombre, rol}]} while unitId is null: the holder then has no
     * session and the units as TimedEntry(id, name, role). Otherwise {token, operador, rol,
     * correo, usuarioId, unidad} gives the session and an empty list.
     */
    public final ResultHolder login(String email, String code, String deviceName, String deviceId, Long unitId) throws AppException {
        Map body = new LinkedHashMap();
        body.put("correo", email);
        body.put("codigo", code);
        body.put("dispositivo", deviceName);
        body.put("dispositivoId", deviceId);
        body.put("unidad", unitId);
        JSONObject reply = requestJson("POST", "/api/v1/ingreso", jsonBytes(body), "application/json");
        try {
            JSONArray units = reply.optJSONArray("unidades");
            if (units != null) {
                ArrayList entries = new ArrayList();
                for (int i = 0; i < units.length(); i++) {
                    JSONObject unit = units.getJSONObject(i);
                    entries.add(new TimedEntry(unit.getLong("id"), unit.optString("nombre"), unit.optString("rol")));
                }
                return new ResultHolder(null, entries);
            }
            UserSession session = new UserSession(reply.getString("token"), reply.optString("operador"), reply.optString("rol"),
                    reply.optString("correo", email), reply.optLong("usuarioId"), reply.optString("unidad"));
            return new ResultHolder(session, Collections.emptyList());
        } catch (JSONException e) {
            throw badReply(e);
        }
    }

    /** GET /api/v1/unidad: {estado, funciones[], maxActivos (null = no limit), totalActivos, nombre}. */
    public final UnitInfo getUnitInfo() throws AppException {
        JSONObject reply = requestJson("GET", "/api/v1/unidad", null, null);
        try {
            ArrayList<String> functions = new ArrayList<>();
            JSONArray array = reply.optJSONArray("funciones");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    functions.add(array.getString(i));
                }
            }
            Long maxAssets = reply.isNull("maxActivos") ? null : Long.valueOf(reply.getLong("maxActivos"));
            return new UnitInfo(reply.getString("estado"), functions, maxAssets, reply.optLong("totalActivos"), reply.optString("nombre"));
        } catch (JSONException e) {
            throw badReply(e);
        }
    }

    /** POST /api/v1/eliminaciones {activoId, motivo}: asks a supervisor to remove the asset. */
    public final void deleteAsset(String assetId, String reason) throws AppException {
        Map body = new LinkedHashMap();
        body.put("activoId", assetId);
        body.put("motivo", reason);
        requestJson("POST", "/api/v1/eliminaciones", jsonBytes(body), "application/json");
    }

    /**
     * GET /api/v1/cambios?desde=cursor: {cambios: [...], version, mas}. Returns the page, the
     * cursor to ask from next time and whether more pages follow.
     */
    public final Triple<List<JSONObject>, Long, Boolean> getChangesSince(long cursor) throws AppException {
        JSONObject reply = requestJson("GET", "/api/v1/cambios?desde=" + cursor, null, null);
        try {
            ArrayList<JSONObject> changes = new ArrayList<>();
            JSONArray array = reply.getJSONArray("cambios");
            for (int i = 0; i < array.length(); i++) {
                changes.add(array.getJSONObject(i));
            }
            return new Triple<>(changes, Long.valueOf(reply.getLong("version")), Boolean.valueOf(reply.optBoolean("mas")));
        } catch (JSONException e) {
            throw badReply(e);
        }
    }

    /** GET /api/v1/activos/{id}/historial: {activo (or null), visitas: [complete visits, oldest first]}. */
    public final AssetPayload getAssetHistory(String assetId) throws AppException {
        JSONObject reply = requestJson("GET", "/api/v1/activos/" + encodePath(assetId) + "/historial", null, null);
        try {
            ArrayList visits = new ArrayList();
            JSONArray array = reply.optJSONArray("visitas");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    visits.add(array.getJSONObject(i));
                }
            }
            return new AssetPayload(reply.optJSONObject("activo"), visits);
        } catch (JSONException e) {
            throw badReply(e);
        }
    }

    /** GET /api/v1/fotos/{key}, with ?miniatura=1 for the thumbnail: the JPEG bytes. */
    public final byte[] getPhotoBytes(String key, boolean thumbnail) throws AppException {
        return request("GET", "/api/v1/fotos/" + encodePath(key) + (thumbnail ? "?miniatura=1" : ""), null, null);
    }

    /** Like request, with the reply parsed as a JSON object; an empty reply gives an empty object. */
    public final JSONObject requestJson(String method, String path, byte[] body, String contentType) throws AppException {
        byte[] reply = request(method, path, body, contentType);
        if (reply.length == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(reply, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw badReply(e);
        }
    }

    /** One request to baseUrl + path; returns the response body. */
    public final byte[] request(String method, String path, byte[] body, String contentType) throws AppException {
        if (this.baseUrl.isEmpty()) {
            throw new AppException(0, "Falta la dirección del servidor", "Falta la dirección del servidor");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(this.timeoutMs);
            connection.setReadTimeout(this.timeoutMs);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (!this.token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + this.token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = readAll(in);
            if (status >= 400) {
                String text = errorText(reply);
                if (text == null) {
                    text = status == 401 ? "Sesión no válida: ingresa de nuevo" : "Error del servidor (HTTP " + status + ")";
                }
                throw new AppException(status, text, text);
            }
            return reply;
        } catch (MalformedURLException e) {
            throw new AppException(0, "Dirección del servidor no válida", "Dirección del servidor no válida: " + this.baseUrl);
        } catch (IOException e) {
            throw new AppException(0, "Sin conexión con el servidor", "Sin conexión con el servidor");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                this.bytesReceived += n;
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    // The "error" field of a JSON error reply, or null.
    private static String errorText(byte[] reply) {
        try {
            String text = new JSONObject(new String(reply, StandardCharsets.UTF_8)).optString("error");
            return text.isEmpty() ? null : text;
        } catch (JSONException e) {
            return null;
        }
    }

    private static AppException badReply(JSONException e) {
        return new AppException(200, "Respuesta no válida del servidor: " + e.getMessage(), "Respuesta no válida del servidor");
    }

    private static byte[] jsonBytes(Map body) {
        return new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
    }

    // Encodes each segment of a key such as "20240131/uuid.jpg", keeping the slashes.
    private static String encodePath(String key) {
        StringBuilder builder = new StringBuilder();
        String[] segments = key.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append('/');
            }
            try {
                builder.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
