/*
 * Starts the stub server source as a separate Java process and reads its output up to the line
 * announcing its address. The rest of the output is collected into console on a daemon thread,
 * where codeFor finds the login codes the server prints.
 */
package app.survey;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/** The replacement central server (stubs/server/CentralServer.java with its seed) on a free local port. */
public final class TestServer {
    public final Process process;
    public final String baseUrl;
    // The console lines (login codes are printed there).
    public final java.util.List<String> console = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    public TestServer() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The source and seed paths resolve against basedir, or against the working directory when
        // it is unset; stderr is merged so one reader drains both streams.
        process = new ProcessBuilder(java, "stubs/server/CentralServer.java", "0", "stubs/server/central-seed.json")
                .directory(new File(System.getProperty("basedir", System.getProperty("user.dir")))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String url = null;
        for (String line; url == null && (line = out.readLine()) != null; ) {
            if (line.contains("escuchando en ")) {
                url = line.substring(line.indexOf("http://")).split(" ")[0];
            }
        }
        baseUrl = url;
        // Reading goes on after start-up both to record later codes and so the server never blocks
        // on a full output pipe; as a daemon the thread does not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    console.add(line);
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** The last login code printed for the e-mail (waits up to 5 s for it). */
    public String codeFor(String email) throws InterruptedException {
        // Polls 50 times at 100 ms; scanning from the end returns the newest code, and holding the
        // lock keeps the drain thread from appending mid-scan.
        for (int i = 0; i < 50; i++) {
            synchronized (console) {
                for (int j = console.size() - 1; j >= 0; j--) {
                    if (console.get(j).contains("Código de ingreso para " + email + ": ")) {
                        // The greedy pattern keeps the six digits after the last ": ".
                        return console.get(j).replaceAll(".*: (\\d{6}).*", "$1");
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no code for " + email);
    }
}
