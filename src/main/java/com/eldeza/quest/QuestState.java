package com.eldeza.quest;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;

/**
 * Mutable per-quest runtime state: status, objective progress, the assigned level and the
 * period it belongs to.
 */
public final class QuestState {

    /**
     * Status is never null: setStatus and load both map null or unknown values to LOCKED.
     */
    private QuestStatus status = QuestStatus.LOCKED;
    /** Per-objective progress, parallel to {@link #targets}. */
    private int[] progress = new int[0];
    /**
     * After activate or load, every target is at least 1, and progress has the same length with
     * each entry between 0 and its target.
     */
    private int[] targets = new int[0];
    /** Level this instance was assigned at. */
    private int assignedLevel = 1;
    /** Period index of this instance. {@link Long#MIN_VALUE} = unassigned. */
    private long periodKey = Long.MIN_VALUE;
    /** Time the status last changed. */
    private long statusTime = 0L;

    public QuestStatus status() { return status; }

    public void setStatus(QuestStatus status, long now) {
        this.status = status == null ? QuestStatus.LOCKED : status;
        this.statusTime = now;
    }

    public long statusTime() { return statusTime; }

    public int assignedLevel() { return assignedLevel; }

    public long periodKey() { return periodKey; }

    public void setPeriodKey(long key) { this.periodKey = key; }

    /** Activate this instance with fresh targets (each at least 1) and a level. */
    public void activate(int[] newTargets, int level, long now) {
        // Cloned so later changes to the caller's array cannot alter this quest's targets.
        this.targets = newTargets.clone();
        // A target of 0 or less becomes 1, so no objective starts already complete.
        for (int i = 0; i < targets.length; i++) targets[i] = Math.max(1, targets[i]);
        // Fresh zeroed progress, sized to match the new targets.
        this.progress = new int[targets.length];
        this.assignedLevel = Math.max(1, level);
        setStatus(QuestStatus.ACTIVE, now);
    }

    // ----- objectives -----

    public int objectiveCount() { return targets.length; }

    public int progress(int i) { return i >= 0 && i < progress.length ? progress[i] : 0; }

    public int target(int i) { return i >= 0 && i < targets.length ? targets[i] : 1; }

    /** Advances an objective by {@code amount}, clamped at its target. Returns true if it changed. */
    public boolean advance(int i, int amount) {
        // Only an ACTIVE quest takes progress, and zero or negative amounts are ignored.
        if (status != QuestStatus.ACTIVE || i < 0 || i >= progress.length || amount <= 0) return false;
        int before = progress[i];
        // The sum is done in long so it cannot wrap. For example, 2,000,000,000 + 500,000,000
        // gives 2,500,000,000 before the clamp to the target, where int addition would turn
        // negative.
        long next = Math.min((long) targets[i], (long) before + amount);
        progress[i] = (int) next;
        return progress[i] != before;
    }

    /** Sets an objective to an absolute value, clamped to its range. Returns true if it changed. */
    public boolean setAbsolute(int i, int value) {
        if (status != QuestStatus.ACTIVE || i < 0 || i >= progress.length) return false;
        int v = Math.max(0, Math.min(targets[i], value));
        if (v == progress[i]) return false;
        progress[i] = v;
        return true;
    }

    /** Resets an objective's progress to zero. Returns true if it changed. */
    public boolean resetObjective(int i) {
        if (status != QuestStatus.ACTIVE || i < 0 || i >= progress.length) return false;
        if (progress[i] == 0) return false;
        progress[i] = 0;
        return true;
    }

    public boolean allDone() {
        // With no objectives the quest is never done, so a state that was never activated cannot
        // complete.
        if (targets.length == 0) return false;
        for (int i = 0; i < targets.length; i++) if (progress[i] < targets[i]) return false;
        return true;
    }

    /** Marks completed if every objective is met. Returns true on the transition. */
    public boolean tryComplete(long now) {
        if (status == QuestStatus.ACTIVE && allDone()) {
            setStatus(QuestStatus.COMPLETED, now);
            return true;
        }
        return false;
    }

    /** Marks claimed. No-op unless completed. Returns true if it advanced. */
    public boolean claim(long now) {
        if (status != QuestStatus.COMPLETED) return false;
        setStatus(QuestStatus.CLAIMED, now);
        return true;
    }

    // ----- NBT -----

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("status", status.id());
        // The arrays are cloned so the tag never shares the live progress and target arrays.
        t.putIntArray("progress", progress.clone());
        t.putIntArray("targets", targets.clone());
        t.putInt("level", assignedLevel);
        t.putLong("period", periodKey);
        t.putLong("time", statusTime);
        return t;
    }

    public static QuestState load(CompoundTag t) {
        QuestState s = new QuestState();
        QuestStatus st = QuestStatus.byId(t.getString("status"));
        // An unknown or missing status id loads as LOCKED.
        s.status = st == null ? QuestStatus.LOCKED : st;
        int[] tg = t.getIntArray("targets");
        int[] pr = t.getIntArray("progress");
        // Extra stored objectives are dropped at the same cap the view uses. Missing progress
        // entries read as 0, and stored values are clamped into 0 to target.
        int n = Math.min(QuestView.MAX_OBJECTIVES, tg.length);
        s.targets = new int[n];
        s.progress = new int[n];
        for (int i = 0; i < n; i++) {
            s.targets[i] = Math.max(1, tg[i]);
            s.progress[i] = i < pr.length ? Math.max(0, Math.min(s.targets[i], pr[i])) : 0;
        }
        // The level is kept at least 1, as in activate.
        s.assignedLevel = Math.max(1, t.getInt("level"));
        // A tag without a period stays unassigned rather than reading as a real period.
        s.periodKey = t.contains("period") ? t.getLong("period") : Long.MIN_VALUE;
        s.statusTime = t.getLong("time");
        return s;
    }

    @Override
    public String toString() {
        return status + " " + Arrays.toString(progress) + "/" + Arrays.toString(targets);
    }
}
