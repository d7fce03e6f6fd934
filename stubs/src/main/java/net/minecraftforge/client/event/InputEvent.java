// Stand-in for Forge's net.minecraftforge.client.event.InputEvent (client input events).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {}

    /** A keyboard key was pressed, repeated or released (GLFW key, scan code, action, modifiers). */
    public static class Key extends InputEvent {
        public Key(int key, int scanCode, int action, int modifiers) { }
    }
}
