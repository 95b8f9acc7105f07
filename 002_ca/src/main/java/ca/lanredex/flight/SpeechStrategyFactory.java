/*
 * Maps a type id to a new strategy: 0 is the pair, 1 the triplet and 2 the tutorial strategy, and
 * any other id yields null.
 */
package ca.lanredex.flight;

public final class SpeechStrategyFactory {

    public static BaseSpeechStrategy Create(final int aTypeId) {
          BaseSpeechStrategy result = null;

        if (aTypeId == 0) {
             result = new SpeechPairStrategy();
        } else {
             if (aTypeId == 1) {
                   result = new SpeechTripletStrategy();
             } else if (aTypeId == 2) {
                   result = new TutorialSpeechStrategy();
             }
       }

         return result;
   }
}
