/*
 * Draws a sprite either as a plain image or by running a byte-coded list of drawing commands. draw
 * clips to the target rectangle and picks the way to draw. drawCommands decodes each command from
 * the commands array at offsets listed in paths[0] and uses Game.graphics for images, rounded
 * rectangles, offsets and colors.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite {
	byte [] commands;
	int [][] paths;
	int frameIndex;
	int flags;
	Image image;

	Sprite()
	{
	}

	public final void draw(int offsetX, int offsetY, int a, int b, int n, int p, int c)
	{
		// Skips any rectangle at n,p of size a by b that lies wholly off screen.
		if (!(n + a > 0 && p + b > 0))
			return;
		if (!(n < Game.screenWidth && p < Game.screenHeight))
			return;
		if (paths != null)
		{
			int _clip_x0 = Game.graphics.getClipX();
			int _clip_y0 = Game.graphics.getClipY();
			int _clip_x1 = Game.graphics.getClipWidth();
			int _clip_y1 = Game.graphics.getClipHeight();
			Game.graphics.setClip(n, p, a, b);
			drawCommands(0, n, p);
			Game.graphics.setClip(_clip_x0, _clip_y0, _clip_x1, _clip_y1);
		}
		else
		{
			try {
				Game.graphics.setClip(n, p, a, b);
				// Anchor 20 is Graphics.TOP | Graphics.LEFT; a nonzero c draws the image 10 pixels
				// higher.
				if (c != 0)
					Game.graphics.drawImage(image, n - offsetX, p - offsetY - 10, 20);
				else
					Game.graphics.drawImage(image, n - offsetX, p - offsetY, 20);
				Game.graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			} catch (Exception e) {
			}
		}
	}
	// Runs the drawing commands of the first path
	final void drawCommands(int frame, int originX, int originY)
	{
		int oldColor = Game.graphics.getColor();
		int pathLen = paths[0].length;
		int j = pathLen - 1;
		int totalOffsetX = 0;
		int totalOffsetY = 0;
		for (int i = 0; i <= j; i++) {
			int pathIdx = paths[0][i];
			int cmdType = commands[pathIdx++];
			int rowCount = 1;
			int colCount = 1;
			int cX = 0;
			int cY = 0;
			int cWidth = 0;
			int cHeight = 0;
			// Cases fall through on purpose: a grid reads rows and columns, then width and height,
			// then x and y, while image and rectangle commands start at width, and offset and
			// color read only x and y. Each 16-bit field is big-endian with a sign-extended high
			// byte, e.g. bytes 0x01 0x2C give 300.
			switch (cmdType) {

			case 1: //grid
				rowCount = commands[pathIdx++] & 0xFF;
				colCount = commands[pathIdx++] & 0xFF;
			case 2: // image
			case 3: // rounded rect border
			case 4: // fill rounded rect
				cWidth = commands[pathIdx++] << 8;
				cWidth |= commands[pathIdx++] & 0xFF;
				cHeight = commands[pathIdx++] << 8;
				cHeight |= commands[pathIdx++] & 0xFF;
			case 5: // offset
			case 6: // setColor
				cX = commands[pathIdx++] << 8;
				cX |= commands[pathIdx++] & 0xFF;
				cY = commands[pathIdx++] << 8;
				cY |= commands[pathIdx] & 0xFF;
			default:
				break;
			}
			int tmpX = 0;
			int tmpY = 0;
			int _X = originX + totalOffsetX;
			int _Y = originY + totalOffsetY;
			switch (cmdType) {
			case 1:
			case 2:
				tmpY = _Y;
				int row = 0;
				while (row < rowCount)
				{
					tmpX = _X;
					int col = 0;
					while (col < colCount)
					{
						try {
							int tileClipX = Game.graphics.getClipX();
							int tileClipY = Game.graphics.getClipY();
							int tileClipW = Game.graphics.getClipWidth();
							int tileClipH = Game.graphics.getClipHeight();
							// Each tile is clipped to one cell and the image shifted by cX,cY so
							// that region of the image shows; the earlier clip is restored
							// afterwards.
							Game.graphics.clipRect(tmpX, tmpY, cWidth, cHeight);
							Game.graphics.drawImage(image, tmpX - cX, tmpY - cY, 0);
							Game.graphics.setClip(tileClipX, tileClipY, tileClipW, tileClipH);
						} catch (Exception e) {
						}
						tmpX += cWidth;
						col++;
					}
					tmpY += cHeight;
					row++;
				}
				break;
			case 3: // rounded border
				Game.graphics.drawRoundRect(_X, _Y, cX - 1, cY - 1, cWidth, cHeight);
				break;
			case 4: // fill rounded
				Game.graphics.fillRoundRect(_X, _Y, cX, cY, cWidth, cHeight);
				break;
			case 5: // offset
				// Replaces rather than adds to the previous offset.
				totalOffsetX = cX;
				totalOffsetY = cY;
				break;
			case 6: // color change
				// cX supplies the upper bits and cY the low 16, e.g. cX 0x00FF and cY 0x8000 give
				// 0xFF8000.
				Game.graphics.setColor(cX << 16 | 0xFFFF & cY);
				break;
			default:
				break;
			}
		}
		Game.graphics.setColor(oldColor);
	}
}
