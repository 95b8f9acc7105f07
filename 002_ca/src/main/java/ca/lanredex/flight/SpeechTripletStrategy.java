/*
 * Drives the dialogue of a three-suspect group. TransitionGossip puts the speaker at gossip 2 and
 * every other suspect at gossip 1 and confront 2, registering them with the group. Gossip then
 * steps from 2 through 6, and on reaching 6 it raises scenario event 13 with the suspects that
 * GetGossipSuspect returns for 3 and 4. TransitionConfront then moves the others to confront while
 * the speaker stays in speech state 1. A finished confront always ends the suspect.
 */
package ca.lanredex.flight;

public final class SpeechTripletStrategy extends BaseSpeechStrategy {

    public final void TransitionGossip(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        // j counts only the other suspects in array order, so with three suspects they receive
        // confront slots 0 and 1.
        int j = 0;
        CO_Suspect[] aSuspects = mParent.mSuspects;

        // This loop uses mSize, but IsIntroDone reads exactly three slots, so the group is
        // expected to hold three suspects.
        for (int i = 0; i < mParent.mSize; i++) {
            if (aSuspects[i].mSuspectId != aSuspect.mSuspectId) {
                aSuspects[i].mSpeechState = 1;
                aSuspects[i].mGossipSpeech = 1;
                aSuspects[i].mConfrontSpeech = 2;
                mParent.AssignConfront(aSuspects[i].mSuspectId, j++);
            } else {
                aSuspect.mSpeechState = 1;
                aSuspect.mGossipSpeech = 2;
                // The speaker always registers with gossip index 0.
                mParent.AssignGossip(aSuspect.mSuspectId, 0);
            }
        }
    }

    private void OnGossip(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        int aSuspecteGossipSpeech = aSuspect.mGossipSpeech;

        if (aSuspecteGossipSpeech == 2) {
            aSuspect.mGossipSpeech = 3;
        } else {
            if (aSuspecteGossipSpeech == 3) {
                aSuspect.mGossipSpeech = 4;
            } else {
                if (aSuspecteGossipSpeech == 4) {
                    aSuspect.mGossipSpeech = 5;
                } else {
                    if (aSuspecteGossipSpeech == 5) {
                        // Both lookups use the speaker's id and run before its gossip becomes 6.
                        GameApp.Get().GetScenarioContext().OnEvent(13, mParent.GetGossipSuspect(aSuspect.mSuspectId, 3).mSuspectId, mParent.GetGossipSuspect(aSuspect.mSuspectId, 4).mSuspectId);
                        aSuspect.mGossipSpeech = 6;
                        TransitionConfront(aSuspect, mParent);
                    }
                }
            }
        }

        return;
    }

    private void TransitionConfront(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        CO_Suspect[] aSuspects = mParent.mSuspects;

        for (int i = 0; i < mParent.mSize; i++) {
            if (aSuspects[i].mSuspectId != aSuspect.mSuspectId) {
                aSuspects[i].mSpeechState = 2;
            } else {
                // The speaker keeps speech state 1 with confront speech 1, while the others switch
                // to state 2.
                aSuspect.mSpeechState = 1;
                aSuspect.mConfrontSpeech = 1;
            }
        }

    }

    public final int GetType() {
        return 1;
    }

    public final void NextSpeechState(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        if (aSuspect.mSpeechState == 0) {
            OnIntro(aSuspect, mParent);
        } else {
            if (aSuspect.mSpeechState == 1) {
                OnGossip(aSuspect, mParent);
            } else {
                if (aSuspect.mSpeechState == 2) {
                    OnConfront(aSuspect, mParent);
                }
            }
        }
    }

    public final boolean HasNext(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        boolean hasNext = true;

        if (aSuspect.mSpeechState == 0) {
            if (aSuspect.mIntroSpeech == 1) {
                hasNext = IsIntroDone(aSuspect, mParent);
            } else {
                if (aSuspect.mIntroSpeech == 2) {
                    hasNext = false;
                }
            }
        } else {
            if (aSuspect.mSpeechState == 1) {
                hasNext = false;
                // In gossip only 2, 3 and 4 continue; 1, which TransitionGossip gives the others,
                // stops, as do 5 and 6.
                if ((aSuspect.mGossipSpeech == 2) || (aSuspect.mGossipSpeech == 3) || (aSuspect.mGossipSpeech == 4)) {
                    hasNext = true;
                }
            } else {
                if (aSuspect.mSpeechState == 2) {
                    // Confront continues until speech 5 whatever the gossip value, unlike the pair
                    // strategy.
                    hasNext = (aSuspect.mConfrontSpeech != 5 ? true : false);
                } else {
                    if (aSuspect.mSpeechState == 3) {
                        hasNext = false;
                    }
                }
            }
        }

        return hasNext;
    }

    public final boolean IsIntroDone(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        boolean hasNext = true;
        CO_Suspect[] aSuspects = mParent.mSuspects;

        // Intro is done once every other suspect has intro 2, and the speaker's own value is
        // ignored. For example, with B at 2 and C at 1, A gets false.
        for (int i = 0; i < 3; i++) {
            if ((aSuspects[i].mSuspectId != aSuspect.mSuspectId) && (aSuspects[i].mIntroSpeech != 2)) {
                hasNext = false;
                break;
            }
        }

        return hasNext;
    }

    public final void OnConfrontDone(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        // Triplet suspects never return to gossip after confronting.
        BaseSpeechStrategy.TransitionFinal(aSuspect);
    }
}
