/*
 * Marks a UUID as in combat whenever its player takes incoming damage or is the entity behind a
 * damage source. isInCombat then reports whether that mark is less than 16 seconds old. The event
 * handler and any callers share one INSTANCE and its concurrent map of mark times.
 */
package org.norvatec.hidearmor.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "hidearmor")
public class CombatLogger {

    public static final CombatLogger INSTANCE = new CombatLogger();
    private final Map<UUID, Long> inCombat = new ConcurrentHashMap<>();

    // 16 seconds (16000 milliseconds)
    private static final long COMBAT_COOLDOWN_MS = 16_000L;

    public boolean isInCombat(UUID uuid) {
        if (uuid == null) return false;

        Long lastTrigger = inCombat.get(uuid);

        // For a mark set at 100000 ms, a query at 110000 gives 100000 > 94000, which is true. A
        // query at 117000 gives 100000 > 101000, which is false, and the entry is dropped.
        if (lastTrigger != null && lastTrigger > System.currentTimeMillis() - COMBAT_COOLDOWN_MS) {
            return true;
        }

        // Expired entries are removed only here, so stale entries stay until queried. Only the mark
        // read above is removed, so a fresh one recorded meanwhile stays.
        inCombat.remove(uuid, lastTrigger);
        return false;
    }

    public void triggerCombat(UUID uuid) {
        if (uuid != null) {
            // Each new hit overwrites the earlier time, so the 16-second window restarts from the
            // latest damage.
            inCombat.put(uuid, System.currentTimeMillis());
        }
    }

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player victim) {
            INSTANCE.triggerCombat(victim.getUUID());
        }
        // The damage source's entity may be absent or a non-player, and in either case the
        // instanceof check skips it.
        if (event.getSource().getEntity() instanceof Player attacker) {
            INSTANCE.triggerCombat(attacker.getUUID());
        }
    }
}
