// Stand-in for Minecraft's ServerLevel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import io.netty.buffer.Unpooled;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: a Level with its server, seed, saved data, chunk source and players. */
public class ServerLevel extends Level implements WorldGenLevel {
    /**
     * Fixed at 3 in this stub, whereas Minecraft reads the count for each tick from the
     * randomTickSpeed game rule.
     */
    private static final int RANDOM_TICKS_PER_SECTION = 3;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager();
    private Holder<Biome> biome = Holder.direct(new Biome());

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, server.registryAccess(), false, seed);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** The biome of every position; one biome per stand-in level. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> result = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof ServerPlayer player) {
                result.add(player);
            }
        }
        return result;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entityList()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return entityList();
    }

    public LevelEntityGetter<Entity> getEntities() {
        return new LevelEntityGetter<>() {
            @Override
            public Entity get(int id) {
                return ServerLevel.this.getEntity(id);
            }

            @Override
            public Entity get(UUID uuid) {
                return ServerLevel.this.getEntity(uuid);
            }

            @Override
            public Iterable<Entity> getAll() {
                return entityList();
            }
        };
    }

    /** Sends particles to every player within 32 blocks; returns how many players got them. Nothing is drawn. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (sendParticles(player, type, false, x, y, z, count, xDist, yDist, zDist, speed)) {
                sent++;
            }
        }
        return sent;
    }

    /** Whether the player is near enough (32 blocks, 512 with longDistance) to be sent the particles. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        if (player.level() != this) {
            return false;
        }
        double range = longDistance ? 512.0 : 32.0;
        if (player.distanceToSqr(x, y, z) >= range * range) {
            return false;
        }
        // The particle packet carries the options through their type's stream codec.
        player.getReceivedParticles().add(throughStreamCodec(type));
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> T throughStreamCodec(T options) {
        ParticleType<T> type = (ParticleType<T>) options.getType();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        type.streamCodec().encode(buffer, options);
        return type.streamCodec().decode(buffer);
    }

    /**
     * One server tick: game and day time advance, 3 random block ticks run in every 16-block cube that holds blocks,
     * each block entity's ticker (from its block's getTicker) runs, each entity ticks, removed entities leave, and the
     * block changes of the tick are broadcast.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Day time advances every tick in this stub even if the doDaylightCycle game rule is off,
        // which Minecraft checks; hasTimeLeft is never read here.
        gameTime++;
        dayTime++;
        tickRandomBlocks(this, RANDOM_TICKS_PER_SECTION);
        for (BlockEntity blockEntity : blockEntities()) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, state, blockEntity);
            }
        }
        for (Entity entity : entityList()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        broadcastBlockUpdates();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }
}
