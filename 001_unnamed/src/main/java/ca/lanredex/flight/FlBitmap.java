package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public abstract class FlBitmap
{
	public static final byte typeNumber = (byte)21;
	/**
	 * GetTypeID returns this value, so a subclass that does not override it reports 21.
	 */
	public static final byte typeID = typeNumber;
	public static final boolean supportsDynamicSerialization = true;
	/**
	 * objectType is ignored. A null inObject is returned as null, and any object that is not an
	 * FlBitmap throws ClassCastException.
	 */
	public static FlBitmap Cast(Object inObject, FlBitmap objectType) { return (FlBitmap)inObject; }
	public byte GetTypeID() { return typeID; }
	/**
	 * This always returns null.
	 */
	public static Class AsClass() { return null; }

	public FlBitmap()
	{
        // Both objects exist from construction, so SetColorKey can write into mColorKey without a
        // null check.
        mPower2Size = new Vector2_short();
        mColorKey = new FlColor();
	}

	public void destruct() {}

	/**
	 * Width and height report the logical data size, not the padded size.
	 */
	public short GetWidth() { return mDataWidth; }
	public short GetHeight() { return mDataHeight; }
	public short GetDataWidth() { return mDataWidth; }
	public short GetDataHeight() { return mDataHeight; }
	public short GetPaddedWidth() { return mPaddedWidth; }
	public short GetPaddedHeight() { return mPaddedHeight; }
	/**
	 * No scaling is applied here: the scaled getters return the same values as the unscaled ones.
	 */
	public short GetScaledDataWidth() { return GetDataWidth(); }
	public short GetScaledDataHeight() { return GetDataHeight(); }
	public short GetScaledPaddedWidth() { return GetPaddedWidth(); }
	public short GetScaledPaddedHeight() { return GetPaddedHeight(); }

	// The SetSize method prepares the bitmap for the specified size.
	public abstract void SetSize(short inWidth, short inHeight);
	// The Clone method replaces the current bitmap with a new bitmap containing a copy of the specified bitmap pixels.
	public abstract void Clone(FlBitmap inBitmap);
	// The Duplicate method duplicates a bitmap into the current one. In other words, we will have two bitmap pointers referencing the same bitmap data.
	public abstract void Duplicate(FlBitmap inBitmap);

	// The GetRGB method writes to the specified destination buffer the area (inLeft, inTop) bounded by (inWidth x inHeight).
	public abstract void GetRGB(int[] outData, int inOutOffset, int inScanLength, int inLeft, int inTop, int inWidth, int inHeight, int inPixelFormat);

	// The GetPalette method returns the palette currently used by this bitmap or a NULL pointer if this bitmap is not based on a palette.
	public abstract FlPalette GetPalette();
	// The SetPalette method replaces the bitmap palette with the specified one.
	public abstract void SetPalette(FlPalette inPalette);
	
	// The GetImageSize method returns the image size of this bitmap in bytes (the size it needs to be saved in an image file).
	public int GetImageSize() { return 0;}

	public void PushBitmapInVideoMemory()
	{
		// The whole bitmap is drawn with its top-left at (0, 0) in the main display context,
		// drawing over whatever that context holds in that area.
		FlDisplayManager.GetMainDisplayContext().DrawAbsoluteBitmap(this, 0, 0);
	}

	// The OnSerialize notification indicates that we're supposed to save this object.
	public void OnSerialize(Package ioPackage) {}
	
	// Customized Bitmap Filter Flags
	public static final int FlBitmapFilterNearest  = 0;
	public static final int FlBitmapFilterLinear   = 1;
	
	// The GetBitmapFilter method returns a pixel filtering method that must be applied when the screen bitmap data is modified or rescaled by the current bitmap.
	public int GetBitmapFilter() { return mBitmapFilter; }
	// The SetBitmapFilter method sets a pixel filtering method that must be applied when the current bitmap data is modified or rescaled.
	public void SetBitmapFilter(int inBitmapFilter) { mBitmapFilter = inBitmapFilter; }
	
	// The GetFlags method returns the flags associated with this bitmap.
	public int GetFlags() { return mFlags; }
	// The SetFlags method sets the flags for this bitmap.
	public void SetFlags(int inFlags) { mFlags = inFlags; }

	// Stores the pixel format (source format if translating while Blitting).
	public int GetPixelFormat() { return (int)((mFlags & PIXEL_FORMAT_MASK)); }
	/**
	 * Only the low 16 bits are cleared before the OR, so inPixelFormat must fit in 0x0000FFFF. Any
	 * higher bit would switch on one of the flag bits defined below.
	 */
	public void SetPixelFormat(int inPixelFormat) { mFlags &= ~PIXEL_FORMAT_MASK; mFlags |= inPixelFormat; }

	// Set to true if there is a color key. If so, the color key is used to treat pixels of that very color as transparent.
	public void SetIsColorKeyed(boolean inIsColorKeyed) { if (inIsColorKeyed) mFlags |= IS_COLOR_KEYED_MASK; else mFlags &= ~IS_COLOR_KEYED_MASK;}
	/**
	 * Each flag setter sets or clears only its own bit, so flags and the pixel format can be
	 * changed independently in any order.
	 */
	public boolean IsColorKeyed() { return (boolean)((mFlags & IS_COLOR_KEYED_MASK) != 0); }

	// Set to true if we have repalettized this bitmap.
	public void SetIsRepalettized(boolean inIsRepalettized) { if (inIsRepalettized) mFlags |= IS_REPALETTIZED_MASK; else mFlags &= ~IS_REPALETTIZED_MASK;}
	public boolean IsRepalettized() { return (boolean)((mFlags & IS_REPALETTIZED_MASK) != 0); }

	// Set to true if this bitmap's transparency is additive transparency.
	public void SetIsAdditiveTransparency(boolean inIsAdditiveTransparency) { if (inIsAdditiveTransparency) mFlags |= IS_ADDITIVE_MASK; else mFlags &= ~IS_ADDITIVE_MASK;}
	public boolean IsAdditiveTransparency() { return (boolean)((mFlags & IS_ADDITIVE_MASK) != 0); }

	// Set to true if this bitmap's transparency is screen transparency.
	public void SetIsScreenTransparency(boolean inIsScreenTransparency) { if (inIsScreenTransparency) mFlags |=  IS_SCREEN_MASK; else mFlags &= ~IS_SCREEN_MASK;}
	public boolean IsScreenTransparency() { return (boolean)((mFlags & IS_SCREEN_MASK) != 0); }

	// Set to true if this bitmap's transparency is multiplicative transparency.
	public void SetIsMultiplicativeTransparency(boolean inIsMultiplicativeTransparency) { if (inIsMultiplicativeTransparency) mFlags |=  IS_MULTIPLICATIVE_MASK; else mFlags &= ~IS_MULTIPLICATIVE_MASK;}
	public boolean IsMultiplicativeTransparency() { return (boolean)((mFlags & IS_MULTIPLICATIVE_MASK) != 0); }

	// Set to true if flipping this bitmap requires flipping the pixel index data instead of the referenced palette independently. Used for bitmap fonts and bitmap animations.
	public void SetIsOnlyFlippingRepalettized(boolean inIsOnlyFlippingRepalettized) { if (inIsOnlyFlippingRepalettized) mFlags |= IS_REPAL_FLIPPED_MASK; else mFlags &= ~IS_REPAL_FLIPPED_MASK;}
	public boolean IsOnlyFlippingRepalettized() { return (boolean)((mFlags & IS_REPAL_FLIPPED_MASK) != 0); }

	// Will provide a bitmap copy in which the X axis has been inverted.
	public void SetIsFlippingX(boolean inIsFlippingX) { if (inIsFlippingX) mFlags |= IS_FLIPPED_X_MASK; else mFlags &= ~IS_FLIPPED_X_MASK;}
	public boolean IsFlippingX() { return (boolean)((mFlags & IS_FLIPPED_X_MASK) != 0); }

	// Will provide a bitmap copy in which the Y axis has been inverted.
	public void SetIsFlippingY(boolean inIsFlippingY) { if (inIsFlippingY) mFlags |= IS_FLIPPED_Y_MASK; else mFlags &= ~IS_FLIPPED_Y_MASK;}
	public boolean IsFlippingY() { return (boolean)((mFlags & IS_FLIPPED_Y_MASK) != 0); }

	// Will provide a bitmap copy in which both X and Y axis have been inverted.
	public void SetIsFlippingXY(boolean inIsFlippingXY) { if (inIsFlippingXY) mFlags |= IS_FLIPPED_XY_MASK; else mFlags &= ~IS_FLIPPED_XY_MASK;}
	public boolean IsFlippingXY() { return (boolean)((mFlags & IS_FLIPPED_XY_MASK) != 0); }
	
	// The HasAlpha method returns true if the Alpha components of the pixels are relevant.
	public boolean HasAlpha()	{ return FlPixelFormat.HasAlpha(GetPixelFormat()); }

	// Color used to make parts of the bitmap transparent.
	public FlColor GetColorKey() { return mColorKey; }
	/**
	 * The existing mColorKey object is updated rather than replaced. A reference obtained earlier
	 * from GetColorKey sees the new color.
	 */
	public void SetColorKey(FlColor inColor) { mColorKey.Assign(inColor); }

	// Returns true if this bitmap doesn't need more than a no fail warning if its bitmap data can't be loaded.
	public boolean IsDynamic() { return mIsDynamic; }

	// The GetBytesPerLine method returns the number of bytes stored per line equals bitmapWidth * nbr of bytes per pixel.
	public int GetBytesPerLine()
	{	int theBytesPerLine;
		
		// The per-line size depends on mIsFlipping, not only on the pixel format. While flipping,
		// it is width times the format's bytes per pixel. Otherwise it is always 4 bytes per
		// pixel, so a 10-pixel-wide bitmap gives 40 whatever its format.
		if (mIsFlipping)
			theBytesPerLine = mDataWidth * FlPixelFormat.GetBytesPerPixel(GetPixelFormat());
		else
			theBytesPerLine = mDataWidth * 4;				// After bitmap loading flattened versions are stored in an ARGB format
		
		return theBytesPerLine;
	}
	/**
	 * Each flag owns one bit from bit 17 to bit 25, above the 16-bit pixel format field; bit 16 is
	 * unused. A new mask must not overlap PIXEL_FORMAT_MASK or another flag.
	 */
	public static final int IS_SCREEN_MASK                = 0x02000000;
	public static final int IS_MULTIPLICATIVE_MASK        = 0x01000000;
	public static final int IS_REPAL_FLIPPED_MASK         = 0x00800000;
	/**
	 * XY is a separate bit. Setting both the X and Y flags does not make IsFlippingXY true, and
	 * the reverse holds too.
	 */
	public static final int IS_FLIPPED_XY_MASK            = 0x00400000;
	public static final int IS_FLIPPED_Y_MASK             = 0x00200000;
	public static final int IS_FLIPPED_X_MASK             = 0x00100000;
	public static final int IS_ADDITIVE_MASK              = 0x00080000;
	public static final int IS_REPALETTIZED_MASK          = 0x00040000;
	public static final int IS_COLOR_KEYED_MASK           = 0x00020000;

	// Pixel format mask.
	public static final int PIXEL_FORMAT_MASK                             = 0x0000FFFF;

	/**
	 * The data size can be smaller than the padded size below.
	 */
	public short mDataWidth;			// Logical width (the data width when using an image's data).
	public short mDataHeight;			// Logical height (the data height when using an image's data).
	public short mPaddedWidth;			// Real width (the padded width when using a PNG frame/strip).
	public short mPaddedHeight;			// Real height (the padded height when using a PNG frame/strip).
	public FlColor mColorKey;
	public Vector2_short mPower2Size;
	public int mFlags;

	public boolean mIsDynamic;
	public byte[] mData = null;
	public boolean mIsFlipping;
	
	/**
	 * Filtering starts as nearest unless SetBitmapFilter is called.
	 */
	public int mBitmapFilter = FlBitmapFilterNearest; 

	public FlBitmap mFlippedXBitmap;
	public FlBitmap mFlippedYBitmap;
	public FlBitmap mFlippedXYBitmap;
	
	public int[] mInflatedData = null;

    public abstract Image getImage();

};	// class FlBitmap
