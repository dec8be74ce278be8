// Stand-in for the Corona engine's shell: starts a game script as the engine does, on Robolectric as the Android host.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CoronaShell {
    private static final String SCRIPT_PROPERTY = "corona.script";

    /**
     * Runs the game script named by the first argument; a Lua error is printed and ends the run
     * with a non-zero exit code.
     */
    public static void main(String[] args) {
        System.setProperty(SCRIPT_PROPERTY, args[0]);
        Result result = JUnitCore.runClasses(CoronaShell.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getException());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void game() throws IOException {
        run(new String(Files.readAllBytes(Paths.get(System.getProperty(SCRIPT_PROPERTY)))));
    }

    /**
     * Starts a game: the activity, the Lua state and the runtime; require("X") loads X.LuaLoader;
     * then the script, the tasks it queued, and the exit.
     */
    public static CoronaRuntime run(String script) {
        CoronaEnvironment.runtimeListeners.clear();
        CoronaEnvironment.coronaActivity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        final LuaState L = new LuaState();
        CoronaRuntime runtime = new CoronaRuntime(L);
        CoronaEnvironment.coronaActivity.runtimeTaskDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        LuaTable searchers = (LuaTable) L.getGlobals().get("package").get("searchers");
        searchers.set(searchers.length() + 1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue moduleName) {
                try {
                    return L.function((JavaFunction) Class.forName(moduleName + ".LuaLoader")
                            .getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    return LuaValue.valueOf("\n\tno class '" + moduleName + ".LuaLoader'");
                }
            }
        });
        for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
            listener.onLoaded(runtime);
            // onStarted comes before the script here, whereas Corona calls onLoaded before
            // main.lua and onStarted after it.
            listener.onStarted(runtime);
        }
        L.getGlobals().load(script, "main.lua").call();
        CoronaEnvironment.coronaActivity.runtimeTaskDispatcher.runQueued();
        for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
            listener.onExiting(runtime);
        }
        return runtime;
    }
}
