/*
 * Maps tutorial type 0 to control steps and 1 to tool steps; any other value returns null.
 */
package ca.lanredex.flight;

public final class TutorialStepsFactory
{
	public static TutorialSteps BuildTutorialSteps( final int /* TutorialStep::Type */ theType )
	{
			switch( theType )
			{
			case 0: return new TutorialControlSteps();
			case 1: return new TutorialToolSteps();
			default: break;
			}

    return null;
}
};
