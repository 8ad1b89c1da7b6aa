/*
 * Runs a test server with a connected client and checks what the block entity, item and curios
 * renderers draw as the radio state changes. Renderers write into a recording buffer source, and
 * its render types, named parts, colors, light and vertices are compared. The helpers turn that
 * recording into part-name lists, pick single parts or buffers, and assert that each texture used
 * exists in the mod's resources. One long test sets up a desk radio, speaker, station, microphone
 * and walkie in order, so later checks rely on earlier placements and on ticks passing between a
 * state change and a draw.
 */
package com.dravolia.simpleradiostation.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.network.RadioVisualSync;
import com.dravolia.simpleradiostation.persistence.PersistenceTest;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.AudioRouter;
import com.dravolia.simpleradiostation.station.StationKind;
import com.dravolia.simpleradiostation.station.StationTest;
import com.dravolia.simpleradiostation.wire.WirePort;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.standin.CuriosInventory;

/** Job 15: what the client's renderers draw follows the radio state. */
class VisualsTest {
    /**
     * Packed light given to every render call. The lit speaker screen is checked against another
     * light value, so that value comes from the renderer and not from this input.
     */
    private static final int LIGHT = 0x500050;

    /**
     * Builds a walkie-talkie stack with a frequency and a powered flag. Frequency is in
     * hundredths, so 50_000 later renders as 500.00.
     */
    static ItemStack walkie(int frequency, boolean powered) {
        ItemStack stack = new ItemStack(ModItems.WALKIE_TALKIE.get());
        WalkieTalkieItem.setFrequency(stack, frequency);
        WalkieTalkieItem.setPowered(stack, powered);
        return stack;
    }

    /** Part names drawn per render type name. */
    static Map<String, List<String>> drawn(MultiBufferSource.BufferSource source) {
        // Keys are render type names, so Collectors.toMap throws IllegalStateException if two
        // drawn types share a name. The part order inside each buffer is kept.
        return source.buffers().entrySet().stream().collect(Collectors.toMap(e -> e.getKey().name(),
                e -> e.getValue().parts().stream().map(BufferBuilder.Part::name).toList()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static MultiBufferSource.BufferSource draw(Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers,
                                               Minecraft mc, BlockPos pos, float partialTick) {
        // The renderer is looked up by the block entity's type, and the raw cast lets a wildcard
        // renderer take this entity. If no block entity is at pos, be is null and the lookup
        // fails.
        BlockEntity be = mc.f_91073_.m_7702_(pos);
        MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
        ((BlockEntityRenderer) renderers.get(be.m_58903_()))
                .m_6922_(be, partialTick, new PoseStack(), source, LIGHT, OverlayTexture.f_118083_);
        // Every block draw also passes its textures through withArt before the recording is
        // returned.
        return withArt(source);
    }

    static MultiBufferSource.BufferSource drawItem(ItemStack stack) {
        MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
        // Draws through the stack's custom item renderer in the right-hand first-person context,
        // the same context for every item checked.
        IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                new PoseStack(), source, LIGHT, OverlayTexture.f_118083_);
        return withArt(source);
    }

    /** The source, once each texture it was drawn with (glow masks too) is found in the mod's resources. */
    static MultiBufferSource.BufferSource withArt(MultiBufferSource.BufferSource source) {
        for (RenderType type : source.buffers().keySet()) {
            ResourceLocation texture = type.texture();
            // Render types without a texture are skipped. For the rest, the path
            // assets/namespace/path must be found by the test's class loader, and that path is the
            // failure message.
            if (texture == null) continue;
            String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
            assertTrue(VisualsTest.class.getClassLoader().getResource(path) != null, path);
        }
        return source;
    }

    static BufferBuilder buffer(MultiBufferSource.BufferSource source, String type) {
        // Returns the first buffer whose render type has the given name, or throws
        // NoSuchElementException if nothing was drawn with it.
        return source.buffers().entrySet().stream().filter(e -> e.getKey().name().equals(type))
                .findFirst().orElseThrow().getValue();
    }

    /** The speaker's screen bone as first drawn. */
    static BufferBuilder.Part screen(MultiBufferSource.BufferSource source) {
        // Takes whichever buffer the map yields first, and fails if that buffer has no part named
        // screen.
        return source.buffers().values().iterator().next().parts().stream()
                .filter(p -> p.name().equals("screen")).findFirst().orElseThrow();
    }

    /** The head's pitch relative to the model root, in degrees. */
    static double headPitch(MultiBufferSource.BufferSource source) {
        List<BufferBuilder.Part> parts = source.buffers().values().iterator().next().parts();
        Matrix4f root = parts.stream().filter(p -> p.name().equals("root")).findFirst().orElseThrow().pose();
        Matrix4f head = parts.stream().filter(p -> p.name().equals("head")).findFirst().orElseThrow().pose();
        // Multiplying the inverted root pose by the head pose leaves the head's transform relative
        // to the model, independent of where the pose stack started.
        Matrix4f rel = new Matrix4f(root).invert().mul(head);
        // For a rotation about X, the relative matrix has m11 as the cosine and m12 as the sine,
        // so atan2 recovers the angle. For example, m11 = 0 and m12 = -1 give -90.
        return Math.toDegrees(Math.atan2(rel.m12(), rel.m11()));
    }

    @Test
    void theRenderersFollowTheRadioState() throws InterruptedException {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Viewer", level, 0.5, 64, -3.5);
            player.m_150110_().f_35937_ = true;
            Minecraft mc = host.connect(player);
            Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers =
                    BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(mc.f_91062_));

            // A powered desk radio: led_on lit, led_off hidden; its screen lights only while audio reaches it.
            // A speaker's screen brightens while it plays and fades after; a station wired to it shows
            // its frequency, catalyst and antenna lines, its catalyst block and the wire.
            BlockPos radio = new BlockPos(0, 64, 0), speaker = new BlockPos(-3, 64, 0), tower = new BlockPos(-6, 64, 0);
            StationTest.use(player, ModItems.DESK_RADIO.get(), radio);
            // A second use on the radio, with ItemStack.f_41583_, leaves it powered, as the led_on
            // check below shows.
            StationTest.use(player, ItemStack.f_41583_, radio);
            StationTest.use(player, ModItems.SPEAKER.get(), speaker);
            StationTest.buildStation(player, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), tower,
                    new RadioFrequency(50_000, Band.AM));
            // This catalyst is what the station later reports as Block of Gold at 30% and draws as
            // minecraft:gold_block.
            StationTest.use(player, Items.f_41912_, tower);
            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get());
            // The wire runs from the intensifier's OUTPUT port face to the speaker's UP face, and
            // both ends use the same wire stack.
            PersistenceTest.wire(player, wire, tower,
                    ((IntensifierBlockEntity) level.m_7702_(tower)).portFace(WirePort.OUTPUT));
            PersistenceTest.wire(player, wire, speaker, Direction.UP);
            host.tick(3);
            // The station is drawn at partial tick 0, and its text_polygon_offset parts are the
            // info lines in draw order.
            MultiBufferSource.BufferSource station = draw(renderers, mc, tower, 0f);
            List<String> lines = drawn(station).get("text_polygon_offset");
            assertEquals(List.of("500.00 AM", "Lv.1, +300 blocks"), List.of(lines.get(0), lines.get(2)));
            assertTrue(lines.get(1).endsWith("Block of Gold (30%)"), lines.toString());
            for (BufferBuilder.Part line : buffer(station, "text_polygon_offset").parts()) {
                // OR-ing with 0xFF000000 sets full alpha, so each line must be the station kind's
                // screen color at full opacity.
                assertEquals(StationKind.COMMON.screenColor() | 0xFF000000, line.color(), line.name());
            }
            assertEquals(List.of("minecraft:gold_block"), drawn(station).get("solid"));
            List<BufferBuilder.Vertex> strip = buffer(station, "leash").vertices();
            // Two strips of 17 vertex pairs each; the first runs from the tower to the speaker's block.
            assertEquals(68, strip.size());
            // 68 = 2 strips × 17 pairs × 2 vertices. Index 32 is the first vertex of pair 16, the
            // last pair of the first strip. Its x floor of 3 matches the speaker at -3 measured
            // from the tower at -6.
            assertEquals(3, (int) Math.floor(strip.get(32).x()), strip.get(32).toString());
            List<String> body = drawn(draw(renderers, mc, radio, 0f)).get("entity_cutout");
            assertTrue(body.contains("led_on") && !body.contains("led_off"), body.toString());
            assertTrue(body.contains("screen_off") && !body.contains("screen_on"), body.toString());
            // A speaker that has received nothing draws its screen in the dark color 0xFF3A3E44.
            assertEquals(0xFF3A3E44, screen(draw(renderers, mc, speaker, 0f)).color());
            // Deliveries are marked directly on the radio and speaker sinks, and two ticks pass
            // before they are drawn again.
            RadioVisualSync.markDelivery(new AudioRouter.BlockSink(level.m_46472_(), radio, AudioRouter.BlockDevice.DESK_RADIO));
            RadioVisualSync.markDelivery(new AudioRouter.BlockSink(level.m_46472_(), speaker, AudioRouter.BlockDevice.SPEAKER));
            host.tick(2);
            body = drawn(draw(renderers, mc, radio, 0f)).get("entity_cutout");
            assertTrue(body.contains("screen_on") && !body.contains("screen_off"), body.toString());
            // This draw at partial tick 0 fixes the time the rise is measured from. By 3 the
            // screen is fully white, uses light 0xF000F0, and adds a second render type.
            draw(renderers, mc, speaker, 0f);
            MultiBufferSource.BufferSource lit = draw(renderers, mc, speaker, 3f);
            assertEquals(0xFFFFFFFF, screen(lit).color());
            assertEquals(0xF000F0, screen(lit).light());
            assertEquals(2, lit.buffers().size(), drawn(lit).toString());
            // After 350 ms of real time and two ticks, the radio's screen reads off again, so a
            // marked delivery does not stay in effect.
            Thread.sleep(350);
            host.tick(2);
            body = drawn(draw(renderers, mc, radio, 0f)).get("entity_cutout");
            assertTrue(body.contains("screen_off") && !body.contains("screen_on"), body.toString());
            // Partial ticks stand for time to come: the fall starts once the rise is complete.
            draw(renderers, mc, speaker, 3f);
            // Measured from the draw at 3, the color at 6 is about halfway between dark and white
            // in each channel; for red, 58 to 255 gives about 0x9D. At 9 it is dark again, with
            // one render type.
            assertEquals(0xFF9D9FA2, screen(draw(renderers, mc, speaker, 6f)).color());
            MultiBufferSource.BufferSource dark = draw(renderers, mc, speaker, 9f);
            assertEquals(0xFF3A3E44, screen(dark).color());
            assertEquals(1, dark.buffers().size(), drawn(dark).toString());

            // The microphone's head turns smoothly from one aim step to the next.
            BlockPos mic = new BlockPos(3, 64, 0);
            StationTest.use(player, ModItems.MICROPHONE.get(), mic);
            // The main hand is set to ItemStack.f_41583_, so the use on the microphone below is
            // made with that stack.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            host.tick(2);
            double before = headPitch(draw(renderers, mc, mic, 0f));
            player.m_20260_(true);
            StationTest.use(player, ItemStack.f_41583_, mic);
            player.m_20260_(false);
            host.tick(1);
            // The use between the two m_20260_ calls moves the aim one step, from -90 to -45.
            // Drawn at partial tick 0 right after the change, the head has not moved yet.
            double start = headPitch(draw(renderers, mc, mic, 0f));
            // At partial tick 3 the head lies strictly between the old and new pitch, and eight
            // ticks later it has settled at -45.
            double middle = headPitch(draw(renderers, mc, mic, 3f));
            host.tick(8);
            double end = headPitch(draw(renderers, mc, mic, 0f));
            assertEquals(-90, before, 0.01);
            assertEquals(-90, start, 0.01);
            assertEquals(-45, end, 0.01);
            assertTrue(middle > start && middle < end, "mid-turn " + middle);

            // The walkie in hand shows its frequency and band when powered, lit while push-to-talk is held.
            player.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            host.tick(2);
            // The drawn stack is read from mc.f_91074_, not from the server player, after two
            // ticks.
            Map<String, List<String>> walkie = drawn(drawItem(mc.f_91074_.m_21205_()));
            // Frequency and band are drawn as two separate text parts, 500.00 and AM.
            assertEquals(List.of("500.00", "AM"), walkie.get("text_polygon_offset"));
            assertTrue(walkie.get("entity_cutout").contains("screen_idle"));
            // Holding mouse button 1 on the powered walkie switches its screen part from
            // screen_idle to screen_on.
            mc.mousePress(400, 240, 1);
            host.tick(2);
            walkie = drawn(drawItem(mc.f_91074_.m_21205_()));
            assertTrue(walkie.get("entity_cutout").contains("screen_on"), walkie.toString());
            mc.mouseRelease(400, 240, 1);
            // The button is released before an unpowered walkie is swapped in, and that walkie
            // draws no text at all.
            player.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, false));
            host.tick(2);
            walkie = drawn(drawItem(mc.f_91074_.m_21205_()));
            assertFalse(walkie.containsKey("text_polygon_offset"));
            // The calibrator item draws with a render type named eyes, checked here only for its
            // presence.
            assertTrue(drawn(drawItem(new ItemStack(ModItems.FREQUENCY_CALIBRATOR.get()))).containsKey("eyes"));

            // A worn walkie with key B held lights, and the wearer raises the right arm.
            ItemStack worn = walkie(50_000, true);
            // wear returns true once the walkie is in belt slot 0 of the player's curios
            // inventory.
            assertTrue(CuriosInventory.of(player).wear("belt", 0, worn));
            IAnimation arm = PlayerAnimationFactory.ANIMATION_DATA_FACTORY.prepareAnimations(mc.f_91074_)
                    .get(SimpleRadioStation.id("curios_ptt"));
            host.tick(2);
            mc.keyPress(66);
            host.tick(3);
            // The animation is stepped three times by hand and posed at partial tick 1 before its
            // right-arm rotation is read. The expected -1.22 and -1.0 are checked to within 1e-4.
            for (int i = 0; i < 3; i++) arm.tick();
            arm.setupAnim(1f);
            Vec3f pose = arm.get3DTransform("rightArm", TransformType.ROTATION, 1f, new Vec3f(0f, 0f, 0f));
            assertEquals(-1.22f, pose.getX(), 1e-4);
            assertEquals(-1.0f, pose.getY(), 1e-4);
            MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
            // The curios renderer gets null as its fourth argument and zero for all remaining
            // numeric arguments; only the drawn parts are checked.
            CuriosRendererRegistry.getRenderer(worn.m_41720_()).orElseThrow().render(worn,
                    new SlotContext("belt", mc.f_91074_, 0), new PoseStack(), null, source, LIGHT,
                    0f, 0f, 0f, 0f, 0f, 0f);
            assertTrue(drawn(source).get("entity_cutout").contains("screen_on"), drawn(source).toString());
            // Key 66 is released and two ticks pass before the host closes.
            mc.keyRelease(66);
            host.tick(2);
        }
    }
}
