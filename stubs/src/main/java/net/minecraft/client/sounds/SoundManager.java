// Stand-in for Minecraft 1.20.1's SoundManager (the host is served by no registry here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

/** The client's sound output: keeps the names of the sounds it was asked to play. */
public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(String sound) {
        played.add(sound);
    }
}
