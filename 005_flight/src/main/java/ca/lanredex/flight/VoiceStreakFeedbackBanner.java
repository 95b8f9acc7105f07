/*
 * Holds the Text used by the voice streak feedback banner.
 */
package ca.lanredex.flight;

public final class VoiceStreakFeedbackBanner
{
	public Text		mBannerText;
}
