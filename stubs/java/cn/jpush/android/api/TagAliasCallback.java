// Stand-in for the JPush SDK (a push service): not rebuilt, it only lets the project's code run.
// The answer to setAlias (responseCode 0: the alias was set); this stand-in never gives one.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
