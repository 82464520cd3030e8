/*
 * Hex command strings sent through the TonePlayer, and reply prefixes that notifyMessage uses to
 * tell success from failure.
 */
package app.audio;

public final class CommandCodes {
    public static String initCommand = "01 04";
    public static String stopCommand = "03 07 00 00";
    public static String successPrefix = "36 3f";
    public static String failPrefix = "37 3f";
}
