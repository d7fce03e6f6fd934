// Stand-in for JEI's runtime (host side): finds the @JeiPlugin classes on the classpath and records what they register.
package mezz.jei.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;
import top.theillusivec4.curios.common.ClasspathScan;

public final class JeiRuntime implements IRecipeRegistration {
    /** One information page: the ingredient, its type and its lines. */
    public record InfoPage(Object ingredient, IIngredientType<?> type, List<Component> lines) {}

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<InfoPage> pages = new ArrayList<>();

    private JeiRuntime() {}

    /** Scans class folders and mod jars (those with META-INF/mods.toml) for @JeiPlugin classes, makes each
     *  with its no-arg constructor and calls registerRecipes on it. */
    public static JeiRuntime load() {
        JeiRuntime runtime = new JeiRuntime();
        ClassLoader loader = ClasspathScan.loader();
        Set<String> names = new TreeSet<>(ClasspathScan.list(loader, ""));
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) ClasspathScan.list(url, "", names);
            for (String name : names) {
                if (!name.endsWith(".class") || name.endsWith("module-info.class") || !mentionsPlugin(loader, name)) continue;
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (!c.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(c)) continue;
                runtime.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("JEI plugin scan failed", e);
        }
        runtime.plugins.forEach(p -> p.registerRecipes(runtime));
        return runtime;
    }

    private static boolean mentionsPlugin(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name)) {
            return in != null && new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lmezz/jei/api/JeiPlugin;");
        }
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        pages.add(new InfoPage(ingredient, ingredientType, List.of(descriptionComponents)));
    }
}
