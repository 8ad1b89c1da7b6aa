package com.dravolia.simpleradiostation.client.screen;

import com.dravolia.simpleradiostation.client.screen.widget.FrequencyControls;
import com.dravolia.simpleradiostation.client.screen.widget.PowerButton;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.SetWalkiePowerPayload;
import com.dravolia.simpleradiostation.network.SetWalkieSettingsPayload;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The frequency calibrator, drawn with {@link ScreenDraw}: a 176×222 container with a
 * framed walkie-talkie slot, an LCD frequency readout, dial + field frequency controls,
 * a power switch for the inserted walkie and the player inventory below.
 * <p>
 * The screen mirrors the inserted walkie's stored frequency and power state and sends
 * edits to the server while a walkie is present. Its controls use the
 * {@link #THEME walkie-talkie theme}.
 */
public class CalibratorScreen extends AbstractContainerScreen<CalibratorMenu> {

    /** The calibrator uses the walkie-talkie's look. */
    private static final DeviceTheme THEME = DeviceTheme.WALKIE_TALKIE;

    /** Frame around the walkie slot. */
    private static final int SLOT_FRAME_X = 10;
    private static final int SLOT_FRAME_Y = 24;
    private static final int SLOT_FRAME = 28;

    /** The LCD readout. */
    private static final int LCD_X = 44, LCD_Y = 24, LCD_W = 122, LCD_H = 28;

    // The dial + field channel selector.
    private static final int DIAL_X = 12, DIAL_Y = 64, DIAL_SIZE = 48;
    private static final int COL_X = 68, COL_Y = 62, COL_W = 100;
    /** Width of the number field. */
    private static final int FIELD_W = 72;

    /** The on-switch and its indicator. */
    private static final int POWER_Y = 112;
    private static final int POWER_W = 40, POWER_H = 16;
    /**
     * The LED sits at 98 + 40 + 6 = 144.
     */
    private static final int POWER_X = 98;

    private FrequencyControls controls;
    private PowerButton powerButton;
    /** Mirrors the walkie's on-switch; the button is gated on the walkie's presence. */
    private boolean powered;

    /** The last walkie state seen, so only changes reset the controls. */
    private Snapshot lastSeen;

    /** What the controls must mirror; null when no walkie is present. */
    private record Snapshot(int value, boolean powered) {}

    public CalibratorScreen(CalibratorMenu menu, Inventory inventory, Component title) {
        // The title argument is ignored; the theme supplies the nameplate.
        super(menu, inventory, THEME.title());
        f_97726_ = 176;
        f_97727_ = 222;
        // The inventory label sits 10 px above the first inventory row at 139.
        f_97731_ = 129;
    }

    @Override
    protected void m_7856_() {
        // The parent runs first so the panel origin used below matches the current window size.
        super.m_7856_();
        // A rebuild (window resize) must not reset what the player dialled.
        int keep = controls == null ? 0 : controls.value();
        controls = new FrequencyControls(f_96547_, THEME,
                f_97735_ + DIAL_X, f_97736_ + DIAL_Y, DIAL_SIZE,
                f_97735_ + COL_X, f_97736_ + COL_Y, COL_W, FIELD_W,
                value -> { },
                value -> sendSettings(),
                this::m_142416_);
        controls.setValue(keep);
        // The power state is only sent with a walkie in the input slot.
        powerButton = m_142416_(new PowerButton(
                f_97735_ + POWER_X, f_97736_ + POWER_Y, POWER_W, POWER_H,
                () -> {
                    // The toggle flips locally first. It reaches the server only while a walkie is
                    // inserted.
                    powered = !powered;
                    powerButton.setOn(powered);
                    if (!f_97732_.getWalkie().m_41619_()) {
                        ModNetwork.sendToServer(new SetWalkiePowerPayload(f_97732_.f_38840_, powered));
                    }
                }));
        // With no walkie, the null snapshot equals null, so nothing is reset and the kept value
        // stays.
        lastSeen = null; // force a full sync
        syncFromItem();
    }

    /**
     * Mirrors the inserted walkie's frequency and power state into the controls whenever
     * they change, and enables the controls only while a walkie is present.
     */
    private void syncFromItem() {
        ItemStack walkie = f_97732_.getWalkie();
        boolean walkiePresent = !walkie.m_41619_();
        Snapshot seen = walkiePresent
                ? new Snapshot(WalkieTalkieItem.getFrequency(walkie).value(), WalkieTalkieItem.isPowered(walkie))
                : null;
        // Reacts only to a change in the walkie's stored state, so player edits survive ticks
        // until that state itself changes.
        if (!Objects.equals(seen, lastSeen)) {
            lastSeen = seen;
            // Reset the editable fields to the walkie's settings, but never stomp an
            // in-progress drag.
            if (seen != null && !controls.isDragging()) {
                controls.setValue(seen.value());
                powered = seen.powered();
            }
            // Runs on removal too. The button keeps the last powered value, and the LED is gated
            // on presence separately.
            powerButton.setOn(powered);
        }
        // Reapplied every tick, so inserting or removing a walkie toggles the controls within one
        // tick.
        controls.setActive(walkiePresent);
        powerButton.f_93623_ = walkiePresent;
    }

    private void sendSettings() {
        if (!f_97732_.getWalkie().m_41619_()) {
            ModNetwork.sendToServer(new SetWalkieSettingsPayload(f_97732_.f_38840_, controls.value()));
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Sync runs before the controls tick so they tick against the current walkie state.
        syncFromItem();
        controls.tick();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        ScreenDraw.panel(g, f_96547_, f_97735_, f_97736_, f_97726_, f_97727_, THEME, Component.m_237119_());
        ScreenDraw.slotFrame(g, f_97735_ + SLOT_FRAME_X, f_97736_ + SLOT_FRAME_Y, SLOT_FRAME, THEME);

        // The readout shows the walkie's frequency, or says there is no walkie.
        boolean walkiePresent = !f_97732_.getWalkie().m_41619_();
        ScreenDraw.lcd(g, f_96547_, f_97735_ + LCD_X, f_97736_ + LCD_Y, LCD_W, LCD_H,
                controls.value(), WalkieTalkieItem.BAND, walkiePresent,
                Component.m_237115_("screen.simple_radio_station.no_walkie"));

        // Recessed slot backs: the calibrator slot, 3x9 inventory, hotbar.
        ScreenDraw.slot(g, f_97735_ + 15, f_97736_ + 29);
        // Inventory rows at 139, 157 and 175, 18 px apart. The hotbar at 197 leaves a 4 px gap
        // after 193.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                ScreenDraw.slot(g, f_97735_ + 7 + col * 18, f_97736_ + 139 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            ScreenDraw.slot(g, f_97735_ + 7 + col * 18, f_97736_ + 197);
        }

        // Band tag beside the frequency field.
        int tagX = f_97735_ + COL_X + COL_W - 26;
        ScreenDraw.tag(g, f_96547_, tagX, f_97736_ + COL_Y, 26, 14, WalkieTalkieItem.BAND.name(), THEME);

        // Power indicator, right of the on-switch.
        ScreenDraw.led(g, f_97735_ + POWER_X + POWER_W + 6, f_97736_ + POWER_Y + 5,
                walkiePresent && powered);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 12, 7, ScreenDraw.TEXT, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, ScreenDraw.TEXT, false);
    }

    // ---- Input ----

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags go to the controls first; only an unclaimed drag reaches the default slot
        // handling.
        if (controls.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Release always reaches the controls before the default handling, so a drag ends even
        // when released elsewhere.
        controls.mouseReleased(mouseX, mouseY);
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * The frequency controls get the key first; their callback clears the focus.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (controls.keyPressed(keyCode, scanCode, modifiers, () -> m_7522_(null))) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
