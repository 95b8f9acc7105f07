/*
 * Drives a tutorial as a small state machine keyed on two counters: mCurrentIndex counts the tips
 * already shown, and mCurrentTip holds a tip waiting to be shown, or 10 when none is pending.
 * OnEvent checks incoming game events against the current index and, when the expected event
 * arrives, records the tip and calls NextStep. The UI then reads the tip through HasNotification
 * and GetNotification and calls OnDisplayed, which clears the tip and moves the index on. Both
 * counters are saved and restored together with the base class state.
 */
package ca.lanredex.flight;

public final class TutorialToolSteps extends TutorialSteps {
   // Encoded tutorial step script, read one entry at a time through Read(int)
   public static int[] mkTool;
   public int mCurrentIndex;
   /**
    * Equals 10 when no tip is waiting; otherwise it holds the value mCurrentIndex had when the
    * step advanced, and that value selects the tip text.
    */
   public int mCurrentTip;

   static {
      mkTool = new int[]{-128, -127, -126, 169, -124, -127, -126, 169, -125, 10, 0, -124, -127, -126, 170, -125, 10, 0, -124, -127, -126, 171, -125, 10, 0, -125, 10, 2, -124, -127, -126, 172, -125, 10, 0, -125, 10, 2, -124, -127, -126, 173, -125, 10, 0, -125, 10, 2, -124, -127, -126, 174, -125, 10, 0, -125, 10, 2, -124, -127, -126, 175, -125, 10, 0, -125, 10, 1, -125, 10, 2, -124, -127, -126, 176, -125, 0, 3, -125, 10, 0, -125, 10, 1, -125, 10, 2, -124, -127, -126, 177, -125, 0, 3, -125, 13, 0, -125, 13, 1, -125, 13, 2, -125, 10, 0, -125, 10, 1, -125, 10, 2, -124, -123};
   }

   public TutorialToolSteps() {
      super();
      // Starts with no tip pending, so HasNotification is false until the first matching event.
      this.mCurrentTip = 10;
   }

   public final int GetProgressionDialogIntroStringId() {
      return 179;
   }

   public final int GetProgressionDialogConclusionStringId() {
      return 180;
   }

   public final int GetAccusationStringId() {
      return 178;
   }

   public final void OnEvent(int eventType, int arg1, int arg2) {
      boolean advance = false;
      // Events are ignored while a tip waits to be displayed, so one tip cannot be overwritten or
      // skipped before OnDisplayed runs.
      if (this.mCurrentTip == 10) {
         if (eventType == 8) {
            if (this.mCurrentIndex == 1) {
               advance = true;
            }
         } else if (eventType == 3) {
            if (this.mCurrentIndex == 8) {
               advance = true;
            }
         } else if (eventType == 11) {
            if (this.mCurrentIndex == 7) {
               advance = true;
            }
         } else if (eventType == 32) {
            if (this.mCurrentIndex == 2) {
               if (IsGreenInKitchen()) {
                  advance = true;
               }
            } else if (this.mCurrentIndex == 5) {
               if (IsPoisonInDining()) {
                  advance = true;
                  this.ResetSuspectDiningRoom();
               }
            } else if (this.mCurrentIndex == 6 && IsScarletInDining()) {
               advance = true;
            }
         } else if (eventType == 24) {
            // This case checks the script entry at the base class's current step instead of the
            // tip index, and it unlocks clues before advancing.
            if (this.Read(this.mCurrentStep) == -128) {
               GameApp.Get().GetScenarioContext().UnlockTutorialClues();
               advance = true;
            }
         } else if (eventType == 27) {
            if (this.mCurrentIndex == 3) {
               advance = true;
            }
         } else if (eventType == 34 && this.mCurrentIndex == 4 && arg1 == 6 && arg2 == 0) {
            advance = true;
            this.ResetWeaponDiningRoom();
         }
      }

      if (advance) {
         // The tip shown is the index at the moment of advancing, for example 5 after event 32
         // with room 1's weapon annotation at 6.
         this.mCurrentTip = this.mCurrentIndex;
         this.NextStep();
      }
   }

   public final void Read(FileSegmentStream stream) {
      super.Read(stream);
      // The two bytes must be read in the same order Write emits them, after the base state.
      this.mCurrentIndex = stream.ReadByte();
      this.mCurrentTip = stream.ReadByte();
   }

   public final void Write(FileSegmentStream stream) {
      super.Write(stream);
      stream.WriteByte((byte)this.mCurrentIndex);
      stream.WriteByte((byte)this.mCurrentTip);
   }

   private static boolean IsGreenInKitchen() {
      return GameApp.Get().GetScenarioContext().GetSuspectAnnotationsRoom(2, 0) == 3;
   }

   private static boolean IsPoisonInDining() {
      return GameApp.Get().GetScenarioContext().GetWeaponAnnotationsRoom(1, 0) == 6;
   }

   private static boolean IsScarletInDining() {
      return GameApp.Get().GetScenarioContext().GetSuspectAnnotationsRoom(1, 0) == 1;
   }

   private void ResetWeaponDiningRoom() {
      if (IsPoisonInDining()) {
         ScenarioContext context = GameApp.Get().GetScenarioContext();
         // Rewrites room 1 with its current suspect annotation unchanged and the weapon annotation
         // set to 9.
         context.ModifyAnnotationsRoom(1, context.GetSuspectAnnotationsRoom(1, 0), 9);
      }

   }

   private void ResetSuspectDiningRoom() {
      if (IsScarletInDining()) {
         ScenarioContext context = GameApp.Get().GetScenarioContext();
         // Rewrites room 1 with the suspect annotation set to 6 and its current weapon annotation
         // unchanged.
         context.ModifyAnnotationsRoom(1, 6, context.GetWeaponAnnotationsRoom(1, 0));
      }

   }

   public final FlString GetNotification() {
      return ClueUtils.GetTutorialToolTip(this.mCurrentTip);
   }

   public final boolean HasNotification() {
      return this.mCurrentTip != 10;
   }

   public final void OnDisplayed() {
      // Tip 0 also advances the script when it is dismissed, so that step moves forward twice:
      // once on the event and once on display.
      if (this.mCurrentTip == 0) {
         this.NextStep();
      }

      this.mCurrentTip = 10;
      // OnEvent compares against this counter, so after the tip for index 1 is shown, the next
      // advance needs event 32 with the index-2 room check.
      ++this.mCurrentIndex;
   }

   public final int Read(int index) {
      return mkTool[index];
   }
}
