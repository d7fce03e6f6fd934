// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder (SRG names as the mod calls them).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    /**
     * The result is dropped in this stub, unlike Minecraft, where the holder keeps it for
     * getResult.
     */
    public InteractionResultHolder(InteractionResult result, T object) { this.object = object; }

    public T getObject() { return object; }

    public static <T> InteractionResultHolder<T> m_19090_(T o) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, o); } // success
    public static <T> InteractionResultHolder<T> m_19092_(T o, boolean clientSide) { // sidedSuccess
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, o);
    }
    public static <T> InteractionResultHolder<T> m_19100_(T o) { return new InteractionResultHolder<>(InteractionResult.FAIL, o); } // fail
    public static <T> InteractionResultHolder<T> pass(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
}
