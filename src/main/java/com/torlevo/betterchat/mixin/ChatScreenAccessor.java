/*
 * Mixin-generated getters for two class_408 fields; MinecraftMixin uses the initial-text getter
 * when it swaps in its replacement screen.
 */
package com.torlevo.betterchat.mixin;

import net.minecraft.class_408;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_408.class)
public interface ChatScreenAccessor {
    @Accessor("field_21616")
    class_4717 getCommandSuggestions();
    
    @Accessor("field_18973")
    String getInitialText();
}
