/*
 * Drives the dialogue of a two-suspect group through intro, gossip, confront and final states.
 * NextSpeechState dispatches on mSpeechState, and gossip moves mGossipSpeech from 2 to 3 to 5 to
 * 6. On reaching 6 it raises scenario event 14 naming the other suspect, finishes the speaker if
 * the other suspect has also reached 6, and puts the other suspect into confront. HasNext tells
 * the caller whether to keep stepping the same suspect, and several methods read or write the
 * other suspect's fields.
 */
package ca.lanredex.flight;

public final class SpeechPairStrategy extends BaseSpeechStrategy {
    /**
     * Compares ids, not references: a match with slot 0 returns slot 1, and anything else returns
     * slot 0, so the group must hold the pair at indices 0 and 1.
     */
    private static CO_Suspect GetOtherSuspect(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        CO_Suspect otherSuspect = null;

        if (aSuspect.mSuspectId == mParent.mSuspects[0].mSuspectId) {
            otherSuspect = mParent.mSuspects[1];
        } else {
            otherSuspect = mParent.mSuspects[0];
        }

        return otherSuspect;
    }

    private boolean HasOtherSuspectGossipDisclosed(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        CO_Suspect otherSuspect = GetOtherSuspect(aSuspect, mParent);
        return (otherSuspect.mGossipSpeech == 6 ? true : false);
    }

    private void OnGossip(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        int aSuspecteGossipSpeech = aSuspect.mGossipSpeech;

        // Gossip 4 is never used for pairs; 3 goes straight to 5.
        if (aSuspecteGossipSpeech == 2) {
            aSuspect.mGossipSpeech = 3;
        } else {
            if (aSuspecteGossipSpeech == 3) {
                aSuspect.mGossipSpeech = 5;
            } else {
                if (aSuspecteGossipSpeech == 5) {
                    GameApp.Get().GetScenarioContext().OnEvent(14, GetOtherSuspect(aSuspect, mParent).mSuspectId);
                    aSuspect.mGossipSpeech = 6;

                    // This check runs after the speaker is set to 6, so whichever suspect
                    // discloses second is finished here, and the confront transition below runs in
                    // either case.
                    if (HasOtherSuspectGossipDisclosed(aSuspect, mParent)) {
                        BaseSpeechStrategy.TransitionFinal(aSuspect);
                    }

                    TransitionOtherSuspectToConfront(aSuspect, mParent);
                }
            }
        }

        return;
    }

    private void TransitionOtherSuspectToConfront(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        CO_Suspect otherSuspect = GetOtherSuspect(aSuspect, mParent);
        // Speech state 2 selects the confront branch of NextSpeechState, and confront speech
        // restarts at 2.
        otherSuspect.mSpeechState = 2;
        otherSuspect.mConfrontSpeech = 2;
    }

    public final int GetType() {
        return 0;
    }

    public final void NextSpeechState(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        // States 0, 1 and 2 dispatch; state 3 or any other value does nothing.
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
            // In intro 1 the suspect waits for the partner. If the other suspect's intro is 2 the
            // result is true, and if it is still 1 the result is false.
            if (aSuspect.mIntroSpeech == 1) {
                hasNext = IsIntroDone(aSuspect, mParent);
            } else {
                if (aSuspect.mIntroSpeech == 2) {
                    hasNext = false;
                }
            }
        } else {
            // Gossip 5 and 6 stop the run. A suspect at confront 5 continues only if its own
            // gossip has not reached 6, matching OnConfrontDone, which finishes at 6 and otherwise
            // returns to gossip.
            if ((aSuspect.mSpeechState == 1) && ((aSuspect.mGossipSpeech == 5) || (aSuspect.mGossipSpeech == 6))) {
                hasNext = false;
            } else {
                if ((aSuspect.mSpeechState == 2) && (aSuspect.mConfrontSpeech == 5)) {
                    hasNext = (aSuspect.mGossipSpeech == 6 ? false : true);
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
        return (GetOtherSuspect(aSuspect, mParent).mIntroSpeech == 2 ? true : false);
    }

    public final void OnConfrontDone(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        // After confronting, a suspect that has already disclosed finishes; otherwise
        // TransitionGossip restarts its gossip at 2.
        if (aSuspect.mGossipSpeech == 6) {
            BaseSpeechStrategy.TransitionFinal(aSuspect);
        } else {
            TransitionGossip(aSuspect, mParent);
        }
    }

    public final void TransitionGossip(CO_Suspect aSuspect, CO_SpeechGroup mParent) {
        aSuspect.mSpeechState = 1;
        aSuspect.mGossipSpeech = 2;
    }
}
