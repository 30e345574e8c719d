/*
 * Tells the replay list adapter its data changed; DeleteReplayListener posts it after removing a
 * name.
 */
package com.talsarix.android.iSuperTank2;

final class ReplayListRefresher implements Runnable {
    final DeleteReplayListener owner;

    ReplayListRefresher(DeleteReplayListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.replayList.listAdapter.notifyDataSetChanged();
    }
}
