/*
 * Redirects class_310.method_1507 so that a plain class_408 screen is cancelled and a
 * CustomChatScreen opens in its place, keeping the original screen's initial text as its draft.
 */
package com.torlevo.betterchat.mixin;

import com.torlevo.betterchat.client.CustomChatScreen;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_423;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftMixin {
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void onSetScreen(class_437 screen, CallbackInfo ci) {
        // Excluding CustomChatScreen keeps the nested method_1507 call below from being redirected
        // again; class_423 screens pass through unchanged.
        if (screen instanceof class_408 && !(screen instanceof CustomChatScreen) && !(screen instanceof class_423)) {
            ci.cancel();
            String draft = ((ChatScreenAccessor) screen).getInitialText();
            ((class_310) (Object) this).method_1507(new CustomChatScreen(draft));
        }
    }
}
