// Stand-in for Minecraft 1.20.1's AbstractButton (the host is served by no registry here).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget pressed by a click or by Enter / Space while focused; draws its message centred. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_) {
            return false;
        }
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            m_7435_(Minecraft.m_91087_().m_91106_());
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        String text = m_6035_().getString();
        int color = f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0;
        graphics.m_280056_(font, text, m_252754_() + (f_93618_ - font.m_92895_(text)) / 2,
                m_252907_() + (f_93619_ - 8) / 2, color, true);
    }
}
