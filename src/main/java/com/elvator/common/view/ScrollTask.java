package com.elvator.common.view;

import android.os.AsyncTask;

/**
 * A background task that publishes a fixed-size scroll step every 10 ms. It ends at a list edge,
 * when its time runs out, or when the list's scrollToken changes.
 */
final class ScrollTask extends AsyncTask {

    final CommonListView listView;
    Object token;
    public ScrollTask(CommonListView listView) {
        super();
        this.listView = listView;
        // The token is captured once here. Any newer token in the list makes this task stop at its
        // next check.
        this.token = listView.newSyncToken();
    }

    /*
    Scrolls the list in steps of 10 ms until the scroll time runs out or an edge of the list is reached.
     */
    private Boolean scroll(Integer... params) {
        // The sign of offset sets the direction. Only its size feeds distance, scrollTime and
        // speed.
        final int offset = params[0];
        final int direction = (offset) > 0 ? 1 : -1;

        /* accelerating */
        int distance = Math.abs(offset) - 2000;

        /*
        scrollTime at lest 500ms, grow 1 ms for every 4px
        n = Math.min(1500, distance / 4);
        scrollTime = n + 500
         */
        int scrollTime = Math.min(2000, 500 + (distance / 4));

        /*
        speed is n * n px per 10 ms, n starts at 5 and grows by 1 every 1100 px
        n = Math.min(8, distance / 1100 + 5);
        speed = n * n;
         */
        int speed = ((int)Math.pow(Math.min(8, 5 + (distance / 1100)), 2)) * direction;

        // Offset 6400 gives distance 4400, scrollTime min(2000, 500 + 1100) = 1600 ms and speed
        // min(8, 5 + 4)² = 64 px, so at most 160 steps. Offset -1000 gives distance -1000, 250 ms
        // and -25 px per step.
        for (int i = 0; i < scrollTime; i += 10) {
            synchronized (listView.lock) {
                if (token != listView.syncToken) {
                    // A superseded task reports completion only if the list still names it as its
                    // scrollTask.
                    return listView.scrollTask == this;
                }
            }
            // non-zero once an edge of the list is reached
            int limitHit = listView.getScrollEdge(offset);

            if (limitHit != 0) {
                // A limit value of 1 is passed as true, and any other non-zero value as false.
                CommonListView.announcePageOf(listView, limitHit == 1);

                return true;
            }

            publishProgress(new Integer[]{speed});
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return scroll((Integer[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // This runs on the UI thread. onScrollEnded always runs; onScrollCompleted runs only when
        // scroll returned true.
        boolean completed = (Boolean)result;
        if (completed) {
            CommonListView.finishScroll(listView);
        }

        CommonListView.allowPageAnnounce(listView);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] params = (Integer[])values;

        // The token is checked again here because a newer scroll may start between publishing a
        // step and its delivery.
        synchronized (listView.lock) {
            if (token != listView.syncToken) {
                return ;
            }

            listView.scrollByOffset(params[0]);
            listView.scheduleUnlock();
        }
    }
}
