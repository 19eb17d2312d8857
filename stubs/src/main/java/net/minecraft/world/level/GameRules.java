// Stand-in for the host's net.minecraft.world.level.GameRules (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** A level's game rules: named boolean and integer values with defaults. */
public class GameRules {
    private static final Map<Key<?>, Object> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_DOFIRETICK = bool("doFireTick", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = bool("mobGriefing", true);
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = bool("keepInventory", false);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = bool("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DOMOBLOOT = bool("doMobLoot", true);
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = bool("doTileDrops", true);
    public static final Key<BooleanValue> RULE_DOENTITYDROPS = bool("doEntityDrops", true);
    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION = bool("naturalRegeneration", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = bool("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = bool("doWeatherCycle", true);
    public static final Key<BooleanValue> RULE_SHOWDEATHMESSAGES = bool("showDeathMessages", true);
    public static final Key<BooleanValue> RULE_DO_IMMEDIATE_RESPAWN = bool("doImmediateRespawn", false);
    public static final Key<BooleanValue> RULE_FALL_DAMAGE = bool("fallDamage", true);
    public static final Key<BooleanValue> RULE_FIRE_DAMAGE = bool("fireDamage", true);
    public static final Key<BooleanValue> RULE_DROWNING_DAMAGE = bool("drowningDamage", true);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = integer("randomTickSpeed", 3);
    public static final Key<IntegerValue> RULE_SPAWN_RADIUS = integer("spawnRadius", 10);
    public static final Key<IntegerValue> RULE_MAX_ENTITY_CRAMMING = integer("maxEntityCramming", 24);

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        for (Map.Entry<Key<?>, Object> e : DEFAULTS.entrySet()) {
            Object d = e.getValue();
            rules.put(e.getKey(), d instanceof Boolean b ? new BooleanValue(b) : new IntegerValue((Integer) d));
        }
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id);
        DEFAULTS.put(k, def);
        return k;
    }

    private static Key<IntegerValue> integer(String id, int def) {
        Key<IntegerValue> k = new Key<>(id);
        DEFAULTS.put(k, def);
        return k;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // A key not made by this class has no entry here, so getRule gives null and getBoolean or
        // getInt throw NullPointerException; the game holds a value for every registered rule,
        // many more than are listed here.
        return (T) rules.get(key);
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    /** A rule's name. */
    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    /** A rule's current value. */
    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();
    }

    /** A true/false rule. */
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, MinecraftServer server) {
            // server is ignored and no change callback runs, unlike the game, where set also calls
            // onChanged.
            this.value = value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }
    }

    /** A whole-number rule. */
    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        public void set(int value, MinecraftServer server) {
            // As with BooleanValue.set, no change callback runs here.
            this.value = value;
        }

        @Override
        public String serialize() {
            return Integer.toString(value);
        }
    }
}
