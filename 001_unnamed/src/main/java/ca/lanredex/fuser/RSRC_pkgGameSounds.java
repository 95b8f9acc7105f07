/*
 * Numeric entry indices for the nineteen sounds held in the game sound package, numbered 0 to 18.
 */
package ca.lanredex.fuser;

public class RSRC_pkgGameSounds
{

  /**
   * These values equal what SoundId.GetPackageEntryPointIndex returns for the matching SoundId
   * ids, e.g. idCard1Flip (6) maps to 11, the value of card1Flip_ID.
   */
  public static final int playerCheck_ID = 0;
  public static final int card2Flip_ID = 1;
  public static final int card10deal_ID = 2;
  public static final int card4deal_ID = 3;
  public static final int inGameLose_ID = 4;
  public static final int playerFold_ID = 5;
  public static final int musicGameInLocationKlondike_ID = 6;
  public static final int musicGameInLocationNeptune_ID = 7;
  public static final int card6deal_ID = 8;
  public static final int musicGameInLocationTaco_ID = 9;
  public static final int playerCallBetRaise_ID = 10;
  public static final int card1Flip_ID = 11;
  public static final int inGameWinBig_ID = 12;
  public static final int card8deal_ID = 13;
  public static final int musicGameInLocationSphinx_ID = 14;
  public static final int card3Flip_ID = 15;
  public static final int gameEndDefeatTheme_ID = 16;
  public static final int gameEndVictoryTheme_ID = 17;
  public static final int musicGameInLocationJimmys_ID = 18;
}
