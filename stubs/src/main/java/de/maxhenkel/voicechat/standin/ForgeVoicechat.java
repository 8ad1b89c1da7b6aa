// Stand-in for the Simple Voice Chat mod on Forge: ties its server to the game's (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/**
 * Loads the @ForgeVoicechatPlugin classes among the mod's, starts voice chat with the game server
 * and stops it with it, and tells the plugins of players who leave.
 */
public final class ForgeVoicechat implements VoiceHost {
    private static ForgeVoicechat instance;

    private final VoiceChatServer voice = new VoiceChatServer(this);
    private final List<VoicechatPlugin> plugins;
    private MinecraftServer server;

    private ForgeVoicechat(Collection<Class<?>> modClasses) {
        plugins = voice.loadPlugins(modClasses);
        MinecraftForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> {
            server = event.getServer();
            voice.start();
        });
        MinecraftForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
            voice.stop();
            server = null;
        });
        MinecraftForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                event -> voice.disconnect(event.getEntity().m_20148_()));
    }

    /** Called by the loader once the mod's classes are known. */
    public static void load(Collection<Class<?>> modClasses) {
        instance = new ForgeVoicechat(modClasses);
    }

    /** The plugins found among the mod's classes. */
    public static List<VoicechatPlugin> plugins() {
        return instance.plugins;
    }

    /** The voice chat server, for a run to speak and read what was heard. */
    public static VoiceChatServer voice() {
        return instance.voice;
    }

    @Override
    public Collection<VoicePlayer> players() {
        if (server == null) return List.of();
        return server.m_6846_().m_11314_().stream().<VoicePlayer>map(PlayerView::new).toList();
    }

    @Override
    public Object dimension(Object level) {
        return ((Level) level).m_46472_();
    }

    private record PlayerView(ServerPlayer player) implements VoicePlayer {
        @Override
        public UUID uuid() {
            return player.m_20148_();
        }

        @Override
        public Object dimension() {
            return player.m_9236_().m_46472_();
        }

        @Override
        public double x() {
            return player.m_20185_();
        }

        @Override
        public double y() {
            return player.m_20186_();
        }

        @Override
        public double z() {
            return player.m_20189_();
        }
    }
}
