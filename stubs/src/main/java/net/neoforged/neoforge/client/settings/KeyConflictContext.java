// Stand-in for net.neoforged.neoforge.client.settings.KeyConflictContext.
package net.neoforged.neoforge.client.settings;

/**
 * Only IN_GAME, where NeoForge also has UNIVERSAL and GUI.
 */
public enum KeyConflictContext {
    IN_GAME
}
