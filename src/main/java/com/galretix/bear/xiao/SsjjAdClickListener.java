/*
 * Routes a click on an ad image to its owning ads view: the clicked view's tag is read as an
 * AdItem and its ad goes to the owner's onAdClicked.
 */
package com.galretix.bear.xiao;

import android.view.View;

import com.galretix.bear.xiao.cache.DebugLog;

class SsjjAdClickListener implements View.OnClickListener
{
    final SsjjAdsView owner;

    SsjjAdClickListener(SsjjAdsView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must be the AdItem that addAdView set on the view, or the cast or the ad lookup
        // fails.
        AdItem ai = (AdItem) view.getTag();
        DebugLog.logDebug(SsjjAdsView.TAG, "onClick, " + ai.ad.title);
        owner.onAdClicked(owner, ai.ad);
    }

}
