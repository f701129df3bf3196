/*
 * Checks the rules that turn a player's profile into the opacities used for drawing: which piece
 * each getter reads, the master toggle, forced elytra while gliding, and the combat window after
 * damage. It also covers how a piece clamps, rounds and resets. The client is loaded once, and
 * each test starts from a cleared global profile and a fresh remote player.
 */
package org.norvatec.hidearmor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norvatec.hidearmor.config.ArmorConfig.ArmorPieceConfig;
import org.norvatec.hidearmor.config.ArmorConfig.PieceConfig;
import org.norvatec.hidearmor.config.ArmorConfig.SlotData;
import org.norvatec.hidearmor.util.CombatLogger;

class OpacityRulesTest {
    @TempDir
    static Path gameDir;
    static ClientLevel level;
    SlotData global;
    RemotePlayer player;

    @BeforeAll
    static void load() throws Exception {
        // The client is created before loading so the config has a game directory.
        new Minecraft(gameDir.toFile());
        ModLoader.load(Dist.CLIENT);
        level = new ClientLevel();
    }

    @BeforeEach
    void reset() {
        ArmorConfig.get().masterToggle = true;
        global = ArmorConfig.get().global;
        global.clear();
        player = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Steve"));
    }

    @Test
    void gettersFollowTheProfileAndTheMasterToggle() {
        global.head.setPercent(30);
        // With base off, the chest reads 0 even though its opacity is still the cleared 1.0.
        global.chest.base = false;
        global.shield.setPercent(50);
        // The cape getter reads the hat piece: 10% here gives 0.1.
        global.hat.setPercent(10);
        assertEquals(0.3f, ArmorConfig.getArmorOpacity(player, EquipmentSlot.HEAD));
        assertEquals(0.0f, ArmorConfig.getArmorOpacity(player, EquipmentSlot.CHEST));
        assertEquals(0.5f, ArmorConfig.getShieldOpacity(player));
        assertEquals(0.1f, ArmorConfig.getCapeOpacity(player));

        // With the master toggle off, every getter returns 1 whatever the profile says.
        ArmorConfig.get().masterToggle = false;
        assertEquals(1.0f, ArmorConfig.getArmorOpacity(player, EquipmentSlot.CHEST));
        assertEquals(1.0f, ArmorConfig.getShieldOpacity(player));
        assertEquals(1.0f, ArmorConfig.getCapeOpacity(player));
        assertEquals(1.0f, ArmorConfig.getElytraOpacity(player));
    }

    @Test
    void elytraIsForcedWhileGlidingOnlyWhenTheProfileAsks() {
        global.elytra.setPercent(20);
        assertEquals(0.2f, ArmorConfig.getElytraOpacity(player));
        // Gliding forces full elytra opacity while forceElytraWhenFlying is on, which it is after
        // clear.
        player.setFallFlying(true);
        assertEquals(1.0f, ArmorConfig.getElytraOpacity(player));
        global.forceElytraWhenFlying = false;
        assertEquals(0.2f, ArmorConfig.getElytraOpacity(player));
    }

    @Test
    void damageMarksVictimAndAttackerFor16SecondsAndShowsEverything() throws Exception {
        RemotePlayer attacker = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Alex"));
        global.feet.setPercent(0);
        // One damage event marks both the attacker and the victim as in combat.
        NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player, new DamageSource(attacker)));
        assertTrue(CombatLogger.INSTANCE.isInCombat(attacker.getUUID()));
        // In combat the feet show fully despite 0%, until showInCombat is turned off.
        assertEquals(1.0f, ArmorConfig.getArmorOpacity(player, EquipmentSlot.FEET));
        global.showInCombat = false;
        assertEquals(0.0f, ArmorConfig.getArmorOpacity(player, EquipmentSlot.FEET));

        // The marks are reached by reflection so they can be backdated: 15 s ago is still in
        // combat and 16 s ago is not, so the window is 16 s.
        Field field = CombatLogger.class.getDeclaredField("inCombat");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<UUID, Long> marks = (Map<UUID, Long>) field.get(CombatLogger.INSTANCE);
        marks.put(player.getUUID(), System.currentTimeMillis() - 15_000L);
        assertTrue(CombatLogger.INSTANCE.isInCombat(player.getUUID()));
        marks.put(player.getUUID(), System.currentTimeMillis() - 16_000L);
        assertFalse(CombatLogger.INSTANCE.isInCombat(player.getUUID()));
    }

    @Test
    void pieceRules() {
        PieceConfig piece = new PieceConfig();
        piece.opacity = 0.555f;
        // 0.555 is 55.5%, which rounds up to 56.
        assertEquals(56, piece.getPercent());
        // Percentages are clamped to 0..100; a non-zero result sets base, and 0 clears it.
        piece.setPercent(150);
        assertEquals(1.0f, piece.opacity);
        assertTrue(piece.base);
        piece.setPercent(-5);
        assertEquals(0.0f, piece.opacity);
        assertFalse(piece.base);

        ArmorPieceConfig armor = new ArmorPieceConfig();
        // setAll moves base, glint, trim and opacity together, to all off at 0 or all on at 1.
        armor.setAll(false);
        assertFalse(armor.base || armor.glint || armor.trim);
        assertEquals(0.0f, armor.opacity);
        armor.setAll(true);
        assertTrue(armor.base && armor.glint && armor.trim);
        assertEquals(1.0f, armor.opacity);

        assertSame(global.legs, global.getPiece(EquipmentSlot.LEGS));
        // A slot with no piece of its own, such as the main hand, falls back to head.
        assertSame(global.head, global.getPiece(EquipmentSlot.MAINHAND));
        ArmorPieceConfig before = global.chest;
        before.setPercent(10);
        global.showNameTag = false;
        // clear swaps in new piece objects rather than resetting them, so a reference taken before
        // keeps its old 0.1; clear also turns the name tag flag back on.
        global.clear();
        assertNotSame(before, global.chest);
        assertEquals(1.0f, global.chest.opacity);
        assertEquals(0.1f, before.opacity);
        assertTrue(global.showNameTag);
    }
}
