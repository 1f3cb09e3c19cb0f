// Stand-in for FML's ParallelDispatchEvent (stubs/): a lifecycle event whose enqueued work runs on
// the main thread after every listener has seen it.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) {
        work.add(r);
        // This future is already done before the work runs, unlike FML's, which completes after
        // it.
        return CompletableFuture.completedFuture(null);
    }

    /** Called by the loader once the event has been posted. */
    public void runEnqueuedWork() {
        for (Runnable r : work) r.run();
        work.clear();
    }
}
