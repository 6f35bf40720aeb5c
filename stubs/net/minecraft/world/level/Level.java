// Stand-in for Minecraft's Level, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: blocks by position (air where none was set), block entities by position, entities in a list,
 * game time and day time, a seeded random source and the client/server side.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int BUILD_HEIGHT = 384;
    private static final int MAX_SHAPE_UPDATE_DEPTH = 512;

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Set<BlockPos>> blocksBySection = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> pendingBlockUpdates = new java.util.LinkedHashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    private int shapeUpdateDepth;

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    // ---- sides, keys, time ----

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Day from sunrise (time 23000) to dusk (time 13000). */
    public boolean isDay() {
        // This stub judges day by the day-time range, while Minecraft's isDay tests how dark the
        // sky is, so weather and fixed-time dimensions never change the answer here.
        long time = Math.floorMod(dayTime, 24000L);
        return time < 13000L || time >= 23000L;
    }

    /** The server's recipes (a level without a server has none). */
    public RecipeManager getRecipeManager() {
        MinecraftServer server = getServer();
        return server == null ? null : server.getRecipeManager();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    // ---- height ----

    @Override
    public int getMinBuildHeight() {
        return MIN_BUILD_HEIGHT;
    }

    @Override
    public int getHeight() {
        return BUILD_HEIGHT;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState state = blocks.get(new BlockPos(x, y, z));
            if (state != null && type.isOpaque().test(state)) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    /** True when nothing above the position blocks sky light: no occluding block and no fluid up to the build limit. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) {
            BlockState state = blocks.get(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state != null && (state.canOcclude() || !state.getFluidState().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position inside the build height counts as loaded, because hasChunkAt only checks
        // the height, whereas Minecraft also asks whether that chunk is actually loaded.
        return hasChunkAt(pos);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // Each call builds a new LevelChunk object, where Minecraft returns the chunk already
        // loaded for that column, so two calls never give the same instance.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Positions of the non-air blocks in one 16-block cube of a chunk column. */
    public Set<BlockPos> blocksInSection(int chunkX, int sectionY, int chunkZ) {
        Set<BlockPos> set = blocksBySection.get(sectionKey(chunkX, sectionY, chunkZ));
        return set == null ? Set.of() : set;
    }

    private static long sectionKey(int chunkX, int sectionY, int chunkZ) {
        return ((long) chunkX & 0x3FFFFFL) << 42 | ((long) chunkZ & 0x3FFFFFL) << 20 | ((long) sectionY & 0xFFFFFL);
    }

    /**
     * Sets the state. The old block's onRemove and the new block's onPlace run; a block entity is made from
     * EntityBlock.newBlockEntity when the new block has one and none of the right type is there.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        Set<BlockPos> section = blocksBySection.computeIfAbsent(
                sectionKey(key.getX() >> 4, key.getY() >> 4, key.getZ() >> 4), k -> new HashSet<>());
        if (state.isAir()) {
            blocks.remove(key);
            section.remove(key);
        } else {
            blocks.put(key, state);
            section.add(key);
        }
        if (!isClientSide) {
            old.onRemove(this, key, state, false);
        }
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && (!state.hasBlockEntity() || !state.is(old.getBlock()))) {
            removeBlockEntity(key);
            existing = null;
        }
        if (state.hasBlockEntity()) {
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(key, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, false);
        }
        // Only the neighbour shape pass follows. Unlike Minecraft, UPDATE_NEIGHBORS sends no
        // neighborChanged to the surrounding blocks here, and UPDATE_CLIENTS does not lead to
        // sendBlockUpdated.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && shapeUpdateDepth < MAX_SHAPE_UPDATE_DEPTH) {
            updateNeighbourShapes(key, state, flags);
        }
        return true;
    }

    /** Each neighbour may change its shape (or break) because this position changed. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        shapeUpdateDepth++;
        try {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                if (neighbor.isAir()) {
                    continue;
                }
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
                if (updated == neighbor) {
                    continue;
                }
                if (updated.isAir()) {
                    destroyBlock(neighborPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0);
                } else {
                    setBlock(neighborPos, updated, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS));
                }
            }
        } finally {
            shapeUpdateDepth--;
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block; with dropBlock its drops fall at the position. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /**
     * Tells clients of a change. The stand-in has no clients to tell, but the server still builds a
     * block entity's update packet (its update tag) as the chunk broadcast does: once, at the next
     * chunk tick (see {@link #broadcastBlockUpdates}), not in the middle of the caller's work.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (!isClientSide && (flags & 2) != 0) {
            pendingBlockUpdates.add(pos.immutable());
        }
    }

    /** The chunk broadcast: each block entity with a pending update builds its update packet. */
    protected void broadcastBlockUpdates() {
        List<BlockPos> pending = new ArrayList<>(pendingBlockUpdates);
        pendingBlockUpdates.clear();
        for (BlockPos pos : pending) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.getUpdatePacket();
            }
        }
    }

    /**
     * Random block ticks: in every 16-block cube that holds blocks, {@code perSection} random positions are picked and
     * a block there that ticks randomly gets its randomTick.
     */
    protected void tickRandomBlocks(net.minecraft.server.level.ServerLevel serverLevel, int perSection) {
        List<Long> sections = new ArrayList<>();
        for (Map.Entry<Long, Set<BlockPos>> entry : blocksBySection.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                sections.add(entry.getKey());
            }
        }
        for (Long section : sections) {
            Set<BlockPos> blocksHere = blocksBySection.get(section);
            if (blocksHere.isEmpty()) {
                continue; // emptied by an earlier random tick in this pass
            }
            BlockPos any = blocksHere.iterator().next();
            int baseX = any.getX() >> 4 << 4;
            int baseY = any.getY() >> 4 << 4;
            int baseZ = any.getZ() >> 4 << 4;
            for (int i = 0; i < perSection; i++) {
                BlockPos pos = new BlockPos(baseX + random.nextInt(16), baseY + random.nextInt(16), baseZ + random.nextInt(16));
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) {
                    state.randomTick(serverLevel, pos, random);
                }
            }
        }
    }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** The block entities in placement order (a copy). */
    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    // ---- entities ----

    /** Adds the entity unless a listener of EntityJoinLevelEvent cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** The entities in the level that are not removed (a copy). */
    public List<Entity> entityList() {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved()) {
                result.add(entity);
            }
        }
        return result;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> !entity.isSpectator());
    }

    public List<? extends Player> players() {
        List<Player> result = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof Player player) {
                result.add(player);
            }
        }
        return result;
    }

    /** The player in this level with that UUID, or null. */
    public Player getPlayerByUUID(java.util.UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The closest player within the distance (any distance when negative), creative ones only when asked. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            if (player.isSpectator() || (!creativePlayers && player.isCreative())) {
                continue;
            }
            double d = player.distanceToSqr(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** True when no block with collision lies inside the box. */
    public boolean noCollision(Entity entity, AABB area) {
        // This stub counts each whole cell the box touches as a full cube when its block
        // blocksMotion, and it ignores the entity argument. Minecraft instead tests the blocks'
        // real collision shapes, other entities and the world border.
        int minX = (int) Math.floor(area.minX);
        int minY = (int) Math.floor(area.minY);
        int minZ = (int) Math.floor(area.minZ);
        int maxX = (int) Math.ceil(area.maxX) - 1;
        int maxY = (int) Math.ceil(area.maxY) - 1;
        int maxZ = (int) Math.ceil(area.maxZ) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockState state = blocks.get(new BlockPos(x, y, z));
                    if (state != null && state.blocksMotion()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The first block with a shape that the segment passes through, or a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // This stub samples the segment at eight points per block of length, so a segment of
        // length 2 gives 16 steps and 17 points, and a block it only grazes between samples can be
        // missed. Each block counts as a full cube, while Minecraft steps through every block
        // exactly and clips against its real shape.
        int steps = Math.max(1, (int) Math.ceil(length * 8.0));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            BlockState state = getBlockState(pos);
            if (!context.blockCounts(state) && !context.fluidCounts(state)) {
                continue;
            }
            AABB box = new AABB(pos);
            java.util.Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent()) {
                Vec3 at = hit.get();
                return new BlockHitResult(at, faceHit(at, pos), pos, false);
            }
            if (box.contains(from)) {
                return new BlockHitResult(from, Direction.getNearest(-delta.x, -delta.y, -delta.z), pos, true);
            }
        }
        Vec3 dir = delta;
        return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(to));
    }

    private static Direction faceHit(Vec3 at, BlockPos pos) {
        double dx = at.x - pos.getX();
        double dy = at.y - pos.getY();
        double dz = at.z - pos.getZ();
        double eps = 1.0E-6;
        if (dx < eps) return Direction.WEST;
        if (dx > 1 - eps) return Direction.EAST;
        if (dy < eps) return Direction.DOWN;
        if (dy > 1 - eps) return Direction.UP;
        if (dz < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    /** NeoForge: the capability the block (entity) at the position offers, or null. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    // ---- sound, particles, events: nothing is played or drawn ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 position) {
    }
}
