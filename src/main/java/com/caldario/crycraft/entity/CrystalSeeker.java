/*
 * Registers, under the crycraft namespace, a point-of-interest type covering every block state of
 * STONE_CUTTING_BOARD, and two villager professions. Both DeferredRegisters must be registered on
 * the mod event bus before the holders resolve.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;
import com.google.common.collect.ImmutableSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CrystalSeeker {
    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "crycraft");
    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "crycraft");

    /**
     * The PoiType allows one ticket (one claiming villager) and a valid range of 1.
     */
    public static final DeferredHolder<PoiType, PoiType> WORKSTATION = POI_TYPES.register(
            "crystal_seeker_workstation",
            () -> new PoiType(ImmutableSet.copyOf(CryCraftMod.STONE_CUTTING_BOARD.get().getStateDefinition().getPossibleStates()), 1, 1)
    );

    /**
     * Both job-site predicates accept only the workstation POI; there are no requested items or
     * secondary POI blocks, and the work sound is the mason's.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> CRYSTAL_SEEKER = PROFESSIONS.register(
            "crystal_seeker",
            () -> new VillagerProfession(
                    "crystal_seeker",
                    holder -> holder.is(WORKSTATION.getKey()),
                    holder -> holder.is(WORKSTATION.getKey()),
                    ImmutableSet.of(),
                    ImmutableSet.of(),
                    SoundEvents.VILLAGER_WORK_MASON)
    );

    /**
     * Both predicates return false, so this profession never matches a job site.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> WANDERING_CRYSTAL_SEEKER = PROFESSIONS.register(
            "wandering_crystal_seeker",
            () -> new VillagerProfession("wandering_crystal_seeker", holder -> false, holder -> false,
                    ImmutableSet.of(), ImmutableSet.of(), SoundEvents.VILLAGER_WORK_MASON)
    );

    private CrystalSeeker() {
    }
}
