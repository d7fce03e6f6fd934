// Stand-in for Forge's net.minecraftforge.fml.ModList: which mod ids count as loaded.
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModList {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        // The ids minecraft, forge and curios always count as loaded here, whether or not they are
        // present. More ids come from mods.toml files and the spiritborne.loadedMods property.
        // Forge's ModList counts only the mods it actually loaded.
        loaded.addAll(List.of("minecraft", "forge", "curios"));
        loaded.addAll(modsTomlIds());
        for (String id : System.getProperty("spiritborne.loadedMods", "").split(",")) if (!id.isBlank()) loaded.add(id.trim());
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host/tests: mark a mod id loaded or not. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId); else loaded.remove(modId);
    }

    public Set<String> getLoadedIds() { return Collections.unmodifiableSet(loaded); }

    /** The modId of each [[mods]] entry of every META-INF/mods.toml on the classpath. */
    static List<String> modsTomlIds() {
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> urls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    boolean inMods = false;
                    for (String line; (line = r.readLine()) != null; ) {
                        String t = line.trim();
                        if (t.startsWith("[")) inMods = t.equals("[[mods]]");
                        Matcher m = MOD_ID.matcher(line);
                        if (inMods && m.find()) ids.add(m.group(1));
                    }
                }
            }
        } catch (java.io.IOException ignored) { }
        return ids;
    }
}
