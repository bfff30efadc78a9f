/*
 * Checks app start-up end to end. The sync job must already be pending and the Unity player must
 * sit in its layout. Pausing must save last_play_time, and stopping must post a StopEvent and
 * clear the static activity.
 */
package com.game.puzzle.escape.island.story;

import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.FrameLayout;

import com.fw.basemodules.event.StopEvent;
import com.game.puzzle.escape.island.story.service.SyncServiceJbS;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {
    private boolean stopped;

    /**
     * EventBus delivers a StopEvent here by the onEvent method name once the test registers
     * itself.
     */
    public void onEvent(StopEvent event) {
        stopped = true;
    }

    @Test
    public void startRunsThePlayerAndKeepsThePlayTime() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is expected to be scheduled at app start, before any activity is launched.
        assertEquals(SyncServiceJbS.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        ActivityController<UnityPlayerActivity> controller = launch(null);
        FrameLayout layout = controller.get().findViewById(R.id.unity_player_layout);
        assertEquals(layout, controller.get().mUnityPlayer.getParent());
        assertTrue(UnityPlayerActivity.mIsRunning);

        // Taken before the pause, so the saved time must be no earlier than this.
        long before = System.currentTimeMillis();
        controller.pause();
        assertTrue(MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0) >= before);
        // Registered only now, so only a StopEvent from stop or destroy is counted.
        EventBus.getDefault().register(this);
        controller.stop().destroy();
        assertTrue(stopped);
        assertEquals(null, UnityPlayerActivity.sPlayerActivity);
        // The recorded unity() entries must include resume, pause and quit, in any order.
        assertTrue(unity().containsAll(java.util.Arrays.asList("player.resume", "player.pause", "player.quit")));
    }
}
