/*
 * Formats a duration in milliseconds as mm:ss, or as hh:mm:ss when there is at least one hour. It
 * writes into one reused StringBuilder that each call clears and returns, so a caller must copy
 * the text before calling again.
 */
package com.symenia.games.puzzlecollection.timehelper;

public class TimeHelper {

	final String NULL_TIME = "00:00";
	StringBuilder buf;

	public TimeHelper() {
		buf = new StringBuilder(20);
	}

	public StringBuilder getTimeDurationAsString(long timeMilliseconds) {
		buf.setLength(0);

		if (timeMilliseconds == 0)
			buf.append(NULL_TIME);
		else {
			int secs = (int) (timeMilliseconds / 1000) % 60;
			int mins = (int) ((timeMilliseconds / (1000 * 60)) % 60);
			// Hours wrap at 24, so 90,000,000 ms (25 hours) prints as 01:00:00.
			int hrs = (int) ((timeMilliseconds / (1000 * 60 * 60)) % 24);

			if (hrs > 0)
				buf.append((char) ((hrs / 10) + '0')).append((char) ((hrs % 10) + '0')).append(":");
			buf.append((char) ((mins / 10) + '0')).append((char) ((mins % 10) + '0')).append(":").append((char) ((secs / 10) + '0')).append((char) ((secs % 10) + '0'));

		}

		return buf;
	}
}
