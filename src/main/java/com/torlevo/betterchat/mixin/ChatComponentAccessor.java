/*
 * Exposes class_338's field_2061 list of class_303 entries through a getter that Mixin generates
 * at load time.
 */
package com.torlevo.betterchat.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_338.class)
public interface ChatComponentAccessor {
    @Accessor("field_2061")
    List<class_303> getAllMessages();
}
