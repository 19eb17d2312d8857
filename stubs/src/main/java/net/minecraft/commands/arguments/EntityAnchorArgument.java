// Stand-in for the host's net.minecraft.commands.arguments.EntityAnchorArgument (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** {@code feet} or {@code eyes}: which point of an entity a look or facing is measured from. */
public class EntityAnchorArgument implements ArgumentType<EntityAnchorArgument.Anchor> {
    public static EntityAnchorArgument anchor() {
        return new EntityAnchorArgument();
    }

    @Override
    public Anchor parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        Anchor anchor = Anchor.getByName(name);
        if (anchor == null) {
            reader.setCursor(start);
            throw new com.mojang.brigadier.exceptions.DynamicCommandExceptionType(
                    n -> new com.mojang.brigadier.LiteralMessage("Invalid entity anchor position " + n))
                    .createWithContext(reader, name);
        }
        return anchor;
    }

    /** The two anchor points. */
    public enum Anchor {
        FEET("feet"),
        EYES("eyes");

        private final String name;

        Anchor(String name) {
            this.name = name;
        }

        public static Anchor getByName(String name) {
            for (Anchor a : values()) {
                if (a.name.equals(name)) {
                    return a;
                }
            }
            return null;
        }

        /** The entity's feet position, or its eye position. */
        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
