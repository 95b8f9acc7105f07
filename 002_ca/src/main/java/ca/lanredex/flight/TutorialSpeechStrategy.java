/*
 * Speech strategy of type 2 that only plays a suspect's intro: NextSpeechState calls OnIntro while
 * the speech state is 0, and HasNext is true only while that state and mIntroSpeech are both 0.
 */
package ca.lanredex.flight;

public final class TutorialSpeechStrategy extends BaseSpeechStrategy
{
	public final int /* SpeechStrategy::Type */ GetType() { return 2; }

	public final void NextSpeechState(final CO_Suspect theSuspect, final CO_SpeechGroup theSpeechGroup)
	{
	   if (theSuspect.mSpeechState == 0)
	   {
	      OnIntro( theSuspect, theSpeechGroup );
	   }
	   
	   // Tutorial: absolutely no gossips, confrontation, dynamic concourse
	}
	
	public final boolean IsIntroDone(final CO_Suspect theSuspect,final CO_SpeechGroup theSpeechGroup)
	{
		// Always false, whatever the suspect's state.
		return false;
	}

	
	public final boolean HasNext(final CO_Suspect theSuspect, final CO_SpeechGroup theSpeechGroup)
	{
	   return (theSuspect.mSpeechState == 0 && theSuspect.mIntroSpeech == 0);

	   // Tutorial: no more gossips nor confrontation
	}

	
	public final void TransitionGossip(final CO_Suspect theSuspect, final CO_SpeechGroup theSpeechGroup)
	{
	}

	
	public final void OnConfrontDone(CO_Suspect theSuspect, CO_SpeechGroup theSpeechGroup)
	{
	}
};
