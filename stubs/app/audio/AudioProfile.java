// Stand-in for app.audio.AudioProfile of the audio-jack card reader SDK (not in the recovered
// tree): the sample rates, power-tone frequencies, channels and command waveforms to probe.
package app.audio;

public class AudioProfile {
    private final int[] sampleRates;
    private final int[] primaryRates;
    private final int[] channelModes;
    private final short[][] testWaveforms;

    public AudioProfile(int[] sampleRates, int[] primaryRates, int[] channelModes, short[][] testWaveforms) {
        this.sampleRates = sampleRates;
        this.primaryRates = primaryRates;
        this.channelModes = channelModes;
        this.testWaveforms = testWaveforms;
    }

    public int[] getSampleRates() {
        return sampleRates;
    }

    public int[] getPrimaryRates() {
        return primaryRates;
    }

    public int[] getChannelModes() {
        return channelModes;
    }

    public short[][] getTestWaveforms() {
        return testWaveforms;
    }
}
