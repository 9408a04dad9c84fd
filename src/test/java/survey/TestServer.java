package survey;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/** The replacement central server (stubs/server/CentralServer.java with its seed) on a free local port. */
public final class TestServer {
    public final Process process;
    public final String baseUrl;

    public TestServer() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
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
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the console is not needed
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
    }
}
