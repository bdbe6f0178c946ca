// Stand-in for the packer shell's entry: nothing to unpack.
package com.shell;

public class ShellEntry {
    public static boolean started;

    public static void start() {
        started = true;
    }
}
