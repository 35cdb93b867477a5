package org.pridefen.bicapi;

public class RecMicToMp3 {
	public RecMicToMp3(String filePath, int sampleRate) {
	}

	public void start() {
	}

	public void stop() {
	}
}
