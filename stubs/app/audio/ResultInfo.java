// Stand-in for app.audio.ResultInfo of the audio-jack card reader SDK (not in the recovered
// tree): the settings SwipeHandler.resetAndStart last started the reader with.
package app.audio;

public class ResultInfo {
    private int powerFrequency;
    private int powerChannel;
    private boolean decoderEnabled;
    private short defaultCommandSignal;
    private short otherCommandSignal;
    private int sampleRate;

    public int getPowerFrequency() {
        return powerFrequency;
    }

    public void setPowerFrequency(int powerFrequency) {
        this.powerFrequency = powerFrequency;
    }

    public int getPowerChannel() {
        return powerChannel;
    }

    public void setPowerChannel(int powerChannel) {
        this.powerChannel = powerChannel;
    }

    public boolean isDecoderEnabled() {
        return decoderEnabled;
    }

    public void setDecoderEnabled(boolean decoderEnabled) {
        this.decoderEnabled = decoderEnabled;
    }

    public short getDefaultCommandSignal() {
        return defaultCommandSignal;
    }

    public void setDefaultCommandSignal(short defaultCommandSignal) {
        this.defaultCommandSignal = defaultCommandSignal;
    }

    public short getOtherCommandSignal() {
        return otherCommandSignal;
    }

    public void setOtherCommandSignal(short otherCommandSignal) {
        this.otherCommandSignal = otherCommandSignal;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
