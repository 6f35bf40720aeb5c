package com.caldario.crycraft;

/**
 * Identity constants for 晶体工艺 (Crystal Craft).
 */
public final class ModInfo {

    /** Display name. */
    public static final String MOD_NAME = "晶体工艺 (Crystal Craft)";

    public static final String AUTHOR = "ExampleAuthor";

    /**
     * Built from AUTHOR when the class initialises, so changing AUTHOR also changes this line.
     */
    public static final String COPYRIGHT = "Copyright (c) 2026 " + AUTHOR + ". All Rights Reserved.";

    public static final String LICENSE = "All Rights Reserved";

    public static final String LICENSE_FILE = "LICENSE.txt";

    private ModInfo() {}
}
