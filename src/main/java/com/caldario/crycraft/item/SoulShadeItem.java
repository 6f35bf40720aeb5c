/*
 * Refraction item that gives AbstractRefractionItem its translation key and answers true to
 * foldsLowTier; every other behaviour comes from the superclass.
 */
package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;

/**
 * 灵魂遮影：一件会折叠低阶的折射类物品。
 */
public class SoulShadeItem extends AbstractRefractionItem {

    private static final String NAME_KEY = "item.crycraft.soul_shade";

    public SoulShadeItem(Properties props) {
        super(props);
    }

    @Override
    protected String nameKey() {
        return NAME_KEY;
    }

    @Override
    protected boolean foldsLowTier() {
        return true;
    }

}
