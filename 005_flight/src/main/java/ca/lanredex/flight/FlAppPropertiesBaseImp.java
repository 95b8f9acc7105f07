package ca.lanredex.flight;

/**
 * An abstract base for application properties that holds one FlString, mLastValue, created empty.
 */
public abstract class FlAppPropertiesBaseImp {
    public FlString mLastValue = new FlString();
}
