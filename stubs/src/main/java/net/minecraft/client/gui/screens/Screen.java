// Stand-in for Minecraft 1.20.1's Screen (the host is served by no registry here).
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen: initialised with the window size, it holds widgets that take the mouse, key and
 * character input and draw themselves when the screen renders.
 */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init: sizes the screen to the window and builds its widgets afresh. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7522_(null);
        m_7856_();
    }

    /** init: the screen's own widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** tick */
    public void m_86600_() {
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Renders the screen, then the tooltip of the widget under the mouse, as the game does each frame. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_88315_(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) {
            if (widget.f_93624_ && widget.m_274382_() && widget.tooltip() != null) {
                graphics.m_280614_(f_96547_, widget.tooltip().message(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
                break;
            }
        }
    }

    /** renderBackground: the dimmed world behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: the screen is no longer shown. */
    public void m_7861_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onFilesDrop: files dropped onto the window. */
    public void m_7400_(List<Path> paths) {
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        var window = Minecraft.m_91087_().m_91268_();
        return window.isKeyDown(341) || window.isKeyDown(345);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        var window = Minecraft.m_91087_().m_91268_();
        return window.isKeyDown(340) || window.isKeyDown(344);
    }

    /** setFocused: the old focus is told it lost it, the new one that it has it. */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        focused = listener;
    }

    /** setDragging */
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    private Optional<GuiEventListener> childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /** mouseClicked: the first child that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) {
                    m_7897_(true);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: goes to the child under the mouse. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return childAt(mouseX, mouseY).filter(child -> child.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    /** mouseDragged: goes to the focused child while the left button drags. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: goes to the child under the mouse. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return childAt(mouseX, mouseY).filter(child -> child.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    /** keyPressed: Escape closes; other keys go to the focused child. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused child. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
