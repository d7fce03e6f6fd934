// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.At (an injection point).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    String value();

    int ordinal() default -1;
}
