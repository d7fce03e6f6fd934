// Stand-in for JEI's runtime (host side): finds the @JeiPlugin classes in the loader's scan data and records what they register.
package mezz.jei.runtime;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModLoader;

public final class JeiRuntime implements IRecipeRegistration {
    /** One information page: the ingredient, its type and its lines. */
    public record InfoPage(Object ingredient, IIngredientType<?> type, List<Component> lines) {}

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<InfoPage> pages = new ArrayList<>();

    private JeiRuntime() {}

    /** Makes each @JeiPlugin class the loader's scan found with its no-arg constructor and calls registerRecipes on it. */
    public static JeiRuntime load() {
        JeiRuntime runtime = new JeiRuntime();
        try {
            for (Class<?> c : ModLoader.scanData(JeiPlugin.class)) {
                if (!c.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(c)) continue;
                runtime.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("JEI plugin scan failed", e);
        }
        runtime.plugins.forEach(p -> p.registerRecipes(runtime));
        return runtime;
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        pages.add(new InfoPage(ingredient, ingredientType, List.of(descriptionComponents)));
    }
}
