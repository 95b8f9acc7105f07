package ca.lanredex.flight;

/**
 * PropertyReader - Abstract application properties reader
 */
public abstract class PropertyReader {
    
    public ByteBuffer store = new ByteBuffer();
    
    public abstract String getProperty(String key);
}
