package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.sound.RadioSounds;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Серверное состояние раций игроков: нажатые кнопки передачи и каналы, найденные в инвентаре
 * и слотах Curios. Результат публикуется в {@link #STATES} каждый серверный тик.
 * <p>
 * Инвентарь пересканируется по интервалу {@code ServerConfig.INVENTORY_SCAN_INTERVAL_TICKS}
 * или раньше, если игрок помечен через {@link #markDirty}.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class WalkieTracker {

    // Опубликованные состояния игроков; сами объекты RadioPlayerState неизменны.
    private static final Map<UUID, RadioPlayerState> STATES = new ConcurrentHashMap<>();
    // Внутренние данные сервера по игрокам.
    private static final Map<UUID, PlayerData> DATA = new HashMap<>();

    /**
     * A fresh PlayerData starts dirty with nextScanTick 0, so the first server tick scans it.
     */
    private static final class PlayerData {
        /**
         * Last button states reported through setPtt; they are compared there to detect a press or
         * a release.
         */
        boolean pttHand;
        boolean pttCurios;

        /** Инвентарь нужно пересканировать. */
        boolean dirty = true;

        /** Серверный тик следующего планового сканирования. */
        long nextScanTick;

        /** Каналы, которые игрок сейчас принимает. */
        Set<RadioFrequency> receiving = Set.of();

        /** Первая рация в слотах Curios (или пустой стек). */
        ItemStack curiosWalkie = ItemStack.f_41583_;
    }

    private WalkieTracker() {
    }

    /** Состояние игрока или {@code null} до первой публикации. */
    public static RadioPlayerState get(UUID playerId) {
        // Also null after logout or server stop, until the next publish.
        return STATES.get(playerId);
    }

    /** Все опубликованные состояния игроков. */
    public static Collection<RadioPlayerState> all() {
        // Live view of the concurrent map: later puts and removals show through, and iterating
        // never throws on a concurrent change.
        return STATES.values();
    }

    /** Помечает инвентарь игрока для пересканирования. На клиенте ничего не делает. */
    public static void markDirty(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        // No entry is created here. A player without one later gets a PlayerData that starts dirty
        // anyway.
        PlayerData data = DATA.get(player.m_20148_());
        if (data != null) {
            data.dirty = true;
        }
    }

    /** Записывает новое состояние кнопок передачи; при смене у рабочей рации звучит щелчок. */
    public static void setPtt(ServerPlayer player, boolean hand, boolean curios) {
        PlayerData data = DATA.computeIfAbsent(player.m_20148_(), id -> new PlayerData());
        // Scanning first keeps curiosWalkie current, so the curios click checks the walkie worn
        // now.
        if (data.dirty) {
            scan(player, data);
        }
        // A click sounds only when the state changes, so a repeated report of the same state stays
        // silent.
        if (hand != data.pttHand && WalkieTalkieItem.isOperational(WalkieTalkieItem.getHeld(player))) {
            beep(player, hand);
        }
        if (curios != data.pttCurios && WalkieTalkieItem.isOperational(data.curiosWalkie)) {
            beep(player, curios);
        }
        // Stored after the comparisons above. Storing first would hide every change.
        data.pttHand = hand;
        data.pttCurios = curios;
    }

    /** Нажата ли кнопка передачи у рации в руке. */
    public static boolean isHandPttHeld(ServerPlayer player) {
        PlayerData data = DATA.get(player.m_20148_());
        // The flag can outlive the item, so the current hand stack is checked as well.
        return data != null && data.pttHand && !WalkieTalkieItem.getHeld(player).m_41619_();
    }

    /**
     * Uses curiosWalkie from the last scan. Unless a curio change marked the player dirty, it can
     * lag behind the slots by up to one interval.
     */
    public static boolean isCuriosPttHeld(ServerPlayer player) {
        PlayerData data = DATA.get(player.m_20148_());
        return data != null && data.pttCurios && !data.curiosWalkie.m_41619_();
    }

    /** Щелчок нажатия или отпускания кнопки. */
    private static void beep(ServerPlayer player, boolean pressed) {
        if (pressed) {
            RadioSounds.pttPress(player);
        } else {
            RadioSounds.pttRelease(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each player is handled once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        long tick = event.getServer().m_129921_();
        // Read every tick, so a config change applies from the next scan. A value of 0 or less
        // scans every tick.
        int interval = ServerConfig.INVENTORY_SCAN_INTERVAL_TICKS.get();

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            PlayerData data = DATA.computeIfAbsent(player.m_20148_(), id -> new PlayerData());
            // Any scan, planned or forced, restarts the interval. With 20 ticks, a dirty scan at
            // tick 105 moves the next one to 125.
            if (data.dirty || tick >= data.nextScanTick) {
                scan(player, data);
                data.nextScanTick = tick + interval;
            }
            // Runs every tick, so transmitting and liveness are current while receiving may be up
            // to one interval old.
            publish(player, data);
        }
    }

    /** Собирает каналы рабочих раций из инвентаря и слотов Curios. */
    private static void scan(ServerPlayer player, PlayerData data) {
        // A set, so two walkies on the same channel count once.
        Set<RadioFrequency> receiving = new HashSet<>();

        // Все слоты инвентаря игрока.
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (WalkieTalkieItem.isOperational(stack)) {
                receiving.add(WalkieTalkieItem.getFrequency(stack));
            }
        }

        // Cleared first so that a walkie taken out of the curios slots stops counting.
        data.curiosWalkie = ItemStack.f_41583_;
        // Without a curios inventory, only the main inventory counts and curiosWalkie stays empty.
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player).resolve();
        if (curios.isPresent()) {
            for (SlotResult result : curios.get().findCurios(ModItems.WALKIE_TALKIE.get())) {
                ItemStack stack = result.stack();
                // The first walkie found becomes the curios transmitter even when it is not
                // operational. Later ones still add their channels.
                if (data.curiosWalkie.m_41619_()) {
                    data.curiosWalkie = stack;
                }
                if (WalkieTalkieItem.isOperational(stack)) {
                    receiving.add(WalkieTalkieItem.getFrequency(stack));
                }
            }
        }

        // Immutable snapshot, shared by every published state until the next scan.
        data.receiving = Set.copyOf(receiving);
        data.dirty = false;
    }

    private static void publish(ServerPlayer player, PlayerData data) {
        // At most two channels: the one in hand and the curios one.
        Set<RadioFrequency> transmitting = new HashSet<>(2);
        // Передают только живые игроки не в режиме наблюдателя.
        if (player.m_6084_() && !player.m_5833_()) {
            addIfTransmitting(transmitting, WalkieTalkieItem.getHeld(player), data.pttHand);
            addIfTransmitting(transmitting, data.curiosWalkie, data.pttCurios);
        }

        // Мёртвый игрок ничего не принимает.
        Set<RadioFrequency> receiving = player.m_6084_() ? data.receiving : Set.of();

        // A new object replaces the old one each tick. A reader holding the old one keeps a
        // consistent snapshot.
        STATES.put(player.m_20148_(), new RadioPlayerState(
                player,
                player.m_20148_(),
                player.m_9236_().m_46472_(),
                player.m_146892_(),
                player.m_6084_() && !player.m_5833_(),
                receiving,
                Set.copyOf(transmitting)));
    }

    private static void addIfTransmitting(Set<RadioFrequency> out, ItemStack walkie, boolean pttPressed) {
        if (!WalkieTalkieItem.isOperational(walkie)) return;
        if (pttPressed) {
            out.add(WalkieTalkieItem.getFrequency(walkie));
        }
    }

    @SubscribeEvent
    public static void onCurioChange(CurioChangeEvent event) {
        // Curio changes on the client side are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            markDirty(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who logs back in starts with both buttons released and gets a fresh scan.
        DATA.remove(event.getEntity().m_20148_());
        STATES.remove(event.getEntity().m_20148_());
    }

    /** Сбрасывает все данные при остановке сервера. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The maps are static and outlive the server, so a later server in the same process starts
        // empty.
        DATA.clear();
        STATES.clear();
    }
}
