package com.qualaro.robin.activity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * A Branch session has started: when it came from a clicked Branch link, the deep link is
 * reported as Branch's.
 */
class BranchInitListener implements Branch.BranchReferralInitListener {

    final SplashScreenActivity owner;

    BranchInitListener(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        // Only a clicked Branch link sets the source. After an error or a plain open,
        // deepLinkSource keeps its previous value.
        if (error == null && referringParams.optBoolean("+clicked_branch_link")) owner.deepLinkSource = "Branch";
    }
}
