/*
 * Receives taps from LiveMatchAdapter: whole-row taps, and taps on specific views.
 */
package com.ixvalio.live.activity.match.adapter;

public interface AdapterListener
{

    public void onAdapterClick(Object dataObject);
    public void onViewClick(int viewId,Object object);
}
