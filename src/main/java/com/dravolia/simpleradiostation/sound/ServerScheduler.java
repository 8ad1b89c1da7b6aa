package com.dravolia.simpleradiostation.sound;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs tasks on the server thread a number of server ticks later. Tasks run from the END phase of
 * the tick; a delay of 0 runs at the end of the current tick.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class ServerScheduler {

    private record Task(long dueTick, Runnable action) {
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static long tick = 0;

    private ServerScheduler() {
    }

    public static synchronized void schedule(int ticks, Runnable task) {
        TASKS.add(new Task(tick + Math.max(0, ticks), task));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        List<Task> due = new ArrayList<>();
        synchronized (ServerScheduler.class) {
            // Tasks scheduled while these run land in TASKS and wait for a later tick.
            TASKS.removeIf(task -> task.dueTick() <= tick && due.add(task));
            tick++;
        }
        due.forEach(task -> task.action().run());
    }

    @SubscribeEvent
    public static synchronized void onServerStopped(ServerStoppedEvent event) {
        TASKS.clear();
    }
}
