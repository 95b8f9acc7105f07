/*
 * Static helpers that treat a three-element int array as a video mode holding width, height and
 * bits per pixel at indices 0, 1 and 2.
 */
package ca.lanredex.flight;

public final class VideoMode
{
	public static int GetHeight_(int[] vm)
	{
		return vm[1];
	}

	public static int GetWidth_(int[] vm)
	{
		return vm[0];
	}
	
	private static int GetBpp_(int[] vm)
	{
		return vm[2];
	}

	/**************************************/
	public static int[] c_init_iii(int width,int height,int bpp)
	{
		// create a 3 element array containing width, height and bpp
		int[] vm = new int[3];
		vm[0] = width;
		vm[1] = height;
		vm[2] = bpp;
		return vm;
	}

	/**************************************/
	public static int[] c_init_VideoMode(int[] vm)
	{
		// Builds a new array from the three values, so changes to the copy do not affect vm.
		return VideoMode.c_init_iii(GetWidth_(vm),GetHeight_(vm),GetBpp_(vm));
	}
}
