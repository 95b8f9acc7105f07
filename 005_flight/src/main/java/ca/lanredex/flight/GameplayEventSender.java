/*
 * Holds a single public reference to a BaseScene and nothing else.
 */
package ca.lanredex.flight;

public final class GameplayEventSender {
    public BaseScene mBaseScene;
}
