/*
 * Writes verbose logs under the tag Ixvalia, but only while LoggingEnabled is true, and it starts
 * false.
 */
package Ixvalia;

import android.os.Debug;
import android.util.Log;

class 	MandLog
{
	public static				int			LowestTID = 100000;
	public static				boolean	LoggingEnabled = false;

	public static void dbgmsg(String output)
	{
		if (LoggingEnabled)
		{
			// Dividing by 1048576 truncates to whole MB: 4,089,446 bytes (about 3.9 MB) shows as
			// 3.
			long maxHeap =  Debug.getNativeHeapSize() / 1048576L;
			long currentHeap = Debug.getNativeHeapAllocatedSize() / 1048576L;

			// thread ids are shown relative to the lowest one seen so far
			int tid = android.os.Process.myTid();
			if (tid < LowestTID) LowestTID = tid;
			Log.v("Ixvalia", "{" + (tid - LowestTID) + "} " + currentHeap + "/" + maxHeap + "mb : " + output);
		}
	}

	public static boolean debugMode() {return LoggingEnabled;}
}
