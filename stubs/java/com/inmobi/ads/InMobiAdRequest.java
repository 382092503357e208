// Stand-in for com.inmobi.ads.InMobiAdRequest (InMobi SDK): a plain stand-in here. The app only
// declares a field of this type.
package com.inmobi.ads;

/**
 * An InMobi ad request.
 */
public final class InMobiAdRequest {

    private InMobiAdRequest() {
    }
}
