/*
 * Shared interstitial state: network index constants, the selected network index, and the Google
 * ad unit ID.
 */
package Ixvalia;

class AdMediation
{
	static final int INTER_SYSTEM_GOOGLE =		0;
	static final int INTER_SYSTEM_APPLE =		1;
	static final int INTER_SYSTEM_AMAZON =		2;
	static final int	INTER_SYSTEM_COUNT =	3;

	static int	CurrentInterNetwork =		0;
    static String googleInterstitialID = null;
}
