/*
 * Runnable, run for a TrafficTimerTask, that reads interface counters from /proc/net/dev and shows
 * receive and send traffic in the activity's two text views with a "/s" suffix. The activity's
 * trafficHistory MapHolder keeps state between runs: keys holds the latest sample per interface
 * and values the previous one. Each run shifts keys into values, rereads the file into keys, and
 * then compares the two.
 */
package jp.norrolor.tethering;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import jp.norrolor.util.FileSizeFormatter;
import jp.norrolor.util.MapHolder;
import jp.norrolor.util.StringUtils;

final class TrafficSpeedUpdater implements Runnable {

	/** ラップしている TrafficTimerTask を保持する変数 */
	final TrafficTimerTask owner;

	TrafficSpeedUpdater(TrafficTimerTask owner) { this.owner = owner; }

	/** 定期的にネットワーク使用量が更新される */
	@Override
	public final void run() {
		final MapHolder holder = this.owner.activity.trafficHistory;

		final long[] speeds = new long[]{0,0};

		if (holder.keys.size() > 0) {
			// キー側を値側にコピー
			for (String iface : holder.keys.keySet()) {
				final List<Integer> stats = holder.keys.get(iface);
				holder.values.put(iface, stats);
			}
			// After clearing, an interface missing from the new read is not compared, though its
			// old entry stays in values.
			holder.keys.clear();
		}

		// キー側に収集
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream("/proc/net/dev");
			inputStreamReader = new InputStreamReader(fileInputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Loopback is skipped so local traffic never counts.
				if (!line.trim().startsWith("lo:")) {
					final int separator = line.indexOf(":");
					if (separator != -1) {
						// 0:バイト数(Rcv) 8:バイト数(Snd)
						final String iface = line.substring(0, separator);
						final String stats = line.substring(separator + 1);
						final List<Integer> statsInt = StringUtils.parseIntList(stats);
						holder.keys.put(iface, statsInt);
					}
				}
			}
		} catch (Exception e) { } finally {
			try { if (bufferedReader != null) { bufferedReader.close(); } } catch (Exception e) { }
			try { if (inputStreamReader != null) { inputStreamReader.close(); } } catch (Exception e) { }
			try { if (fileInputStream != null) { fileInputStream.close(); } } catch (Exception e) { }
		}


		// On the first run values is still empty, so both speeds stay 0.
		if (holder.values.size() > 0) {
			String maxIface = null;
			int maxDiffRcv = 0;
			for (String iface : holder.keys.keySet()) {
				final List<Integer> statsKey = holder.keys.get(iface);
				final List<Integer> statsVal = holder.values.get(iface);
				final int valNow;
				if (statsKey == null) {
					valNow = 0;
				} else {
					valNow = statsKey.get(0);
				}
				final int valPrev;
				if (statsVal == null) {
					valPrev = 0;
				} else {
					valPrev = statsVal.get(0);
				}
				// E.g. previous 1000 and now 4000 give 3000. A negative difference, such as after
				// a counter reset, never wins because maxDiffRcv starts at 0.
				final int valDiff = valNow - valPrev;
				if (valDiff > maxDiffRcv) {
					maxDiffRcv = valDiff;
					maxIface = iface;
				}
			}
			// Send speed uses the interface picked by receive growth, not the one with the largest
			// send growth.
			if (maxDiffRcv > 0) {
				final List<Integer> statsKey = holder.keys.get(maxIface);
				final List<Integer> statsVal = holder.values.get(maxIface);
				// 前回値が無いインターフェースは 0 とみなす
				final int prevRcv = statsVal == null ? 0 : statsVal.get(0);
				final int prevSnd = statsVal == null ? 0 : statsVal.get(8);
				speeds[0] = statsKey.get(0) - prevRcv;
				speeds[1] = statsKey.get(8) - prevSnd;
			}
		}

		this.owner.activity.trafficRcvView.setText(FileSizeFormatter.formatSize(speeds[0]) + "/s");
		this.owner.activity.trafficSndView.setText(FileSizeFormatter.formatSize(speeds[1]) + "/s");
	}
  }
