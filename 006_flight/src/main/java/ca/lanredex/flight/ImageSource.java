package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

// Encoded image bytes and their size; subclasses turn them into an Image.
public abstract class ImageSource
{
	/**
	 * Each subclass decides how data is decoded.
	 */
	public abstract Image createImage();
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public  short				width;
	public  short				height;
	/**
	 * data is null until it is set.
	 */
	public  byte []				data	= null;
}
