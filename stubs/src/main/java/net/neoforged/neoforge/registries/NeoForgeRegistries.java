// Stand-in for net.neoforged.neoforge.registries.NeoForgeRegistries.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Attachment types sit in a plain mutable HashMap keyed by ResourceLocation, unlike NeoForge,
 * where this field is a Registry.
 */
public class NeoForgeRegistries {
    public static final Map<ResourceLocation, AttachmentType<?>> ATTACHMENT_TYPES = new HashMap<>();
}
