package ca.lanredex.flight;

import javax.microedition.midlet.MIDlet;

/**
 * AppPropertyReader - J2ME specific implementation of PropertyReader
 * Wraps MIDlet property access
 */
public final class AppPropertyReader extends PropertyReader {
    
    public final String getProperty(String key) {
        String value = null;
        try {
            value = ((MIDlet)J2MEApp.instance).getAppProperty(key);
        } catch (Exception e) {
            // ignore
        }
        
        if (value == null) {
            value = "NULL";
        }
        return value;
    }
}
