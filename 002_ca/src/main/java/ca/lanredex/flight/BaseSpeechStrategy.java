/*
 * Drives a suspect's intro and confront speech counters through fixed step sequences, keeping the
 * progress in fields of the CO_Suspect itself. Subclasses decide when the intro is done and what
 * happens on leaving the intro or the confront. OnIntro and OnConfront each make one transition
 * per call.
 */
package ca.lanredex.flight;

public abstract class BaseSpeechStrategy {
    public abstract boolean IsIntroDone(CO_Suspect suspect, CO_SpeechGroup co_speechgroup);

    public abstract boolean HasNext(CO_Suspect suspect, CO_SpeechGroup co_speechgroup);

    public abstract void NextSpeechState(CO_Suspect suspect, CO_SpeechGroup co_speechgroup);

    public abstract void OnConfrontDone(CO_Suspect suspect, CO_SpeechGroup co_speechgroup);

    public abstract void TransitionGossip(CO_Suspect suspect, CO_SpeechGroup co_speechgroup);

    public abstract int GetType();

    /**
     * Two calls finish the intro: 0 becomes 1, then 1 becomes 2 and IsIntroDone decides whether
     * TransitionGossip runs; any other value is left alone.
     */
    public final void OnIntro(CO_Suspect suspect, CO_SpeechGroup speechGroup) {
        if (suspect.mIntroSpeech == 0) {
            suspect.mIntroSpeech = 1;
        } else if (suspect.mIntroSpeech == 1) {
            suspect.mIntroSpeech = 2;
            if (IsIntroDone(suspect, speechGroup)) {
                TransitionGossip(suspect, speechGroup);
            }
        }
    }

    /**
     * Step 3 returns to 2, so a confront loops 2→3→2 until mLastAnswer is 2 at step 2, which leads
     * on to 4, 5 and then 6, where OnConfrontDone runs once. Values outside 2 to 5 are left
     * unchanged.
     */
    public final void OnConfront(CO_Suspect suspect, CO_SpeechGroup speechGroup) {
        if (suspect.mConfrontSpeech == 2) {
            if (suspect.mLastAnswer == 2) {
                suspect.mConfrontSpeech = 4;
            } else {
                suspect.mConfrontSpeech = 3;
            }
        } else if (suspect.mConfrontSpeech == 3) {
            suspect.mConfrontSpeech = 2;
        } else if (suspect.mConfrontSpeech == 4) {
            suspect.ClearAnswers();
            suspect.mConfrontSpeech = 5;
        } else if (suspect.mConfrontSpeech == 5) {
            suspect.mConfrontSpeech = 6;
            OnConfrontDone(suspect, speechGroup);
        }
    }

    public static void TransitionFinal(CO_Suspect suspect) {
        suspect.mSpeechState = 3;
        suspect.mFinalSpeech = 0;
    }
}
