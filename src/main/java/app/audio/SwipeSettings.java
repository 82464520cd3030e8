/*
 * Keeps the reader's audio parameters and readable and writable flags in a private preferences
 * file. It loads them on construction and writes all of them back on save. Missing keys default to
 * the first rate, channel, waveform pair and sample rate of the profile AudioProfileSelector
 * returns, and to 600 for the filter. SwipeHandler changes the public fields directly and calls
 * save when it stops or releases.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;

public final class SwipeSettings {
	public SharedPreferences prefs = null;
	public String deviceName = null;
	public int powerFrequency = 0;
	public int powerChannel = 0;
	public short defaultCommandSignal = 0;
	public short otherCommandSignal = 0;
	public int sampleRate = 0;
	public short filterSignal = 600;
	public boolean readable = false;
	public boolean writable = false;

	public SwipeSettings(Context context) {
		prefs = context.getSharedPreferences("imagpay", Context.MODE_PRIVATE);

		powerFrequency = prefs.getInt("powerfrequency",
				AudioProfileSelector.selectProfile().getPrimaryRates()[0]);
		powerChannel = prefs.getInt("powerchannel",
				AudioProfileSelector.selectProfile().getChannelModes()[0]);
		short[][] testWaveforms = AudioProfileSelector.selectProfile()
				.getTestWaveforms();
		short[] testWaveform = testWaveforms[0];
		// Signals are stored as ints and narrowed back to short here, so a stored value outside
		// the short range would wrap.
		defaultCommandSignal = (short) prefs.getInt(
				"defaultcommandsignal", testWaveform[0]);
		otherCommandSignal = (short) prefs
				.getInt("othercommandsignal",
						testWaveform[1]);
		sampleRate = prefs.getInt("samplerate",
				AudioProfileSelector.selectProfile().getSampleRates()[0]);
		filterSignal = (short) prefs
				.getInt("filtersignal", 600);
		readable = prefs.getBoolean("readable", false);
		writable = prefs.getBoolean("writable", false);
	}

	public final void save() {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("powerfrequency", powerFrequency);
		editor.putInt("powerchannel", powerChannel);
		editor.putInt("defaultcommandsignal", defaultCommandSignal);
		editor.putInt("othercommandsignal", otherCommandSignal);
		editor.putInt("samplerate", sampleRate);
		editor.putInt("filtersignal", filterSignal);
		editor.putBoolean("readable", readable);
		editor.putBoolean("writable", writable);

		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}
}
