/*
 * Receives ad lifecycle callbacks for a MainActivity and passes each one straight to the
 * AdListener base method, with no handling of its own, so ad events change nothing in the app.
 */
package jp.norrolor.tethering;

import com.google.android.gms.ads.AdListener;

final class AdStatusListener extends AdListener {
	AdStatusListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public final void onAdClosed() { super.onAdClosed(); }

	@Override
	public final void onAdFailedToLoad(int errorCode) { super.onAdFailedToLoad(errorCode); }

	@Override
	public final void onAdLeftApplication() { super.onAdLeftApplication(); }

	@Override
	public final void onAdOpened() { super.onAdOpened(); }

	@Override
	public final void onAdLoaded() { super.onAdLoaded(); }
}
