/*
 * Looks up a resource id by reflection on the named package's generated R inner class.
 */
package com.fenrevex.keyboard;

import android.util.Log;

/**
 * 按名称取宿主应用的资源ID：pkgName 的 R 类（pkgName + ".R$" + type）中的同名字段
 */
public class KBMResource {

    /** 取不到时返回0 */
    public static int getIdByName(String pkgName, String type, String name) {
        try {
            // getInt(null) reads the static field. Example: type layout and name main read
            // pkgName.R$layout.main.
            return Class.forName(pkgName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("KBMResource", "资源不存在: " + pkgName + ".R." + type + "." + name);
            return 0;
        }
    }
}
