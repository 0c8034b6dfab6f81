/*
 * Replaces the game's drawing of an item slot's stack count with a transcribed count drawn at half
 * scale. This happens only when the toggle is on and no custom count string is given. The pose
 * matrix is pushed before drawing and popped afterwards, so the offset and scale never carry into
 * later drawing. The original method is then cancelled, so the Latin count is not drawn as well.
 */
package org.Talbelor.tengwarreplacer.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.Talbelor.tengwarreplacer.client.DisplayTextTransformer;
import org.Talbelor.tengwarreplacer.client.TalbelorToggle;
import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
abstract class GuiGraphicsExtractorMixin {
    private static final float ITEM_COUNT_SCALE = 0.5F;

    @Shadow @Final private Matrix3x2fStack pose;

    @Shadow
    public abstract void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow);

    @Inject(method = "itemCount", at = @At("HEAD"), cancellable = true)
    private void tengwarreplacer$renderTalbelorItemCount(
            Font font, ItemStack stack, int itemX, int itemY, String customCount, CallbackInfo ci) {
        // With the toggle off, or a caller-supplied count string, the vanilla method runs
        // unchanged.
        if (!TalbelorToggle.enabled() || customCount != null) {
            return;
        }

        FormattedCharSequence count = DisplayTextTransformer.transformItemCount(stack.getCount());
        pose.pushMatrix();
        try {
            // The translation is applied before the scale, so the anchor is in unscaled slot
            // coordinates while the text coordinates below are halved; an x of minus the width
            // puts the text's right edge on the anchor.
            pose.translate(itemX + 19 - 2, itemY + 6 + 3);
            pose.scale(ITEM_COUNT_SCALE, ITEM_COUNT_SCALE);
            // Right-aligned, white, with shadow.
            text(font, count, -font.width(count), 0, 0xFFFFFFFF, true);
        } finally {
            pose.popMatrix();
        }
        ci.cancel();
    }
}
