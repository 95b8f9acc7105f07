/*
 * Plain mutable holder for the more-games state: current game, image and overlay, product and
 * panel tables, current panel targets, strings, mode and state, with no behavior of its own.
 */
package ca.lanredex.flight;

/**
 * This class holds some globals variable for the more games feature
 * 
 *  store url, more game icons ...
 *  
 */
public final class SDKMoreGames
{
 public SDKMoreGames()
 {
 }
 
 public int currentGameID = 0;
 public String currentImagePath = null;
 public String currentOverlayPath = null;
 /**
  * Overlay coordinates start at -1 and the game and panel IDs at 0, while every table starts as
  * null.
  */
 public short currentOverlayX = -1;
 public short currentOverlayY = -1;
 
 public SDKString currentTag = null;
 public SDKString currentName = null;
 public SDKString currentCtg = null;
 
 public short productNames[] = null;
 public short productCategories[] = null;
 public short productTags[] = null;
 
 public String[] productIDs = null;  
 public int screenOrder[] = null;
 public String buyUris[] = null;
 public String catUris[] = null;
 
 public int currentPannelID = 0;
 public short[][] overlayX = null; 
 public short[][] overlayY = null; 
 public short[] panelTitles = null; 
 public short[][] panelItemNames = null; 
 public String[][] panelItemIDs = null;
 
 public SDKString currentPanelTitle = null;
 public int currentPanelTargetCount = 0;
 public SDKString[] currentPanelTargetNames = null;
 
 public String currentPanelIconsPath[] = null;
 public String currentPanelTargetURIs[] = null;
 
 /**
  * stringIDs and strings both have 11 slots, and the strings slots start out null.
  */
 public short stringIDs[] = new short[11];
 public SDKString strings[] = new SDKString[11];

 public int mode = 0;
 public int state = 0;
}
