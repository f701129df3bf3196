/*
 * Holds the client's per-slot armor visibility settings, stores them as pretty-printed JSON in the
 * game's config directory, and answers render-time opacity queries. A single Data instance holds a
 * master toggle, global SlotData and overrides keyed by UUID string or lowercase name. load
 * replaces that instance from disk, and save writes it back and then pushes the config to the
 * server through NetworkHandler. Renderers call the get*Opacity methods, which resolve the
 * entity's SlotData and return 1.0 when the master toggle is off or the combat rule applies.
 */
package org.norvatec.hidearmor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.norvatec.hidearmor.client.ClientArmorSync;
import org.norvatec.hidearmor.net.NetworkHandler;
import org.norvatec.hidearmor.util.CombatLogger;

public class ArmorConfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class initializes, from the running client's game directory, so the
     * path is fixed for the session.
     */
    private static final File CONFIG_FILE = new File(Minecraft.getInstance().gameDirectory, "config/hidearmor-client.json");

    /**
     * Settings for one worn item: opacity is the alpha in the range 0 to 1, and base gates drawing
     * entirely, because the opacity queries return 0 whenever base is false.
     */
    public static class PieceConfig {
        public boolean base = true;
        public boolean glint = true;
        public float opacity = 1.0F;

        /**
         * Wire layout is base, glint, opacity (1 + 1 + 4 bytes); the decoder must read in the same
         * order or every later field in the buffer shifts.
         */
        public static final StreamCodec<FriendlyByteBuf, PieceConfig> STREAM_CODEC =
                StreamCodec.of(
                        (buf, config) -> {
                            buf.writeBoolean(config.base);
                            buf.writeBoolean(config.glint);
                            buf.writeFloat(config.opacity);
                        },
                        buf -> new PieceConfig(
                                buf.readBoolean(),
                                buf.readBoolean(),
                                buf.readFloat()
                        )
                );

        public PieceConfig() {
        }

        public PieceConfig(boolean base, boolean glint, float opacity) {
            this.base = base;
            this.glint = glint;
            this.opacity = opacity;
        }

        /**
         * Rounds to the nearest whole percent, e.g. opacity 0.456 gives 45.6, which rounds to 46.
         */
        public int getPercent() {
            return Math.round(opacity * 100.0F);
        }

        public void setPercent(int percent) {
            // Clamps before converting, so 150 becomes 100 (opacity 1.0) and -5 becomes 0; base is
            // then derived so that 0% also turns drawing off, e.g. 0 gives opacity 0.0 and base
            // false, while 1 gives 0.01 and base true.
            percent = Math.max(0, Math.min(100, percent));
            opacity = percent / 100.0f;
            base = opacity > 0.001f;
        }

        /**
         * Switches a piece fully on (base and glint true, opacity 1.0) or fully off (both false,
         * opacity 0.0).
         */
        public void setAll(boolean value) {
            this.base = value;
            this.glint = value;
            this.opacity = value ? 1.0f : 0.0f;
        }
    }

    /**
     * Armor-slot settings add a trim flag, letting SlotData use one type for all four armor slots.
     */
    public static class ArmorPieceConfig extends PieceConfig {
        public boolean trim = true;

        /**
         * Same order as the parent codec with trim appended, 7 bytes per piece; it is written out
         * on its own instead of delegating to PieceConfig's codec, so both must change together if
         * the parent layout changes.
         */
        public static final StreamCodec<FriendlyByteBuf, ArmorPieceConfig> STREAM_CODEC =
                StreamCodec.of(
                        (buf, config) -> {
                            buf.writeBoolean(config.base);
                            buf.writeBoolean(config.glint);
                            buf.writeFloat(config.opacity);
                            buf.writeBoolean(config.trim);
                        },
                        buf -> new ArmorPieceConfig(
                                buf.readBoolean(),
                                buf.readBoolean(),
                                buf.readFloat(),
                                buf.readBoolean()
                        )
                );

        public ArmorPieceConfig() {
        }

        public ArmorPieceConfig(boolean base, boolean glint, float opacity, boolean trim) {
            super(base, glint, opacity);
            this.trim = trim;
        }

        @Override
        public void setAll(boolean value) {
            super.setAll(value);
            this.trim = value;
        }
    }

    /**
     * Complete settings for one player: four armor pieces, elytra, shield and hat, plus flags for
     * combat visibility, name tag and elytra while flying; the field defaults make a new instance
     * fully visible.
     */
    public static class SlotData {
        public ArmorPieceConfig head = new ArmorPieceConfig();
        public ArmorPieceConfig chest = new ArmorPieceConfig();
        public ArmorPieceConfig legs = new ArmorPieceConfig();
        public ArmorPieceConfig feet = new ArmorPieceConfig();
        public PieceConfig elytra = new PieceConfig();
        public PieceConfig shield = new PieceConfig();
        public PieceConfig hat = new PieceConfig();
        public boolean showInCombat = true;
        public boolean showNameTag = true;
        public boolean forceElytraWhenFlying = true;

        /**
         * Encodes four armor pieces (7 bytes each), three plain pieces (6 bytes each) and three
         * flags, 49 bytes in all; encode and decode walk the fields in the same order.
         */
        public static final StreamCodec<FriendlyByteBuf, SlotData> STREAM_CODEC =
                StreamCodec.of(
                        (buf, data) -> {
                            ArmorPieceConfig.STREAM_CODEC.encode(buf, data.head);
                            ArmorPieceConfig.STREAM_CODEC.encode(buf, data.chest);
                            ArmorPieceConfig.STREAM_CODEC.encode(buf, data.legs);
                            ArmorPieceConfig.STREAM_CODEC.encode(buf, data.feet);
                            PieceConfig.STREAM_CODEC.encode(buf, data.elytra);
                            PieceConfig.STREAM_CODEC.encode(buf, data.shield);
                            PieceConfig.STREAM_CODEC.encode(buf, data.hat);
                            buf.writeBoolean(data.showInCombat);
                            buf.writeBoolean(data.showNameTag);
                            buf.writeBoolean(data.forceElytraWhenFlying);
                        },
                        buf -> {
                            // A fresh instance is built so that decoding never mutates existing
                            // settings.
                            SlotData data = new SlotData();
                            data.head = ArmorPieceConfig.STREAM_CODEC.decode(buf);
                            data.chest = ArmorPieceConfig.STREAM_CODEC.decode(buf);
                            data.legs = ArmorPieceConfig.STREAM_CODEC.decode(buf);
                            data.feet = ArmorPieceConfig.STREAM_CODEC.decode(buf);
                            data.elytra = PieceConfig.STREAM_CODEC.decode(buf);
                            data.shield = PieceConfig.STREAM_CODEC.decode(buf);
                            data.hat = PieceConfig.STREAM_CODEC.decode(buf);
                            data.showInCombat = buf.readBoolean();
                            data.showNameTag = buf.readBoolean();
                            data.forceElytraWhenFlying = buf.readBoolean();
                            return data;
                        }
                );

        /**
         * Maps the four armor slots to their settings; any other slot, such as a hand slot, falls
         * through to the head settings.
         */
        public ArmorPieceConfig getPiece(EquipmentSlot slot) {
            return switch (slot) {
                case HEAD -> head;
                case CHEST -> chest;
                case LEGS -> legs;
                case FEET -> feet;
                default -> head;
            };
        }

        /**
         * Replaces each piece with a new default object instead of mutating it, so a caller still
         * holding an old piece reference keeps its previous values.
         */
        public void clear() {
            head = new ArmorPieceConfig();
            chest = new ArmorPieceConfig();
            legs = new ArmorPieceConfig();
            feet = new ArmorPieceConfig();
            elytra = new PieceConfig();
            shield = new PieceConfig();
            hat = new PieceConfig();
            showInCombat = true;
            showNameTag = true;
            forceElytraWhenFlying = true;
        }
    }

    /**
     * Root object serialized to JSON; an overrides key is either a UUID string or a lowercase
     * player name, and both lookup paths try the UUID key first.
     */
    public static class Data {
        public boolean masterToggle = true;
        public SlotData global = new SlotData();
        public Map<String, SlotData> overrides = new HashMap<>();

        /**
         * Returns the UUID override, else the lowercase-name override, else global; e.g. name
         * "Steve" matches an override stored under "steve". A null uuid or name just skips that
         * step.
         */
        public SlotData getForPlayer(UUID uuid, String name) {
            if (uuid != null && overrides.containsKey(uuid.toString())) {
                return overrides.get(uuid.toString());
            }
            if (name != null) {
                String lowerName = name.toLowerCase(Locale.ROOT);
                if (overrides.containsKey(lowerName)) {
                    return overrides.get(lowerName);
                }
            }
            return global;
        }
    }

    /**
     * Replaced wholesale by load, so callers should fetch it through get() each time instead of
     * keeping a reference across a reload.
     */
    private static Data instance = new Data();

    public static Data get() {
        return instance;
    }

    public static void load() {
        try {
            if (CONFIG_FILE.exists()) {
                try (FileReader reader = new FileReader(CONFIG_FILE)) {
                    // Gson builds Data through its no-arg constructor, so keys absent from the
                    // file keep their defaults; an empty file yields null and leaves the current
                    // instance in place.
                    Data loaded = GSON.fromJson(reader, Data.class);
                    if (loaded != null) {
                        instance = loaded;
                        // An explicit null in the JSON would overwrite the defaults, so global and
                        // overrides are restored here for the lookups that dereference them.
                        if (instance.global == null) instance.global = new SlotData();
                        if (instance.overrides == null) instance.overrides = new HashMap<>();
                    }
                }
            } else {
                // A missing file is created from the current defaults; because save also syncs, a
                // first launch sends those defaults to the server too.
                save();
            }
        } catch (Exception e) {
            // Any read or parse error is only logged, and the previous in-memory settings stay in
            // use.
            LOGGER.error("Failed to load HideArmor configuration", e);
        }
    }

    public static void save() {
        try {
            File parent = CONFIG_FILE.getParentFile();
            if (!parent.exists()) {
                // Creates the config directory on first save, since FileWriter cannot create a
                // file in a directory that does not exist.
                parent.mkdirs();
            }
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(instance, writer);
            }
            // Runs only after the file was written without an exception, so a failed write also
            // skips the server sync.
            NetworkHandler.sendClientConfigToServer();
        } catch (Exception e) {
            LOGGER.error("Failed to save HideArmor configuration", e);
        }
    }

    // Lookup order: local override (UUID, then name), own settings for the local player, server-synced data, global.
    public static SlotData getSlotDataForEntity(Entity entity) {
        if (entity instanceof Player player) {
            String uuidStr = player.getUUID().toString();
            String lowerName = player.getScoreboardName().toLowerCase(Locale.ROOT);

            // Local overrides win even for the local player.
            if (instance.overrides != null) {
                if (instance.overrides.containsKey(uuidStr)) {
                    return instance.overrides.get(uuidStr);
                }
                if (instance.overrides.containsKey(lowerName)) {
                    return instance.overrides.get(lowerName);
                }
            }

            Minecraft mc = Minecraft.getInstance();
            // The local player is matched by reference or by UUID and uses the local global
            // settings directly, not any copy received from the server.
            if (mc.player != null && (mc.player == player || mc.player.getUUID().equals(player.getUUID()))) {
                return instance.global;
            }
            // Other players use the settings ClientArmorSync holds for them, if any, else the
            // local global settings.
            SlotData synced = ClientArmorSync.getSyncedData(player.getUUID());
            if (synced != null) {
                return synced;
            }

            return instance.global;
        }
        // Non-player entities always use the global settings.
        return instance.global;
    }

    public static boolean shouldApplyToEntity(Entity entity) {
        // Only the master toggle and a non-null entity gate the effect; per-player settings are
        // applied later by the opacity methods.
        return instance.masterToggle && entity != null;
    }

    public static boolean isInCombat(Entity entity) {
        if (entity instanceof Player player) {
            // True only when the player's settings allow showing in combat and CombatLogger
            // reports them in combat; non-players are never treated as in combat here.
            SlotData slotData = getSlotDataForEntity(entity);
            return slotData.showInCombat && CombatLogger.INSTANCE.isInCombat(player.getUUID());
        }
        return false;
    }

    /**
     * Full opacity when disabled or in combat; otherwise the piece's opacity, or 0 when base is
     * off, e.g. base true with opacity 0.4 gives 0.4, and base false with opacity 0.4 gives 0.
     */
    public static float getArmorOpacity(Entity entity, EquipmentSlot slot) {
        if (!shouldApplyToEntity(entity)) return 1.0F;
        if (isInCombat(entity)) return 1.0F;

        SlotData slotData = getSlotDataForEntity(entity);
        ArmorPieceConfig piece = slotData.getPiece(slot);
        return piece.base ? piece.opacity : 0.0F;
    }

    public static float getElytraOpacity(Entity entity) {
        if (!shouldApplyToEntity(entity)) return 1.0F;
        if (isInCombat(entity)) return 1.0F;

        SlotData slotData = getSlotDataForEntity(entity);
        if (entity instanceof Player player) {
            // While gliding, forceElytraWhenFlying shows the elytra at full opacity whatever its
            // own settings say.
            if (player.isFallFlying() && slotData.forceElytraWhenFlying) {
                return 1.0F;
            }
        }
        return slotData.elytra.base ? slotData.elytra.opacity : 0.0F;
    }

    public static float getShieldOpacity(Entity entity) {
        if (!shouldApplyToEntity(entity)) return 1.0F;
        if (isInCombat(entity)) return 1.0F;

        SlotData slotData = getSlotDataForEntity(entity);
        return slotData.shield.base ? slotData.shield.opacity : 0.0F;
    }

    /**
     * Reads the hat piece's settings and follows the same toggle, combat and base rules as the
     * other pieces.
     */
    public static float getCapeOpacity(Entity entity) {
        if (!shouldApplyToEntity(entity)) return 1.0F;
        if (isInCombat(entity)) return 1.0F;

        SlotData slotData = getSlotDataForEntity(entity);
        return slotData.hat.base ? slotData.hat.opacity : 0.0F;
    }
}
