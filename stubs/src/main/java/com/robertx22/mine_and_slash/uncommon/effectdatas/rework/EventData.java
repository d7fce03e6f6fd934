// Stand-in for Mine and Slash's com.robertx22.mine_and_slash.uncommon.effectdatas.rework.EventData (an event's values).
package com.robertx22.mine_and_slash.uncommon.effectdatas.rework;

import java.util.HashMap;
import java.util.Map;

public class EventData {
    public static final String ATTACK_COOLDOWN = "attack_cooldown";
    public static final String CRIT = "crit";
    public static final String SPELL = "spell";
    public static final String AREA_MULTI = "area_multi";
    public static final String AILMENT = "ailment";
    public static final String DISABLE_KNOCKBACK = "disable_knockback";
    public static final String IS_ATTACK_FULLY_CHARGED = "is_attack_fully_charged";
    public static final String IS_BASIC_ATTACK = "is_basic_attack";

    private final Map<String, Float> numbers = new HashMap<>();
    private final Map<String, Boolean> booleans = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();

    public void setupNumber(String key, float value) { numbers.put(key, value); }

    public void setBoolean(String key, boolean value) { booleans.put(key, value); }

    public void setString(String key, String value) { strings.put(key, value); }

    public float getNumber(String key, float orElse) { return numbers.getOrDefault(key, orElse); }

    public boolean getBoolean(String key) { return booleans.getOrDefault(key, false); }
}
