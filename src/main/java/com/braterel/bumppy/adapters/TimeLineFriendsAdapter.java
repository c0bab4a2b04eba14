package com.braterel.bumppy.adapters;

import android.content.Context;

import com.braterel.bumppy.models.TimeLineFriends;

import java.util.List;

/**
 * Friend tiles on a profile; same card and tap (opens the friend's timeline) as the referral list.
 */
public class TimeLineFriendsAdapter extends TimeLineReferralAdapter {

    public TimeLineFriendsAdapter(Context context, List<TimeLineFriends> friends) {
        super(context, friends);
    }
}
