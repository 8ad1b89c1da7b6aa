// Stand-in for Minecraft 1.20.1's GameEvent (the host is served by no registry here).
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Events here hold only a name; the game's also carry a notification radius.
 */
public class GameEvent {
    public static final GameEvent f_238649_ = new GameEvent("block_change");
    public static final GameEvent f_238690_ = new GameEvent("jukebox_stop_play");
    public static final GameEvent f_238592_ = new GameEvent("jukebox_play");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    public record Context(Entity f_223711_, BlockState f_223712_) {
        public static Context m_223722_(BlockState state) {
            return new Context(null, state);
        }
    }
}
