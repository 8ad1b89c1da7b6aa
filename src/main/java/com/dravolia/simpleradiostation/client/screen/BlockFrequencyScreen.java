package com.dravolia.simpleradiostation.client.screen;

import com.dravolia.simpleradiostation.block.DeskRadioBlock;
import com.dravolia.simpleradiostation.block.IntensifierBlock;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.client.screen.widget.FrequencyControls;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.SetBlockFrequencyPayload;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.station.StationKind;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared frequency screen for the two block-backed receivers — the desk radio and
 * the intensifiers. It opens from the block itself, so there is no inventory. Everything
 * is drawn with {@link ScreenDraw}:
 *
 * <ul>
 *   <li><b>Desk radio</b> — the band is locked; the panel shows a live AM/FM tag and a
 *       live power LED with a power hint.</li>
 *   <li><b>Intensifiers</b> — AM/FM band buttons live under the controls, and an info
 *       box reports the catalyst, the antenna level and whether the station is active.</li>
 * </ul>
 *
 * Changes from {@link FrequencyControls} update the local frequency; the frequency is
 * sent to the server only when it differs from the last value sent.
 */
public class BlockFrequencyScreen extends Screen {

    private static final int W = 200;

    // ---- Shared layout (both variants) ----
    private static final int ICON_X = 10, ICON_Y = 22;
    private static final int LCD_X = 46, LCD_Y = 24, LCD_W = 144, LCD_H = 28;
    private static final int DIAL_X = 12, DIAL_Y = 64, DIAL_SIZE = 52;
    private static final int COL_X = 74, COL_Y = 62, COL_W = 116;
    /** Band buttons (intensifiers), or the power row (desk radio). */
    private static final int ROW3_Y = 114;

    // ---- Intensifier info box (catalyst + antenna readings) ----
    private static final int INFO_Y = 140, INFO_H = 40;

    // ---- Band buttons ----
    private static final int BAND_W = 24;

    /** The screen closes once the player is farther than this (squared) from the block. */
    private static final double MAX_DISTANCE_SQR = 64.0;

    private final BlockPos pos;
    /** {@code true} for the desk radio; {@code false} for the intensifiers. */
    private final boolean bandLocked;
    /** Look-and-feel for this screen. */
    private final DeviceTheme theme;
    private final int panelH;

    private RadioFrequency frequency;
    /** Last value sent, so we only emit real changes. */
    private RadioFrequency lastSent;

    private int left, top;
    private FrequencyControls controls;
    /** Only when the band is not locked: AM/FM buttons kept for the selected-band highlight. */
    private Button amButton, fmButton;

    /**
     * The block at pos is read once, here, to pick the theme. Later block changes don't re-theme
     * an open screen.
     */
    public BlockFrequencyScreen(BlockPos pos, RadioFrequency frequency, boolean bandLocked) {
        super(Component.m_237119_());
        this.pos = pos;
        this.frequency = frequency;
        // lastSent starts equal to the opening frequency, so closing without edits sends nothing.
        this.lastSent = frequency;
        this.bandLocked = bandLocked;
        // The desk radio has a fixed theme; an intensifier takes its theme from the
        // station kind of the block at pos.
        this.theme = bandLocked ? DeviceTheme.DESK_RADIO : DeviceTheme.forStation(stationKind(pos));
        // Intensifier screens are taller to fit the info box.
        this.panelH = theme.isIntensifier() ? 190 : 140;
    }

    /** The station kind of the intensifier at {@code pos} — {@link StationKind#COMMON} if there is none. */
    private static StationKind stationKind(BlockPos pos) {
        // With no client level, or a block at pos that is not an intensifier, the kind falls back
        // to COMMON.
        var mc = Minecraft.m_91087_();
        return mc.f_91073_ != null
                && mc.f_91073_.m_8055_(pos).m_60734_() instanceof IntensifierBlock block
                ? block.kind() : StationKind.COMMON;
    }

    /** The panel title — each receiver carries its own nameplate. */
    @Override
    public Component m_96636_() {
        return theme.title();
    }

    @Override
    protected void m_7856_() {
        // Centres the panel, e.g. a 480-wide window gives left = (480 - 200) / 2 = 140. This runs
        // again on every rebuild.
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - panelH) / 2;
        // The desk radio's field stops short of its band tag; otherwise it runs the full column.
        int fieldW = bandLocked ? 90 : COL_W;

        // The value callback only edits the local frequency. The second callback sends it. The
        // last argument is the same widget-adding call used for the band buttons.
        controls = new FrequencyControls(f_96547_, theme,
                left + DIAL_X, top + DIAL_Y, DIAL_SIZE,
                left + COL_X, top + COL_Y, COL_W, fieldW,
                v -> frequency = frequency.withValue(v),
                v -> send(), this::m_142416_);
        // Seeds the controls from the field rather than the constructor argument, so a rebuild
        // keeps the value dialled so far.
        controls.setValue(frequency.value());

        // The band buttons exist only when the band is unlocked. On the desk radio amButton stays
        // null, and rendering relies on that to skip the highlight.
        if (!bandLocked) {
            // AM sits 32 px into the column, past the band label. FM follows one button width plus
            // 4 px later, e.g. left + 106 and left + 134.
            amButton = m_142416_(bandButton(Band.AM, left + COL_X + 32));
            fmButton = m_142416_(bandButton(Band.FM,
                    left + COL_X + 32 + BAND_W + 4));
        }
    }

    private Button bandButton(Band band, int x) {
        // The tooltip key ends in the lower-cased band name, e.g. "...band_hint.am".
        return Button.m_253074_(Component.m_237113_(band.name()), b -> setBand(band))
                .m_252987_(x, top + ROW3_Y, BAND_W, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.simple_radio_station.band_hint."
                        + band.name().toLowerCase())))
                .m_253136_();
    }

    private void setBand(Band band) {
        // A band change is sent at once rather than waiting for a commit from the controls.
        frequency = frequency.withBand(band);
        send();
    }

    /** Sends the change if anything actually changed. */
    private void send() {
        // Deduplicates sends. lastSent moves before the packet goes out, so a repeated call with
        // the same value is a no-op.
        if (!frequency.equals(lastSent)) {
            lastSent = frequency;
            ModNetwork.sendToServer(new SetBlockFrequencyPayload(pos, frequency));
        }
    }

    @Override
    public void m_86600_() {
        // Close if the player is gone or drifts too far from the block.
        if (f_96541_ == null || f_96541_.f_91074_ == null
                || f_96541_.f_91074_.m_20238_(pos.m_252807_()) > MAX_DISTANCE_SQR) {
            // Closing this way still flushes the pending frequency through the overridden close.
            m_7379_();
            return;
        }
        controls.tick();
    }

    @Override
    public void m_7379_() {
        // Send the current value before closing.
        send();
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (controls.keyPressed(keyCode, scanCode, modifiers, () -> m_7522_(null))) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        controls.mouseReleased(mouseX, mouseY);
        return super.m_6348_(mouseX, mouseY, button);
    }

    // ---- Rendering ----

    private void renderPanel(GuiGraphics g) {
        m_280273_(g);

        ScreenDraw.panel(g, f_96547_, left, top, W, panelH, theme, theme.title());

        // Badge icon in its inset.
        ScreenDraw.inset(g, left + ICON_X, top + ICON_Y, DeviceTheme.ICON_W, DeviceTheme.ICON_H);
        theme.drawIcon(g, left + ICON_X, top + ICON_Y);

        // Value readout in the theme's LCD colours.
        ScreenDraw.lcd(g, f_96547_, left + LCD_X, top + LCD_Y, LCD_W, LCD_H,
                frequency.value(), frequency.band(), true, null,
                theme.lcdBackground, theme.lcdText);

        if (theme == DeviceTheme.DESK_RADIO) {
            renderRadioExtras(g);
        } else {
            // Band label in front of the band buttons, and the catalyst/antenna info box below.
            g.m_280614_(f_96547_, Component.m_237115_("screen.simple_radio_station.band"),
                    left + COL_X, top + ROW3_Y + 6, ScreenDraw.TEXT, false);
            renderStationInfo(g);
        }
    }

    /** The desk radio's tag (live AM/FM), power LED, and power hint. */
    private void renderRadioExtras(GuiGraphics g) {
        // The tag takes the last 24 px of the column: 74 + 116 - 24 = 166. That is why the desk
        // radio's field is only 90 wide (74 + 90 = 164).
        int tagX = left + COL_X + COL_W - 24;
        ScreenDraw.tag(g, f_96547_, tagX, top + COL_Y, 24, 14, frequency.band().name(), theme);

        // Power LED: the block's real state.
        BlockState state = f_96541_ != null && f_96541_.f_91073_ != null
                ? f_96541_.f_91073_.m_8055_(pos) : null;
        // Checks that the block still has POWERED before reading it, so a different block at pos
        // shows as off.
        boolean powered = state != null && state.m_61138_(DeskRadioBlock.POWERED)
                && state.m_61143_(DeskRadioBlock.POWERED);
        ScreenDraw.led(g, left + COL_X, top + ROW3_Y + 4, powered);
        Component power = powered
                ? Component.m_237115_("screen.simple_radio_station.power_on").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("screen.simple_radio_station.power_off").m_130940_(ChatFormatting.RED);
        g.m_280614_(f_96547_, power, left + COL_X + 10, top + ROW3_Y + 4, ScreenDraw.TEXT, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.simple_radio_station.radio_power_hint"),
                left + COL_X + 10, top + ROW3_Y + 14, ScreenDraw.TEXT_DIM, false);
    }

    /**
     * The intensifier's readings: the catalyst in the block, the antenna level with its
     * range bonus, and an LED line telling whether the station is active.
     */
    private void renderStationInfo(GuiGraphics g) {
        int x = left + ICON_X;
        int y = top + INFO_Y;
        // The box spans the panel less an ICON_X margin each side: 200 - 2 * 10 = 180.
        int w = W - ICON_X * 2;

        ScreenDraw.inset(g, x, y, w, INFO_H);

        // Without a level or an intensifier block entity at pos, the box is drawn empty.
        if (f_96541_ == null || f_96541_.f_91073_ == null
                || !(f_96541_.f_91073_.m_7702_(pos) instanceof IntensifierBlockEntity be)) {
            return;
        }

        Component catalystLine = be.getCatalyst().m_41619_()
                ? Component.m_237115_("display.simple_radio_station.no_catalyst")
                : Component.m_237110_("display.simple_radio_station.catalyst",
                        be.getCatalyst().m_41786_(), formatPercent(be.getCatalystPercent()));

        // -1 means no gold, 0 means no antenna, and 1 or more is a real level with a range bonus.
        int height = be.getAntennaLevel();
        Component antennaLine = height == -1
                ? Component.m_237115_("display.simple_radio_station.no_gold")
                : height == 0
                ? Component.m_237115_("display.simple_radio_station.no_antenna")
                : Component.m_237110_("screen.simple_radio_station.antenna_info", height, be.getRangeBonus());

        // Active needs both an antenna and the right dimension. When inactive, a wrong dimension
        // is reported ahead of a missing antenna.
        boolean active = height >= 1 && be.isRightDimension();
        Component stationLine = active
                ? Component.m_237115_("screen.simple_radio_station.station_active").m_130940_(ChatFormatting.GREEN)
                : !be.isRightDimension()
                // Wrong dimension: the station kind names its own reason.
                ? Component.m_237115_(be.kind().inactiveKey()).m_130940_(ChatFormatting.RED)
                : Component.m_237115_("screen.simple_radio_station.station_inactive").m_130940_(ChatFormatting.RED);

        // The three rows sit at 3, 15 and 28 px inside the 40 px box.
        line(g, x + 4, y + 3, "screen.simple_radio_station.info_catalyst", catalystLine, w - 8);
        line(g, x + 4, y + 15, "screen.simple_radio_station.info_antenna", antennaLine, w - 8);
        ScreenDraw.led(g, x + 4, y + 28, active);
        g.m_280614_(f_96547_, stationLine, x + 4 + 10, y + 28, ScreenDraw.TEXT, false);
    }

    /** One label/value line (label dim, value theme-coloured), the value clipped to fit. */
    private void line(GuiGraphics g, int x, int y, String labelKey, Component value, int maxW) {
        Component label = Component.m_237115_(labelKey);
        g.m_280614_(f_96547_, label, x, y, ScreenDraw.TEXT_DIM, false);
        // The value starts 4 px after the label. Whatever width is left is the clip limit, so a
        // long label leaves less room for the value.
        int vx = x + f_96547_.m_92852_(label) + 4;
        int avail = maxW - (vx - x);
        g.m_280056_(f_96547_, f_96547_.m_92854_(value, avail).getString(), vx, y, theme.accentLight, false);
    }

    /** Whole numbers print bare; anything else keeps its decimals. */
    private static String formatPercent(double v) {
        // 50.0 prints "50"; 37.5 prints "37.5".
        return v == Math.floor(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderPanel(g);
        // The panel goes first so the widgets draw over it. The highlight goes after them so it
        // sits on top of the buttons.
        super.m_88315_(g, mouseX, mouseY, partialTick); // children + tooltips

        if (amButton != null) {
            // Selected-band highlight, drawn over the button.
            Button active = frequency.band() == Band.AM ? amButton : fmButton;
            ScreenDraw.highlight(g, active.m_252754_(), active.m_252907_(), active.m_5711_(), active.m_93694_(), theme.accent);
            // A second frame, 1 px larger on each side, in the darker accent.
            ScreenDraw.highlight(g, active.m_252754_() - 1, active.m_252907_() - 1, active.m_5711_() + 2, active.m_93694_() + 2, theme.accentDark);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
