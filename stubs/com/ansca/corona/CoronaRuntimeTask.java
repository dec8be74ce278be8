// Stand-in for the Corona engine's CoronaRuntimeTask (com.ansca.corona): work queued for the runtime's own turn.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
