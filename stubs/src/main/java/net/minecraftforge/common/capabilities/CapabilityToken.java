// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken: captures the generic type of an anonymous subclass.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {}

    /** The binary name of T, e.g. "net.gardalor.spiritborne.capabilities.PlayerDataCapability". */
    String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (t instanceof ParameterizedType p) t = p.getRawType();
        return t instanceof Class<?> c ? c.getName() : t.getTypeName();
    }
}
