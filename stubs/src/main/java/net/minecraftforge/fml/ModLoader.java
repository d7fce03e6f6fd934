// Stand-in for Forge's mod loading (FML): a host class that finds @Mod classes, constructs them and fires the mod-bus events in Forge's order.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<String, Object> MOD_INSTANCES = new LinkedHashMap<>();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> PARTICLE_PROVIDERS = new LinkedHashMap<>();
    private static final Map<Class<?>, Mod.EventBusSubscriber> SUBSCRIBERS = new LinkedHashMap<>();
    private static final Set<Class<?>> REGISTERED = new HashSet<>();
    private static final List<Class<?>> MOD_CLASSES = new ArrayList<>();
    private static final Set<String> STAND_INS = new HashSet<>();
    private static String activeMod;
    private static boolean commonDone, clientDone, configsLoaded;

    private ModLoader() {}

    /** Loads the mods once per JVM; a later call with client=true adds the client part. */
    public static synchronized void load(boolean client) {
        if (!commonDone) {
            FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
            scan();
            BuiltInRegistries.bootstrap();
            Objects.requireNonNull(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS_REGISTRY);
            for (Class<?> cls : MOD_CLASSES) {
                String id = cls.getAnnotation(Mod.class).value();
                activeMod = id;
                modBus(id);
                try {
                    var ctor = cls.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    MOD_INSTANCES.put(id, ctor.newInstance());
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ite ? ite.getCause() : e;
                    throw new RuntimeException("Failed to construct mod " + id, cause);
                }
                registerSubscribers(id);
            }
            registerSubscribers(null);
            activeMod = null;
            standInModHook("irons_spellbooks", "io.redspace.ironsspellbooks.api.registry.AttributeRegistry");
            standInModHook("irons_spellbooks", "io.redspace.ironsspellbooks.registries.MobEffectRegistry");
            for (String m : List.of("AttributesLib", "CombatRoll", "ScGuns", "Relics", "Ascendants")) standInModHook(m.toLowerCase(), "idmods." + m);
            List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.ITEM, Registries.MOB_EFFECT,
                    Registries.ATTRIBUTE, Registries.ENTITY_TYPE, Registries.PARTICLE_TYPE, Registries.SOUND_EVENT, Registries.f_279569_,
                    ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
            for (ResourceKey<? extends Registry<?>> k : new ArrayList<>(DeferredRegister.ATTACHED_KEYS)) if (!keys.contains(k)) keys.add(k);
            for (ResourceKey<? extends Registry<?>> k : keys) {
                Registry<?> registry = BuiltInRegistries.byKey(k);
                if (registry != null) postModBuses(() -> new RegisterEvent(k, registry));
            }
            postModBuses(EntityAttributeModificationEvent::new);
            postModBuses(RegisterCapabilitiesEvent::new);
            loadConfigs();
            configsLoaded = true;
            postModBuses(FMLCommonSetupEvent::new);
            commonDone = true;
        }
        if (client && !clientDone) {
            FMLEnvironment.dist = Dist.CLIENT;
            registerSubscribers(null);
            postModBuses(FMLClientSetupEvent::new);
            postModBuses(() -> new RegisterKeyMappingsEvent(KEY_MAPPINGS));
            postModBuses(() -> new RegisterParticleProvidersEvent(PARTICLE_PROVIDERS));
            clientDone = true;
        }
    }

    /** A stood-in mod registers its content on its own mod bus through {@code cls.register(IEventBus)}, loaded or not
     *  (the game loads once per JVM and a test may turn the mod on later); while ModList does not count it as loaded,
     *  lookups by id under its namespace answer null (see {@link #standInAbsent}). */
    private static void standInModHook(String modId, String className) {
        STAND_INS.add(modId);
        try {
            Class.forName(className).getMethod("register", IEventBus.class).invoke(null, modBus(modId));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot set up stood-in mod " + modId, e instanceof java.lang.reflect.InvocationTargetException ite ? ite.getCause() : e);
        }
    }

    /** True when the namespace is a stood-in mod that ModList does not count as loaded. */
    public static boolean standInAbsent(String namespace) { return STAND_INS.contains(namespace) && !ModList.get().isLoaded(namespace); }

    /** The mod id being constructed, else the first mod found (else "spiritborne"). */
    public static String activeModId() {
        if (activeMod != null) return activeMod;
        return MOD_BUSES.isEmpty() ? "spiritborne" : MOD_BUSES.keySet().iterator().next();
    }

    public static synchronized IEventBus modBus(String modId) { return MOD_BUSES.computeIfAbsent(modId, k -> new EventBus()); }

    public static Object modInstance(String modId) { return MOD_INSTANCES.get(modId); }

    public static Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particleProviders() { return Collections.unmodifiableMap(PARTICLE_PROVIDERS); }

    /** Called by ModLoadingContext.registerConfig; a config registered after loading is loaded at once. */
    public static synchronized void addConfig(ModConfig config) {
        CONFIGS.add(config);
        if (configsLoaded) loadConfig(config);
    }

    /** Host/tests: (re)reads every registered config from the config folder (system property spiritborne.configDir, default "config"). */
    public static synchronized void loadConfigs() { CONFIGS.forEach(ModLoader::loadConfig); }

    private static void loadConfig(ModConfig config) {
        Path file = Paths.get(System.getProperty("spiritborne.configDir", "config"), config.getFileName());
        Map<String, String> raw = new HashMap<>();
        // With no file, the spec is loaded from an empty map and no file is written, whereas Forge
        // writes a file holding the defaults. An existing file is read line by line by the small
        // parser below rather than as full TOML.
        if (Files.isRegularFile(file)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String t = stripComment(line).trim();
                    if (t.isEmpty()) continue;
                    if (t.startsWith("[")) { section = sectionName(t); continue; }
                    int eq = t.indexOf('=');
                    if (eq < 0) continue;
                    String key = unquote(t.substring(0, eq).trim()), value = t.substring(eq + 1).trim();
                    raw.put(section.isEmpty() ? key : section + "." + key, value);
                    // Each value is also filed under its bare key, and putIfAbsent keeps the first
                    // one. So [a] x=1 followed by [b] x=2 gives a.x=1, b.x=2 and x=1, while
                    // Forge's config reads values only by their full path.
                    raw.putIfAbsent(key, value);
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot read config " + file, e);
            }
        }
        config.getSpec().load(raw);
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == '#' && !quoted) return line.substring(0, i);
        }
        return line;
    }

    private static String sectionName(String header) {
        String inner = header.replaceAll("^\\[+|\\]+$", "").trim();
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : inner.toCharArray()) {
            if (c == '"') quoted = !quoted;
            else if (c == '.' && !quoted) { parts.add(cur.toString().trim()); cur.setLength(0); }
            else cur.append(c);
        }
        parts.add(cur.toString().trim());
        return String.join(".", parts);
    }

    private static String unquote(String s) { return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s; }

    private static void postModBuses(java.util.function.Supplier<? extends Event> event) {
        // Each bus gets a fresh event from the supplier, and the buses are posted one after
        // another on the calling thread, in the order they were created. Forge dispatches
        // lifecycle events such as FMLCommonSetupEvent to mods in parallel.
        for (IEventBus bus : new ArrayList<>(MOD_BUSES.values())) bus.post(event.get());
    }

    /** Registers the subscriber classes of {@code modId} (null: all left) whose sides include the current dist, initialising each. */
    private static void registerSubscribers(String modId) {
        for (Map.Entry<Class<?>, Mod.EventBusSubscriber> e : SUBSCRIBERS.entrySet()) {
            Class<?> cls = e.getKey();
            Mod.EventBusSubscriber sub = e.getValue();
            String owner = ownerOf(cls, sub);
            if (REGISTERED.contains(cls) || (modId != null && !modId.equals(owner))) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            REGISTERED.add(cls);
            try { // Forge's subscriber scan loads each class initialised, so its static blocks run here, at construction
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (ClassNotFoundException x) { throw new IllegalStateException(x); }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus(owner) : MinecraftForge.EVENT_BUS).register(cls);
        }
    }

    private static String ownerOf(Class<?> cls, Mod.EventBusSubscriber sub) {
        if (!sub.modid().isEmpty()) return sub.modid();
        String best = null;
        int bestLen = -1;
        for (Class<?> m : MOD_CLASSES) {
            String pkg = m.getPackageName();
            if ((cls.getName().startsWith(pkg + ".")) && pkg.length() > bestLen) { best = m.getAnnotation(Mod.class).value(); bestLen = pkg.length(); }
        }
        return best != null ? best : activeModId();
    }

    // ---- classpath scan: the class names under the mod roots, then the classes carrying an annotation ----

    private static final Set<String> CLASS_NAMES = new TreeSet<>();

    private static void scan() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!e.isEmpty()) addRoot(roots, Paths.get(e));
        try {
            Enumeration<URL> urls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if (u.getProtocol().equals("file")) addRoot(roots, Paths.get(URI.create(u.toString())).getParent().getParent());
            }
        } catch (IOException ignored) { }
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> s = Files.walk(root)) {
                        s.filter(p -> p.toString().endsWith(".class")).forEach(p -> CLASS_NAMES.add(className(root.relativize(p).toString())));
                    }
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar") && !root.toString().contains(".m2")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> CLASS_NAMES.add(className(e.getName())));
                    }
                }
            } catch (IOException ignored) { }
        }
        // The descriptor prefix of Mod also matches Mod$EventBusSubscriber.
        for (Class<?> cls : scanData(Mod.class)) {
            if (cls.getName().startsWith("net.minecraftforge.")) continue;
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null) { MOD_CLASSES.add(cls); ModList.get().setLoaded(mod.value(), true); modBus(mod.value()); }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null) SUBSCRIBERS.put(cls, sub);
        }
    }

    /** Forge's scan data: the scanned classes whose bytes name the annotation type (or a type nested in it), loaded without initialising. */
    public static List<Class<?>> scanData(Class<? extends java.lang.annotation.Annotation> annotation) {
        // The search runs over raw class bytes for the descriptor text, so any class whose
        // constant pool names the annotation type, for example one with a method taking a Mod
        // parameter, is returned too. Forge's scan data records only annotations actually present,
        // and scan() drops the extra classes by checking getAnnotation.
        byte[] mark = ("L" + annotation.getName().replace('.', '/')).getBytes(StandardCharsets.ISO_8859_1);
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : ModLoader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (String name : CLASS_NAMES) {
            if (name.endsWith("module-info")) continue;
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in != null && marked(in.readAllBytes(), mark)) found.add(Class.forName(name, false, loader));
            } catch (IOException | ClassNotFoundException | LinkageError ignored) { }
        }
        return found;
    }

    private static void addRoot(Set<Path> roots, Path p) {
        p = p.toAbsolutePath().normalize();
        if (!roots.add(p) || !p.toString().endsWith(".jar") || !Files.isRegularFile(p)) return;
        try (JarFile jar = new JarFile(p.toFile())) {
            var mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String e : cp.trim().split("\\s+")) {
                try {
                    URI u = p.getParent().toUri().resolve(e);
                    if ("file".equals(u.getScheme())) addRoot(roots, Paths.get(u));
                } catch (RuntimeException ignored) { }
            }
        } catch (IOException ignored) { }
    }

    private static boolean marked(byte[] b, byte[] mark) {
        outer:
        for (int i = 0; i <= b.length - mark.length; i++) {
            for (int j = 0; j < mark.length; j++) if (b[i + j] != mark[j]) continue outer;
            return true;
        }
        return false;
    }

    private static String className(String path) { return path.replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.'); }
}
