package com.dravolia.simpleradiostation.client.screen;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.client.disc.ClientDiscUpload;
import com.dravolia.simpleradiostation.client.screen.widget.Mp3FileList;
import com.dravolia.simpleradiostation.disc.DiscLimits;
import com.dravolia.simpleradiostation.disc.Mp3Files;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.menu.DiscRecorderMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/**
 * The Disc Recorder screen: an MP3 is picked from the {@code Musics} folder in
 * the game directory (or dropped onto the window), given a title and uploaded
 * to the server in chunks; the status area shows the progress and the result.
 */
public class DiscRecorderScreen extends AbstractContainerScreen<DiscRecorderMenu> {
    private static final DeviceTheme THEME = DeviceTheme.DISC_RECORDER;

    private static final int SELECT_X = 90, SELECT_Y = 23, SELECT_W = 78, SELECT_H = 18;
    private static final int DROP_X = 8, DROP_Y = 46, DROP_W = 160, DROP_H = 18;
    private static final int INFO_Y = 67;
    private static final int NAME_Y = 78, NAME_H = 16;
    private static final int RECORD_Y = 97, RECORD_H = 16;
    private static final int STATUS_Y = 116;
    // Scroll panel below the button (replaces the drop area while open)
    private static final int LIST_Y = 46, LIST_H = 80;
    private static final int REFRESH_W = 60, REFRESH_H = 14;

    /** Status message colors. */
    private static final int RED = 0xFFE0453A;
    private static final int GREEN = 0xFF3DDC54;

    private final DiscLimits limits;
    private final Path musicsDir;

    private Button selectButton;
    private Button refreshButton;
    private Button recordButton;
    private EditBox nameField;
    private Mp3FileList fileList;

    private boolean listOpen;
    /** The MP3 selected to record. */
    private Path selected;
    private int durationSeconds;
    /** Why the selected file cannot be recorded (prevents the upload). */
    private Component fileError;

    public DiscRecorderScreen(DiscRecorderMenu menu, Inventory inventory, Component title) {
        // The title argument is ignored; the theme's title is always used.
        super(menu, inventory, THEME.title());
        this.limits = menu.getLimits();
        this.musicsDir = Minecraft.m_91087_().f_91069_.toPath().resolve("Musics");
        this.f_97726_ = 176;
        this.f_97727_ = 222;
        this.f_97731_ = 129;
        ClientDiscUpload.reset();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        try {
            Files.createDirectories(musicsDir);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível criar a pasta {}", musicsDir, e);
        }

        // nameField is null only on the first run. On later runs the widgets are rebuilt, and the
        // typed title is carried into the new field.
        String keepName = nameField == null ? "" : nameField.m_94155_();

        // Music selection button; its tooltip shows the folder path
        selectButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.simple_radio_station.disc.select"),
                        button -> toggleList())
                .m_252987_(f_97735_ + SELECT_X, f_97736_ + SELECT_Y, SELECT_W, SELECT_H)
                .m_257505_(Tooltip.m_257550_(Component.m_237110_(
                        "screen.simple_radio_station.disc.select_hint",
                        musicsDir.toAbsolutePath().normalize().toString())))
                .m_253136_());

        // Title field for the disc
        nameField = m_142416_(new EditBox(f_96547_, f_97735_ + 8 + 1, f_97736_ + NAME_Y, 158, NAME_H,
                Component.m_237115_("screen.simple_radio_station.disc.name")));
        // The same limit also appears in the name_hint tooltip below.
        nameField.m_94199_(RecordedDiscItem.MAX_TITLE_LENGTH);
        nameField.m_257771_(Component.m_237115_("screen.simple_radio_station.disc.name")
                .m_130938_(style -> style.m_178520_(0x7F8892)));
        nameField.m_257544_(Tooltip.m_257550_(Component.m_237110_(
                "screen.simple_radio_station.disc.name_hint", RecordedDiscItem.MAX_TITLE_LENGTH)));
        nameField.m_94144_(keepName);

        recordButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.simple_radio_station.disc.record"),
                        button -> record())
                .m_252987_(f_97735_ + 8, f_97736_ + RECORD_Y, 160, RECORD_H).m_253136_());

        // Refresh button at the right end above the list
        refreshButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("screen.simple_radio_station.disc.refresh"),
                        button -> refreshFiles())
                .m_252987_(f_97735_ + 8 + 160 - REFRESH_W, f_97736_ + LIST_Y, REFRESH_W, REFRESH_H).m_253136_());
        // Scroll list (below the refresh button)
        fileList = m_142416_(new Mp3FileList(f_96547_, f_97735_ + 8, f_97736_ + LIST_Y + REFRESH_H + 2,
                160, LIST_H - REFRESH_H - 2, path -> {
                    select(path);
                    setListOpen(false);
                }));
        // fileList must exist before refreshFiles, and all four widgets before setListOpen. That
        // call restores the visibility from before the rebuild.
        refreshFiles();
        setListOpen(listOpen);
        updateWidgets();
    }

    /** Opens and closes the file list, refreshing it when opening. */
    private void toggleList() {
        // Re-reads only when opening, so files added since the last read show up.
        if (!listOpen) refreshFiles();
        setListOpen(!listOpen);
    }

    /** Shows either the file list with its refresh button or the recording fields. */
    private void setListOpen(boolean open) {
        listOpen = open;
        fileList.f_93624_ = open;
        refreshButton.f_93624_ = open;
        // Fields behind the panel stop receiving input
        nameField.f_93624_ = !open;
        recordButton.f_93624_ = !open;
        // A hidden field that kept focus would still swallow keys through the key handler below,
        // so focus is dropped.
        if (open && nameField.m_93696_()) {
            nameField.m_93692_(false);
            m_7522_(null);
        }
    }

    /** Re-reads the folder: only the .mp3 files, alphabetically. */
    private void refreshFiles() {
        // If reading fails, the list is shown empty.
        List<Path> files = List.of();
        try {
            Files.createDirectories(musicsDir);
            // Closing the stream releases the directory handle that Files.list holds open.
            try (Stream<Path> stream = Files.list(musicsDir)) {
                files = stream
                        .filter(path -> Files.isRegularFile(path) && isMp3(path))
                        .sorted((a, b) -> a.getFileName().toString()
                                .compareToIgnoreCase(b.getFileName().toString()))
                        .toList();
            }
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível ler a pasta {}", musicsDir, e);
        }
        fileList.setFiles(files);
    }

    private static boolean isMp3(Path path) {
        // Locale.ROOT keeps the case folding independent of the user's locale, so ".MP3" matches
        // everywhere.
        return path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3");
    }

    /**
     * Selects the first .mp3 dropped onto the window for recording. Files
     * dropped while an upload is running are ignored.
     */
    public void m_7400_(List<Path> paths) {
        if (ClientDiscUpload.busy()) return;
        Optional<Path> mp3 = paths.stream()
                .filter(path -> Files.isRegularFile(path) && isMp3(path))
                .findFirst();
        if (mp3.isPresent()) {
            select(mp3.get());
            setListOpen(false);
        } else {
            selected = null;
            fileError = Component.m_237115_("message.simple_radio_station.disc.not_mp3_file");
        }
    }

    /** Checks the size and measures the duration of the chosen file. The file
     *  stays selected even when it cannot be recorded, so the reason stays on
     *  screen. */
    private void select(Path path) {
        if (ClientDiscUpload.busy()) return;
        // Selecting again after a finished/failed upload clears its state
        if (ClientDiscUpload.phase() != ClientDiscUpload.Phase.IDLE) ClientDiscUpload.reset();

        selected = path;
        // Cleared before the checks, so an early return leaves no duration or error from the
        // previous file.
        durationSeconds = 0;
        fileError = null;

        // The title follows the chosen file's name
        String fileName = path.getFileName().toString();
        nameField.m_94144_(RecordedDiscItem.clampTitle(
                fileName.substring(0, fileName.length() - ".mp3".length())));

        try {
            // The size is checked before the scan. The message shows whole MiB rounded down; for
            // example, 10485760 bytes shows 10.
            if (Files.size(path) > limits.maxFileBytes()) {
                fileError = Component.m_237110_("message.simple_radio_station.disc.too_big",
                        limits.maxFileBytes() / (1024 * 1024));
                return;
            }
            // Rounded to the nearest second. 0 means no duration, and drawFileInfo then shows
            // none.
            durationSeconds = (int) Math.round(Mp3Files.scan(path, limits.maxSeconds()).seconds());
        } catch (IOException e) {
            fileError = Component.m_237115_("message.simple_radio_station.disc.read_error");
        } catch (Mp3Files.InvalidMp3Exception e) {
            // The problem id names the message key
            fileError = e.problem == Mp3Files.Problem.TOO_LONG
                    ? Component.m_237110_("message.simple_radio_station.disc.too_long",
                            Mp3Files.formatDuration(limits.maxSeconds()))
                    : Component.m_237115_("message.simple_radio_station.disc." + e.problem.id);
        }
    }

    /** Reads the file and starts the upload to the server. */
    private void record() {
        if (!canRecord()) return;
        try {
            // The whole file is held in memory, then checked again against the limit.
            byte[] bytes = Files.readAllBytes(selected);
            // The file may have changed since it was selected
            if (bytes.length > limits.maxFileBytes()) {
                fileError = Component.m_237110_("message.simple_radio_station.disc.too_big",
                        limits.maxFileBytes() / (1024 * 1024));
                return;
            }
            // Clamped again because the field can hold text that clampTitle shortens or empties.
            ClientDiscUpload.begin(bytes, RecordedDiscItem.clampTitle(nameField.m_94155_()), limits.chunkBytes());
        } catch (IOException e) {
            fileError = Component.m_237115_("message.simple_radio_station.disc.read_error");
        }
    }

    /** Why the recording cannot start; {@code null} when everything is ready. */
    private Component missing() {
        // Checks run in this order, and the first failure is the message shown.
        if (!limits.enabled()) return Component.m_237115_("message.simple_radio_station.disc.disabled");
        if (!limits.permitted()) return Component.m_237115_("message.simple_radio_station.disc.no_permission");
        if (!f_97732_.hasBlankDisc()) return Component.m_237115_("screen.simple_radio_station.disc.need_blank");
        if (!f_97732_.isOutputFree()) return Component.m_237115_("screen.simple_radio_station.disc.need_output");
        if (fileError != null) return fileError;
        if (selected == null) return Component.m_237115_("screen.simple_radio_station.disc.need_file");
        if (RecordedDiscItem.clampTitle(nameField.m_94155_()).isEmpty()) {
            return Component.m_237115_("screen.simple_radio_station.disc.need_name");
        }
        return null;
    }

    /** Records when the file is ready, a blank disc/output fits, the title is
     *  filled and no transfer is running. */
    private boolean canRecord() {
        // missing() does not look at a running transfer, so busy is checked here too.
        return !ClientDiscUpload.busy() && missing() == null;
    }

    private void updateWidgets() {
        boolean busy = ClientDiscUpload.busy();
        // This runs every tick from m_181908_, so the buttons follow slot contents and the upload phase
        // without other triggers.
        recordButton.f_93623_ = canRecord();
        selectButton.f_93623_ = !busy;
        nameField.m_94186_(!busy);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        updateWidgets();
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Leaving the screen resets the upload state, so the next open starts from IDLE.
        ClientDiscUpload.reset();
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

        // Disc slots and the recording arrow between them
        ScreenDraw.slot(g, f_97735_ + 17 - 1, f_97736_ + 24 - 1);
        ScreenDraw.slot(g, f_97735_ + 61 - 1, f_97736_ + 24 - 1);
        drawArrow(g, f_97735_ + 17 + 21, f_97736_ + 24 + 4);

        // Player inventory and hotbar slots
        for (int row = 0; row < 3; row++) {
            // The grid uses an 18 px pitch from y 140. The hotbar at 198 is 140 + 3 × 18 + 4.
            for (int col = 0; col < 9; col++) {
                ScreenDraw.slot(g, f_97735_ + 8 + col * 18 - 1,
                        f_97736_ + 140 + row * 18 - 1);
            }
        }
        for (int col = 0; col < 9; col++) {
            ScreenDraw.slot(g, f_97735_ + 8 + col * 18 - 1,
                    f_97736_ + 198 - 1);
        }

        // The list spans y 46..126, covering the drop area, info, name, record and status rows, so
        // none of them are drawn while it is open.
        if (listOpen) {
            // Folder label beside the refresh button
            ScreenDraw.inset(g, f_97735_ + 8, f_97736_ + LIST_Y, 98, REFRESH_H);
            // The 94 px text width leaves room inside the 98 px inset.
            g.m_280056_(f_96547_, Mp3FileList.ellipsize(f_96547_, "Musics/",
                            94), f_97735_ + 8 + 3, f_97736_ + LIST_Y + 3, ScreenDraw.TEXT_DIM, false);
            return;
        }

        drawDropArea(g);
        drawFileInfo(g);
        drawStatus(g);
    }

    /** The copy arrow between the slots: lit with the device accent while recording. */
    private void drawArrow(GuiGraphics g, int x, int y) {
        int color = ClientDiscUpload.busy() ? THEME.accent : 0xFF9AA0A6;
        // The shaft is 12×2 px. Each head column shrinks by 2 px, from y..y+8 at i = 0 to y+3..y+5
        // at i = 3.
        g.m_280509_(x, y + 3, x + 12, y + 5, color);
        for (int i = 0; i < 4; i++) {
            g.m_280509_(x + 12 + i, y + i, x + 13 + i, y + 8 - i, color);
        }
    }

    /** The dashed drop target. */
    private void drawDropArea(GuiGraphics g) {
        int x = f_97735_ + DROP_X;
        int y = f_97736_ + DROP_Y;
        g.m_280509_(x, y, x + DROP_W, y + DROP_H, 0xFF30353A);
        // Dashed border
        for (int i = 0; i < DROP_W; i += 4) {
            g.m_280509_(x + i, y, x + Math.min(i + 2, DROP_W), y + 1, THEME.accentDark);
            g.m_280509_(x + i, y + DROP_H - 1, x + Math.min(i + 2, DROP_W), y + DROP_H, THEME.accentDark);
        }
        for (int i = 0; i < DROP_H; i += 4) {
            g.m_280509_(x, y + i, x + 1, y + Math.min(i + 2, DROP_H), THEME.accentDark);
            g.m_280509_(x + DROP_W - 1, y + i, x + DROP_W, y + Math.min(i + 2, DROP_H), THEME.accentDark);
        }
        Component text = Component.m_237115_("screen.simple_radio_station.disc.drop_here");
        String shown = Mp3FileList.ellipsize(f_96547_, text.getString(), DROP_W - 6);
        // Centers an 8 px line in the 18 px area: (18 - 8) / 2 = 5.
        g.m_280056_(f_96547_, shown, x + (DROP_W - f_96547_.m_92895_(shown)) / 2, y + (DROP_H - 8) / 2, ScreenDraw.TEXT_DIM, false);
    }

    /** File name on the left and the measured duration highlighted on the right. */
    private void drawFileInfo(GuiGraphics g) {
        if (selected == null) return;
        int x = f_97735_ + 8;
        int y = f_97736_ + INFO_Y;
        // An empty duration has zero width, so the name gets 160 - 6 px.
        String duration = durationSeconds > 0 ? Mp3Files.formatDuration(durationSeconds) : "";
        int durationW = f_96547_.m_92895_(duration);
        String name = Mp3FileList.ellipsize(f_96547_, selected.getFileName().toString(), 160 - durationW - 6);
        g.m_280056_(f_96547_, name, x, y, ScreenDraw.TEXT, false);
        g.m_280056_(f_96547_, duration, x + 160 - durationW, y, THEME.accentLight, false);
    }

    /** Status area: progress bar or a status message. */
    private void drawStatus(GuiGraphics g) {
        int x = f_97735_ + 8;
        int y = f_97736_ + STATUS_Y;
        switch (ClientDiscUpload.phase()) {
            case WAITING, UPLOADING -> {
                ScreenDraw.inset(g, x, y + 1, 160, 6);
                // A progress of 0.5 fills 80 of the 160 px.
                g.m_280509_(x, y + 1, x + Math.round(160.0F * ClientDiscUpload.progress()), y + 7, THEME.accent);
                g.m_280509_(x, y + 1, x + Math.round(160.0F * ClientDiscUpload.progress()), y + 2, THEME.accentLight);
            }
            case VALIDATING -> statusText(g, Component.m_237115_("screen.simple_radio_station.disc.validating"), THEME.accentLight);
            case DONE -> statusText(g, ClientDiscUpload.message(), GREEN);
            case ERROR -> statusText(g, ClientDiscUpload.message(), RED);
            case IDLE -> {
                Component missing = missing();
                if (missing != null) {
                    // Identity comparison: only the selected file's own error is red, and every
                    // other reason is gray.
                    statusText(g, missing, missing == fileError ? RED : ScreenDraw.TEXT_DIM);
                }
            }
        }
    }

    private void statusText(GuiGraphics g, Component text, int color) {
        String shown = Mp3FileList.ellipsize(f_96547_, text.getString(), 160);
        g.m_280056_(f_96547_, shown, f_97735_ + 8 + (160 - f_96547_.m_92895_(shown)) / 2, f_97736_ + STATUS_Y, color, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, this.f_96539_, 12, 7, ScreenDraw.TEXT, false);
        g.m_280614_(f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, ScreenDraw.TEXT, false);
    }

    /** Free typing goes to the name field; Enter leaves the field. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (nameField.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            // Enter or numpad Enter only drops focus and is consumed.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                nameField.m_93692_(false);
                m_7522_(null);
                return true;
            }
            // Every other key is consumed after reaching the field, so keys bound to screen
            // actions do not fire while typing. Escape is left out and still reaches super.
            nameField.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
