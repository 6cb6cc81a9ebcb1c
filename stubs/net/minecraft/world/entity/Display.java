// Plain stand-in for Minecraft's Display entities: a text display keeps its text (JSON) and its raise.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }

    public static class TextDisplay extends Display {
        private String textJson = "";
        private float translationY;

        public TextDisplay(EntityType<?> type, ServerLevel level) {
            super(type, level);
        }

        public String getTextJson() {
            return textJson;
        }

        public float getTranslationY() {
            return translationY;
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            // Only the text and the Y translation are read; the real display reads many more
            // fields.
            textJson = tag.getString("text");
            translationY = tag.getCompound("transformation").getList("translation", Tag.TAG_FLOAT).getFloat(1);
        }
    }
}
