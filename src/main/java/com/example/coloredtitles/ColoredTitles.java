/*
 * Loads the title registry when the mod is constructed, logs how many titles and triggers it now
 * holds, then registers a TitleEvents listener on the NeoForge event bus.
 */
package com.example.coloredtitles;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(ColoredTitles.MOD_ID)
public class ColoredTitles {

    public static final String MOD_ID = "coloredtitles";
    private static final Logger LOGGER = LogUtils.getLogger();

    public ColoredTitles() {
        TitleRegistry.load();
        LOGGER.info("Colored Titles loaded ({} titles, {} triggers)",
                TitleRegistry.ids().size(), TitleRegistry.triggers().size());
        NeoForge.EVENT_BUS.register(new TitleEvents());
    }
}
