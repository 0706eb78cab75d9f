// Stand-in for the Paper API's Display entity: transformation, brightness and billboard.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Transformation;

public class Display extends Entity {
    private Transformation transformation;
    private Brightness brightness;
    private Billboard billboard;

    public Display(Location location) { super(location); }
    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public void setBrightness(Brightness brightness) { this.brightness = brightness; }
    public void setBillboard(Billboard billboard) { this.billboard = billboard; }

    /**
     * Light levels outside 0 to 15 are accepted here, while Paper throws.
     */
    public record Brightness(int blockLight, int skyLight) {
    }

    public enum Billboard {
        CENTER
    }
}
