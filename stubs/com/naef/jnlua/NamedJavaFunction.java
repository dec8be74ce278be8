// Stand-in for JNLua's NamedJavaFunction (com.naef.jnlua, not served by a registry): a Java function with its Lua name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
