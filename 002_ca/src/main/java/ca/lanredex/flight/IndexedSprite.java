package ca.lanredex.flight;

/**
	 * \brief  Graphical representation of a sequence of images with a current frame index.
	 *
	 * Offers the same functionalities as the Sprite plus a current frame index.
	 * 
	 * When the IndexedSprite is resized, it uses the size of the current image to which it is set and 
	 * not the size of the other images of the bitmap map.
	 */
	public final class IndexedSprite extends Sprite {
		//Default constructor
		public IndexedSprite() {
			mValue = new   int[1];;
		};

		public final void OnSerialize(Package package_)
		{
		    mBitmap = null;// Initialize class members

		    super.OnSerialize(package_);
		    mBmpMap = FlBitmapMap.Cast$4864501b(package_.SerializePointer((byte)37, true, false));
		    mCurrentFrame = package_.SerializeIntrinsic$134621();
			
			// Apply the serialized frame, which also resizes the sprite to it
			SetCurrentFrame(mCurrentFrame);
		}

		public final void  SetBitmapMap(FlBitmapMap  bmpMap_)
		{
		    mBmpMap = bmpMap_;

		    // Reapplies the current frame so the sprite takes the new map's size. With a null map,
		    // frame and size stay as they were.
		    SetCurrentFrame(mCurrentFrame);
		}

		public final void  SetCurrentFrame(int currentFrame_)
		{
		    if (mBmpMap != null)
		    {
		        // The frame wraps modulo the bitmap count, so with 4 bitmaps frame 6 becomes 2. An
		        // empty map throws ArithmeticException here.
		        mCurrentFrame = currentFrame_ % mBmpMap.GetBitmapCount();

		        short width_ = mBmpMap.GetPublicSizeXAt(mCurrentFrame);
		        short height_ = mBmpMap.GetPublicSizeYAt(mCurrentFrame);

				// Size of Sprite is set
		        if (mTileInX)
		        {
		            width_ = mRect_width;
		        }
		        if (mTileInY)
		        {
		            height_ = mRect_height;
		        }
				
		        SetSize(width_, height_);
		    }
		}

		public final void  ControlValue(int parameterId_, boolean setAdaptedValue_, 
									   Controller controller_)
		{
		    // Parameter 7 is the frame index. All other parameters go to Sprite.
		    if (parameterId_ == 7) // custom parameter
		    {
		        if (setAdaptedValue_)
		        {
		            // mValue[0] is used here because only one value can be set
		            // at a time in IndexedSprite
		            controller_.GetControlledValue(mValue, 1);

		            SetCurrentFrame(mValue[0]);
		        }
		        else
		        {
		            controller_.SetRequestedValue(new   int[] { mCurrentFrame }, 1);
		        }
		    }
		    else
		    {
		        super.ControlValue(parameterId_, setAdaptedValue_, controller_);
		    }
		}
		public final void  OnDraw(DisplayContext displayContext_)
		{
		    // Without a bitmap map nothing is drawn.
		    if (mBmpMap == null)
		    {
		        return;
		    }

		    mBmpMap.DrawElementAt(mCurrentFrame, displayContext_, mRect_left,
		                          mRect_top, mRect_width, mRect_height, mFlipX,
		                          mFlipY, mTileInX, mTileInY);
		}
		//=======
		// DATA
		//=======
		public FlBitmapMap  mBmpMap;
		public  int  mCurrentFrame;
		public   int[]  mValue;
	}
