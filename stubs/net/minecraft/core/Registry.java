// Plain stand-in for Minecraft's Registry: the id under which a value is registered.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation getKey(T value);
}
