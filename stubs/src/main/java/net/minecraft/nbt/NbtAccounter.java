// Stand-in for the host's net.minecraft.nbt.NbtAccounter (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

/** Limits how many bytes and how deep a read may go. */
public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;

    public NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE, Tag.MAX_DEPTH);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota, Tag.MAX_DEPTH);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new NbtException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
        }
    }

    public void checkDepth(int depth) {
        if (depth > maxDepth) {
            throw new NbtException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        }
    }

    public long getUsage() {
        return usage;
    }

    /** Thrown when a read goes over the limits. */
    public static class NbtException extends RuntimeException {
        public NbtException(String message) {
            super(message);
        }
    }
}
