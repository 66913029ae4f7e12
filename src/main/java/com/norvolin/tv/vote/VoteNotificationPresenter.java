package com.norvolin.tv.vote;

/** Shows the vote-for-us prompt when the analyzer finds the user ready. */
public interface VoteNotificationPresenter {
    void showVoteNotification();
}
