/*
 * wrapLines fills lineStarts (one entry per line plus the text end) and lineWidths, then sets the
 * box height. setText, setStyle, readState and a change of box width rerun it. render walks these
 * arrays from maxLine and draws only the lines that meet the renderer's clip. Unwrapped text stays
 * one line, and updateFocus measures its width into lineWidths[0].
 */
package ca.lanredex.flight;

// Text widget that can wrap its text over several lines. Lines break
// at spaces and at the bytes 29 and 31; byte 13 forces a break.
// Without wrapping the text is drawn as one line.
public final class WrappedText extends Widget
{
	public final void onSizeChanged()
	{
		// Only a width change triggers a rewrap. wrapLines records the width it used in wrapWidth,
		// so repeated calls at the same width do nothing.
		if ( this.wrapped && this.wrapWidth != this.boxWidth )
		{
			this.wrapLines();
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------

	
	public final void setText( ByteString s )
	{
		this.text	= s;
		
		
		// Wrapping runs before updateFocus because updateFocus sizes its width array from
		// lineCount, which wrapLines sets.
		this.wrapLines();
	
	
		if ( !this.wrapped )
		{
			this.updateFocus( true );
		}
	
	
		if ( 0 >= this.lineCount && this.lineCount > 0 )
		{
			this.maxLine = (short)( this.lineCount - 1 );
		}
		else
		{
			this.maxLine = 0;
		}
	
	
		this.updateClip();
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void setStyle( TextLayout style) 
	{
		// The layouts are compared by reference, so setting the same layout again skips the rewrap
		// and the clip update.
		if ( this.style != style )
		{
			this.style = style;
		
		
			this.wrapLines();
		
		
			if ( !this.wrapped )
			{
				this.updateFocus( true );
			}
			
			
			this.updateClip();
		}
	}
	
	// -----------------------------------------------------------

	
	public final void render( TileRenderer renderer )
	{
		final ByteString	text	= this.text;
		final TextLayout 	style 	= this.style;
	
	
		// Nothing is drawn for empty text or while no layout is set.
		if ( !text.isEmpty() && style != null )
		{
			if ( this.wrapped && this.lineCount > 1 )
			{
				final short[]	starts		= this.lineStarts;
				final short		count		= this.lineCount;
				final short		x			= this.boxX;
				final short		y			= this.boxY;
				final short		width		= this.boxWidth;
				final short		height		= this.boxHeight;
				final short		first		= this.maxLine;
				final byte		align		= this.align;
				final short[]	widths		= this.lineWidths;
	
	
				int				lineHeight	= style.baseline();
				// Lines are stride apart: the baseline height plus the layout's style value.
				final int		stride		= lineHeight + style.style;
				final short		screenX		= (short)( x + renderer.offsetX );
				final short		originY		= renderer.offsetY;
				final short		screenY		= (short)( y + originY );
				// This is checked once, since every line spans the same horizontal range.
				final boolean	insideX		= screenX >= renderer.clipX && (short)( screenX + width - 1 ) <= (short)( renderer.clipX + renderer.clipWidth - 1 );
				final short		clipTop		= renderer.clipY;
				final short		clipBottom	= (short)( renderer.clipY + renderer.clipHeight - 1 );
				final short		boxBottom	= (short)( screenY + height - 1 );
				final int		hidden		= clipTop - screenY;
				int				line		= first;
				int				visibleTop	= screenY;
	
	
				// skip the lines above the clip
				if ( hidden > 0 )
				{
					visibleTop += hidden;
					// Example: baseline 10 and style 2 give stride 12, and hidden is 30. The first
					// line (10 high) and (30-10)/12 = 1 more line are skipped. Drawing starts two
					// lines down at offset 24, which still reaches into the clip at 30. From there
					// lineHeight becomes the full stride.
					if ( hidden > lineHeight )
					{
						line++;
						line += ( hidden - lineHeight ) / stride;
						lineHeight = stride;
					}
				}
	
	
				if ( line <= count - 1 )
				{
					short visibleBottom = boxBottom;
					if ( boxBottom > clipBottom )
					{
						visibleBottom = clipBottom;
					}
	
	
					final int	offset	= ( line - first ) * stride;
					// lineY is the box-relative y of the current line. top and bottom move the
					// clip back into the same unoffset coordinates so that they can be compared
					// with lineTop and lineEnd.
					short		lineY	= (short)( screenY - renderer.offsetY + offset );
					final int	top		= visibleTop - originY;
					final int	bottom	= visibleBottom - originY;
					int			lineTop	= y + offset;
					int			lineEnd	= lineTop + lineHeight;
	
	
					do
					{
						// lines that lie fully inside the clip are drawn unclipped
						renderer.drawing = insideX && lineTop >= top && lineEnd - 1 <= bottom;
						// A line's length is the gap to the next start, which is why lineStarts
						// carries one extra entry at the text end.
						final int length = starts[ line + 1 ] - starts[ line ];
						style.draw( renderer, text, (short)( x + Interpolator.interpolate( align, width, widths[ line ] ) ), lineY, starts[ line ], length );
						lineY += stride;
						line++;
						lineTop = lineEnd;
						lineEnd += stride;
					}
					while ( line < count && lineTop <= bottom );
	
	
					renderer.drawing = false;
				}
			}
			else
			{
				final short x		= this.boxX;
				final short y		= this.boxY;
				final short width	= this.boxWidth;
				final short height	= this.boxHeight;
				final int length = StringBytes.cstrLength( this.text.bytes );
				final short lineWidth = this.lineWidths[ 0 ];
	
	
				if ( text.bytes[ 0 ] != 0 )
				{
					final short screenX		= (short)( x + renderer.offsetX );
					final short screenY		= (short)( y + renderer.offsetY );
					final short clipX		= renderer.clipX;
					final short clipY		= renderer.clipY;
					final short clipWidth	= renderer.clipWidth;
					final short clipHeight	= renderer.clipHeight;
	
	
					// There are three cases: a box fully inside the clip is drawn with drawing
					// set, a box outside the clip is skipped, and a partly visible box is drawn
					// with drawing left false.
					if ( screenX >= clipX && screenY >= clipY && (short)( screenX + width - 1 ) <= (short)( clipX + clipWidth - 1 ) && (short)( screenY + height - 1 ) <= (short)( clipY + clipHeight - 1 ) )
					{
						renderer.drawing = true;
					}
					else if ( !ShortRect.overlaps( clipX, clipY, clipWidth, clipHeight, screenX, screenY, width, height ) )
					{
						return;
					}
	
	
					style.draw(	renderer,
									text,
									(short)( x + Interpolator.interpolate(	this.align,
																			width,
																			lineWidth ) ),
									y,
									0,
									length	);
					renderer.drawing = false;
				}
			}
		}
	}
	
	// -----------------------------------------------------------
	
	public final void onVisibilityChanged()
	{
		if ( this.visible && this.wrapped )
		{
			this.updateClip();
		}
	
	
		super.onVisibilityChanged();
	}
	
	// -----------------------------------------------------------
	
	// maps a raw index back to an index within the line and a line number
	public final ShortPair lineAt( int index )
	{
		short line = 0;
	
	
		if ( !this.wrapped )
		{
			return new ShortPair ( (short)index, (short)0 );
		}
	
	
		for ( ; line + 1 < this.lineCount && index >= this.lineStarts[ line + 1 ]; line++ )
		{
			;
		}
	
	
		if ( line == this.lineCount )
		{
			
			--line;
		}
	
	
		return new ShortPair (	(short)( index - this.lineStarts[ line ] ), // adjust to line
								(short)line );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void readState( ObjectReader reader )
	{
		super.readState( reader );
	
	
		this.text			= null;
		this.text			= (ByteString)reader.readObject( (byte) 14, false, false );
		this.style			= (TextLayout)reader.readObject( (byte) 7, false, false );
	
	
		this.align			= reader.readByte();
		// the stored line count is not used, the lines are computed again below
		reader.readShort();
		this.wrapped		= reader.readBoolean();
	
	
		// The wrap runs only after wrapped is read, because that flag decides between one line and
		// a full wrap.
		this.wrapLines();
	
	
		if ( !this.wrapped )
		{
			this.updateFocus( true );
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// splits the text into lines that fit the box width, then sets
	// the height from the number of lines
	private void wrapLines()
	{
		final short width = this.boxWidth;
		final TextLayout style = this.style;
	
	
		// With a zero box width or no layout, nothing is recomputed and the previous lines stay.
		if ( width != 0 && style != null )
		{
			if ( !this.wrapped )
			{
				this.lineCount = 1;
				return;
			}
	
	
			final ByteString text = this.text;
			short i = 0;
			short breakIndex = -1;
			int lineWidth = 0;
			int breakWidth = 0;
	
	
			// room for one line per character plus one
			final int capacity = StringBytes.cstrLength( text.bytes ) + 1;
			final short[] starts = new short[ capacity ];
			final short[] widths = new short[ capacity ];
	
	
			short fallbackIndex = -1;
			int fallbackWidth = 0;
			short count = 1;
			starts[ 0 ] = 0;
	
	
			byte c;
			while ( ( c = text.bytes[ i ] ) != 0 )
			{
				// space, 13 and 29 are break points; 31 is used only
				// when the line has no other break point
				if ( c == 13 || c == 32 || c == 29 )
				{
					breakIndex = i;
					breakWidth = lineWidth;
				}
				else if ( c == 31 )
				{
					fallbackIndex = i;
					fallbackWidth = lineWidth;
				}
	
	
				// Byte 13 always ends the line. Any other glyph is added if it fits or if the line
				// is still empty, so a glyph wider than the box gets a line of its own instead of
				// breaking forever. The fit test measures with the last argument true; the width
				// actually added uses false.
				if ( c != 13 && ( lineWidth == 0 || lineWidth + style.glyphWidth( c, lineWidth == 0, true ) <= width ) )
				{
					lineWidth += this.style.glyphWidth( c, lineWidth == 0, false );
				}
				else
				{
					byte last = 0;
	
	
					if ( breakIndex == -1 && fallbackIndex != -1 )
					{
						breakIndex = fallbackIndex;
						breakWidth = fallbackWidth;
					}
	
	
					// Example: the text overflows at i = 8 with no break point, so the line ends
					// at byte 7 and the next line starts at 8.
					if ( breakIndex == -1 )
					{
						// no break point on this line: break before the current character
						breakIndex = (short)( i - 1 );
						breakWidth = lineWidth;
						last = text.bytes[ breakIndex ];
					}
					else if ( breakIndex > 0 )
					{
						// When the break is at a space, the space belongs to neither line.
						// breakWidth was taken before the space was added, and the next line
						// starts right after it.
						last = text.bytes[ breakIndex - 1 ];
					}
	
	
					fallbackIndex = -1;
					fallbackWidth = 0;
	
	
					// The line's last glyph is re-measured in the true form used by the fit test,
					// replacing the width it was added with.
					breakWidth += style.glyphWidth( last, breakWidth == 0, true ) - style.glyphWidth( last, breakWidth == 0, false );
					widths[ count - 1 ] = (short)breakWidth;
					starts[ count++ ] = (short)( breakIndex + 1 );
	
	
					// continue after the break point
					i = breakIndex;
					breakIndex = -1;
					lineWidth = 0;
				}
	
	
				++i;
			}
	
	
			// copy the line data into arrays of the right size
			final short[] starts2 = new short[ count + 1 ];
			final short[] widths2 = new short[ count ];
	
	
			for ( int j=0 ; j<count ; j++ )
			{
				starts2[ j ] = starts[ j ];
				widths2[ j ] = widths[ j ];
			}
	
	
			if ( i > 0 )
			{
				final byte last = text.bytes[ i - 1 ];
				lineWidth += style.glyphWidth( last, lineWidth == 0, true ) - style.glyphWidth( last, lineWidth == 0, false );
			}
	
	
			// The terminator's index closes the last line, so render can take that line's length
			// as starts[count] - starts[count-1].
			starts2[ count ] = i;
			widths2[ count - 1 ] = (short)lineWidth;
	
	
			this.lineStarts = starts2;
			this.lineWidths = widths2;
			this.lineCount = count;
			this.wrapWidth = width;  // save the width this was wrapped with
			// Height is count-1 strides plus one baseline: 3 lines with baseline 10 and style 2
			// give 2*12 + 10 = 34.
			setSize( width, (short)( ( count - 1 ) * ( style.baseline() + style.style ) + style.baseline() ) );
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// measures the whole text as a single line
	public final void updateFocus( boolean withSpacing )
	{
		final TextLayout style = this.style;
		final ByteString text = this.text;
	
	
		// This is skipped for wrapped text until its lines exist. This class calls it only for
		// unwrapped text, and only index 0 of the new array is filled.
		if ( text != null && style != null && ( !this.wrapped || this.lineStarts != null ) )
		{
			final short[] widths = new short[ this.lineCount ];
			widths[ 0 ] = (short) style.measureRange( text, 0, StringBytes.cstrLength( text.bytes ), withSpacing );
			this.lineWidths = widths;
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public  byte				align				= 0;
	public 	TextLayout 			style;
	public 	ByteString			text				= new ByteString();
	public 	short[] 			lineStarts;
	public 	short[] 			lineWidths;
	public  boolean				wrapped;
	private short				wrapWidth;
	private short				maxLine;
	private short				lineCount			= 1;
}
