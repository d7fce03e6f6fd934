// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.ModifyVariable (a handler that rewrites a local/argument).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method();

    At at();

    boolean argsOnly() default false;
}
