package com.caldario.crycraft.command;

import static com.caldario.crycraft.command.CommandsTest.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.block.CustomPhotoPool;
import launcher.Launcher;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** /customphotopool generate20: every sample names vanilla entries that exist, so all twenty load. */
class SamplePoolTest {
    @Test
    void generate20ThenReloadLoadsAllTwentySamples() {
        Launcher.boot(false);
        try {
            said("/customphotopool generate20");
            String out = String.join("\n", said("/customphotopool reload"));
            assertTrue(out.contains("Loaded 20 ") && !out.contains("Skipped"), out);
            CustomPhotoPool pool = CustomPhotoPool.get(Launcher.level());
            assertEquals("minecraft:allay", pool.byIndex(20).entity().toString());
            assertEquals(Items.PIG_SPAWN_EGG, pool.byIndex(1).preview().getItem());
            assertEquals(Items.APPLE, pool.byIndex(1).reward().getItem());
        } finally {
            said("/customphotopool clear confirm");
        }
        assertFalse(CustomPhotoPool.get(Launcher.level()).hasIndex(1));
    }
}
