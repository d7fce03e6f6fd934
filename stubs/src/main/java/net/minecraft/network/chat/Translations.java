// Host helper of the stand-in (Minecraft's language map): the en_us translations from assets/*/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Translations {
    private static Map<String, String> map;

    private Translations() {}

    /** The translation of key, or null. */
    public static synchronized String get(String key) { return load().get(key); }

    private static Map<String, String> load() {
        if (map != null) return map;
        map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Translations.class.getClassLoader();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) scan(roots.nextElement());
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return map;
    }

    private static void scan(URL root) throws IOException, java.net.URISyntaxException {
        if ("file".equals(root.getProtocol())) {
            try (Stream<Path> dirs = Files.list(Paths.get(root.toURI()))) {
                for (Path dir : (Iterable<Path>) dirs::iterator) {
                    Path f = dir.resolve("lang/en_us.json");
                    if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in); }
                }
            }
        } else if ("jar".equals(root.getProtocol()) && root.openConnection() instanceof JarURLConnection c) {
            JarFile jar = c.getJarFile();
            for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator)
                if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = jar.getInputStream(e)) { read(in); }
        }
    }

    private static void read(InputStream in) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                map.put(e.getKey(), e.getValue().getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
