// Stand-in for Forge's early loading screen: its colour schemes.
package net.minecraftforge.fml.earlydisplay;

public enum ColourScheme {
    RED(new Colour(220, 40, 40), new Colour(250, 250, 250)),
    BLACK(new Colour(0, 0, 0), new Colour(240, 240, 240)),
    WHITE(new Colour(250, 250, 250), new Colour(20, 20, 20));

    private Colour background;
    private Colour foreground;

    ColourScheme(Colour background, Colour foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public Colour background() {
        return background;
    }

    public Colour foreground() {
        return foreground;
    }

    public record Colour(int r, int g, int b) {
        @Override
        public String toString() {
            return r + "," + g + "," + b;
        }
    }
}
