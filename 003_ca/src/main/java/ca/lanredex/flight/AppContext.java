package ca.lanredex.flight;

/**
 * AppContext - Application context for property access
 */
public final class AppContext {
    
    public AppPropertyReader properties = new AppPropertyReader(); // J2ME specific
}
