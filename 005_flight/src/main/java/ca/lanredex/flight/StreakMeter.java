/*
 * Runs the streak meter's timed animations, which are kept in an array of four TimeSystem slots
 * and checked once per tick. When slot 3 ends, slot 2 is reset, registered and unpaused, and any
 * digit held in mNewDigit is shown, with zero meaning no digit is waiting. When slot 2 ends, it is
 * reset and unregistered. When slot 1 ends, the wheel either switches to an effect bitmap and
 * starts slot 0 (in overdrive) or is hidden.
 */
package ca.lanredex.flight;

public final class StreakMeter extends TimeControlled {	
	public IndexedSprite mMultiplierWheel;
	public FlBitmapMap[] mMultiplierWheelEffectBitmapMaps;
	public FlBitmapMap[] mDigitBoxBitmapMaps;
	public IndexedSprite[] mStreakLevelISprites;
	public TimeSystem[] mAnimations;

   public Text mDigitText;
   
   public Viewport mWheelViewport;
   public Viewport mBoxViewport;
   
   public boolean isInOverdrive;
   
   public boolean mMaxDigit;
   /**
    * Digit waiting to be shown once animation 3 ends; zero means none.
    */
   public int mNewDigit;
   
   
   /**
    * Sizes the bitmap-map, sprite and animation arrays. Code that indexes mAnimations relies on
    * its four slots, 0 to 3.
    */
   public StreakMeter() {
      mMultiplierWheelEffectBitmapMaps = new FlBitmapMap[3];
      mDigitBoxBitmapMaps = new FlBitmapMap[3];
      mStreakLevelISprites = new IndexedSprite[10];
      mAnimations = new TimeSystem[4];
      
      for (int i = 0; i < 10; ++i)
         mStreakLevelISprites[i] = null;
      for (int i = 0; i < 4; ++i)
         mAnimations[i] = null;
   }

   
   public final void OnTime(int timeElapsed, int globalTime) {
      // Slot 3 is checked before slot 2 because its end registers slot 2, which is then checked in
      // the same tick.
      if(StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mAnimations[3])) {
      
         if(StaticHost0.ca_lanredex_flight_StreakMeter_IsAnimationOver_SB(3, this)) {
            // Stop and reset this anim and start the last one.
            StaticHost0.ca_lanredex_flight_StreakMeter_ResetDigitSwitchAnim_SB(this);
            
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mAnimations[2]);
            
            StaticHost0.ca_lanredex_flight_StreakMeter_ResetDigitGainedAnim_SB( this );
            
            mAnimations[2].mPaused = false;
            
            // Show the pending digit, if any
            if (mNewDigit != 0) {
               // mNewDigit is cleared before ShowDigit is called, so the same digit is not shown
               // again on a later tick.
               int newDigit = mNewDigit;
               mNewDigit = 0;
               StaticHost0.ca_lanredex_flight_StreakMeter_ShowDigit_SB( newDigit, this);
            }
         }      
      }
      
      if(StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mAnimations[2])){
         
         if(StaticHost0.ca_lanredex_flight_StreakMeter_IsAnimationOver_SB(2, this)) {
            StaticHost0.ca_lanredex_flight_StreakMeter_ResetDigitGainedAnim_SB( this );
            
            // Slot 2 is unregistered straight from the application's time system, so later ticks
            // skip this check until slot 3 registers it again.
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mAnimations[2]);
         }
         
      }
      
   
      if(StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mAnimations[1])) {
         if(StaticHost0.ca_lanredex_flight_StreakMeter_IsAnimationOver_SB(1, this)) {
            StaticHost0.ca_lanredex_flight_StreakMeter_StopAnimation_SB(1, this);
            
            if(isInOverdrive)
            {
               // Swaps in effect map 0 and reapplies the current frame with the new map before
               // animation 0 starts from time 0.
               mMultiplierWheel.mBmpMap = mMultiplierWheelEffectBitmapMaps[0];
               StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(mMultiplierWheel.mCurrentFrame, this.mMultiplierWheel);
               StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(this.mAnimations[0], 0); 
            }
            else
               StaticHost0.ca_lanredex_flight_Component_SetVisible_SB( false, this.mMultiplierWheel);
         }
      }
   }
}
