// Stand-in for Minecraft's net.minecraft.client.KeyMapping (SRG names as the mod calls them).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** Every mapping made, in order (host: key presses are matched against these). */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private int key;
    private int clickCount;

    /**
     * Name and category are ignored here, unlike Minecraft.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.key = keyCode;
        synchronized (ALL) { ALL.add(this); }
    }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public int getKey() { return key; }
    /** Host: one press of the key: queues a click. */
    public void click() { clickCount++; }
}
