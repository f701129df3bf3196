/*
 * Calls the mixin handlers directly through reflection with a recording buffer source. It checks
 * how they hide, fade or leave alone a player's shield and the chest piece drawn by the breast
 * layer. The recorder notes each render type requested and each alpha written, so a test can tell
 * a plain pass-through from a faded, translucent one. A last test ties the mixin config named in
 * the mods file to the mixin classes actually compiled.
 */
package org.norvatec.hidearmor.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norvatec.hidearmor.client.RenderUtils;
import org.norvatec.hidearmor.config.ArmorConfig;
import org.norvatec.hidearmor.mixin.compat.wildfiregender.GenderLayerMixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each handler is called as its mixin would call it at the injection point. */
class RenderHooksTest {
    private static final ResourceLocation SHIELD_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/shield_base.png");
    private static final ResourceLocation CHEST_TEXTURE = ResourceLocation.withDefaultNamespace("textures/models/armor/iron_layer_1.png");
    /**
     * Anonymous subclasses give instances of the mixin classes whose handler methods can be
     * invoked.
     */
    private static final ItemInHandRendererMixin SHIELD = new ItemInHandRendererMixin() {};
    private static final GenderLayerMixin BREAST_LAYER = new GenderLayerMixin() {};

    @TempDir
    static Path gameDir;
    static ClientLevel level;
    RemotePlayer player;
    ArmorConfig.SlotData global;
    Buffers buffers;

    @BeforeAll
    static void load() throws Exception {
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
        buffers = new Buffers();
    }

    @Test
    void shieldBetweenTheBandsIsDrawnTranslucentWithScaledAlpha() throws Exception {
        global.shield.setPercent(50);
        ItemStack shield = new ItemStack(Items.SHIELD);
        // At 50% the shield is not cancelled.
        assertFalse(shieldCancelled(shield));
        // The requested cutout armor type comes back as the translucent entity type with the same
        // texture, and alpha 200 is halved to 100.
        shieldBuffers(shield).getBuffer(RenderType.armorCutoutNoCull(SHIELD_TEXTURE)).addVertex(0, 0, 0).setColor(255, 255, 255, 200);
        assertEquals(List.of(RenderType.entityTranslucent(SHIELD_TEXTURE).toString()), buffers.types);
        assertEquals(List.of(100), buffers.alphas);

        RenderType plain = new RenderType("plain") {};
        // A type with no translucent counterpart is returned as it is.
        assertSame(plain, RenderUtils.getTranslucentRenderType(plain));
    }

    @Test
    void shieldBandEdgesOtherItemsCombatAndMasterToggle() throws Exception {
        ItemStack shield = new ItemStack(Items.SHIELD);
        // The bands: at 0.001 the draw is cancelled, from 0.002 to 0.998 the buffers are wrapped,
        // and at 0.999 the original buffers pass through.
        global.shield.opacity = 0.001f;
        assertTrue(shieldCancelled(shield));
        global.shield.opacity = 0.002f;
        assertFalse(shieldCancelled(shield));
        assertNotSame(buffers, shieldBuffers(shield));
        global.shield.opacity = 0.998f;
        assertNotSame(buffers, shieldBuffers(shield));
        global.shield.opacity = 0.999f;
        assertSame(buffers, shieldBuffers(shield));

        global.shield.setPercent(0);
        // An item other than a shield is left alone even at 0%.
        ItemStack sword = new ItemStack(new Item());
        assertFalse(shieldCancelled(sword));
        assertSame(buffers, shieldBuffers(sword));
        ArmorConfig.get().masterToggle = false;
        assertFalse(shieldCancelled(shield));
        assertSame(buffers, shieldBuffers(shield));
        ArmorConfig.get().masterToggle = true;
        // Damage with no attacker still puts the victim in combat, and a player in combat shows
        // the shield fully.
        NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player, new DamageSource(null)));
        assertFalse(shieldCancelled(shield));
        assertSame(buffers, shieldBuffers(shield));
    }

    @Test
    void breastLayerEmptiesAHiddenChestAndFadesOnlyArmorTypes() throws Exception {
        ItemStack chestplate = new ItemStack(new Item());
        global.chest.setPercent(50);
        // At 50% the chest stack is kept so the layer draws it, and the fading happens in the
        // buffers.
        assertSame(chestplate, breastStack(chestplate));
        MultiBufferSource faded = breastBuffers();
        faded.getBuffer(RenderType.armorCutoutNoCull(CHEST_TEXTURE)).setColor(255, 255, 255, 255);
        RenderType skin = RenderType.entityTranslucent(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));
        faded.getBuffer(skin).setColor(255, 255, 255, 255);
        // Only the armor type is swapped for translucent and faded to 127 (255 times 0.5,
        // truncated); the skin type passes through with alpha 255.
        assertEquals(List.of(RenderType.entityTranslucent(CHEST_TEXTURE).toString(), skin.toString()), buffers.types);
        assertEquals(List.of(127, 255), buffers.alphas);

        global.chest.opacity = 0.001f;
        // At 0.001, or with base off, the layer gets an empty stack and draws no chest; at 0.999
        // both stack and buffers pass through unchanged.
        assertSame(ItemStack.EMPTY, breastStack(chestplate));
        global.chest.opacity = 0.999f;
        assertSame(chestplate, breastStack(chestplate));
        assertSame(buffers, breastBuffers());
        global.chest.base = false;
        assertSame(ItemStack.EMPTY, breastStack(chestplate));
    }

    @Test
    void mixinConfigNamedByModsTomlListsEveryMixin() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        // Checks that the mods file names this config, which is how the loader finds the mixin
        // list.
        String modsToml = new String(loader.getResourceAsStream("META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(modsToml.contains("config = \"hidearmor.mixins.json\""));
        JsonObject config = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream("hidearmor.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String mixinPackage = config.get("package").getAsString();
        // Entries from the mixins, client and server arrays are joined to the package to give full
        // class names.
        Set<String> listed = Stream.of("mixins", "client", "server").filter(config::has)
                .flatMap(side -> config.getAsJsonArray(side).asList().stream()).map(name -> mixinPackage + "." + name.getAsString()).collect(Collectors.toSet());

        // The mixin package is searched in the compiled main classes, located from where
        // ItemInHandRendererMixin was loaded.
        Path classes = Path.of(ItemInHandRendererMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Set<String> mixins = new HashSet<>();
        try (Stream<Path> files = Files.walk(classes.resolve(mixinPackage.replace('.', '/')))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // ISO-8859-1 maps each byte to one char, so the annotation's type descriptor can
                // be found in the raw class file.
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lorg/spongepowered/asm/mixin/Mixin;")) {
                    mixins.add(classes.relativize(file).toString().replace(".class", "").replace('/', '.'));
                }
            }
        }
        // Both sets must match: a mixin class left out of the JSON, or a stale entry in it, fails
        // here.
        assertEquals(Set.of(ItemInHandRendererMixin.class.getName(), GenderLayerMixin.class.getName()), mixins);
        assertEquals(mixins, listed);
    }

    private boolean shieldCancelled(ItemStack stack) throws Exception {
        Method handler = ItemInHandRendererMixin.class.getDeclaredMethod("hidearmor$hideShield", LivingEntity.class, ItemStack.class, ItemDisplayContext.class, boolean.class, PoseStack.class, MultiBufferSource.class, int.class, CallbackInfo.class);
        handler.setAccessible(true);
        // Made cancellable, as at the injection point, so the handler can cancel and the result
        // can be read back.
        CallbackInfo callback = new CallbackInfo("renderItem", true);
        handler.invoke(SHIELD, player, stack, ItemDisplayContext.FIRST_PERSON_LEFT_HAND, true, new PoseStack(), buffers, 0xF000F0, callback);
        return callback.isCancelled();
    }

    private MultiBufferSource shieldBuffers(ItemStack stack) throws Exception {
        Method handler = ItemInHandRendererMixin.class.getDeclaredMethod("hidearmor$modifyShieldBufferSource", MultiBufferSource.class, LivingEntity.class, ItemStack.class);
        handler.setAccessible(true);
        // Returns either the same buffers, meaning untouched, or a wrapping source.
        return (MultiBufferSource) handler.invoke(SHIELD, buffers, player, stack);
    }

    private ItemStack breastStack(ItemStack stack) throws Exception {
        Method handler = GenderLayerMixin.class.getDeclaredMethod("hidearmor$modifyGenderLayerArmorStack", ItemStack.class, LivingEntity.class);
        handler.setAccessible(true);
        // Returns the given stack to draw it, or ItemStack.EMPTY to hide it.
        return (ItemStack) handler.invoke(BREAST_LAYER, stack, player);
    }

    private MultiBufferSource breastBuffers() throws Exception {
        Method handler = GenderLayerMixin.class.getDeclaredMethod("hidearmor$modifyGenderLayerBufferSource", MultiBufferSource.class, LivingEntity.class);
        handler.setAccessible(true);
        return (MultiBufferSource) handler.invoke(BREAST_LAYER, buffers, player);
    }

    /** Keeps the render types it is asked for, and the alpha of each colour written to it. */
    private static class Buffers implements MultiBufferSource, VertexConsumer {
        final List<String> types = new ArrayList<>();
        final List<Integer> alphas = new ArrayList<>();

        /**
         * Hands back the recorder itself, so chained vertex calls land here too; only setColor
         * records anything.
         */
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            types.add(renderType.toString());
            return this;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            alphas.add(alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
            return this;
        }
    }
}
