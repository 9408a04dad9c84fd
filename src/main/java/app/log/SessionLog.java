package app.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log of what happens during measure and capture sessions, appended to a file as JSON lines
 * {"t": time in ms, "sesion": id, "tipo": type, "datos": {...}}. The id is replaced with a new
 * UUID at the start of each measure session.
 */
public final class SessionLog {
    public String id = UUID.randomUUID().toString();
    public final File file;

    public SessionLog(File file) {
        this.file = file;
    }

    public final synchronized void record(String type, JSONObject data) {
        try {
            String line = new JSONObject().put("t", System.currentTimeMillis()).put("sesion", this.id).put("tipo", type).put("datos", data).toString() + "\n";
            try (FileOutputStream out = new FileOutputStream(this.file, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Log.w("SessionLog", "no se pudo registrar " + type + ": " + e.getMessage());
        }
    }
}
