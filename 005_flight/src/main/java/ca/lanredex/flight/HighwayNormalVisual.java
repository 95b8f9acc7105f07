/*
 * Builds and animates the normal highway backdrop. Initialize loads bitmap maps and colors from
 * the package and lays out five rows of center and side lane shapes, twenty lane sprites and ten
 * overdrive pattern sprites. It also sets up three key frame controllers: one drives an overdrive
 * frame value, and two open and close the overdrive viewport. The event overrides fill the color
 * step list or start those animations, and OnTime advances them: it counts down two 600-unit
 * overdrive timers, steps the color animation every 100 units, and copies the controller sprite's
 * frame to the pattern sprites. When cheat entry 29 is activated, Initialize creates nothing, the
 * handlers skip the work that touches those objects, and Unload does its teardown only if
 * Initialize got past that check.
 */
package ca.lanredex.flight;

public final class HighwayNormalVisual extends ca.lanredex.flight.HighwayVisual {
	public ca.lanredex.flight.KeyFrameController mHighwayOverdriveController;
	public ca.lanredex.flight.IndexedSprite mHighwayOverdriveControllerSprite;
	public ca.lanredex.flight.KeyFrameSequence mHighwayOverdriveKeyFrameSequence;
	public ca.lanredex.flight.IndexedSprite mHighwayOverdriveSprites[];
	public ca.lanredex.flight.IndexedSprite mHighwayLanesSprites[];
	/**
	 * Time accumulated by the running color animation, compared in OnTime against multiples of 100
	 * to choose the step.
	 */
	public int mCurrentAnimTime;
	/**
	 * Countdown started at 600 by OnOverdriveActivated; when OnTime brings it to zero or below, it
	 * ends the activation animation.
	 */
	public int mOverdriveActivationTimeRemaining;
	public int mOverdriveOverTimeRemaining;
	/**
	 * Index of the last entry in mColorAnimSteps; each event handler sets it to 3, so four entries
	 * (0..3) are used.
	 */
	public int mNbAnimSteps;
	public boolean mHighwayOverdriveIsPlaying;
	/**
	 * Index into mColorAnimSteps of the step last shown; OnTime moves it forward.
	 */
	public int mAnimCurrentStep;
	public boolean mIsAnimRunning;
	public ca.lanredex.flight.TimeSystem mOverdriveActivationTS;
	public ca.lanredex.flight.TimeSystem mOverdriveOverTS;
	public ca.lanredex.flight.Shape mCenterLaneShapes[];
	public ca.lanredex.flight.Shape mLeftLaneBGShapes[];
	public ca.lanredex.flight.Shape mRightLaneBGShapes[];
	public short mHighwayShapeColors[][];
	public ca.lanredex.flight.Viewport mHighwayBkgViewport;
	public ca.lanredex.flight.Viewport mHighwayOverdriveViewport;
	/**
	 * Ordered list of step values passed to ShowNextAnimStep; only indices 0..3 are written by the
	 * handlers.
	 */
	public int mColorAnimSteps[];

	/**
	 * Stays null when Initialize returns early on cheat 29, and Unload uses that null to skip its
	 * teardown.
	 */
	public ca.lanredex.flight.FlBitmapMap mHighwayBitmapMaps[] = null;
	public final void Initialize(ca.lanredex.flight.TimeSystem param_time_system) {
		// Base setup runs first; mPackage, mRect_width, mRect_height, mRect_top and m_pViewport
		// read below are inherited fields.
		super.Initialize(param_time_system);
		ca.lanredex.flight.Package pack = mPackage.mPackage;
		// nothing is created while cheat 29 is active
		ca.lanredex.flight.GameApp application2 = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
		// Returning here leaves every array and time system null, so the other methods repeat this
		// cheat check before touching them.
		if(application2.mImpl.mCheatContainer[29].IsActivated()) 
			return;
		
		// Holds 25 maps taken from package entries 7 through 31; index 0 is the lane map that all
		// of the layout below measures.
		mHighwayBitmapMaps = new ca.lanredex.flight.FlBitmapMap[25];
		for (int  i = 0; i < mHighwayBitmapMaps.length; i++)
		{
			mHighwayBitmapMaps[i] = null;
		}
		// fill highway_bitmap_maps from consecutive package entries
		for(int  i = 0; i < 25; i++)
			mHighwayBitmapMaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(pack, 7 + i);

		// ------------------------
		// colors initialization
		mHighwayShapeColors = new short[50][];
		for (int  j = 0; j < mHighwayShapeColors.length; j++) 
		{
			mHighwayShapeColors[j] = null;
		}
		// Colors 0..25 come from package entries 32 through 57; the rest of the 50 slots are
		// filled by aliasing.
		for(int  i = 0; i < 26; i++)
			mHighwayShapeColors[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlColor(pack, 32 + i);
		// remaining entries reuse the color pairs 6/7 and 12/13
		for(int  i = 26; i < 50; i+=2)
			if(i < 38)
			{
				// For i = 26, 28 … 36 the slots 26..37 point at the same arrays as colors 6 and 7,
				// and from 38 to 49 at colors 12 and 13; these are shared references, so changing
				// one of those arrays changes every slot that aliases it.
				mHighwayShapeColors[i] = mHighwayShapeColors[6];
				mHighwayShapeColors[i+1] = mHighwayShapeColors[7];
			}
			else
			{
				mHighwayShapeColors[i] = mHighwayShapeColors[12];
				mHighwayShapeColors[i+1] = mHighwayShapeColors[13];
			}
		
		// ------------------------
		// create bkg and center lines with default colors
		ca.lanredex.flight.FlBitmapMap lane_bitmap_map = mHighwayBitmapMaps[0];
		mCenterLaneShapes = new ca.lanredex.flight.Shape[5];
		for (int  q = 0; q < mCenterLaneShapes.length; q++) 
		{
			mCenterLaneShapes[q] = null;
		}
		mLeftLaneBGShapes = new ca.lanredex.flight.Shape[5];
		for (int  w = 0; w < mLeftLaneBGShapes.length; w++) 
		{
			mLeftLaneBGShapes[w] = null;
		}
		mRightLaneBGShapes = new ca.lanredex.flight.Shape[5];
		for (int  e = 0; e < mRightLaneBGShapes.length; e++) 
		{
			mRightLaneBGShapes[e] = null;
		}
		short center_lane_x;
		short center_lane_w;
		for(int  i = 0; i < 5; i++)
		{
			// -----------
			// center lanes
			mCenterLaneShapes[i] = new ca.lanredex.flight.Shape();
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mCenterLaneShapes[i]);
			// Center lanes start 3 past the right edge of frame i; e.g. offset 10 and source width
			// 20 give x = 33.
			center_lane_x = (short)(3 + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetOffsetXAt_SB(i, lane_bitmap_map) + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceWidthAt_SB(i, lane_bitmap_map));
			// Read straight from the map's blob at index i*8+5, e.g. 21 for row 2; the center
			// lane's y is reused for both side shapes.
			short center_lane_y = lane_bitmap_map.mBlob[(i << 3) + 5];
			// Continuing the example with public size 100: (100 - 33 + 3) * 2 = 140.
			center_lane_w = (short)((StaticHost0.ca_lanredex_flight_FlBitmapMap_GetPublicSizeXAt_SB(i, lane_bitmap_map) - center_lane_x + 3) * 2); // adding the lane-line size and taking two full lanes (*2)
			StaticHost0.ca_lanredex_flight_Component_SetRect_SB(center_lane_x, center_lane_y, center_lane_w, StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB(i, lane_bitmap_map), mCenterLaneShapes[i]);
			StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(mHighwayShapeColors[1], mCenterLaneShapes[i]);
			
			// -----------
			// left bkg
			mLeftLaneBGShapes[i] = new ca.lanredex.flight.Shape();
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mLeftLaneBGShapes[i]);
			short left_lane_x = (short)(3 + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetOffsetXAt_SB(i + 5, lane_bitmap_map) + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceWidthAt_SB(i + 5, lane_bitmap_map));
			// Both side shapes get this width, measured from the right edge of frame i + 5 to 3
			// past frame i's offset; e.g. left x 8 and offset 10 give 3 + 10 - 8 = 5.
			short side_lane_w = (short)(3 + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetOffsetXAt_SB(i, lane_bitmap_map) - left_lane_x);
			StaticHost0.ca_lanredex_flight_Component_SetRect_SB(left_lane_x, center_lane_y, side_lane_w, StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB(i, lane_bitmap_map), mLeftLaneBGShapes[i]);
			StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(mHighwayShapeColors[0], mLeftLaneBGShapes[i]);

			// -----------
			// right bkg
			mRightLaneBGShapes[i] = new ca.lanredex.flight.Shape();
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mRightLaneBGShapes[i]);
			// The right side starts after the center lane plus one more frame-i source width; in
			// the example 33 + 140 + 20 = 193.
			short right_lane_x = (short)((center_lane_x + center_lane_w) + StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceWidthAt_SB(i, lane_bitmap_map));
			StaticHost0.ca_lanredex_flight_Component_SetRect_SB(right_lane_x, center_lane_y, side_lane_w, StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB(i, lane_bitmap_map), mRightLaneBGShapes[i]);
			StaticHost0.ca_lanredex_flight_Shape_SetColor_SB(mHighwayShapeColors[0], mRightLaneBGShapes[i]);
		}
		
		// ------------------------
		// create lanes sprites images
		mHighwayLanesSprites = new ca.lanredex.flight.IndexedSprite[10*2];
		for (int  r = 0; r < mHighwayLanesSprites.length; r++) 
		{
			mHighwayLanesSprites[r] = null;
		}
		// The lane sprites are placed in this clipping viewport, which has this component's size
		// and is a child of this component.
		mHighwayBkgViewport = new ca.lanredex.flight.Viewport();
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mRect_width, mRect_height, mHighwayBkgViewport);
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mHighwayBkgViewport);
		mHighwayBkgViewport.mClipChildren = true;
		int  ty;
		for(int  i = 0; i < 20; i++)
		{
			mHighwayLanesSprites[i] = new ca.lanredex.flight.IndexedSprite();
			mHighwayLanesSprites[i].mBmpMap = lane_bitmap_map;	// use bitmap
			StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(mHighwayLanesSprites[i].mCurrentFrame, mHighwayLanesSprites[i]);
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mHighwayBkgViewport, mHighwayLanesSprites[i]);
			if(i < 10)
			{
				ty = i;
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(ty, mHighwayLanesSprites[i]);
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)3, mRect_top, mHighwayLanesSprites[i]);
			}
			else
			{
				ty = i - 10;
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(ty, mHighwayLanesSprites[i]);
				// The flip is applied only if not already set, and the sprite is invalidated so it
				// redraws mirrored.
				if(!mHighwayLanesSprites[i].mFlipX)
				{
					mHighwayLanesSprites[i].mFlipX = true;
					StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mHighwayLanesSprites[i]);
				}
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)(mRect_width / 2), mRect_top, mHighwayLanesSprites[i]);
			}
		}
		
		// The overdrive viewport is attached to m_pViewport rather than to this component; the two
		// overdrive time systems animate its size and position.
		mHighwayOverdriveViewport = new ca.lanredex.flight.Viewport();
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mRect_width, mRect_height, mHighwayOverdriveViewport);
		StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(m_pViewport, mHighwayOverdriveViewport);
		mHighwayOverdriveViewport.mClipChildren = true;
		
		// -------------------------
		// Overdrive
		mHighwayOverdriveSprites = new ca.lanredex.flight.IndexedSprite[2 * 5];
		for (int  t = 0; t < mHighwayOverdriveSprites.length; t++) 
		{
			mHighwayOverdriveSprites[t] = null;
		}
		ca.lanredex.flight.FlBitmapMap highway_overdrive_bitmap_map = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(pack, 6);
		for(int  i = 0; i < 2 * 5; i++)
		{
			mHighwayOverdriveSprites[i] = new ca.lanredex.flight.IndexedSprite();
			mHighwayOverdriveSprites[i].mBmpMap = highway_overdrive_bitmap_map;	// use bitmap
			StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(mHighwayOverdriveSprites[i].mCurrentFrame, mHighwayOverdriveSprites[i]);
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mHighwayOverdriveViewport, mHighwayOverdriveSprites[i]);
			StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mHighwayOverdriveSprites[i]);
			if(i < 5)
			{
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)-30, (short)0, mHighwayOverdriveSprites[i]);
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(i*1, mHighwayOverdriveSprites[i]);
			}
			else
			{
				StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB((i-5)*1, mHighwayOverdriveSprites[i]);
				if(!mHighwayOverdriveSprites[i].mFlipX)
				{
					mHighwayOverdriveSprites[i].mFlipX = true;
					StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(mHighwayOverdriveSprites[i]);
				}
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)(mRect_width / 2), (short)0, mHighwayOverdriveSprites[i]);
			}
		}
		
		// This sprite is placed in no viewport; OnTime reads only its current frame, which the
		// controller below sets.
		mHighwayOverdriveControllerSprite = new ca.lanredex.flight.IndexedSprite();
		mHighwayOverdriveControllerSprite.mBmpMap = highway_overdrive_bitmap_map;	// use bitmap
		StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(mHighwayOverdriveControllerSprite.mCurrentFrame, mHighwayOverdriveControllerSprite);
		
		// -------------------------
		// register overdrive controller
		mHighwayOverdriveKeyFrameSequence = new ca.lanredex.flight.KeyFrameSequence((short)2, (byte)1, (byte)0, (byte)1);
		StaticHost0.ca_lanredex_flight_KeyFrameSequence_ExtendTimeValues_SB(250, mHighwayOverdriveKeyFrameSequence);
		mHighwayOverdriveKeyFrameSequence.mValues[6] = (short)(250 >> mHighwayOverdriveKeyFrameSequence.mValues[4]);
		mHighwayOverdriveKeyFrameSequence.mValues[5] = 0;
		int [] sprite_controlled_values;
		sprite_controlled_values = new int[1];
		//init set only one value  
		for(int i = 0; i < 1; i++)
		{
			sprite_controlled_values[0] = i;
			// The loop runs once, writing value 0 as key frame 0 at time 0.
			StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(i, (short)(i*(long)250), sprite_controlled_values, mHighwayOverdriveKeyFrameSequence);
		}
		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(1, 250, sprite_controlled_values, mHighwayOverdriveKeyFrameSequence);
		// The controller targets the controller sprite with value code 7 and start state 0; the
		// later assignments override the earlier ones.
		mHighwayOverdriveController = new ca.lanredex.flight.KeyFrameController(mHighwayOverdriveKeyFrameSequence);
		mHighwayOverdriveController.mControllee = mHighwayOverdriveControllerSprite;
		mHighwayOverdriveController.mControlledValueCode = mHighwayOverdriveController.mControlledValueCode;
		mHighwayOverdriveController.mStartState = 0;
		mHighwayOverdriveController.mControllee = mHighwayOverdriveController.mControllee;
		mHighwayOverdriveController.mControlledValueCode = 7;
		mHighwayOverdriveController.mStartState = 0;
		// Registered with the time system passed in, and Unload unregisters it from the time
		// system it receives, so both calls need the same one.
		param_time_system.Register(mHighwayOverdriveController);
		
		// ------------------------
		// init animation stuff
		mColorAnimSteps = new int[10];
		for (int  y = 0; y < mColorAnimSteps.length; y++) 
		{
			mColorAnimSteps[y] = 0;
		}
		for(int  i = 0; i < 10; i++)
		{
			mColorAnimSteps[i] = 0;
		}
		
		
		// ------------------------
		// Create TimeSystem and register animation (begin and end) controller
		// overdrive activate
		mOverdriveActivationTS = new ca.lanredex.flight.TimeSystem();
		int [] begin_size, activation_size, end_size;
		int viewport_l = mHighwayOverdriveViewport.mRect_left;
		int viewport_t = mHighwayOverdriveViewport.mRect_top;
		int viewport_w = mHighwayOverdriveViewport.mRect_width;
		int viewport_h = mHighwayOverdriveViewport.mRect_height;
		// Height of frame 0 in the overdrive map, used as the intermediate height of both viewport
		// animations.
		int control_bar_height = StaticHost0.ca_lanredex_flight_FlBitmapMap_GetSourceHeightAt_SB(0, mHighwayOverdriveSprites[0].mBmpMap);
		begin_size = new int[2];
		begin_size[0] = viewport_w;		begin_size[1] = 0;
		activation_size = new int[2];
		activation_size[0] = viewport_w;	activation_size[1] = control_bar_height;				
		end_size = new int[2];
		end_size[0] = viewport_w;		end_size[1] = viewport_h;
		// Three key frames of two values (width, height): height 0 at time 0, bar height at 480,
		// full height at 600; e.g. with height 200 and bar 20 it goes 0 → 20 → 200 while the width
		// stays fixed.
		ca.lanredex.flight.KeyFrameSequence over_drive_activation_kfs = new ca.lanredex.flight.KeyFrameSequence((short)3, (byte)2, (byte)0, (byte)2);

 		// begin size
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(0, 0, begin_size, over_drive_activation_kfs);
 		// -------------------------
 		// over_drive_activation_kfs size activation
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(1, 480, activation_size, over_drive_activation_kfs);
 		// -----------------
 		// end size
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(2, 600, end_size, over_drive_activation_kfs);
 		// Drives the overdrive viewport with value code 2 and start state 0.
 		ca.lanredex.flight.Controller over_drive_activation_controller = new ca.lanredex.flight.KeyFrameController(over_drive_activation_kfs);
 		over_drive_activation_controller.mControllee = mHighwayOverdriveViewport;
 		over_drive_activation_controller.mControlledValueCode = over_drive_activation_controller.mControlledValueCode;
 		over_drive_activation_controller.mStartState = 0;
 		over_drive_activation_controller.mControllee = over_drive_activation_controller.mControllee;
 		over_drive_activation_controller.mControlledValueCode = 2;
 		over_drive_activation_controller.mStartState = 0;
 		mOverdriveActivationTS.Register(over_drive_activation_controller);
 		
// ------------------------
// Create TimeSystem and register animation (begin and end) controller
// overdrive over
 		mOverdriveOverTS = new ca.lanredex.flight.TimeSystem();
 		int [] over_overdrive_begin_size, over_overdrive_activation_size, over_overdrive_end_size;
 		over_overdrive_begin_size = new int[4];
 		over_overdrive_begin_size[0] = viewport_l;		over_overdrive_begin_size[1] = viewport_t;			over_overdrive_begin_size[2] = viewport_w;		over_overdrive_begin_size[3] = viewport_h;
 		over_overdrive_activation_size = new int[4];
 		// Four values (left, top, width, height): by 480 the top moves down by the bar height and
 		// the height shrinks by it; e.g. with top 0, height 200 and bar 20 this gives top 20 and
 		// height 180.
 		over_overdrive_activation_size[0] = viewport_l;		over_overdrive_activation_size[1] = viewport_t + control_bar_height;		over_overdrive_activation_size[2] = viewport_w;		over_overdrive_activation_size[3] = viewport_h - control_bar_height;				
 		over_overdrive_end_size = new int[4];
 		// At 600 the top is set to the viewport height and the height to 0, in the example top 200
 		// and height 0.
 		over_overdrive_end_size[0] = viewport_l;		over_overdrive_end_size[1] = viewport_h;		over_overdrive_end_size[2] = viewport_w;		over_overdrive_end_size[3] = 0;
 		ca.lanredex.flight.KeyFrameSequence over_over_drive_activation_kfs = new ca.lanredex.flight.KeyFrameSequence((short)3, (byte)2, (byte)0, (byte)4);

 		// begin size
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(0, 0, over_overdrive_begin_size, over_over_drive_activation_kfs);
 		// -------------------------
 		// over_drive_activation_kfs size activation
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(1, 480, over_overdrive_activation_size, over_over_drive_activation_kfs);
 		// -----------------
 		// end size
 		StaticHost0.ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_SB(2, 600, over_overdrive_end_size, over_over_drive_activation_kfs);
 		ca.lanredex.flight.Controller over_over_drive_activation_controller = new ca.lanredex.flight.KeyFrameController(over_over_drive_activation_kfs);
 		over_over_drive_activation_controller.mControllee = mHighwayOverdriveViewport;
 		over_over_drive_activation_controller.mControlledValueCode = over_over_drive_activation_controller.mControlledValueCode;
 		over_over_drive_activation_controller.mStartState = 0;
 		over_over_drive_activation_controller.mControllee = over_over_drive_activation_controller.mControllee;
 		// Value code 14 for this four-value sequence, against the overdrive viewport.
 		over_over_drive_activation_controller.mControlledValueCode = 14;
 		over_over_drive_activation_controller.mStartState = 0;
 		mOverdriveOverTS.Register(over_over_drive_activation_controller);

	}
	
	/**
	 * Releases everything Initialize built, then always calls the base Unload.
	 */
	public final void Unload(ca.lanredex.flight.TimeSystem param_time_system1) {
		// Non-null only when Initialize ran past the cheat check, so every array and object used
		// below exists.
		if(mHighwayBitmapMaps != null)
		{
			int  i;
			
			mColorAnimSteps = null;
			
			for(i = 0; i < mHighwayLanesSprites.length; i++)			
			{
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mHighwayLanesSprites[i]);
				mHighwayLanesSprites[i] = null;
			}
			
			mHighwayLanesSprites = null;
			
			if(mOverdriveActivationTS != null)							
			{
				// Each time system is reset, paused and removed from the application time system
				// before its controllers are unregistered.
				mOverdriveActivationTS.mTotalTime = 0;
				mOverdriveActivationTS.mPaused = true;
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mOverdriveActivationTS);
				
				mOverdriveActivationTS.mTimeControlleds.elementAt(0);
				StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(mOverdriveActivationTS);
				 
				mOverdriveActivationTS = null;
			}
			
			if(mOverdriveOverTS != null)							
			{
				mOverdriveOverTS.mTotalTime = 0;
				mOverdriveOverTS.mPaused = true;
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mOverdriveOverTS);
				
				mOverdriveOverTS.mTimeControlleds.elementAt(0);
				StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(mOverdriveOverTS);
				 
				mOverdriveOverTS = null;
			}
			
			// The count 10 matches the ten pattern sprites made in Initialize.
			for(i = 0; i < 10; i++)
			{
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mHighwayOverdriveSprites[i]);
				mHighwayOverdriveSprites[i] = null;
			}
			
			mHighwayOverdriveSprites = null;
			
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mHighwayOverdriveViewport);							
			mHighwayOverdriveViewport = null;							
			
			// Must be the time system that Initialize registered this controller with.
			param_time_system1.UnRegister(mHighwayOverdriveController);
			mHighwayOverdriveController = null;							
			mHighwayOverdriveControllerSprite = null;
			mHighwayOverdriveKeyFrameSequence = null;
			
			StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mHighwayBkgViewport);
			mHighwayBkgViewport = null;
			
			for(i = 0; i < 5; i++)
			{	
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mRightLaneBGShapes[i]);
				mRightLaneBGShapes[i] = null;
			}
			
			mRightLaneBGShapes = null;
			
			for(i = 0; i < 5; i++)
			{	
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mLeftLaneBGShapes[i]);
				mLeftLaneBGShapes[i] = null;
			}
			
			mLeftLaneBGShapes = null;
			
			for(i = 0; i < 5; i++)
			{	
				StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCenterLaneShapes[i]);
				mCenterLaneShapes[i] = null;
			}
			
			mCenterLaneShapes = null;
			
			for(i = 0; i < mHighwayShapeColors.length; i++)
			{	
				mHighwayShapeColors[i] = null;
			}
			
			mHighwayShapeColors = null;
			
			for(i = 0; i < mHighwayBitmapMaps.length; i++)
			{	
				mHighwayBitmapMaps[i] = null;
			}
			
			mHighwayBitmapMaps = null;
		}
		
		super.Unload(param_time_system1);
	}

	@Override
	public final void OnOverdriveActivated(boolean start_anim, boolean anim_in) {
		// The countdown is set before the cheat check, so it runs even when no animation starts;
		// OnTime then only decrements it.
		mOverdriveActivationTimeRemaining = 600;
		ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
		
		if(application.mImpl.mCheatContainer[29].IsActivated())
			return;
		
		// The activation time system was created paused and out of global time; both change here,
		// so its controller plays from the time system's current time.
		StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mOverdriveActivationTS);
		mOverdriveActivationTS.mPaused = false;
		
		// This flag makes OnTime copy the controller sprite's frame to the pattern sprites until
		// the over countdown finishes.
		mHighwayOverdriveIsPlaying = true;
		StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetHighwayOverdrivePatternVisibility_SB(true, this);
		StaticHost0.ca_lanredex_flight_HighwayNormalVisual_StartHighwayOverdriveFlash_SB(start_anim, anim_in, this);
	}

	@Override
	public final void OnOverdriveOver$25decb5() {
		// 600 matches the last key frame time of the closing sequence; OnTime finishes the
		// animation when this runs out.
		mOverdriveOverTimeRemaining = 600;
		
		ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
		
		if(application.mImpl.mCheatContainer[29].IsActivated())
			return;
		
		// This only starts the closing animation; the pattern stays visible until the countdown
		// ends in OnTime.
		StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mOverdriveOverTS);
		mOverdriveOverTS.mPaused = false;
	}

	@Override
	public final void OnTime(int  time, int  delta) {
		// Both countdowns still decrease while cheat 29 is active, but the time systems are
		// touched only when it is not.
		if(mOverdriveActivationTimeRemaining > 0)
		{
			mOverdriveActivationTimeRemaining -= delta;
			ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
			
			if(!application.mImpl.mCheatContainer[29].IsActivated() && mOverdriveActivationTimeRemaining <= 0)
			{
				// Forcing time 600 puts the viewport at the last key frame even when ticks
				// overshot, before the system is reset, paused and removed from global time.
				mOverdriveActivationTS.OnTime(0, 600);
				mOverdriveActivationTS.mTotalTime = 0;
				mOverdriveActivationTS.mPaused = true;
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mOverdriveActivationTS);
			}
		}
		
		if(mOverdriveOverTimeRemaining > 0)
		{
			mOverdriveOverTimeRemaining -= delta;
			ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
			
			if(!application.mImpl.mCheatContainer[29].IsActivated() && mOverdriveOverTimeRemaining <= 0)
			{
				// The pattern is hidden and frame copying stops only when the closing animation
				// finishes, not when it starts.
				mHighwayOverdriveIsPlaying = false;
				StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetHighwayOverdrivePatternVisibility_SB(false, this);
				mOverdriveOverTS.OnTime(0, 600);
				mOverdriveOverTS.mTotalTime = 0;
				mOverdriveOverTS.mPaused = true;
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mOverdriveOverTS);
				// Restores the viewport's height to this component's height, its top to 0 and its
				// offset to 0, undoing the closing animation's move and shrink.
				StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mHighwayOverdriveViewport.mRect_width, mRect_height, mHighwayOverdriveViewport);
				StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mHighwayOverdriveViewport.mRect_left, (short)0, mHighwayOverdriveViewport);
				StaticHost0.ca_lanredex_flight_Viewport_OffsetTo_SB((short)0, (short)0, mHighwayOverdriveViewport);
			}
		}
		
		ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
		
		if(!application.mImpl.mCheatContainer[29].IsActivated())
		{

			// Each step lasts 100 units: step s+1 is shown when the time is strictly between
			// (s+1)*100 and (s+2)*100 and steps remain.
			if (mIsAnimRunning) 
			{
				mCurrentAnimTime += delta;
				
				// E.g. with three steps starting at step 0: time 150 shows entry 1, time 250 shows
				// entry 2, and the first time above 300 shows entry 3 and stops.
				if(mCurrentAnimTime > (mAnimCurrentStep+1)*100 &&
				   mCurrentAnimTime < (mAnimCurrentStep + 2)*100 &&
				   mNbAnimSteps > mAnimCurrentStep+1)
				{
					StaticHost0.ca_lanredex_flight_HighwayNormalVisual_ShowNextAnimStep_SB(mColorAnimSteps[mAnimCurrentStep+1], this);
					++mAnimCurrentStep;
				}
				else
				{
					// A tick longer than one step can jump past the window; the step index is then
					// resynced to time/100, capped at mNbAnimSteps, without showing anything.
					if(delta > 100)
					{
						int  tmp_anim_step = mCurrentAnimTime/100;
						mAnimCurrentStep = tmp_anim_step < mNbAnimSteps?tmp_anim_step:mNbAnimSteps;
					}
				}
				
				// Past the last window, the final entry is shown once and the animation ends, so a
				// skipped step still ends on the right value.
				if(mCurrentAnimTime > mNbAnimSteps*100)
				{
					StaticHost0.ca_lanredex_flight_HighwayNormalVisual_ShowNextAnimStep_SB(mColorAnimSteps[mNbAnimSteps], this);
					mIsAnimRunning = false;
				}
			}
			
			if(mHighwayOverdriveIsPlaying)
			{
				int  i;
				
				// The controller sprite's frame is the base: sprites 0..4 and their mirrored twins
				// 5..9 show base + 0 … base + 4.
				int  base_sprite_index = mHighwayOverdriveControllerSprite.mCurrentFrame;
				
				// -------------------------
				// both halves follow the frame driven by the controller sprite
				for(i = 0; i < 5*2; i++)
				{
					if(i < 5)
						StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(base_sprite_index + i*1, mHighwayOverdriveSprites[i]);
					else
						StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(base_sprite_index + (i-5)*1, mHighwayOverdriveSprites[i]);							
				}
			}
		}
	}
	
	@Override
	public final void OnDanger() {
		if(!((ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
		{
			// Step values 0 → 1 → 2 → 3; OnExitDanger plays the same list in reverse.
			mColorAnimSteps[0] = 0;		mColorAnimSteps[1] = 1;		mColorAnimSteps[2] = 2;		mColorAnimSteps[3] = 3;
			mNbAnimSteps = 3;
			StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(this);
		}
		// The line color is set even with cheat 29 active; danger uses index 2, and both exit
		// handlers go back to 0.
		StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(2, this);
	}

	@Override
	public final void OnOverdriveAccumulated(boolean start_anim, boolean anim_in) {
		ca.lanredex.flight.GameApp application = (ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
		
		// Only the flash starts; unlike activation, the pattern and the time systems are left
		// unchanged.
		if(!application.mImpl.mCheatContainer[29].IsActivated())
		{
			StaticHost0.ca_lanredex_flight_HighwayNormalVisual_StartHighwayOverdriveFlash_SB(start_anim, anim_in, this);
		}
	}
	
	@Override
	public final void OnExitDanger() {
		if(!((ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
		{
			// Reverse of the OnDanger steps, ending on value 0.
			mColorAnimSteps[0] = 3;		mColorAnimSteps[1] = 2;		mColorAnimSteps[2] = 1;		mColorAnimSteps[3] = 0;
			mNbAnimSteps = 3;
			StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(this);
		}
		StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(0, this);
	}

	@Override
	public final void OnBaseGroove() {
		if(!((ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
		{
			// Starts from value 0 and moves through 4, 5 and 6; OnExitBaseGroove runs the same
			// list backwards.
			mColorAnimSteps[0] = 0;		mColorAnimSteps[1] = 4;		mColorAnimSteps[2] = 5;		mColorAnimSteps[3] = 6;
			mNbAnimSteps = 3;
			StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(this);
		}
		StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(1, this);
	}

	@Override
	public final void OnExitBaseGroove() {
		if(!((ca.lanredex.flight.GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[29].IsActivated())
		{
			// Reverse of the OnBaseGroove steps, ending on value 0.
			mColorAnimSteps[0] = 6;		mColorAnimSteps[1] = 5;		mColorAnimSteps[2] = 4;		mColorAnimSteps[3] = 0;
			mNbAnimSteps = 3;
			StaticHost0.ca_lanredex_flight_HighwayNormalVisual_SetAnimation_SB(this);
		}
		StaticHost0.ca_lanredex_flight_HighwayVisual_SetHighwayLinesColor_SB(0, this);
	}

}
