// Stand-in for Mojang's DataFixerUpper, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE;
}
