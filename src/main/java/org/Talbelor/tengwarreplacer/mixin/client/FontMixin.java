/*
 * Sends the text that Font measures, wraps, truncates and turns into a PreparedText through the
 * transcriber before Font's own code reads it. The String entry points are cancelled at their
 * head. They are answered by the shadowed FormattedText or FormattedCharSequence overloads, called
 * on the parsed and transformed text, so those overloads' argument hooks run on it as well. The
 * other overloads get their argument swapped in place. Truncation by width goes to
 * EditableTextLayout, which measures with Font's own string width and so cuts at offsets of the
 * untransformed string.
 */
package org.Talbelor.tengwarreplacer.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.Talbelor.tengwarreplacer.client.DisplayTextTransformer;
import org.Talbelor.tengwarreplacer.client.EditableTextLayout;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every text that Font measures, splits or draws to DisplayTextTransformer. */
@Mixin(Font.class)
abstract class FontMixin {
    /**
     * The shadows call Font's real methods, hooks included, so a hook that calls one re-enters
     * this mixin.
     */
    @Shadow
    public abstract int width(String text);

    @Shadow
    public abstract int width(FormattedCharSequence text);

    @Shadow
    public abstract int wordWrapHeight(FormattedText text, int maxWidth);

    @Shadow
    public abstract Font.PreparedText prepareText(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, int backgroundColor);

    // Raw strings, with § codes, are parsed and then measured or drawn as sequences, which are transformed
    // in turn; Tengwar glyphs are protected, so a second pass leaves them as they are.
    @Inject(method = "width(Ljava/lang/String;)I", at = @At("HEAD"), cancellable = true)
    private void tengwarreplacer$widthOfRaw(String text, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(width(DisplayTextTransformer.transformRaw(text)));
    }

    @Inject(method = "prepareText(Ljava/lang/String;FFIZI)Lnet/minecraft/client/gui/Font$PreparedText;", at = @At("HEAD"), cancellable = true)
    private void tengwarreplacer$prepareRaw(String text, float x, float y, int color, boolean dropShadow, int backgroundColor,
                                            CallbackInfoReturnable<Font.PreparedText> cir) {
        cir.setReturnValue(prepareText(DisplayTextTransformer.transformRaw(text), x, y, color, dropShadow, backgroundColor));
    }

    @Inject(method = "wordWrapHeight(Ljava/lang/String;I)I", at = @At("HEAD"), cancellable = true)
    private void tengwarreplacer$wordWrapHeightOfRaw(String text, int maxWidth, CallbackInfoReturnable<Integer> cir) {
        // transformRawText yields FormattedText, so the FormattedText overload of wordWrapHeight
        // answers, after its own argument hook below has run.
        cir.setReturnValue(wordWrapHeight(DisplayTextTransformer.transformRawText(text), maxWidth));
    }

    @Inject(method = "plainSubstrByWidth(Ljava/lang/String;IZ)Ljava/lang/String;", at = @At("HEAD"), cancellable = true)
    private void tengwarreplacer$plainSubstrByVisualWidth(String text, int maxWidth, boolean tail, CallbackInfoReturnable<String> cir) {
        // this::width is width(String), hooked above, so each candidate piece is measured after
        // transcription: "xxxxxx" at 40 gives "xxx", whose Tengwar is 36 wide, while the answer
        // stays a piece of the source text.
        cir.setReturnValue(EditableTextLayout.substringByVisualWidth(text, maxWidth, tail, this::width));
    }

    /**
     * argsOnly at HEAD replaces the parameter before the method body reads it, so split and both
     * overloads only ever see the transformed text.
     */
    @ModifyVariable(method = {"width(Lnet/minecraft/network/chat/FormattedText;)I", "split", "wordWrapHeight(Lnet/minecraft/network/chat/FormattedText;I)I"},
            at = @At("HEAD"), argsOnly = true)
    private FormattedText tengwarreplacer$transformText(FormattedText text) {
        return DisplayTextTransformer.transform(text);
    }

    @ModifyVariable(method = {"width(Lnet/minecraft/util/FormattedCharSequence;)I", "prepareText(Lnet/minecraft/util/FormattedCharSequence;FFIZI)Lnet/minecraft/client/gui/Font$PreparedText;"},
            at = @At("HEAD"), argsOnly = true)
    private FormattedCharSequence tengwarreplacer$transformSequence(FormattedCharSequence text) {
        return DisplayTextTransformer.transform(text);
    }
}
