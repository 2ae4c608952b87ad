/*
 * Injects at the return of the ColourScheme enum constructor and overwrites the colours of the
 * constants named RED and BLACK, while other constants keep the colours they were constructed
 * with.
 */
package services.kaz.kazlabsutilities.mixin;

import net.minecraftforge.fml.earlydisplay.ColourScheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ColourScheme.class)
public abstract class ColourSchemeMixin {
    @Shadow
    private ColourScheme.Colour background;
    @Shadow
    private ColourScheme.Colour foreground;

    /**
     * An enum constructor receives the constant's name and ordinal before its declared parameters,
     * so the handler lists them first and ends with CallbackInfo; it runs once per constant during
     * enum initialisation.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void injectCustomColors(String name, int ordinal, ColourScheme.Colour background, ColourScheme.Colour foreground, CallbackInfo ci) {
        // Replace the background and foreground colors based on the enum name
        if (name.equals("RED")) {
            this.background = new ColourScheme.Colour(255, 0, 0); // Pure red
            this.foreground = new ColourScheme.Colour(255, 255, 255); // White text
        } else if (name.equals("BLACK")) {
            this.background = new ColourScheme.Colour(50, 50, 50); // Dark gray background
            this.foreground = new ColourScheme.Colour(200, 200, 200); // Light gray text
        }
    }
}
