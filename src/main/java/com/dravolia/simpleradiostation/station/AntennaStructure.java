package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.block.AntennaBlock;
import com.dravolia.simpleradiostation.block.IntensifierBlock;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Геометрические правила антенны станции: вертикальная башня из {@link AntennaBlock} над золотым
 * блоком позади интенсификатора и горизонтальные ветви на слоях 2–5, чередующие оси.
 */
public final class AntennaStructure {

    /** Высота башни, блоков. */
    public static final int MAX_TOWER = 6;

    /** Слои ветвей и требуемая длина ветви на каждом из них. */
    private static final int[] BRANCH_LAYERS = {2, 3, 4, 5};
    /**
     * Parallel to BRANCH_LAYERS by index, so both arrays must keep the same length. Layer 3 needs
     * at least 3 blocks on each side.
     */
    private static final int[] BRANCH_LIMITS = {2, 3, 4, 5};

    /** Особые значения {@link #computeLevel}. */
    public static final int LEVEL_NO_GOLD = -1;
    /**
     * With all four branch layers built, the level reaches 5.
     */
    public static final int LEVEL_NO_ANTENNA = 0;

    private AntennaStructure() {
    }

    /** Требуемая длина ветви на слое или 0, если на слое ветвей нет. */
    public static int branchLimit(int layer) {
        // Layers 1 and 6 carry no branches and give 0.
        for (int i = 0; i < BRANCH_LAYERS.length; i++) {
            if (BRANCH_LAYERS[i] == layer) return BRANCH_LIMITS[i];
        }
        return 0;
    }

    /** Позиция золотого блока позади интенсификатора. */
    public static BlockPos goldPosFor(BlockPos intensifierPos, Direction facing) {
        return intensifierPos.m_121945_(facing.m_122424_());
    }

    /**
     * Уровень антенны для обычной станции: {@link #LEVEL_NO_GOLD} без золота,
     * {@link #LEVEL_NO_ANTENNA} без полной башни, 1 — только башня, далее +1 за каждый
     * достроенный слой ветвей.
     */
    public static int computeLevel(BlockGetter level, BlockPos gold) {
        return computeLevel(level, gold, StationKind.COMMON);
    }

    /** То же, но учитываются только антенны заданного типа {@link StationKind}. */
    public static int computeLevel(BlockGetter level, BlockPos gold, StationKind kind) {
        if (!level.m_8055_(gold).m_60713_(Blocks.f_50074_)) return LEVEL_NO_GOLD;
        // towerHeight stops at MAX_TOWER, so a taller column still counts as a full tower here.
        if (towerHeight(level, gold, kind) < MAX_TOWER) return LEVEL_NO_ANTENNA;
        // Ось первого слоя ветвей задаёт оси остальных: они чередуются через слой.
        Direction.Axis layer2Axis = layerAxis(level, gold, BRANCH_LAYERS[0], null, kind);
        // Without branches on layer 2, the level is 1 whatever is built higher.
        if (layer2Axis == null) return 1;
        int result = 1;
        for (int i = 0; i < BRANCH_LAYERS.length; i++) {
            Direction.Axis axis = (i % 2 == 0) ? layer2Axis : other(layer2Axis);
            int layer = BRANCH_LAYERS[i];
            int limit = BRANCH_LIMITS[i];
            // Слой достроен, если ветви в обе стороны оси не короче требуемой длины.
            boolean complete = branchLength(level, gold, layer, positive(axis), null, kind) >= limit
                    && branchLength(level, gold, layer, negative(axis), null, kind) >= limit;
            // Stops at the first unfinished layer. If layers 2 and 3 are complete but 4 is not,
            // the level is 3 even when layer 5 is complete.
            if (!complete) break;
            // Layer 2 (i = 0) gives 2; all four layers give 5.
            result = 2 + i;
        }
        return result;
    }

    /** Высота башни над золотом, блоков, не более {@link #MAX_TOWER}. */
    public static int towerHeight(BlockGetter level, BlockPos gold) {
        return towerHeight(level, gold, null);
    }

    /** То же, но считаются только антенны заданного типа (или любые при {@code null}). */
    public static int towerHeight(BlockGetter level, BlockPos gold, StationKind kind) {
        int height = 0;
        // A gap ends the count, so antennas above a gap are not part of the tower.
        while (height < MAX_TOWER && isAntenna(level, gold.m_6630_(height + 1), null, kind)) {
            height++;
        }
        return height;
    }

    /**
     * Проверяет, можно ли поставить антенну в {@code pos}. Возвращает сообщение об ошибке
     * или {@code empty()}.
     */
    public static Optional<Component> validatePlacement(BlockGetter level, BlockPos pos) {
        // Блок в самой башне.
        int layer = towerLayer(level, pos);
        if (layer > 0) {
            // towerLayer reports up to MAX_TOWER + 1, so a block just above a full tower is
            // rejected as too tall.
            if (layer > MAX_TOWER) return error("tower_too_tall", MAX_TOWER);
            return sameKindAsTower(level, pos.m_6625_(layer), pos) ? Optional.empty() : error("wrong_type");
        }
        // Иначе ищем башню по горизонтали через соседние антенны — это ветвь.
        for (Direction toTower : Direction.Plane.HORIZONTAL) {
            // The search goes one block past the longest branch. An over-long branch is then
            // reported as too long rather than unsupported.
            for (int k = 1; k <= BRANCH_LIMITS[BRANCH_LIMITS.length - 1] + 1; k++) {
                BlockPos candidate = pos.m_5484_(toTower, k);
                // The row must be unbroken; the first non-antenna ends the search in this
                // direction.
                if (!isAntenna(level, candidate, null)) break;
                int towerLayer = towerLayer(level, candidate);
                if (towerLayer > 0) {
                    BlockPos gold = candidate.m_6625_(towerLayer);
                    if (!sameKindAsTower(level, gold, pos)) return error("wrong_type");
                    // Directions are tried in a fixed order, and the first one that reaches a
                    // tower decides.
                    return validateBranch(level, gold, towerLayer, toTower.m_122424_(), k, pos);
                }
            }
        }
        return error("no_support");
    }

    /**
     * Номер слоя блока над золотым блоком в колонне антенн (от 1 до 7) или {@code 0}, если колонна
     * не стоит на золоте. Интенсификатор не проверяется.
     */
    public static int columnLayer(BlockGetter level, BlockPos pos) {
        // Seven matches the range of towerLayer. A column of seven or more antennas gives 0.
        for (int layer = 1; layer <= 7; layer++) {
            BlockPos below = pos.m_6625_(layer);
            if (!isAntenna(level, below, null)) {
                return level.m_8055_(below).m_60713_(Blocks.f_50074_) ? layer : 0;
            }
        }
        return 0;
    }

    /** Направление ветви наружу от колонны и расстояние до неё. */
    public record BranchPlace(Direction outward, int distance) {
    }

    /**
     * Ищет колонну, от которой {@code pos} была бы ветвью, через непрерывный ряд антенн.
     * Возвращает {@code null}, если такой нет.
     */
    public static BranchPlace branchPlace(BlockGetter level, BlockPos pos) {
        for (Direction toTower : Direction.Plane.HORIZONTAL) {
            for (int k = 1; k <= BRANCH_LIMITS[BRANCH_LIMITS.length - 1] + 1; k++) {
                BlockPos candidate = pos.m_5484_(toTower, k);
                if (!isAntenna(level, candidate, null)) break;
                // Unlike validatePlacement, this needs no intensifier, only gold under the column.
                if (columnLayer(level, candidate) > 0) {
                    return new BranchPlace(toTower.m_122424_(), k);
                }
            }
        }
        return null;
    }

    /** Проверка ветви: слой, длина, ось и отсутствие ветвей сверху и снизу. */
    private static Optional<Component> validateBranch(
            BlockGetter level, BlockPos gold, int layer, Direction outward, int distance, BlockPos pos) {
        int limit = branchLimit(layer);
        // Layers 1 and 6, and the seventh, carry no branches.
        if (limit == 0) return error("no_branch_layer");
        // Distance 1 is the block next to the tower. On layer 4, distances 1 to 4 are allowed.
        if (distance > limit) return error("branch_too_long", limit);

        // pos is ignored so that the block under test cannot set the axis it is checked against.
        Direction.Axis expected = expectedAxis(level, gold, layer, pos);
        // With no other branch yet, either axis is accepted.
        if (expected != null && outward.m_122434_() != expected) return error("wrong_axis");

        for (BlockPos vertical : new BlockPos[] {pos.m_7494_(), pos.m_7495_()}) {
            // Tower blocks above or below are allowed; any other antenna there counts as a stacked
            // branch.
            if (isAntenna(level, vertical, null) && towerLayer(level, vertical) == 0) {
                return error("stacked_branch");
            }
        }
        return Optional.empty();
    }

    /** Ожидаемая ось слоя по уже построенным слоям: при чётной разнице слоёв ось та же. */
    private static Direction.Axis expectedAxis(
            BlockGetter level, BlockPos gold, int layer, BlockPos ignore) {
        // The lowest layer that has branches decides; higher layers are not consulted.
        for (int other : BRANCH_LAYERS) {
            Direction.Axis axis = layerAxis(level, gold, other, ignore);
            if (axis != null) {
                // If layer 3 runs along X, layer 5 must too, and layers 2 and 4 run along Z.
                return (Math.abs(layer - other) % 2 == 0) ? axis : other(axis);
            }
        }
        return null;
    }

    /**
     * Номер слоя блока в башне: 1 — прямо над золотом, {@code 0} — не в башне.
     * Как {@link #columnLayer}, но золото должно принадлежать станции.
     */
    public static int towerLayer(BlockGetter level, BlockPos pos) {
        // Goes one past MAX_TOWER so that validatePlacement can tell a block above a full tower
        // from one in no tower.
        for (int layer = 1; layer <= MAX_TOWER + 1; layer++) {
            BlockPos below = pos.m_6625_(layer);
            if (!isAntenna(level, below, null)) {
                return isStationGold(level, below) ? layer : 0;
            }
        }
        return 0;
    }

    /** Золотой блок, позади которого стоит интенсификатор. */
    public static boolean isStationGold(BlockGetter level, BlockPos gold) {
        if (!level.m_8055_(gold).m_60713_(Blocks.f_50074_)) return false;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockState state = level.m_8055_(gold.m_121945_(dir));
            // Only an intensifier whose property equals the direction from the gold to it counts.
            if (state.m_60734_() instanceof IntensifierBlock
                    && state.m_61143_(IntensifierBlock.f_54117_) == dir) {
                return true;
            }
        }
        return false;
    }

    /** Длина ветви от башни на слое в направлении {@code dir}, от 0 до 7. */
    private static int branchLength(
            BlockGetter level, BlockPos gold, int layer, Direction dir, BlockPos ignore) {
        return branchLength(level, gold, layer, dir, ignore, null);
    }

    private static int branchLength(
            BlockGetter level, BlockPos gold, int layer, Direction dir, BlockPos ignore, StationKind kind) {
        // Counting starts from the tower block of this layer, so length 1 is the block next to it.
        BlockPos start = gold.m_6630_(layer);
        int length = 0;
        // Capped at MAX_TOWER + 1 blocks, so the loop ends even on a long row.
        while (length <= MAX_TOWER && isAntenna(level, start.m_5484_(dir, length + 1), ignore, kind)) {
            length++;
        }
        return length;
    }

    /**
     * Ось ветвей слоя по сумме длин в обе стороны или {@code null}, если ветвей нет.
     */
    private static Direction.Axis layerAxis(
            BlockGetter level, BlockPos gold, int layer, BlockPos ignore) {
        return layerAxis(level, gold, layer, ignore, null);
    }

    private static Direction.Axis layerAxis(
            BlockGetter level, BlockPos gold, int layer, BlockPos ignore, StationKind kind) {
        int x = branchLength(level, gold, layer, Direction.EAST, ignore, kind)
                + branchLength(level, gold, layer, Direction.WEST, ignore, kind);
        int z = branchLength(level, gold, layer, Direction.SOUTH, ignore, kind)
                + branchLength(level, gold, layer, Direction.NORTH, ignore, kind);
        if (x == 0 && z == 0) return null;
        // Ties, including equal branches on both axes, go to X.
        return x >= z ? Direction.Axis.X : Direction.Axis.Z;
    }

    /** Антенна в {@code pos}, если это не позиция {@code ignore}. */
    private static boolean isAntenna(BlockGetter level, BlockPos pos, BlockPos ignore) {
        return isAntenna(level, pos, ignore, null);
    }

    /** То же, но антенна должна быть типа {@code kind}, если он задан. */
    private static boolean isAntenna(BlockGetter level, BlockPos pos, BlockPos ignore, StationKind kind) {
        // A null ignore never equals pos, so nothing is skipped.
        return !pos.equals(ignore)
                && level.m_8055_(pos).m_60734_() instanceof AntennaBlock antenna
                && (kind == null || antenna.kind() == kind);
    }

    /** Тип антенны в позиции или null, если это не антенна. */
    public static StationKind kindAt(BlockGetter level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof AntennaBlock antenna ? antenna.kind() : null;
    }

    /** Совпадает ли тип {@code pos} с нижним блоком башни? Пустая башня подходит любому типу. */
    private static boolean sameKindAsTower(BlockGetter level, BlockPos gold, BlockPos pos) {
        // Only the lowest tower block is compared. With no tower, any kind fits.
        StationKind base = kindAt(level, gold.m_7494_());
        return base == null || base == kindAt(level, pos);
    }

    private static Direction.Axis other(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    private static Direction positive(Direction.Axis axis) {
        return Direction.m_122387_(axis, Direction.AxisDirection.POSITIVE);
    }

    private static Direction negative(Direction.Axis axis) {
        return Direction.m_122387_(axis, Direction.AxisDirection.NEGATIVE);
    }

    private static Optional<Component> error(String key, Object... args) {
        // All keys share the antenna message prefix; args fill the placeholders of the
        // translation.
        return Optional.of(Component.m_237110_("message.simple_radio_station.antenna." + key, args));
    }
}
