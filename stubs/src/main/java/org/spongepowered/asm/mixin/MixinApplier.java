// Stand-in for the Mixin runtime (host side): applies the mixin config of each loaded mod (`<modid>.mixins.json`) for
// what it uses: a stood-in target calls modifyVariable at the named method, which runs each @ModifyVariable handler
// aimed there on an instance of a runtime subclass (Byte Buddy) of the mixin class whose @Shadow methods forward to the target.
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import net.minecraftforge.fml.ModList;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

public final class MixinApplier {
    private record Handler(Class<?>[] targets, String method, Method handler, Class<?> subclass) {}
    private static List<Handler> handlers;

    private MixinApplier() {}

    /** Passes {@code value} through every @ModifyVariable handler aimed at {@code target}'s method {@code method}
     *  (its name, e.g. "getDamageAfterMagicAbsorb"), with the method's arguments after it; returns the result. */
    @SuppressWarnings("unchecked")
    public static <T> T modifyVariable(Object target, String method, T value, Object... args) {
        for (Handler h : handlers()) {
            // Matches by method name alone, so overloads share handlers, and this applier never
            // reads the At point, ordinal or argsOnly; Mixin matches the full descriptor and uses
            // those to pick the variable.
            if (!h.method().equals(method) || java.util.Arrays.stream(h.targets()).noneMatch(c -> c.isInstance(target))) continue;
            Object[] all = new Object[h.handler().getParameterCount()];
            all[0] = value;
            System.arraycopy(args, 0, all, 1, all.length - 1);
            try {
                // Each call builds a fresh instance of the generated subclass, so the mixin's own
                // fields keep no state between calls, whereas Mixin merges those fields into the
                // target.
                Object self = h.subclass().getConstructor().newInstance();
                InvocationHandler forward = (proxy, m, a) -> target.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(target, a);
                h.subclass().getField("target").set(self, forward);
                value = (T) h.handler().invoke(self, all);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin handler " + h.handler(), e);
            }
        }
        return value;
    }

    private static synchronized List<Handler> handlers() {
        if (handlers != null) return handlers;
        List<Handler> out = new ArrayList<>();
        ClassLoader loader = MixinApplier.class.getClassLoader();
        try {
            for (String mod : ModList.get().getLoadedIds())
                for (URL url : Collections.list(loader.getResources(mod + ".mixins.json"))) {
                    JsonObject config;
                    try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { config = JsonParser.parseReader(in).getAsJsonObject(); }
                    for (JsonElement name : config.getAsJsonArray("mixins")) {
                        Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString(), true, loader);
                        Class<?> subclass = new ByteBuddy().subclass(mixin)
                                .defineField("target", InvocationHandler.class, Visibility.PUBLIC)
                                .method(ElementMatchers.isAnnotatedWith(Shadow.class)).intercept(InvocationHandlerAdapter.toField("target"))
                                .make().load(loader, ClassLoadingStrategy.Default.WRAPPER).getLoaded();
                        for (Method m : mixin.getDeclaredMethods()) {
                            ModifyVariable mv = m.getAnnotation(ModifyVariable.class);
                            if (mv == null) continue;
                            for (String target : mv.method())
                                out.add(new Handler(mixin.getAnnotation(Mixin.class).value(), target.split("\\(")[0], m, subclass));
                        }
                    }
                }
        } catch (Exception e) {
            throw new IllegalStateException("cannot apply the mixin configs", e);
        }
        return handlers = out;
    }
}
