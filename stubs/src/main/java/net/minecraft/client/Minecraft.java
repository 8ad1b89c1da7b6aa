// Stand-in for Minecraft 1.20.1's Minecraft, the client (the host is served by no registry here).
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.LocalConnection;

/**
 * The client: its window, game folder, options, font and overlay; once joined to a server
 * player, the client level mirroring that player's level and the local player mirroring that
 * player. Each tick posts TickEvent.ClientTickEvent START and END, runs the tasks given to
 * execute and ticks the level and the open screen. Mouse, key and character input reach the
 * open screen, or the key mappings when none is open.
 */
public class Minecraft implements Executor {
    private static Minecraft instance;

    /** gameDirectory */
    public final File f_91069_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gui */
    public final Gui f_91065_ = new Gui();
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** hitResult: what the player looks at; null or a miss is the air. A run may set it. */
    public HitResult f_91077_;
    private ClientPacketListener connection;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int heldMouseButton = -1;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    /** The partial tick of the frame being drawn. */
    private float frameTime;

    public Minecraft(File gameDirectory, int windowWidth, int windowHeight) {
        this.f_91069_ = gameDirectory;
        this.window = new Window(windowWidth, windowHeight);
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getFrameTime: the partial tick of the frame being drawn. */
    public float m_91296_() {
        return frameTime;
    }

    /** getConnection: null when not joined. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** setScreen: the old screen is removed; a new one is initialised with the window size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        if (screen != null) {
            KeyMapping.m_90829_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Queues a task for the client's main thread; it runs on the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins the server as the given player: client level, local player, connection and game mode. */
    public void join(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(serverPlayer);
        f_91072_ = new MultiPlayerGameMode(connection);
        f_91073_ = new ClientLevel(serverPlayer.m_9236_());
        f_91074_ = new LocalPlayer(this, f_91073_, connection);
        f_91074_.m_20084_(serverPlayer.m_20148_());
        f_91074_.m_20234_(serverPlayer.m_19879_());
        f_91073_.addPlayer(f_91074_);
        mirrorPlayer(serverPlayer);
        LocalConnection.bindClient(this, serverPlayer);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    /** Leaves the server: the screen closes and the level and player go. */
    public void disconnect() {
        if (f_91074_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        m_91152_(null);
        LocalConnection.unbindClient();
        f_91074_ = null;
        f_91073_ = null;
        f_91072_ = null;
        connection = null;
    }

    /** One client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        if (connection != null) {
            ServerPlayer serverPlayer = connection.serverPlayer();
            if (f_91073_.mirrored() != serverPlayer.m_9236_()) {
                // A change of dimension: a new level and a new local player in it, as on respawn.
                f_91073_ = new ClientLevel(serverPlayer.m_9236_());
                f_91074_ = new LocalPlayer(this, f_91073_, connection);
                f_91074_.m_20084_(serverPlayer.m_20148_());
                f_91074_.m_20234_(serverPlayer.m_19879_());
                f_91073_.addPlayer(f_91074_);
            }
            mirrorPlayer(serverPlayer);
            f_91073_.tick();
            f_91073_.mirror();
            while (f_91080_ == null && f_91066_.f_92095_.m_90859_()) {
                startUseItem();
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * startUseItem: for each hand, the click on the block looked at, then the item's use in the
     * air, until one of them does something.
     */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult result = f_91072_.m_233732_(f_91074_, hand, hit);
                if (result.m_19077_() || result == InteractionResult.FAIL) {
                    return;
                }
            }
            if (!f_91074_.m_21120_(hand).m_41619_() && f_91072_.m_233721_(f_91074_, hand).m_19077_()) {
                return;
            }
        }
    }

    /** The local player takes the server player's place, facing, sneaking, selected slot and inventory. */
    private void mirrorPlayer(ServerPlayer from) {
        LocalPlayer to = f_91074_;
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_20260_(from.m_6144_());
        Inventory theirs = from.m_150109_();
        Inventory ours = to.m_150109_();
        ours.f_35977_ = theirs.f_35977_;
        for (int i = 0; i < theirs.m_6643_(); i++) {
            if (!ItemStack.m_41728_(ours.m_8020_(i), theirs.m_8020_(i))) {
                ours.m_6836_(i, theirs.m_8020_(i).m_41777_());
            }
        }
    }

    /** Draws the open screen (with the tooltip under the mouse) and returns what was drawn. */
    public GuiGraphics render(float partialTick) {
        frameTime = partialTick;
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.renderWithTooltip(graphics, (int) window.mouseX(), (int) window.mouseY(), partialTick);
        }
        return graphics;
    }

    // ---- Input, as the mouse and keyboard handlers pass it on ----

    /** The mouse moves; while a button is held the open screen gets a drag. */
    public void mouseMove(double x, double y) {
        double dx = x - window.mouseX();
        double dy = y - window.mouseY();
        window.setMousePos(x, y);
        if (f_91080_ != null && heldMouseButton != -1) {
            f_91080_.m_7979_(x, y, heldMouseButton, dx, dy);
        }
    }

    /** A mouse button goes down at (x, y). */
    public void mousePress(double x, double y, int button) {
        window.setMousePos(x, y);
        window.setMouseButton(button, true);
        heldMouseButton = button;
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, button);
        } else {
            setKeyMappings(InputConstants.Type.MOUSE, button, true);
        }
    }

    /** A mouse button comes up at (x, y). */
    public void mouseRelease(double x, double y, int button) {
        window.setMousePos(x, y);
        window.setMouseButton(button, false);
        heldMouseButton = -1;
        setKeyMappings(InputConstants.Type.MOUSE, button, false);
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, button);
        }
    }

    /** The wheel turns over (x, y); up is positive. */
    public void mouseScroll(double x, double y, double delta) {
        window.setMousePos(x, y);
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, delta);
        }
    }

    /** A key goes down (GLFW key code). */
    public void keyPress(int keyCode) {
        window.setKey(keyCode, true);
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, modifiers());
        } else {
            setKeyMappings(InputConstants.Type.KEYSYM, keyCode, true);
        }
    }

    /** A key comes up. */
    public void keyRelease(int keyCode) {
        window.setKey(keyCode, false);
        setKeyMappings(InputConstants.Type.KEYSYM, keyCode, false);
    }

    /** A character is typed. */
    public void charTyped(char c) {
        if (f_91080_ != null) {
            f_91080_.m_5534_(c, modifiers());
        }
    }

    /** Types each character of the text. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            charTyped(c);
        }
    }

    /** Files are dropped onto the window. */
    public void dropFiles(List<Path> paths) {
        if (f_91080_ != null) {
            f_91080_.m_7400_(paths);
        }
    }

    private int modifiers() {
        int mods = 0;
        if (window.isKeyDown(340) || window.isKeyDown(344)) mods |= 1;
        if (window.isKeyDown(341) || window.isKeyDown(345)) mods |= 2;
        return mods;
    }

    private static void setKeyMappings(InputConstants.Type type, int code, boolean down) {
        for (KeyMapping key : KeyMapping.ALL.values()) {
            if (key.type() == type && key.keyCode() == code) {
                key.setDown(down);
            }
        }
    }
}
