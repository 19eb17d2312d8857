package com.eldeza.client.ui;

import com.eldeza.client.ClientArmyCache;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

/**
 * Pure army-list logic: sorting and filtering the records the UI shows.
 */
public final class ArmyListModel {

    /** The sort orders selectable in the army header. */
    public enum Sort {
        RANK, LEVEL, POWER, NAME;

        public Sort next() {
            // Wraps around: NAME.next() is RANK.
            return values()[(ordinal() + 1) % values().length];
        }

        public String translationKey() {
            // The key comes from the constant name, for example
            // "gui.eldeza.army.sort.power", so renaming a constant changes its lang key.
            return "gui.eldeza.army.sort." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The subset filters selectable in the army header. */
    public enum Filter {
        ALL, SUMMONED, STORED, FAVORITES, LENT;

        public Filter next() {
            return values()[(ordinal() + 1) % values().length];
        }

        public String translationKey() {
            return "gui.eldeza.army.filter." + name().toLowerCase(Locale.ROOT);
        }
    }

    private ArmyListModel() {}

    /** True when {@code record} passes {@code filter}. */
    public static boolean matches(ShadowRecord record, Filter filter) {
        return switch (filter) {
            case ALL -> true;
            case SUMMONED -> record.getState() == ShadowState.SUMMONED;
            // STORED is everything not SUMMONED, so SUMMONED and STORED together always cover ALL.
            case STORED -> record.getState() != ShadowState.SUMMONED;
            case FAVORITES -> record.isFavorite();
            case LENT -> record.isLent();
        };
    }

    /**
     * Filters then sorts. Ties break by name then id, so the order is deterministic.
     */
    public static List<ClientArmyCache.Entry> apply(List<ClientArmyCache.Entry> entries, Sort sort,
            Filter filter, Function<ClientArmyCache.Entry, String> nameOf,
            Function<ClientArmyCache.Entry, Double> power) {
        List<ClientArmyCache.Entry> out = new ArrayList<>();
        for (ClientArmyCache.Entry e : entries) {
            if (matches(e.record(), filter)) out.add(e);
        }

        // Lowercased with Locale.ROOT, so the name order ignores case and does not depend on the
        // user's locale.
        Comparator<ClientArmyCache.Entry> byName = Comparator.comparing(e -> nameOf.apply(e).toLowerCase(Locale.ROOT));
        Comparator<ClientArmyCache.Entry> byId = Comparator.comparing(e -> e.record().getId());
        // Reversed, so a higher rank ordinal sorts first.
        Comparator<ClientArmyCache.Entry> byRankDesc =
                Comparator.<ClientArmyCache.Entry>comparingInt(e -> e.record().getRank().ordinal()).reversed();
        Comparator<ClientArmyCache.Entry> byLevelDesc =
                Comparator.<ClientArmyCache.Entry>comparingInt(e -> e.record().getLevel()).reversed();

        // The rank order puts generals first.
        Comparator<ClientArmyCache.Entry> primary = switch (sort) {
            // Generals map to 0 and everyone else to 1, so generals always come first under RANK.
            case RANK -> Comparator.<ClientArmyCache.Entry>comparingInt(
                            e -> e.record().getGeneral().isGeneral() ? 0 : 1)
                    .thenComparing(byRankDesc).thenComparing(byLevelDesc);
            case LEVEL -> byLevelDesc.thenComparing(byRankDesc);
            // The key is a boxed Double; the power function must not return null, or sorting
            // throws.
            case POWER -> Comparator.comparing(power).reversed();
            case NAME -> byName;
        };
        // Name and id are always appended as tie-breakers, so equal primary keys still give a
        // stable, deterministic order.
        out.sort(primary.thenComparing(byName).thenComparing(byId));
        return out;
    }

    /**
     * True when the record is held by the local player but owned by someone else.
     */
    public static boolean isBorrowed(ShadowRecord record, UUID self) {
        // A null self is never borrowing; held and owned by the same player is not borrowed.
        return self != null
                && record.getHolder().equals(self)
                && !record.getOwner().equals(self);
    }
}
