package ca.lanredex.flight;

/**
 * A concrete application properties class that adds nothing to its base.
 */
public final class FlAppPropertiesJad extends FlAppPropertiesBaseImp {
}
