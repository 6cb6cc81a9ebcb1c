// Plain stand-in for Minecraft's HolderLookup: the registries handed to saved data and text serialization.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
