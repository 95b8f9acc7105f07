/*
 * Base for drawable images holding optional raw bytes and a size; load does nothing unless
 * overridden.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

/**
 * Texture - Abstract texture
 */
public abstract class Texture {

    public byte[] data = null;
    public short width;
    public short height;
   
    public Texture() {        
        new Position();
    }

    public void load(SaveStream stream) {}

    public abstract Image getImage();
}
