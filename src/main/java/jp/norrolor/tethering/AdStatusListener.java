package jp.norrolor.tethering;

import com.google.android.gms.ads.AdListener;

/**
 * Passes every ad callback to AdListener unchanged. The activity is stored but not read here.
 */
final class AdStatusListener extends AdListener {
	AdStatusListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public final void a() { super.a(); }

	@Override
	public final void onAdFailedToLoad(int errorCode) { super.onAdFailedToLoad(errorCode); }

	@Override
	public final void b() { super.b(); }

	@Override
	public final void c() { super.c(); }

	@Override
	public final void d() { super.d(); }
}
