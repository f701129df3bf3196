/*
 * Client-side cache of armor slot settings received for other players, keyed by UUID. Null keys
 * and null data are ignored, and clear drops every entry.
 */
package org.norvatec.hidearmor.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.norvatec.hidearmor.config.ArmorConfig;

public class ClientArmorSync {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why both methods check for null
     * first.
     */
    private static final Map<UUID, ArmorConfig.SlotData> SYNCED_PLAYER_DATA = new ConcurrentHashMap<>();

    public static void setSyncedData(UUID uuid, ArmorConfig.SlotData data) {
        if (uuid != null && data != null) {
            SYNCED_PLAYER_DATA.put(uuid, data);
        }
    }

    public static ArmorConfig.SlotData getSyncedData(UUID uuid) {
        return uuid != null ? SYNCED_PLAYER_DATA.get(uuid) : null;
    }

    public static void clear() {
        SYNCED_PLAYER_DATA.clear();
    }
}
