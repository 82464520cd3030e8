// Stand-in for app.audio.DeviceConfig of the audio-jack card reader SDK (not in the recovered
// tree): the fixed reader settings SwipeHandler.autoConfigure fills in for a known phone.
package app.audio;

public class DeviceConfig {
    public boolean enabled = false;
    public int frequency;
    public int channel;
    public short defaultSignal;
    public short otherSignal;
    public int sampleRate;
}
