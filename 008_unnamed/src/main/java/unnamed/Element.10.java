package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.io.IOException;
import java.io.InputStream;

public final class Element
{
	public static boolean		globalFlag;
	public static short[]		shortTable;
	public short				originX;
	public static boolean[]		flagTable;
	public static String[][]	stringTable = null;
	public short				offsetX;
	public static int			globalValue;
	//number of entries in the index table kept in voiceCount[8]
	public static int			indexCount;
	public static boolean		globalState;
	public static int[]			intTable;
	public short				bottom;
	public static int			globalCounter;
	public short				height;
	//holds the default bounds in voiceCount[6]
	public static Element		template;
	public static J2MEApp		app;
	public short				soundO;
	public static Element		current2;
	public short				type;
	public int[]				values;
	public short				mode2;
	public static Thread[]		threads;
	public short				offsetY;
	public short				pieceCount;
	public short				active;
	public static int[]			intBuffer;
	public static J2MEApp		appInstance;
	public short				status;
	public short[]				voices;
	public Object[]				voiceCount;
	public short				level;
	public static Element		current;

	public static final void removeByte( byte value, Element owner )
	{
		Element buffer = (Element) owner.voiceCount[5];
		int length = strlen( (byte[]) buffer.voiceCount[0] );

		int index = 0;
		while ( true )
		{
			if ( index >= length )
			{
				index = -1;
				break;
			}
			if ( ( (byte[]) buffer.voiceCount[0] )[ index ] == value )
				break;
			index++;
		}

		final int removedIndex = index;

		// Only the first match before the terminator is removed. A byte that is not present leaves
		// both the buffer and the index table unchanged.
		if ( index >= 0 )
		{
			removeByteAt( index, (Element) owner.voiceCount[5] );

			// Stored positions after the removed byte move down by one so they still point at the
			// same bytes. For example, removing index 2 turns 5 into 4 and leaves 2 and 1
			// unchanged.
			for ( int i = 0; i < indexCount; i++ )
				if ( ( (int[]) owner.voiceCount[8] )[ i ] > removedIndex )
					( (int[]) owner.voiceCount[8] )[ i ]--;
		}
	}

	public static final void detach( Element child, Element owner )
	{
		acquireLock();
		// Only slot 0 is checked, and the check runs under the lock.
		for ( int i = 0; i < 1; i++ )
			if ( ( (Element[]) owner.voiceCount[1] )[ i ] == child )
			{
				( (Element[]) owner.voiceCount[1] )[ i ] = null;
				break;
			}
		releaseLock();
	}

	public static final void resetLink( Element owner )
	{
		Element link = (Element) owner.voiceCount[14];

		link.voiceCount[2] = null;
		link.values[0] = -1;

		dispatchKey( (Element) owner.voiceCount[14] );
		flush( (Element) owner.voiceCount[14] );
	}

	private static void clearBuffer( Element owner )
	{
		for ( int i = 0; i < ( (byte[]) owner.voiceCount[0] ).length; i++ )
			( (byte[]) owner.voiceCount[0] )[ i ] = 0;
	}

	private static void updateTag( Element element )
	{
		if ( element.type != 54 )
			return;

		if ( element.soundO != 0 && element.pieceCount != element.height )
			syncSelection( element );
	}

	public static void attachSlot( byte type, Element parent, Element node )
	{
		Element subNode = null;

		switch ( type )
		{
			case 1: subNode = (Element) node.voiceCount[6]; break;
			case 2: subNode = (Element) node.voiceCount[3]; break;
			case 3: subNode = (Element) node.voiceCount[4]; break;
			case 4: subNode = (Element) node.voiceCount[5]; break;
			case 7: subNode = (Element) node.voiceCount[7]; break;
			// For types other than 1, 2, 3, 4 and 7, subNode stays null when it is attached.
			default: break;
		}

		attachTo( new Element( parent, 114 ), subNode );
	}

	public static void sendCommand( Element owner )
	{
		J2MEApp.postCommand( (byte) 2, 183, owner );
	}

	public static final void applyAll( Element element, Element owner )
	{
		for ( int id = 0; id < 3; id++ )
			removeChild2( element, ( (Element[]) owner.voiceCount[16] )[ id ] );
	}

	private static void visitLeaves( Element owner )
	{
		// values[2] is the child count in voiceCount[3]. Type 76 children are treated as leaves
		// and everything else is descended into recursively.
		for ( int i = 0; i < owner.values[2]; i++ )
		{
			Element child = ( (Element[]) owner.voiceCount[3] )[ i ];

			if ( child.type != 76 )
				visitLeaves( child );
			else
				refreshEntries( child );
		}
	}

	public static final void setFixedPosition( short x, short y, Element owner )
	{
		( (int[]) owner.voiceCount[1] )[4] = x << 16;
		( (int[]) owner.voiceCount[1] )[5] = y << 16;
	}

	public static void flush( Element element )
	{
		if ( element.type != 66 )
		{
			element.pieceCount = 1;
			applyAll( element, getCurrent() );

			// Each element along the voiceCount[10] chain is reset and applied. Event 18 is sent
			// only by the last element, the one with no next link.
			if ( (Element) element.voiceCount[10] != null )
			{
				flush( (Element) element.voiceCount[10] );
				return;
			}

			sendEvent( 18, 0, getCurrent() );
			return;
		}

		prepare( element );

		if ( (Element) element.voiceCount[2] != null )
			J2MEApp.sendToTarget( element, 14, element.values[0], (Element) element.voiceCount[2] );
	}

	public static final void clearLeaves( Element owner )
	{
		for ( int i = 0; i < owner.values[2]; i++ )
		{
			Element child = ( (Element[]) owner.voiceCount[3] )[ i ];

			if ( child.type != 76 )
				visitLeaves2( child );
			else
				clearMarks( child );
		}
	}

	private static void visitLeaves2( Element owner )
	{
		clearLeaves( owner );
	}

	private static void applyFields( short mX, short mY, short sW, short sH, Element owner )
	{
		setFields( mX, mY, sW, sH, owner );
	}

	public static void setRowVisibility( int index, byte row, boolean visible, Element owner )
	{
		Element group = getSibling( 1, getChild( index, (Element) owner.voiceCount[5] ) );

		for ( int i = 0; i < group.values[1]; i++ )
		{
			Element leaf = getSibling( 0, getSibling( 0, getChild( i, group ) ) );

			if ( visible )
			{
				// Notes are picked as row * 3 + i, so row 2, item 1 uses entry 7.
				setNotes( ( (short[][]) ( (Element[]) owner.voiceCount[18] )[ owner.values[5] ].voiceCount[1] )[ row * 3 + (byte) i ], leaf );
				setVisible( true, leaf );
			}
			else
				setVisible( false, leaf );
		}
	}

	private static void layoutAll( boolean initLayout, Element container )
	{
		updateScroll( initLayout, container );

		if ( (Element) container.voiceCount[6] != null )
		{
			startAnimation( container );
			J2MEApp.applyRange( container.values[3], container.values[3], (Element) container.voiceCount[6] );
			releaseChild( container );
		}

		if ( (Element) container.voiceCount[4] != null )
		{
			refreshLink( container );
			J2MEApp.applyRange( container.values[0], container.values[0], (Element) container.voiceCount[4] );
			attachToRoot( container );
		}

		finishLayout( container );
	}

	public static void setTarget( Element target, int index, Element owner )
	{
		if ( owner.type != 66 )
		{
			owner.voiceCount[2] = target;
			owner.values[0] = index;
			return;
		}

		owner.voiceCount[2] = target;
		owner.values[0] = index;
	}

	public static final void setEnabledFlag( boolean val, Element owner )
	{
		// An event is posted only when the flag actually changes. Setting the same value again
		// does nothing.
		if ( ( val ? 1 : 0 ) != owner.status )
		{
			owner.status = (short) ( val ? 1 : 0 );

			J2MEApp.postEvent( owner, -125, val ? 1 : 0, owner );
		}
	}

	private static void refreshOrReset( boolean force, Element owner )
	{
		if ( force || (byte) owner.voices[0] != 7 )
		{
			setHidden( false, owner );
			setStyle( (byte) 7, owner );
			toggleState( owner );
		}
	}

	private static void closeStream( Element node )
	{
		try
		{
			( (InputStream) node.voiceCount[2] ).close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		// The slot is cleared even when close throws, so the next read opens a fresh stream.
		node.voiceCount[2] = null;
	}

	private static Element createArray( int idx, int screenCnt, int[] graphParam, boolean isShortSrc, Element owner )
	{
		Element newGraph = createNode( idx, (Element) owner.voiceCount[0] );
		newGraph.values[5] = screenCnt;

		newGraph.voiceCount[2] = new Element[newGraph.values[5]];

		for ( int i = 0; i < screenCnt; i++ )
		{
			Element child = getOrCreateChild( graphParam[i], isShortSrc, owner );
			( (Element[]) newGraph.voiceCount[2] )[ i ] = child;
		}

		return newGraph;
	}

	public static boolean trySetKind( byte key, Element props )
	{
		switch ( key )
		{
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			{
				Element b = (Element) props.voiceCount[14];

				// This leaves values[0] at -1 for key 7, 0 for key 3, 1 for key 4, 2 for key 5 and
				// 3 for key 8. Any other key changes nothing and returns false.
				b.values[0] = -2;
				b.values[0]++;

				if ( key != 7 )
				{
					b.values[0]++;
					if ( key != 3 )
					{
						b.values[0]++;
						if ( key != 4 )
						{
							b.values[0]++;
							if ( key != 5 )
								b.values[0]++;
						}
					}
				}

				props.voices[7] = key;
				return true;
			}

			default:
				return false;
		}
	}

	public static boolean applyTwoFlags( boolean flag1, boolean flag2, Element element )
	{
		Element entry = getOrCreateChild( 0, true, (Element) element.voiceCount[14] );
		boolean finished = hasFinished( entry );

		if ( finished )
		{
			Element link = (Element) takeObject( 0, entry );
			Element marker = (Element) takeObject( 1, entry );

			if ( flag1 )
			{
				// The link is re-pointed only when it does not already reference this element, so
				// the marker is updated only on a change.
				if ( (Element) link.voiceCount[1] != element )
				{
					setNext( element, link );
					setVisible( flag2, marker );
				}
			}
			else
			{
				setNext( null, link );
				setVisible( false, marker );
			}
		}

		// Returns true only when flag1 is set and the entry has finished.
		return flag1 && finished;
	}

	public static final Element getSibling( int index, Element parent )
	{
		// Index 0 returns the first child, and each further step follows the next-sibling link.
		// The index must be below the number of siblings, or the walk reaches null.
		Element cur = (Element) parent.voiceCount[3]; //first child of parent.

		for ( int n = 0; n < index; n++ )
			cur = (Element) cur.voiceCount[0]; //next sibling of current.

		return cur;
	}

	public static final void reset2( Element element )
	{
		// The previous grid is released before a new one replaces it.
		if ( (Element) element.voiceCount[1] != null )
		{
			J2MEApp.release( (Element) element.voiceCount[1] );
			element.voiceCount[1] = null;
		}

		element.mode2 = 1;
		element.level = 1;

		Element res = (Element) getCurrent().voiceCount[15];
		( (boolean[]) res.voiceCount[1] )[0] = false;
		( (boolean[]) res.voiceCount[1] )[1] = false;

		Element timer = (Element) res.voiceCount[4];
		int start = timer.values[0];
		timer.values[1] = start;

		Element location = (Element) element.voiceCount[0];
		setLocation( getPaletteEntry( element ), (short) 0, location );

		element.values[2] = 1023;
		element.values[3] = 0;
		element.height = 0;

		Element grid = createGrid( element.values[4], element.values[5], (int[]) element.voiceCount[2], (int[]) element.voiceCount[3] );
		element.voiceCount[1] = grid;
		element.values[0] = 0;
		element.values[6] = 0x80FF8080;
		recalculate( element );
	}

	public static final void setFields( short mX, short mY, short sW, short sH, Element owner )
	{
		// The region is invalidated with the old bounds and again with the new ones.
		invalidateRegion( owner );
		owner.mode2 = mX;
		owner.bottom = mY;
		owner.height = sW;
		owner.level = sH;
		updateTag( owner );
		invalidateRegion( owner );
	}

	public static void applyIndex( int level, Element owner )
	{
		if ( owner.type != 29 )
		{
			switchFrame( level, owner );
			return;
		}

		// For type 29 only levels 0 to 5 switch the frame and show voiceCount[19]. Object 8 is
		// shown only at level 7.
		if ( level >= 0 && level < 6 )
		{
			switchFrame( level, owner );
			setVisible( true, (Element) owner.voiceCount[19] );
		}
		else
			setVisible( false, (Element) owner.voiceCount[19] );

		Element e = (Element) takeObject( 8, (Element) owner.voiceCount[9] );
		setVisible( level == 7, e );
	}

	public static boolean isVisible( Element o )
	{
		// Hidden only when level is 0 and values[1] is non-zero.
		return !( ( o.level == 0 ) && ( o.values[1] != 0 ) );
	}

	public static final int getFirstShort( Element e )
	{
		return ( (short[]) ( (Element) e.voiceCount[0] ).voiceCount[1] )[0];
	}

	public static byte readByte( Element element )
	{
		switch ( element.type )
		{
			default:
				// the current resource is used up, move on to the next one
				if ( element.values[2] >= element.values[4] )
				{
					closeStream( element );
					element.values[0]++;
					openResource( element.values[0], element );
				}

				byte[] buffer = (byte[]) element.voiceCount[0];
				try
				{
					int read;
					do
					{
						read = ( (InputStream) element.voiceCount[2] ).read( buffer, 0, 1 );
					}
					while ( read == 0 );

					if ( read < 0 )
						throw new IOException();
				}
				catch ( IOException e ) {}

				element.values[2]++;
				return buffer[0];

			case 113:
				return readByte( (Element) element.voiceCount[1] );

			case 80:
				// Reads from the in-memory array at values[1] and advances that position. Reading
				// past the end throws ArrayIndexOutOfBoundsException.
				return ( (byte[]) element.voiceCount[0] )[ element.values[1]++ ];
		}
	}

	public static final void sendEvent( int channel, int offset, Element owner )
	{
		// owner only gates the event. The event itself always goes to the current element's
		// voiceCount[4].
		if ( owner.voices[5] != 0 )
		{
			Element timingElement = (Element) getCurrent().voiceCount[4];
			J2MEApp.postEvent( timingElement, channel, offset, timingElement );
		}
	}

	public static final boolean setFlags( short mask, Element owner )
	{
		// Bits 0 to 9 of mask are used, and a set bit hides the matching entry in all three
		// arrays.
		for ( int b = 0; b < 10; b++ )
		{
			boolean visible = true;
			if ( testBit( mask, b ) )
				visible = false;

			setVisible( visible, ( (Element[]) owner.voiceCount[12] )[ b ] );
			setVisible( visible, ( (Element[]) owner.voiceCount[11] )[ b ] );
			setVisible( visible, ( (Element[]) owner.voiceCount[7] )[ b ] );
		}
		return true;
	}

	public static void layoutItem( Element item )
	{
		item.soundO = 0;

		setLocation( getPaletteEntry( item ), getLength( item ), (Element) item.voiceCount[0] );

		J2MEApp.applyStyle( getPaletteEntry( item ), getRowHeight( item ), readLevel( item ), fromByteScale( getActiveSize( item ) & 0xFF ),
				(Element) item.voiceCount[0] );

		// values[0] of 5 marks an item already laid out. In that case event 26 is sent only when
		// height is non-zero, and event 12 is not sent again.
		if ( 5 == item.values[0] && 1 != resolveTarget( item ).values[3] )
		{
			if ( 5 == item.values[0] && item.height != 0 )
				sendEvent( 26, 0, getCurrent() );
			return;
		}

		item.values[0] = 5;
		sendEvent( 12, 0, getCurrent() );
	}

	private static void ensureCapacity( int size, Element owner )
	{
		if ( size + 1 > ( (byte[]) owner.voiceCount[0] ).length )
		{
			byte[] src = (byte[]) owner.voiceCount[0];
			// grow to the next multiple of 8
			owner.voiceCount[0] = new byte[ ( ( size + 1 >> 3 ) + 1 ) << 3 ];
			byte[] dst = (byte[]) owner.voiceCount[0];

			// copy up to and including the terminating zero
			for ( int i = 0; ; i++ )
			{
				byte b = src[i];
				dst[i] = b;
				if ( b == 0 )
					return;
			}
		}
	}

	public static final byte getCurrentByte( Element item )
	{
		// A non-zero status selects voices[1] instead of voices[0].
		if ( item.status != 0 )
			return (byte) item.voices[1];

		return (byte) item.voices[0];
	}

	public static void move( short dx, short dy, Element element )
	{
		short type = element.type;
		// Types 60 and 17 shift offsetX and offsetY without invalidating. All other types add dx
		// to offsetY and dy to originX, then invalidate.
		if ( type != 60 && type != 17 )
		{
			element.offsetY += dx;
			element.originX += dy;
			invalidateRegion( element );
			return;
		}

		element.offsetX += dx;
		element.offsetY += dy;
	}

	public static void setActive3( boolean active, Element owner )
	{
		if ( active )
		{
			Element gameState = (Element) getCurrent().voiceCount[10];

			if ( 10 != gameState.values[0] && 13 != gameState.values[0] )
			{
				while ( ( (Element) gameState.voiceCount[0] ).level == 0 )
					flushOwner( gameState );
			}

			J2MEApp.runCommand( 9383, false, owner );

			if ( 13 == gameState.values[0] )
				dispatchAction( owner );

			updateNode( (Element) owner.voiceCount[21] );
			return;
		}

		markDone( (Element) owner.voiceCount[21] );
		createOverlay( owner );
		refreshNode( owner );
		resetPair( getNextTarget( owner ) );

		prepare( (Element) ( (Element) getCurrent().voiceCount[8] ).voiceCount[5] );
		stopPlayback();
	}

	public static int findIndex( short[] src, short numToFind, int floor, int shiftScale, Element elem )
	{
		if ( src[floor] == numToFind )
			return floor;

		int next;
		if ( src[floor] <= numToFind )
			next = floor + shiftScale;
		else
			next = floor - shiftScale;

		// The step halves on each call but never drops below 1, for example 8, 4, 2, 1, 1. The
		// search returns only once src holds numToFind at the probed index.
		int step = shiftScale / 2;
		if ( step == 0 )
			step++;

		return findIndex( src, numToFind, next, step, elem );
	}

	// draws the image tile by tile over the given area, clipped to the target's bounds
	public static void drawTiled( Element image, short tileWidth, short tileHeight, short marginX, short marginY, short srcX, short srcY,
			short maxWidth, short maxHeight, short startX, short startY, short areaWidth, short areaHeight, Element target )
	{
		short baseX = target.offsetX;
		short baseY = target.offsetY;
		short left = (short) ( startX + baseX );
		short top = (short) ( startY + baseY );
		int clipRight = target.bottom + target.soundO;
		int right = left + areaWidth;
		int clipBottom = target.height + target.mode2;
		int bottomEdge = top + areaHeight;

		if ( target.bottom > left )
			left = target.bottom;
		if ( target.height > top )
			top = target.height;
		if ( clipRight < right )
			right = clipRight;
		if ( clipBottom < bottomEdge )
			bottomEdge = clipBottom;

		short visibleWidth = (short) ( right - left );
		short visibleHeight = (short) ( bottomEdge - top );

		if ( visibleWidth > 0 )
		{
			if ( visibleHeight <= 0 )
				return;

			boolean fullHeight = startY + baseY == top && areaHeight == visibleHeight;

			int firstX = left - baseX;
			int lastX = (short) ( left + visibleWidth - 1 ) - baseX;
			int lastY = (short) ( top + visibleHeight - 1 ) - baseY;
			int drawnY = 0;
			int rowY = top - baseY;

			while ( rowY <= lastY )
			{
				int drawnX = 0;
				// Only the first row can start partway into a tile; every later row starts
				// tile-aligned. For example, with tileHeight 16, startY 0 and the clip starting at
				// row 5, the rows are 11, 16, 16 and so on, and the last row is cut to what
				// remains visible.
				int tileOffsetY = ( rowY - startY ) % tileHeight;
				short rowHeight = (short) ( tileHeight - tileOffsetY );
				short remainingY = (short) ( visibleHeight - drawnY );
				if ( rowHeight < remainingY )
					remainingY = rowHeight;
				rowHeight = remainingY;

				short drawHeight = (short) ( remainingY - marginY );
				if ( drawHeight >= maxHeight )
					drawHeight = maxHeight;

				int colX = firstX;
				while ( colX <= lastX )
				{
					// The same applies per column: with tileWidth 16 and a clip starting 5 columns
					// in, the first column is 11 wide and the rest are 16 until the right clip.
					int tileOffsetX = ( colX - startX ) % tileWidth;
					short colWidth = (short) ( tileWidth - tileOffsetX );
					short remainingX = (short) ( visibleWidth - drawnX );
					if ( colWidth < remainingX )
						remainingX = colWidth;
					colWidth = remainingX;

					short drawWidth = (short) ( remainingX - marginX );
					if ( drawWidth >= maxWidth )
						drawWidth = maxWidth;

					// The target's active field is set to 1 only while drawing a whole tile, and
					// only when no vertical clipping took place. It is reset to 0 after the loops
					// so later draws never inherit it.
					boolean wholeTile = fullHeight && colX >= firstX && colX + tileWidth < lastX && tileOffsetX == 0;
					target.active = (short) ( wholeTile ? 1 : 0 );

					drawRegion( image, (short) ( colX + marginX ), (short) ( rowY + marginY ), (short) ( srcX + tileOffsetX ),
							(short) ( srcY + tileOffsetY ), drawWidth, drawHeight, target );

					colX += colWidth;
					drawnX += colWidth;
				}

				rowY += rowHeight;
				drawnY += rowHeight;
			}

			target.active = 0;
		}
	}

	private static void releaseBuffersInternal( Element element )
	{
		Element owner = getCurrent();

		if ( ( (Element) owner.voiceCount[13] ).active != 0 )
		{
			J2MEApp.releaseResource( (Element) owner.voiceCount[13] );
			( (Element) owner.voiceCount[13] ).active = 0;
		}

		if ( ( (Element) owner.voiceCount[13] ).level != 0 )
			flushQueue( owner );
	}

	public static String getMimeType( Element a )
	{
		// Only type 102 reports "Undefined".
		if ( a.type != 102 )
			return "audio/midi";

		return "Undefined";
	}

	public static final void releaseChildren( Element owner )
	{
		for ( int i = 0; i < 2; i++ )
		{
			if ( ( (Element[]) owner.voiceCount[0] )[ i ] != null )
			{
				J2MEApp.release( ( (Element[]) owner.voiceCount[0] )[ i ] );
				( (Element[]) owner.voiceCount[0] )[ i ] = null;
			}
		}
	}

	public static final void loadData( Element source, byte[] resId, Element target )
	{
		copyString( (byte[]) source.voiceCount[0], resId, target );
		target.voiceCount[0] = null;
	}

	public static final void linkSlot( Element target, int slot, Element value )
	{
		linkRange( target, ( (Element[]) value.voiceCount[16] )[ slot ] );
	}

	public static void prepare( Element element )
	{
		switch ( element.type )
		{
			case 76:
				element.values[2] = 0;
				element.level = 1;
				break;

			case 66:
				releaseCurrent( -1, element );
				break;

			case 40:
				if ( (Element) element.voiceCount[0] == null )
					break;

				// Every path out of this case releases the outer lock once. The nested acquire and
				// release only surround the read of mode2.
				acquireLock();

				if ( !checkPending( element ) )
				{
					acquireLock();
					short mode = element.mode2;
					releaseLock();

					if ( mode == 0 )
					{
						releaseLock();
						break;
					}
				}

				applyPending( element );
				releaseLock();
				break;

			default:
				// The linked element's target and index are cleared before it is prepared.
				Element e = (Element) element.voiceCount[5];
				e.voiceCount[2] = null;
				e.values[0] = -1;
				prepare( (Element) element.voiceCount[5] );
		}
	}

	public static void configure( int a1, int a2, int a3, Element owner )
	{
		if ( owner.type != 41 )
		{
			adjustOffsets( a1, a2, a3, owner );
			return;
		}

		adjustOffsets( a1, a2, a3, owner );

		// For type 41, values[9] is cleared after adjusting, but only when height is non-zero.
		if ( owner.height != 0 )
			owner.values[9] = 0;
	}

	public static final void buildTable( boolean isDX, Element owner )
	{
		Element dataElm = (Element) owner.voiceCount[2];
		Element domainElm = (Element) owner.voiceCount[3];

		// Nothing is built when domain or data is missing, or when soundO is set without
		// voiceCount[4].
		if ( ( domainElm == null ) || ( dataElm == null ) || ( ( owner.soundO != 0 ) && ( (short[]) owner.voiceCount[4] == null ) ) )
			return;

		short[] t = new short[owner.originX];

		int offs = createTable( domainElm, 0, strlen( (byte[]) domainElm.voiceCount[0] ), isDX, dataElm );
		t[0] = (short) offs;

		owner.voiceCount[5] = t;
	}

	public static short getLength( Element e )
	{
		if ( e.type != 27 )
			return resolveTarget( e ).level;

		return ( e.height != 0 ) ? (short) e.values[2] : getLength( (Element) e.voiceCount[1] );
	}

	public static Element createLabel( int channel, Element parent )
	{
		switch ( channel )
		{
			case -1: return fromString( " " );
			case 10: return fromString( "X" );
			case 11: return fromString( "/" );
			case 12: return new Element( (Element) takeObject( 21, (Element) parent.voiceCount[9] ), 114 );
			default: return new Element( channel, 114 );
		}
	}

	private static void setShortAt( int layout, int delta, Element e )
	{
		e.values[1] = 0;
		( (short[]) e.voiceCount[7] )[ layout ] = (short) delta;
	}

	private static void initialize( Element body )
	{
		clearAll( body );
		body.offsetX = -1;
		body.voiceCount[7] = new short[28];
		body.voices[3] = 0;
		body.voices[2] = 0;
		body.values[1] = 0;
		body.voices[0] = 1;
		body.voices[1] = 0;

		Element state = new Element( 76 );
		body.voiceCount[6] = state;
		current2.voiceCount[0] = body;
		body.voiceCount[4] = body;

		short[] bounds = (short[]) template.voiceCount[6];
		setFields( bounds[0], bounds[1], bounds[2], bounds[3], body );

		setShortAt( 20, 5, body );
		setShortAt( 25, 5, body );
		setShortAt( 27, 6, body );
		setShortAt( 26, 6, body );
	}

	private static void initBuffers( int size, Element owner )
	{
		setupBase( size, owner );

		owner.voiceCount[4] = new Element[3];
		owner.voiceCount[3] = new Element[2];
		owner.voiceCount[2] = new byte[6][];
	}

	public static final void resetHighlight( Element owner )
	{
		prepare( (Element) owner.voiceCount[12] );
		setColor( -65536, (Element) owner.voiceCount[12] );
		dispatchKey( (Element) owner.voiceCount[12] );
		releaseCurrent( 0, (Element) owner.voiceCount[11] );
	}

	public static void createOverlay( Element owner )
	{
		Element overlay = newOverlay( getCurrent() );
		owner.voiceCount[19] = overlay;

		setNext( (Element) takeObject( 56, (Element) owner.voiceCount[9] ), (Element) owner.voiceCount[19] );
		applyFields( owner.voices[3], owner.voices[4], owner.voices[5], owner.voices[2], (Element) owner.voiceCount[19] );
	}

	public static void releaseAll( Element input )
	{
		clearNode( (Element) input.voiceCount[23] );
		clearNode( (Element) input.voiceCount[24] );
		clearNode( (Element) input.voiceCount[18] );
		resetLink( (Element) input.voiceCount[26] );
		clearNode( (Element) input.voiceCount[26] );

		if ( !isTypeSeven( (Element) ( (Element) getCurrent().voiceCount[10] ).voiceCount[1] ) )
			postSignal( (byte) 16, (Element) input.voiceCount[20] );
	}

	public static final void applyDefaults( Element region )
	{
		removeChild2( region, (Element) getCurrent().voiceCount[6] );
	}

	public static void disposeState( Element state )
	{
		setNext( null, (Element) state.voiceCount[6] );
		state.voiceCount[6] = null;
		state.voiceCount[5] = null;

		if ( ( (Element) state.voiceCount[4] ).pieceCount != 0 )
			( (Element) state.voiceCount[4] ).pieceCount = 0;

		setNext( null, (Element) state.voiceCount[4] );
	}

	private static short getBottom( Element e )
	{
		// This is the last covered row, inclusive: mode2 10 with height 5 gives 14.
		return (short) ( e.mode2 + e.height - 1 );
	}

	public static final short[] getBounds( Element e )
	{
		return getCurrentBounds( e.mode2, e.bottom, e.height, e.level );
	}

	public static final void toggleBit( int index, Element owner )
	{
		Element target = resolveTarget( owner );
		short mask = target.mode2;

		int result;
		// Flips one bit of the resolved target's mode2. For example, 5 with index 1 becomes 7, and
		// 5 with index 0 becomes 4.
		if ( testBit( mask, index ) )
			result = mask & (short) ~( 1 << index );
		else
			result = mask | (short) ( 1 << index );

		target.mode2 = (short) result;
	}
}
