/*
 * Numeric entry indices for the four sounds held in the common sound package.
 */
package ca.lanredex.fuser;

public class RSRC_pkgCommonSounds
{

  public static final int stackCounterSmall_ID = 0;
  public static final int inGameWinSmall_ID = 1;
  public static final int stackCounterBig_ID = 2;
  public static final int stackCounterMedium_ID = 3;
}
