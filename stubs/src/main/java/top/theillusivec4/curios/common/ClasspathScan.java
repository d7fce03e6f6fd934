// Stand-in helper (host side) for the Curios stand-in: lists its data files on the classpath, in folders and jars.
package top.theillusivec4.curios.common;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathScan {
    private ClasspathScan() {}

    public static ClassLoader loader() {
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : ClasspathScan.class.getClassLoader();
    }

    /** Names ("dir/a/b.ext") of all files under {@code dir} in every classpath root. */
    public static Set<String> list(ClassLoader loader, String dir) {
        Set<String> out = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(dir))) list(url, dir, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot scan the classpath for " + dir, e);
        }
        return out;
    }

    /** Adds the files below {@code url} (a folder or a jar entry URL) whose names start with {@code dir}. */
    private static void list(URL url, String dir, Set<String> out) throws IOException {
        String prefix = dir + "/";
        if ("file".equals(url.getProtocol())) {
            Path base;
            try { base = Paths.get(url.toURI()); } catch (Exception e) { return; }
            if (!Files.isDirectory(base)) return;
            try (Stream<Path> s = Files.walk(base)) {
                s.filter(Files::isRegularFile)
                        .forEach(p -> out.add(prefix + base.relativize(p).toString().replace('\\', '/')));
            }
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection c = (JarURLConnection) url.openConnection();
            c.setUseCaches(false);
            try (JarFile jar = c.getJarFile()) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> out.add(e.getName()));
            }
        }
    }
}
