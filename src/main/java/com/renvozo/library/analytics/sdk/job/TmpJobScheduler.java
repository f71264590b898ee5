/*
 * Buffers jobs submitted before a real scheduler is ready and replays them into one on takeOver.
 * Each call is stored as an Entity whose delay encodes the kind: ACTION_POST,
 * ACTION_POST_AT_FRONT, or otherwise a delay in milliseconds. takeOver forwards the front posts
 * first, then the rest in submission order, and then empties the buffer.
 */
package com.renvozo.library.analytics.sdk.job;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时job调度器。
 * 暂存提交的job，直到调用 takeOver 时将job移交给另一个调度器处理。
 *
 * @see JobScheduler
 * @see JobScheduleTransfer
 */
class TmpJobScheduler implements JobScheduler, JobScheduleTransfer {

    private final List<Entity> entities = new ArrayList<>();
    private static final int ACTION_POST = -1;
    private static final int ACTION_POST_AT_FRONT = -2;

    private static class Entity {
        final Runnable runnable;
        final long delay;

        Entity(Runnable runnable) {
            this.runnable = runnable;
            this.delay = ACTION_POST;
        }

        Entity(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object o) {
            // Equality looks only at the runnable, so a probe Entity matches entries of any kind
            // or delay.
            return o instanceof Entity && runnable.equals(((Entity) o).runnable);
        }
    }

    @Override
    public void post(Runnable runnable) {
        entities.add(new Entity(runnable));
    }

    @Override
    public void postAtFront(Runnable runnable) {
        entities.add(new Entity(runnable, ACTION_POST_AT_FRONT));
    }

    @Override
    public void post(Runnable runnable, long delay) {
        entities.add(new Entity(runnable, delay));
    }

    @Override
    public void remove(Runnable runnable) {
        try {
            Entity entity = new Entity(runnable);
            // List.remove drops one match per call, so the loop runs until every entry for this
            // runnable is gone.
            while (entities.remove(entity)) {
                //ignore
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void takeOver(JobScheduler scheduler) {
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            Entity entity = entities.get(i);
            if (entity.delay == ACTION_POST_AT_FRONT) {
                scheduler.postAtFront(entity.runnable);
                // After a removal, i and size step back so that the element shifted into slot i is
                // not skipped. For example, [A, front B, front C] forwards B and then C, and
                // leaves [A] for the second loop.
                entities.remove(i);
                i--;
                size--;
            }
        }
        for (Entity entity : entities) {
            if (entity.delay == ACTION_POST) {
                scheduler.post(entity.runnable);
            } else {
                scheduler.post(entity.runnable, entity.delay);
            }
        }
        entities.clear();
    }
}
