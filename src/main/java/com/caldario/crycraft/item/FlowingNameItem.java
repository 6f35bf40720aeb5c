package com.caldario.crycraft.item;

/**
 * An item whose display name flows through a colour gradient.
 */
public interface FlowingNameItem {
    /** Colour stops of the gradient, in order — the name is recoloured continuously through these
     *  and loops back. A first stop repeated at the end gives a seamless cycle. */
    int[] nameGradient();
}
