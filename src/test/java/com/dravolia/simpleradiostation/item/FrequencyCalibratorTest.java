/*
 * Drives the frequency calibrator through a connected client, with mouse and key events on a real
 * screen. The layout constants place every click relative to the panel's top-left corner. The
 * server-side CalibratorMenu and the player's inventory or Curios belt slot are read after host
 * ticks to see what reached the server. One test moves a walkie from the inventory into the slot,
 * tunes it, powers it and gets it back on Escape. The other tunes a walkie worn in the Curios belt
 * slot, which the screen shows locked.
 */
package com.dravolia.simpleradiostation.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.client.screen.CalibratorScreen;
import com.dravolia.simpleradiostation.client.screen.widget.FrequencyField;
import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.standin.CuriosInventory;

/** Job 3: a player tunes a walkie-talkie with the frequency calibrator. */
class FrequencyCalibratorTest {
    // The calibrator panel is 176x222, centred in the 854x480 window.
    private static final int LEFT = (854 - 176) / 2, TOP = (480 - 222) / 2;
    /**
     * GLFW key codes for Enter, Escape and Backspace; 340 below is GLFW's left shift.
     */
    private static final int ENTER = 257, ESCAPE = 256, BACKSPACE = 259;

    @Test
    void playerTunesAndPowersAWalkieWithTheCalibrator() {
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Tuner", host.overworld(), 0, 64, 0);
            Minecraft mc = host.connect(player);
            Inventory inventory = player.m_150109_();
            inventory.m_6836_(0, new ItemStack(ModItems.FREQUENCY_CALIBRATOR.get()));
            inventory.m_6836_(9, new ItemStack(ModItems.WALKIE_TALKIE.get()));
            host.tick(1);

            // The use key in the air opens the calibrator.
            click(mc, 400, 200, 1);
            // Ticks pass so the open request reaches the server and the screen appears on the
            // client.
            host.tick(3);
            CalibratorScreen screen = assertInstanceOf(CalibratorScreen.class, mc.f_91080_);
            assertFalse(screen.m_6262_().isCuriosLocked());

            // Shift-click the walkie (inventory slot 9, the first inventory row) into the slot.
            mc.keyPress(340);
            // Slot 9 is at (LEFT + 8, TOP + 140) and the +8 hits the centre of its 16-pixel
            // square: (355, 277) with LEFT 339 and TOP 129.
            click(mc, LEFT + 8 + 8, TOP + 140 + 8, 0);
            mc.keyRelease(340);
            host.tick(2);
            assertTrue(inventory.m_8020_(9).m_41619_());
            assertTrue(screen.m_6262_().getWalkie().m_150930_(ModItems.WALKIE_TALKIE.get()));

            // A notch of the wheel on the dial tunes one step up and sends it.
            mc.mouseScroll(LEFT + 12 + 24, TOP + 64 + 24, 1);
            host.tick(2);
            // Frequencies are stored in hundredths, so one step up from 0 reads 1, that is 0.01.
            assertEquals(1, WalkieTalkieItem.getFrequency(((CalibratorMenu) player.f_36096_).getWalkie()).value());

            // Type 886.5 over the field's text and confirm; then press the power button.
            FrequencyField field = fieldOf(screen);
            // A click in the field focuses it before the text is erased and typed.
            click(mc, LEFT + 68 + 70, TOP + 62 + 7, 0);
            eraseField(mc);
            mc.type("886.5");
            mc.keyPress(ENTER);
            // The power button, clicked after Enter has sent the new frequency.
            click(mc, LEFT + 98 + 20, TOP + 112 + 8, 0);
            host.tick(8);
            assertEquals("886.50", field.m_94155_());
            ItemStack tuned = ((CalibratorMenu) player.f_36096_).getWalkie();
            // 886.5 becomes 88650 in hundredths.
            assertEquals(88650, WalkieTalkieItem.getFrequency(tuned).value());
            assertTrue(WalkieTalkieItem.isPowered(tuned));
            List<Float> notes = host.overworld().sounds.stream()
                    .filter(s -> s.sound() == SoundEvents.f_12170_.m_203334_()).map(s -> s.pitch()).toList();
            // The sound steps give three note sounds; only the first and third pitches are
            // checked.
            assertEquals(3, notes.size());
            assertEquals(1.0F, notes.get(0), 1e-3);
            assertEquals(1.498F, notes.get(2), 1e-3);

            // The tooltip of the walkie in the slot reads on and 886.50 AM.
            mc.mouseMove(LEFT + 16 + 8, TOP + 30 + 8);
            String shown = mc.render(0).describe();
            assertTrue(shown.contains("On") && shown.contains("Frequency: 886.50 AM"), shown);

            // An empty field or a lone "." is refused and sends nothing; letters do not go in.
            click(mc, LEFT + 68 + 70, TOP + 62 + 7, 0);
            eraseField(mc);
            mc.keyPress(ENTER);
            assertTrue(field.isInvalid());
            // Only the dot is kept; the letters are dropped.
            mc.type("a.b");
            assertEquals(".", field.m_94155_());
            mc.keyPress(ENTER);
            assertTrue(field.isInvalid());
            host.tick(3);
            // Neither invalid entry sent anything: the stored frequency is unchanged.
            assertEquals(88650, WalkieTalkieItem.getFrequency(tuned).value());

            // Escape closes the screen and hands the walkie back.
            mc.keyPress(ESCAPE);
            host.tick(2);
            assertNull(mc.f_91080_);
            // After Escape the walkie is back somewhere in the inventory, still tuned and powered.
            ItemStack back = findWalkie(inventory);
            assertEquals(88650, WalkieTalkieItem.getFrequency(back).value());
            assertTrue(WalkieTalkieItem.isPowered(back));
        }
    }

    @Test
    void aWalkieWornInCuriosIsShownLockedAndTunedInPlace() {
        try (TestHost host = TestHost.start()) {
            ServerPlayer player = host.join("Wearer", host.overworld(), 0, 64, 0);
            Minecraft mc = host.connect(player);
            player.m_150109_().m_6836_(0, new ItemStack(ModItems.FREQUENCY_CALIBRATOR.get()));
            // The belt slot, from the mod's Curios data, takes the walkie and refuses gold wire.
            assertFalse(CuriosInventory.of(player).wear("belt", 0, new ItemStack(ModItems.GOLD_WIRE.get())));
            assertTrue(CuriosInventory.of(player).wear("belt", 0, new ItemStack(ModItems.WALKIE_TALKIE.get())));
            host.tick(1);

            click(mc, 400, 200, 1);
            host.tick(3);
            CalibratorScreen screen = assertInstanceOf(CalibratorScreen.class, mc.f_91080_);
            // A worn walkie is shown in the slot but locked there.
            assertTrue(screen.m_6262_().isCuriosLocked());
            assertTrue(screen.m_6262_().getWalkie().m_150930_(ModItems.WALKIE_TALKIE.get()));

            // A shift-click on the locked slot takes nothing out; typing tunes the worn walkie.
            mc.keyPress(340);
            // A shift-click at the walkie's slot; the check below shows nothing left the belt.
            click(mc, LEFT + 16 + 8, TOP + 30 + 8, 0);
            mc.keyRelease(340);
            click(mc, LEFT + 68 + 70, TOP + 62 + 7, 0);
            eraseField(mc);
            mc.type("101.25");
            mc.keyPress(ENTER);
            host.tick(3);
            mc.keyPress(ESCAPE);
            host.tick(2);

            // Reads the walkie straight from the belt slot to see that it was tuned in place.
            ItemStack worn = CuriosInventory.of(player).getStacksHandler("belt").orElseThrow().getStacks().getStackInSlot(0);
            assertEquals(10125, WalkieTalkieItem.getFrequency(worn).value());
            // Nothing came into the inventory when the screen closed.
            assertTrue(findWalkie(player.m_150109_()).m_41619_());
        }
    }

    /**
     * Press and release at the same point, one full click of the given button.
     */
    static void click(Minecraft mc, double x, double y, int button) {
        mc.mousePress(x, y, button);
        mc.mouseRelease(x, y, button);
    }

    /**
     * Six backspaces clear any text up to six characters, such as "886.50".
     */
    private static void eraseField(Minecraft mc) {
        for (int i = 0; i < 6; i++) mc.keyPress(BACKSPACE);
    }

    /**
     * The first FrequencyField among the screen's children; it throws if there is none.
     */
    private static FrequencyField fieldOf(CalibratorScreen screen) {
        return screen.m_6702_().stream().filter(FrequencyField.class::isInstance)
                .map(FrequencyField.class::cast).findFirst().orElseThrow();
    }

    /**
     * First stack that is a walkie, or the empty stack when no slot holds one.
     */
    private static ItemStack findWalkie(Inventory inventory) {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_150930_(ModItems.WALKIE_TALKIE.get())) return inventory.m_8020_(i);
        }
        return ItemStack.f_41583_;
    }
}
