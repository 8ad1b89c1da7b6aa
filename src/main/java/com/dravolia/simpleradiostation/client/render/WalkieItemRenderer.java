/*
 * Renders the walkie-talkie item through GeckoLib from a View that is worked out once per stack,
 * on the first render pass. preRender stores that view and a smoothed press amount in fields, then
 * picks which screen and button bones are visible. renderRecursively reads the press amount to
 * slide the button bone, and postRender reads the view to draw the frequency and band on the
 * screen. Because view and press live on the renderer instance, the first preRender for a stack
 * has to run before the other two hooks read them.
 */
package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.anim.SmoothToggle;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoItemRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Off, the screen is dark; powered, it shows its idle state, and it is lit
 * while its holder is pressing push-to-talk or receiving.
 * <p>
 * The {@code button} bone slides in smoothly while push-to-talk is held, and
 * the up/down button bones swap halfway through the press.
 * <p>
 * When powered, the frequency and band are drawn on the screen.
 */
public class WalkieItemRenderer extends SrsGeoItemRenderer<WalkieTalkieItem> {
    private static final float PX = 1 / 16f;
    private static final float PRESS_TICKS = 3f;
    private static final float PRESS_DEPTH = 0.75f; // px of travel

    private static final String BUTTON = "button";

    /**
     * One toggle is shared by every stack, and the view's key keeps holders apart, so one player's
     * press does not move another player's button; rise and fall both take PRESS_TICKS.
     */
    private static final SmoothToggle<Integer> PRESS = new SmoothToggle<>(PRESS_TICKS, PRESS_TICKS);

    private static final float SCREEN_CENTER_Y = 9.5f * PX;
    private static final float SCREEN_Z = 0.0645f; // just in front of the face
    private static final float SCREEN_WIDTH = 6f * PX;
    private static final float TEXT_SCALE = 0.01f;
    private static final int TEXT_COLOR = 0xFF101214;

    /**
     * Starts unpowered and untracked, so a read before the first preRender shows the off screen
     * and no text.
     */
    private WalkieRenderContext.View view = new WalkieRenderContext.View(false, false, false, -1);
    private float press;

    public WalkieItemRenderer() {
        super("walkie_talkie", true, (stack, model) -> {});
    }

    @Override
    public void preRender(PoseStack poseStack, WalkieTalkieItem animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // Re-renders reuse the state worked out on the first pass.
        if (!isReRender) {
            // A key of -1 means no tracked holder, so press is forced to 0 instead of reading a
            // smoothing entry under that key.
            view = WalkieRenderContext.viewOf(this.currentItemStack);
            press = view.key() < 0 ? 0f : PRESS.value(view.key(), view.pressing(), ClientRadioVisuals.time(partialTick));
        }

        // Exactly one screen bone shows for each state.
        SrsGeoModel.setHidden(model, SrsGeoModel.SCREEN_OFF, view.powered());
        // lit is only true when powered, so the three states map to SCREEN_OFF when unpowered,
        // SCREEN_IDLE when powered and unlit, and SCREEN_ON when lit.
        SrsGeoModel.setHidden(model, SrsGeoModel.SCREEN_IDLE, !view.powered() || view.lit());
        SrsGeoModel.setHidden(model, SrsGeoModel.SCREEN_ON, !view.lit());
        // The button bones swap halfway through the press.
        SrsGeoModel.setHidden(model, SrsGeoModel.BUTTON_UP, press >= 0.5f);
        // At press 0.49 only BUTTON_UP shows and at 0.5 only BUTTON_DOWN, so exactly one of the
        // two is visible at any press value.
        SrsGeoModel.setHidden(model, SrsGeoModel.BUTTON_DOWN, press < 0.5f);
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, WalkieTalkieItem animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only the button bone moves, and only while pressed.
        if (press <= 0 || !BUTTON.equals(bone.getName())) {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                    partialTick, packedLight, packedOverlay, red, green, blue, alpha);
            return;
        }
        // The offset is pushed before super recurses, so the button's child bones move with it; at
        // full press it is 0.75 px, or 0.046875 blocks.
        poseStack.m_85836_();
        poseStack.m_252880_(press * PRESS_DEPTH * PX, 0, 0); // push the button in along x
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    @Override
    public void postRender(PoseStack poseStack, WalkieTalkieItem animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                           VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                           float red, float green, float blue, float alpha) {
        super.postRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight,
                packedOverlay, red, green, blue, alpha);
        // Text is drawn over the finished model only on the first pass, so it appears once per
        // stack; an unpowered walkie shows no text.
        if (isReRender || !view.powered()) return;

        RadioFrequency frequency = WalkieTalkieItem.getFrequency(this.currentItemStack);
        Font font = Minecraft.m_91087_().f_91062_;
        poseStack.m_85836_();
        poseStack.m_252880_(0, SCREEN_CENTER_Y, SCREEN_Z);
        // The negative Y flips the font's downward y so glyphs read upright, and 0.01 makes one
        // font unit a hundredth of a block.
        poseStack.m_85841_(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        // Centres two stacked lines on SCREEN_CENTER_Y: with a line height of 9, top is -8.5, so
        // the lines start at -8.5 and 0.5.
        float top = -(font.f_92713_ * 2 - 1) / 2f;
        // A lit screen draws its text full bright.
        int light = view.lit() ? 0xF000F0 : packedLight;
        drawCentered(font, poseStack, bufferSource, RadioFrequency.formatValue(frequency.value()), top, light);
        drawCentered(font, poseStack, bufferSource, frequency.band().name(), top + font.f_92713_, light);
        poseStack.m_85849_();
    }

    private static void drawCentered(Font font, PoseStack poseStack, MultiBufferSource bufferSource, String text, float y, int light) {
        float width = font.m_92895_(text);
        // A line wider than 33.75 font units (0.3375 blocks at TEXT_SCALE) is squeezed only
        // horizontally: a 45-unit line gets fit 0.75. The -width/2 offset is drawn under the same
        // scale, so the line stays centred.
        float fit = width > 33.75f ? 33.75f / width : 1f;
        poseStack.m_85836_();
        poseStack.m_252880_(0, y, 0);
        poseStack.m_85841_(fit, 1, 1);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // No drop shadow and no background; POLYGON_OFFSET keeps the text from z-fighting with the
        // screen it sits just in front of.
        font.m_271703_(text, -width / 2, 0, TEXT_COLOR, false, pose, bufferSource,
                Font.DisplayMode.POLYGON_OFFSET, 0, light);
        poseStack.m_85849_();
    }
}
