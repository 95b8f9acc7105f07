/*
 * Shared text for a trial notice, an expiry notice and three button labels. As interface fields
 * they are static and final, but each StringBuffer can still be edited in place, and every user
 * sees the edit.
 */
package ca.lanredex.flight;

public interface Messages
{
	StringBuffer 			trialMessage                        = new StringBuffer("Thank you for using the trail version of Tetris Refresh");
	StringBuffer 			expiredMessage                      = new StringBuffer("The trial version is expired. Please click \u201cBuy\u201d to\u2026\u2026\u2026");
	StringBuffer 			backLabel                           = new StringBuffer("BACK");
	StringBuffer 			tryLabel                            = new StringBuffer("TRY");
	StringBuffer 			buyLabel                            = new StringBuffer("BUY");
}
