// Stand-in for the packer's native runtime (com.bangcle.andJni.JniLib1567514363), which no registry serves: the
// real one runs method bodies that the packer took out of the app. Those bodies are not decoded, guessed or
// rewritten here: every call is answered plainly. The int that each caller passes last is the index of the
// hidden body; for instance methods the first argument is the receiver.
package com.bangcle.andJni;

public class JniLib1567514363 {

    private JniLib1567514363() {
    }

    /** A hidden method with no result: does nothing. */
    public static void cV(Object... args) {
    }

    /** A hidden method with a boolean result: answers false. */
    public static boolean cZ(Object... args) {
        return false;
    }

    /** A hidden method with an object result: answers null. */
    public static Object cL(Object... args) {
        return null;
    }
}
