/*
 * Drives an audio-jack card reader. A ToneTrack plays a power tone on one stereo channel, an
 * optional TonePlayer encodes commands on the other channel, and an AudioCapture records replies,
 * each on its own thread. autoConfigure first tries a table of known models and then a grid search
 * that calls tryConfigurations per combination, judging success by the ready and sending flags
 * kept in SwipeSettings. The busy flag and the synchronized start and stop methods order pipeline
 * teardown before rebuild. Listeners receive start, stop, connect, disconnect, data, status and
 * info events, and headset broadcasts drive the connected flag that isActive reads.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import app.util.AudioUtils;
import app.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwipeHandler {
	/**
	 * Registered SwipeListeners in add order; every event loop below walks this list in that
	 * order.
	 */
	public List listeners = new ArrayList();
	public Context context;
	// 1: magnetic card, 2: IC card
	public int mode = 1;
	/**
	 * The running AudioCapture, or null after stopAll.
	 */
	public AudioCapture signalSender;
	/**
	 * Command TonePlayer on the channel opposite the power tone; null when startRecording runs
	 * without playback.
	 */
	public TonePlayer decoder;
	/**
	 * Power-tone ToneTrack; stopAll stops its thread and releases its AudioTrack before nulling
	 * this field.
	 */
	public ToneTrack recorder;
	/**
	 * Set by onConnected and cleared by onDisconnected; isActive reads it only while autoReconnect
	 * is true.
	 */
	public boolean connected = false;
	/**
	 * True from startRecording until stopAll finishes teardown; waitForStart, waitForResult and
	 * waitForCompletion poll it.
	 */
	public boolean playing = false;
	/**
	 * Set by abort so that the wait loops and the configuration search give up; startRecording and
	 * autoConfigure clear it again.
	 */
	public boolean stopRequested = false;
	public HeadsetReceiver headsetReceiver;
	public boolean fastMode = false;
	/**
	 * Current audio parameters plus the readable and writable flags that isReady and isSending
	 * return.
	 */
	public SwipeSettings settings;

	/**
	 * Snapshot of the parameters chosen by the last resetAndStart.
	 */
	public ResultInfo resultInfo;

	/**
	 * Marks startRecording or stopAll as in progress.
	 */
	public boolean busy = false;
	public boolean enabled = false;
	/**
	 * When true, autoConfigure skips the first sample rate, and startRecording always passes a
	 * shortened delay to the TonePlayer and the AudioCapture.
	 */
	public boolean retry = false;
	/**
	 * When false, isActive ignores connected and reports true.
	 */
	public boolean autoReconnect = true;

	public SessionMonitor sessionMonitor;

	public int sampleCount = 1;
	public int repeatTimes = 5;

	/**
	 * Registers the headset receiver, saves volumes and builds the session monitor, then loads
	 * settings from preferences.
	 */
	public SwipeHandler(Context context) {
		this.context = context;

		String handlerClassName = SwipeHandler.class.getSimpleName();

		if (!handlerClassName.startsWith("BleHandler")
				&& !handlerClassName.startsWith("SppHandler")) {
			initialize();
			sessionMonitor = new SessionMonitor(context, this);
		}

		// Created after initialize, so settings is still null while the receiver is being
		// registered.
		settings = new SwipeSettings(context);
	}

	/**
	 * Finds working audio parameters. A hard-coded table applies known models at once; otherwise a
	 * grid search runs, and then fixed values apply for a few vendors. Returns true once
	 * parameters are in place, and false if the handler is inactive, the search is cut short or
	 * nothing matches.
	 */
	public boolean autoConfigure() {
		if (!isActive()) {
			return false;
		}

		if (isPlaying()) {
			abort();
		}

		boolean autoConfigured = false;

		// verify the device and configure to supported settings
		String manufacturer = DeviceInfo.getManufacturer();
		String model = DeviceInfo.getModel();

		Log.d("Env", manufacturer + "," + model);

		DeviceConfig conf = new DeviceConfig();

		// This vendor branch shares one frequency and the left channel, and model substrings then
		// pick the signals and the rate. A supported model that matches no substring keeps
		// DeviceConfig's own values for those fields.
		if ("samsung".equalsIgnoreCase(manufacturer)
				&& DeviceCheck.isSupportedModel(model)) {
			conf.enabled = true;
			conf.frequency = 10000;
			conf.channel = AudioUtils.CHANNEL_LEFT;
			if (model.toUpperCase().indexOf("GT-I9505") >= 0) {
				conf.defaultSignal = -32768;
				conf.otherSignal = 0;
				conf.sampleRate = 16000;
			} else if (model.toUpperCase().indexOf("G530H") >= 0
					|| model.toUpperCase().indexOf("G360H") >= 0
					|| model.toUpperCase().indexOf("G316HU") >= 0) {
				conf.defaultSignal = 0;
				conf.otherSignal = -32768;
				conf.sampleRate = 22050;
			} else if (model.toUpperCase().indexOf("GT-I9508") >= 0
					|| model.toUpperCase().indexOf("GT-I9158") >= 0
					|| model.toUpperCase().indexOf("SM-G7102") >= 0) {
				conf.defaultSignal = 0;
				conf.otherSignal = 32767;
				conf.sampleRate = 22050;
			} else if (model.toUpperCase().indexOf("SM-G313H") >= 0) {
				conf.defaultSignal = 32767;
				conf.otherSignal = -32768;
				conf.sampleRate = 22050;
			}
		} else if ("nubia".equalsIgnoreCase(manufacturer)) {
			if ("NX503A".equalsIgnoreCase(model)) {
				conf.enabled = true;
				conf.frequency = 8000;
				conf.channel = AudioUtils.CHANNEL_LEFT;
				conf.defaultSignal = -32768;
				conf.otherSignal = 32767;
				conf.sampleRate = 22050;
			}
		} else if ("alps".equalsIgnoreCase(manufacturer)) {
			if (model.startsWith("109v82")) {
				conf.enabled = true;
				conf.frequency = 10000;
				conf.channel = AudioUtils.CHANNEL_RIGHT;
				conf.defaultSignal = -32768;
				conf.otherSignal = 32767;
				conf.sampleRate = 22050;
			}
		} else if ("BBK".equalsIgnoreCase(manufacturer)) {
			if ("vivo Y11".equalsIgnoreCase(model)) {
				conf.enabled = true;
				conf.frequency = 8000;
				conf.channel = AudioUtils.CHANNEL_LEFT;
				conf.defaultSignal = -32768;
				conf.otherSignal = 32767;
				conf.sampleRate = 22050;
			}
		} else if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
			if ("MI 4W".equalsIgnoreCase(model)) {
				conf.enabled = true;
				conf.frequency = 8000;
				conf.channel = AudioUtils.CHANNEL_LEFT;
				conf.defaultSignal = 32767;
				conf.otherSignal = -32768;
				conf.sampleRate = 22050;
			}
		} else if ("OPPO".equalsIgnoreCase(manufacturer)) {
			if ("R829T".equalsIgnoreCase(model)) {
				conf.enabled = true;
				conf.frequency = 8000;
				conf.channel = AudioUtils.CHANNEL_LEFT;
				conf.defaultSignal = 0;
				conf.otherSignal = -32768;
				conf.sampleRate = 22050;
			}
		} else {
			conf.enabled = false;
		}

		// A table hit is applied without probing: both flags are forced true, and a start-and-stop
		// cycle runs before returning true.
		if (conf.enabled) {
			settings.powerFrequency = conf.frequency;
			settings.powerChannel = conf.channel;
			settings.defaultCommandSignal = conf.defaultSignal;
			settings.otherCommandSignal = conf.otherSignal;
			settings.sampleRate = conf.sampleRate;
			settings.filterSignal = 600;

			setReady(true);
			setSending(true);

			// resetAndStart sees ready and sending already set, so it skips autoConfigure, which
			// avoids recursion, and starts with these values. abort then stops the pipeline and
			// saves, because isReady is true.
			resetAndStart();
			waitForStart();
			abort();
			// abort left stopRequested true; clearing it lets later starts proceed.
			stopRequested = false;

			autoConfigured = true;
			if (isNotifyOnConnect()) {
				sessionMonitor.startMonitor();
			}

			return autoConfigured;
		}

		// Clears a stop left by the abort at the top, so the search loops are not cut short.
		stopRequested = false;

		try {
			int[] intLegandSampleRate = AudioProfileSelector.selectProfile().getSampleRates();
			int[] intLegandFrequency = AudioProfileSelector.selectProfile().getPrimaryRates();
			int[] intLegandChanels = AudioProfileSelector.selectProfile().getChannelModes();

			// Busy-waits up to one second for playing to drop before the first probe.
			waitForStart();
			// test all kinds of setting
			for (int indexSampleRate = 0; indexSampleRate < intLegandSampleRate.length; indexSampleRate++) {
				if (retry && indexSampleRate == 0) {
					// retry not first sample rate
					continue;
				}
				// 频率
				for (int indexFrequency = 0; indexFrequency < intLegandFrequency.length; indexFrequency++) {
					// 声道
					for (int indexChanel = 0; indexChanel < intLegandChanels.length; indexChanel++) {
						// autoConfigured is still false here, because every success returns at
						// once, so losing the connection reports failure with both flags cleared.
						if (!isActive()) {
							// stop
							setReady(false);
							setSending(false);
							return autoConfigured;
						}

						// 600 matches the filter value that autoConfigure's table path and
						// SwipeSettings use by default.
						autoConfigured = tryConfigurations(
								intLegandFrequency[indexFrequency],
								intLegandChanels[indexChanel],
								intLegandSampleRate[indexSampleRate],
								(short) 600);

						if (autoConfigured) {
							if (isNotifyOnConnect()) {
								sessionMonitor.startMonitor();
							}
							return autoConfigured;
						}
					}
				}
			}
		} catch (Exception ex) {
			// fall through to the vendor specific defaults
		}

		// Two vendors, matched by manufacturer or by model substring, take the profile's first
		// entries and report success without a probe.
		if ("coolpad".equalsIgnoreCase(manufacturer)
				|| "yulong".equalsIgnoreCase(manufacturer)
				|| model.toLowerCase().indexOf("coolpad") >= 0
				|| model.toLowerCase().indexOf("yulong") >= 0) {
			AudioProfile profile = AudioProfileSelector.selectProfile();
			settings.powerFrequency = profile.getPrimaryRates()[0];
			settings.powerChannel = profile.getChannelModes()[0];
			short[][] testWaveforms = profile.getTestWaveforms();
			settings.defaultCommandSignal = testWaveforms[0][0];
			settings.otherCommandSignal = testWaveforms[0][1];
			settings.sampleRate = profile.getSampleRates()[0];

			setReady(true);
			setSending(true);

			if (isNotifyOnConnect()) {
				sessionMonitor.startMonitor();
			}

			return true;
		}

		// A few exact models get fixed values and are reported configured without any probe.
		if ("unknown".equalsIgnoreCase(manufacturer)
				&& ("B710".equalsIgnoreCase(model) || "M707-W"
						.equalsIgnoreCase(model))) {
			settings.powerFrequency = 8000;
			settings.powerChannel = AudioUtils.CHANNEL_RIGHT;
			settings.defaultCommandSignal = 32767;
			settings.otherCommandSignal = -32768;
			settings.sampleRate = 8000;

			setReady(true);
			setSending(true);

			if (isNotifyOnConnect()) {
				sessionMonitor.startMonitor();
			}

			return true;
		} else if ("huawei".equalsIgnoreCase(manufacturer)
				&& model.toUpperCase().indexOf("Y221") >= 0) {
			settings.powerFrequency = 8000;
			settings.powerChannel = AudioUtils.CHANNEL_LEFT;
			settings.defaultCommandSignal = 0;
			settings.otherCommandSignal = 32767;
			settings.sampleRate = 22050;

			setReady(true);
			setSending(true);

			if (isNotifyOnConnect()) {
				sessionMonitor.startMonitor();
			}

			return true;
		}

		return autoConfigured;
	}

	/**
	 * Uses the same name test as the constructor, so it unregisters only when that test allowed
	 * registration.
	 */
	public void unregisterHeadsetReceiver() {
		String handlerClassName = SwipeHandler.class.getSimpleName();

		if (!handlerClassName.startsWith("BleHandler")
				&& !handlerClassName.startsWith("SppHandler")) {
			this.context.unregisterReceiver(headsetReceiver);
		}
	}

	/**
	 * Busy-waits without sleeping until isPlaying or isActive turns false, or one second passes.
	 */
	public final void waitForStart() {
		long t0 = System.currentTimeMillis();
		while (isActive() && this.isPlaying()) {
			if (System.currentTimeMillis() - t0 >= 1 * 1000) {
				break;
			}
		}
	}

	/**
	 * Only 1 and 2 are accepted; sendCommand switches to 2 when it sees the stop command.
	 */
	public void setMode(int mode) {
		if (mode == 1 || mode == 2) {
			this.mode = mode;
		} else {
			throw new IllegalArgumentException(
					"The mode must be SwipeHandler.MODE_MAG_CARD or SwipeHandler.MODE_IC_CARD");
		}
	}

	/**
	 * Starts with the given settings; the decoder is only used when the two
	 * command signals differ.
	 */
	public synchronized void startSwipe(int powerFrequency, int powerChannel,
			short defaultSignal, short otherSignal, int sampleRate) {
		new SwipeDebug().setEnabled(true);
		if (defaultSignal == otherSignal) {
			startRecording(powerFrequency, powerChannel, false, defaultSignal,
					otherSignal, sampleRate, settings.filterSignal);
		} else {
			startRecording(powerFrequency, powerChannel, true, defaultSignal,
					otherSignal, sampleRate, settings.filterSignal);
		}
	}

	/**
	 * Rebuilds the audio pipeline. It stops everything, stores the parameters in settings, builds
	 * a 44100 Hz ToneTrack on powerChannel and, with playback, a TonePlayer on the other channel.
	 * It then starts the capture thread, waits for reading, starts the tone thread and notifies
	 * onStarted. It returns right after stopAll when the handler is inactive.
	 */
	public synchronized void startRecording(int powerFrequency,
			int powerChannel, boolean playback, short defaultSignal,
			short otherSignal, int sampleRate, short filterSignal) {
		// Cleared first, so an earlier abort does not end the reading wait below.
		stopRequested = false;
		stopAll();

		if (!isActive() || isPlaying()) {
			return;
		}

		boolean shortenDelay = true;

		while (busy) {
			;
		}

		playing = true;

		busy = true;

		settings.powerFrequency = powerFrequency;
		settings.powerChannel = powerChannel;
		settings.defaultCommandSignal = defaultSignal;
		settings.otherCommandSignal = otherSignal;
		settings.sampleRate = sampleRate;
		settings.filterSignal = filterSignal;

		// Speakerphone is turned off and the music stream is set to its maximum before any track
		// is built.
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		}
		AudioUtils.setMaxVolumeForDevice(context, AudioManager.STREAM_MUSIC);

		// True when retry is set or the sample rate is at least 16000. For example, 22050 gives
		// true, while 8000 without retry gives false.
		boolean enabledShortenDelay = retry;
		if (!retry) {
			if (sampleRate >= 16000) {
				enabledShortenDelay = true;
			}
		}

		try {
			// playback
			if (powerChannel == AudioUtils.CHANNEL_LEFT) {
				recorder = new ToneTrack(powerFrequency, 44100,
						AudioUtils.CHANNEL_LEFT);
				if (!playback) {
					decoder = null;
				} else {
					decoder = new TonePlayer(this, 1320,
							44100, AudioUtils.CHANNEL_RIGHT, defaultSignal,
							otherSignal, enabledShortenDelay);
				}
			} else {
				recorder = new ToneTrack(powerFrequency, 44100,
						AudioUtils.CHANNEL_RIGHT);
				if (!playback) {
					decoder = null;
				} else {
					decoder = new TonePlayer(this, 1320,
							44100, AudioUtils.CHANNEL_LEFT,
							defaultSignal, otherSignal, enabledShortenDelay);
				}
			}
			// record
			signalSender = new AudioCapture(this, sampleRate, filterSignal, "0",
					6, enabledShortenDelay);

			AudioCapture capture = signalSender;
			// stopped is reset here, and stopAll later yields until it turns true again after
			// running is cleared.
			if (!capture.running) {
				capture.running = true;
				capture.stopped = false;
				capture.reading = false;
				new Thread(new AudioCaptureTask(capture)).start();
			}
		} catch (Exception ex) {
			Log.e("SwipeHandler", "Power on fail!", ex);
		}

		int SLEEP_SHORT = 50;
		int SLEEP_LONG = 1000;

		String manufacturer = DeviceInfo.getManufacturer();
		int sdkVersion = DeviceInfo.getSdkVersion();
		// Listed vendors, and any device at Ice Cream Sandwich or later, use the 1000 ms limit;
		// only other devices below that level use 50 ms.
		if ("samsung".equalsIgnoreCase(manufacturer)
				|| "coolpad".equalsIgnoreCase(manufacturer)
				|| "yulong".equalsIgnoreCase(manufacturer)
				|| "lenovo".equalsIgnoreCase(manufacturer)
				|| "unknown".equalsIgnoreCase(manufacturer)
				|| sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shortenDelay = false;
		}

		int sleep = shortenDelay ? SLEEP_SHORT : SLEEP_LONG;

		// wait until recording is started at least.
		long t0 = System.currentTimeMillis();
		// Busy-waits until the capture reports reading, a stop is requested or the limit passes;
		// the tone thread starts afterwards in every case.
		while (isActive() && signalSender != null && !signalSender.reading
				&& !stopRequested) {
			if (System.currentTimeMillis() - t0 >= sleep) {
				break;
			}
		}

		// recorder
		if (isActive() && recorder != null) {
			ToneTrack track = recorder;
			if (!track.running) {
				track.running = true;
				track.stopped = false;
				new Thread(new ToneTrackTask(track)).start();
			}
		}

		if (isActive()) {
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				((SwipeListener) iter.next()).onStarted(new SwipeEvent(this,
						SwipeEvent.STATE, "Desvice is started!"));
			}
		}

		// Each call starts a new watchdog thread, which returns at once on Ice Cream Sandwich and
		// later.
		new MemoryWatchdog(this, recorder).start();
		busy = false;

		// One exact model gets one extra volume step on top of the maximum set above.
		if (DeviceInfo.getModel().equals("SM-T111")) {
			AudioUtils.raiseStreamVolume(context, AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Add a SwipeListener.
	 */
	public void addListener(SwipeListener listener) {
		// contains uses equals, so a listener equal to one already registered is not added a
		// second time.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public final void requireCode(String code) {
		// Null or empty input throws, while a whitespace-only string passes this check.
		if (code == null || "".equals(code)) {
			throw new IllegalArgumentException(
					"The cipher code must be not null.");
		}
	}

	/**
	 * Clears speakerEnabled whatever the argument is, and forwards paused to the static
	 * TonePlayer.setLegacyMode.
	 */
	public void setPaused(boolean paused) {
		speakerEnabled = false;

		TonePlayer.setLegacyMode(paused);
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * Queues a trimmed hex command on the TonePlayer, starting it first if it is idle. Does
	 * nothing when the handler is inactive, not playing, or started without playback.
	 */
	public void sendCommand(String command) {
		requireCode(command);
		if (!isActive()) {
			return;
		}

		if (isPlaying() && decoder != null) {
			if (!decoder.isActive()) {
				decoder.start2();
				// playing stays true here, so this wait normally runs its full one second of
				// busy-waiting.
				waitForStart();
			}

			// this command switches the reader to IC card mode
			if (this.getMode() != 2) {
				// The comparison trims and ignores case, so the stop command with extra spaces or
				// other letter case still switches the mode.
				if (CommandCodes.stopCommand
						.equalsIgnoreCase(command.trim())) {
					setMode(2);
				}
			}

			// Checked again because the connection can drop during the wait above.
			if (isActive() && isPlaying()) {
				if (decoder != null) {
					decoder.enqueueHex(command.trim());
				}
			}
		}
	}

	public int getPowerChannel() {
		return settings.powerChannel;
	}

	public int getPowerFrequency() {
		return settings.powerFrequency;
	}

	public short getDefaultCommandSignal() {
		return settings.defaultCommandSignal;
	}

	public short getOtherCommandSignal() {
		return settings.otherCommandSignal;
	}

	public int getSampleRate() {
		return settings.sampleRate;
	}

	public final void initialize() {
		registerHeadsetReceiver();
		AudioUtils.saveVolumes(context);
	}

	/**
	 * Listens for plug and becoming-noisy broadcasts, and keeps the instance so
	 * unregisterHeadsetReceiver removes the same one.
	 */
	public void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(headsetReceiver, filter);
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	/**
	 * With autoReconnect off, plug state is ignored by every loop that polls isActive.
	 */
	public boolean isActive() {
		if (!isAutoReconnect())
			return true;
		return connected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Ready and sending are the persisted readable and writable flags, so values from an earlier
	 * run load back through SwipeSettings.
	 */
	public boolean isReady() {
		return settings.readable;
	}

	public boolean isFastMode() {
		return fastMode;
	}

	public boolean isNotifyOnConnect() {
		return notifyOnConnect;
	}

	public boolean isSending() {
		return settings.writable;
	}

	/**
	 * Tears down the capture, the TonePlayer and the tone in that order, releases the Android
	 * audio objects, nulls the fields, then clears playing and notifies onStopped. Release and
	 * close failures are swallowed, so one failure does not block the rest.
	 */
	public final synchronized void stopAll() {
		// Runs at most once; it clears busy before this method claims it.
		while (busy) {
			busy = false;
		}

		busy = true;

		if (signalSender != null) {
			try {
				AudioCapture capture = signalSender;
				if (capture.running) {
					capture.running = false;
					// Needs the capture thread to set stopped after it sees running false; this
					// call does not return until that happens.
					while (!capture.stopped) {
						Thread.yield();
					}
				}
				try {
					if (capture.audioRecord != null) {
						capture.audioRecord.release();
					}
				} catch (Exception ex) {
				}
				capture.audioRecord = null;
				try {
					if (capture.firstStage != null) {
						capture.firstStage.close();
					}
				} catch (Exception ex) {
				}
				capture.firstStage = null;
				try {
					if (capture.secondStage != null) {
						capture.secondStage.close();
					}
				} catch (Exception ex) {
				}
				capture.secondStage = null;
			} catch (Exception ex) {
			}
		}
		signalSender = null;

		if (decoder != null) {
			try {
				decoder.stop();
			} catch (Exception ex) {
			}
		}
		decoder = null;

		if (recorder != null) {
			try {
				ToneTrack track = recorder;
				if (track.running) {
					track.running = false;
					// As with the capture, returns only once the tone thread sets stopped.
					while (!track.stopped) {
						Thread.yield();
					}
				}
				try {
					if (track.audioTrack != null) {
						track.audioTrack.release();
					}
				} catch (Exception ex) {
				}
				track.audioTrack = null;
			} catch (Exception ex) {
			}
		}
		recorder = null;

		// playing drops only after all three parts are released, so pollers of isPlaying see
		// teardown as finished.
		playing = false;

		// onStopped fires on every call, even when nothing was running.
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((SwipeListener) iter.next()).onStopped(new SwipeEvent(this,
					SwipeEvent.STATE, "Desvice is stopped!"));
		}

		busy = false;
	}

	/**
	 * A repeat plug event while already connected is ignored; otherwise it turns off speakerphone,
	 * raises the volume to its maximum and notifies listeners.
	 */
	public final void onConnected() {
		if (connected)
			return;

		connected = true;

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		}

		AudioUtils.setMaxVolumeForDevice(context, AudioManager.STREAM_MUSIC);

		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((SwipeListener) iter.next()).onConnected(new SwipeEvent(this,
					SwipeEvent.CONNECTED, "Device is connected!"));
		}
	}

	/**
	 * Stops everything, restores the volumes saved by initialize, saves settings regardless of
	 * readiness, and unregisters the receiver.
	 */
	public void release() {
		abort();

		AudioUtils.restoreVolumes(context);

		settings.save();

		unregisterHeadsetReceiver();
	}

	public final void onDisconnected() {
		// Cleared before abort, so while autoReconnect is on, loops that poll isActive exit.
		connected = false;

		AudioUtils.muteStream(context, AudioManager.STREAM_MUSIC);

		abort();

		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((SwipeListener) iter.next())
					.onDisconnected(new SwipeEvent(this,
							SwipeEvent.DISCONNECTED, "Device is disconnected!"));
		}
	}

	/**
	 * Requests the stop, tears down, and persists settings only when isReady is true, so a failed
	 * probe is not saved.
	 */
	public synchronized void abort() {
		stopRequested = true;

		stopAll();

		if(this.isReady()) {
			settings.save();
		}
	}

	/**
	 * Stops, reruns autoConfigure when needed, falls back to profile defaults if still not ready,
	 * restarts with playback unless in fast mode, and records the chosen values in resultInfo.
	 */
	public synchronized void resetAndStart() {
		new SwipeDebug().setEnabled(true);
		abort();

		stopRequested = false;

		// Reconfigures when active in fast mode without ready, or in normal mode without sending.
		// For example, normal mode with ready true and sending false still reconfigures.
		if ((isActive() && isFastMode() && !this.isReady())
				|| (!isFastMode() && !isSending())) {
			autoConfigure();
		}

		// Not ready even now: uses the selected profile's first frequency, channel, waveform pair
		// and sample rate.
		if (!this.isReady()) {
			AudioProfile profile = AudioProfileSelector.selectProfile();
			settings.powerFrequency = profile.getPrimaryRates()[0];
			settings.powerChannel = profile.getChannelModes()[0];
			short[][] testWaveforms = profile.getTestWaveforms();
			settings.defaultCommandSignal = testWaveforms[0][0];
			settings.otherCommandSignal = testWaveforms[0][1];
			settings.sampleRate = profile.getSampleRates()[0];
		} else {
			// Ready but not sending in normal mode keeps the found frequency, channel and rate,
			// and only resets the two signals to the first test waveform.
			if (!this.isFastMode() && !this.isSending()) {
				short[][] testWaveforms = AudioProfileSelector.selectProfile().getTestWaveforms();
				settings.defaultCommandSignal = testWaveforms[0][0];
				settings.otherCommandSignal = testWaveforms[0][1];
			}
		}

		// An abort during autoConfigure leaves stopRequested set, which skips the restart.
		if (isActive() && !stopRequested) {
			startRecording(settings.powerFrequency, settings.powerChannel,
					!this.isFastMode(), settings.defaultCommandSignal,
					settings.otherCommandSignal, settings.sampleRate,
					settings.filterSignal);
		}

		if (DeviceInfo.getModel().equals("SM-T111")) {
			AudioUtils.raiseStreamVolume(context, AudioManager.STREAM_MUSIC);
		}

		Log.d("SwipeHandler",
				settings.powerFrequency + "," + settings.powerChannel + ","
						+ (!this.isFastMode()) + ","
						+ settings.defaultCommandSignal + ","
						+ settings.otherCommandSignal + "," + settings.sampleRate);

		resultInfo = new ResultInfo();
		resultInfo.setPowerFrequency(settings.powerFrequency);
		resultInfo.setPowerChannel(settings.powerChannel);
		resultInfo.setDecoderEnabled(!this.isFastMode());
		resultInfo.setDefaultCommandSignal(settings.defaultCommandSignal);
		resultInfo.setOtherCommandSignal(settings.otherCommandSignal);
		resultInfo.setSampleRate(settings.sampleRate);
	}

	/**
	 * Probes one frequency, channel and rate combination. Phase one starts without playback and
	 * waits up to 1 s for ready. If ready has not come, phase two plays the first waveform, waits
	 * again and sends initCommand with a wait of up to 2 s. Fast mode then accepts ready alone;
	 * otherwise each waveform gets initCommand, sent twice if sending stays false, until both
	 * flags hold.
	 */
	public final boolean tryConfigurations(int powerFrequency, int powerChannel,
			int sampleRate, short filterSignal) {
		if (!isActive() || stopRequested) {
			return false;
		}

		short[][] testWaveforms = AudioProfileSelector.selectProfile().getTestWaveforms();
		// Cleared so that a result left from an earlier run cannot count for this combination.
		setReady(false);
		setSending(false);
		startRecording(powerFrequency, powerChannel, false, (short) 0, (short) 0,
				sampleRate, filterSignal);
		waitForResult();
		stopAll();
		// Returns at once, because stopAll has already cleared playing.
		waitForStart();

		if (!this.isReady() && isActive()) {
			if (!stopRequested) {
				startRecording(powerFrequency, powerChannel, true,
						testWaveforms[0][0], testWaveforms[0][1], sampleRate,
						filterSignal);
				waitForResult();
				if (!this.isReady() && isActive()) {
					sendCommand(CommandCodes.initCommand);
					waitForCompletion();
				}

				stopAll();
			}

			// Still not ready, for example after a stop skipped phase two, so this combination
			// fails.
			if (!this.isReady()) {
				return false;
			}
		}

		if (isFastMode() && this.isReady()) {
			return true;
		}

		for (int i = 0; i < testWaveforms.length; i++) {
			short[] testWaveform = testWaveforms[i];
			if (!isActive() || stopRequested) {
				return false;
			}

			startRecording(powerFrequency, powerChannel, true, testWaveform[0],
					testWaveform[1], sampleRate, filterSignal);
			sendCommand(CommandCodes.initCommand);
			waitForCompletion();
			if (!isSending() && isActive() && !stopRequested) {
				sendCommand(CommandCodes.initCommand);
				waitForCompletion();
			}

			stopAll();

			// For one vendor whose saved device name has a certain prefix, the first waveform's
			// result is discarded.
			if (DeviceInfo.getManufacturer().equalsIgnoreCase("htc")
					&& getDeviceName() != null
					&& getDeviceName().startsWith("iMixPay") && i == 0) {
				setSending(false);
				// together with the loop increment this continues at the third waveform
				i += 1;
				continue;
			}

			if (isSending() && this.isReady()) {
				return true;
			}
		}

		// A legacy device that reads but never sent falls back to the first waveform pair and is
		// marked as sending.
		if (!isSending() && this.isReady()
				&& AudioProfileSelector.isLegacyDevice()) {
			short[][] testWaveforms2 = AudioProfileSelector.selectProfile().getTestWaveforms();
			settings.defaultCommandSignal = testWaveforms2[0][0];
			settings.otherCommandSignal = testWaveforms2[0][1];
			setSending(true);
		}

		// Either flag alone accepts the combination at this point.
		if (isSending() || this.isReady()) {
			return true;
		}

		return false;
	}

	/**
	 * Busy-waits up to 1 s for ready, ending early when the handler is inactive, playing stops or
	 * a stop is requested.
	 */
	public final void waitForResult() {
		long t0 = System.currentTimeMillis();
		while (!this.isReady() && isActive() && this.isPlaying()
				&& !stopRequested) {
			if (System.currentTimeMillis() - t0 >= 1 * 1000) {
				break;
			}
		}
	}

	/**
	 * Same as waitForResult but waits for sending, with a 2 s limit because a command round trip
	 * is involved.
	 */
	public final void waitForCompletion() {
		long t0 = System.currentTimeMillis();
		while (!this.isSending() && isActive() && this.isPlaying()
				&& !stopRequested) {
			if (System.currentTimeMillis() - t0 >= 2 * 1000) {
				break;
			}
		}
	}

	/**
	 * Messages with the success or fail prefix go to onData as RESULT_OK or RESULT_ERROR. Anything
	 * else, null included, is stored in lastMessage and sent to onStatus.
	 */
	public void notifyMessage(String message) {
		if (message != null
				&& (message.startsWith(CommandCodes.successPrefix) || message
						.startsWith(CommandCodes.failPrefix))) {
			SwipeEvent hex = null;
			if (message.startsWith(CommandCodes.successPrefix)) {
				hex = new SwipeEvent(this, SwipeEvent.RESULT_OK, message);
			} else {
				hex = new SwipeEvent(this, SwipeEvent.RESULT_ERROR, message);
			}

			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				((SwipeListener) iter.next()).onData(hex);
			}
		} else {
			lastMessage = message;

			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				((SwipeListener) iter.next()).onStatus(new SwipeEvent(this,
						SwipeEvent.STATUS, message));
			}
		}
	}

	public void notifyInfo(String message) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((SwipeListener) iter.next()).onInfo(new SwipeEvent(this,
					SwipeEvent.INFO, message));
		}
	}

	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
	}

	/**
	 * Changes only memory; the value persists once save runs from abort or release.
	 */
	public void setReady(boolean ready) {
		settings.readable = ready;
	}

	public void setSending(boolean sending) {
		settings.writable = sending;
	}

	public String getDeviceName() {
		return settings.deviceName;
	}

	public void setDeviceName(String deviceName) {
		settings.deviceName = deviceName;
	}

	/**
	 * Static bridges that HeadsetReceiver calls.
	 */
	public static void onHeadsetPlugged(SwipeHandler handler) {
		handler.onConnected();
	}

	public static Context getContext(SwipeHandler handler) {
		return handler.context;
	}

	public static void onHeadsetUnplugged(SwipeHandler handler) {
		handler.onDisconnected();
	}

	public boolean speakerEnabled = true;
	/**
	 * Last non-result message given to notifyMessage; may be null.
	 */
	public String lastMessage = null;
	/**
	 * When true, each successful path of autoConfigure starts the session monitor.
	 */
	public boolean notifyOnConnect = true;
}
