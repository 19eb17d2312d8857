/*
 * Builds the mod at load time from the event bus and container the loader passes in. The
 * constructor hooks the attachment and entity-type registers to that bus and registers twelve
 * config specs, ten of type SERVER and two of type CLIENT. It then hands the same bus and
 * container to fourteen module init calls and, on the physical client only, to the client
 * bootstrap. The static id helper prefixes paths with the mod's namespace.
 */
package com.eldeza;

import com.mojang.logging.LogUtils;
import com.eldeza.army.ArmyModule;
import com.eldeza.chest.ShadowChestModule;
import com.eldeza.client.ClientBootstrap;
import com.eldeza.compatibility.CompatModule;
import com.eldeza.config.ArmyConfig;
import com.eldeza.config.CombatConfig;
import com.eldeza.config.CompatConfig;
import com.eldeza.config.CoreConfig;
import com.eldeza.config.DungeonConfig;
import com.eldeza.config.NecromancyConfig;
import com.eldeza.config.NpcConfig;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.config.SharingConfig;
import com.eldeza.config.SkillConfig;
import com.eldeza.config.UiConfig;
import com.eldeza.config.VisualConfig;
import com.eldeza.dungeon.DungeonModule;
import com.eldeza.dungeon.theme.demon.DemonCastleModule;
import com.eldeza.dungeon.theme.orc.OrcGateModule;
import com.eldeza.dungeon.theme.redgate.RedGateModule;
import com.eldeza.dungeon.theme.temple.TempleModule;
import com.eldeza.fx.FxModule;
import com.eldeza.necromancy.NecromancyModule;
import com.eldeza.npc.NpcModule;
import com.eldeza.progression.ProgressionModule;
import com.eldeza.registry.ModAttachments;
import com.eldeza.registry.ModEntities;
import com.eldeza.sharing.SharingModule;
import com.eldeza.skill.SkillModule;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point: registers attachments, entity types and configs, then initializes
 * each module in a fixed order.
 */
@Mod(EldeZaMod.MOD_ID)
public final class EldeZaMod {

    public static final String MOD_ID = "eldeza";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader calls this once. Anything attached to modBus here, including both registers
     * below, takes part in that bus's registration events.
     */
    public EldeZaMod(IEventBus modBus, ModContainer container) {
        ModAttachments.ATTACHMENT_TYPES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);

        // SERVER-type specs are loaded per world on the server side; until then SPEC.isLoaded() is
        // false, which is why ArmyBalance.loaded() falls back to hard-coded defaults. Each file
        // name must be unique within the mod.
        container.registerConfig(ModConfig.Type.SERVER, CoreConfig.SPEC, "eldeza-core.toml");
        container.registerConfig(ModConfig.Type.SERVER, ProgressionConfig.SPEC, "eldeza-progression.toml");
        container.registerConfig(ModConfig.Type.SERVER, NecromancyConfig.SPEC, "eldeza-necromancy.toml");
        container.registerConfig(ModConfig.Type.SERVER, ArmyConfig.SPEC, "eldeza-army.toml");
        container.registerConfig(ModConfig.Type.SERVER, SkillConfig.SPEC, "eldeza-skills.toml");
        container.registerConfig(ModConfig.Type.SERVER, CompatConfig.SPEC, "eldeza-compat.toml");
        container.registerConfig(ModConfig.Type.SERVER, SharingConfig.SPEC, "eldeza-sharing.toml");
        container.registerConfig(ModConfig.Type.SERVER, CombatConfig.SPEC, "eldeza-combat.toml");
        container.registerConfig(ModConfig.Type.SERVER, DungeonConfig.SPEC, "eldeza-dungeon.toml");
        container.registerConfig(ModConfig.Type.SERVER, NpcConfig.SPEC, "eldeza-npc.toml");
        // CLIENT-type specs load only on the physical client and hold per-player display settings.
        container.registerConfig(ModConfig.Type.CLIENT, UiConfig.SPEC, "eldeza-ui-client.toml");
        container.registerConfig(ModConfig.Type.CLIENT, VisualConfig.SPEC, "eldeza-visual-client.toml");

        // Modules receive the same bus and container and run in the order written, so any
        // listeners they add are attached in this order.
        FxModule.init(modBus, container);
        CompatModule.init(modBus, container);
        ProgressionModule.init(modBus, container);
        NecromancyModule.init(modBus, container);
        ArmyModule.init(modBus, container);
        SkillModule.init(modBus, container);
        ShadowChestModule.init(modBus, container);
        SharingModule.init(modBus, container);
        DungeonModule.init(modBus, container);
        RedGateModule.init(modBus, container);
        OrcGateModule.init(modBus, container);
        TempleModule.init(modBus, container);
        DemonCastleModule.init(modBus, container);
        NpcModule.init(modBus, container);

        // Gating on the distribution means a dedicated server never calls the client bootstrap or
        // the client-only code it reaches.
        if (FMLEnvironment.dist.isClient()) {
            ClientBootstrap.init(modBus, container);
        }
        LOGGER.info("Shadow Monarch initialized");
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("army") gives eldeza:army. An invalid
     * path throws.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
