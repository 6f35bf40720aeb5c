// Stand-in for Mojang's brigadier, written from CryCraft's calls; not the real brigadier.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
