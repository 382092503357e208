// Stand-in for com.inmobi.ads.InMobiAdRequestStatus (InMobi SDK): a plain stand-in here. Loads
// never fail, so no status is ever made.
package com.inmobi.ads;

/**
 * Why an InMobi ad load failed.
 */
public final class InMobiAdRequestStatus {

    private InMobiAdRequestStatus() {
    }
}
