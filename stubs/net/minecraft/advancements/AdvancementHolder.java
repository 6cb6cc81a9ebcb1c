// Plain stand-in for Minecraft's AdvancementHolder: an advancement's id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
