// Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher (com.ansca.corona): queues tasks for the runtime.
package com.ansca.corona;

import java.util.ArrayDeque;
import java.util.Queue;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;
    private final Queue<CoronaRuntimeTask> tasks = new ArrayDeque<>();

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(CoronaRuntimeTask task) {
        tasks.add(task);
    }

    /**
     * Runs the queued tasks, and those they queue, until none is left.
     */
    void runQueued() {
        while (!tasks.isEmpty()) {
            tasks.remove().executeUsing(runtime);
        }
    }
}
