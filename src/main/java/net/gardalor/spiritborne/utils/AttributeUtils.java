/*
 * Resolves an attribute from Forge's attribute registry by namespace and path.
 */
package net.gardalor.spiritborne.utils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeUtils {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The ResourceLocation constructor throws on characters that are invalid in an id, so bad
     * input fails here rather than returning null.
     */
    public static Attribute getAttributeOrNull(String modid, String name){
        ResourceLocation id = new ResourceLocation(modid, name);
        return ForgeRegistries.ATTRIBUTES.getValue(id);
    }
}
