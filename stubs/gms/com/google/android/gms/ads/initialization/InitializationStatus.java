// Stand-in for Google Mobile Ads (no ad network here): the state of a started SDK.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
