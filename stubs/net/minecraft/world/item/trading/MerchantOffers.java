// Stand-in for Minecraft's MerchantOffers, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import java.util.Collection;

import com.mojang.serialization.Codec;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public static final Codec<MerchantOffers> CODEC = MerchantOffer.CODEC.listOf().fieldOf("Recipes")
            .xmap(MerchantOffers::new, offers -> offers).codec();

    public MerchantOffers() {
    }

    private MerchantOffers(Collection<MerchantOffer> offers) {
        super(offers);
    }
}
