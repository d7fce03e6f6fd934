// Stand-in for Minecraft's net.minecraft.client.KeyMapping (SRG names as the mod calls them).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** Every mapping made, in order (host: key presses are matched against these). */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name; this.key = keyCode; this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; } // isDown

    public String getName() { return name; }
    public String getCategory() { return category; }
    public int getKey() { return key; }
    public void setKey(int keyCode) { key = keyCode; }
    public void setDown(boolean down) { this.down = down; }
    /** Host: one press of the key: queues a click. */
    public void click() { clickCount++; }
    public int pendingClicks() { return clickCount; }
    public void release() { clickCount = 0; down = false; }
}
