// Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: the answer to
// JPushInterface.setAlias (code 0 means success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
