package com.drarivan.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Request a single location update, first from the network provider and
 * then from all enabled location providers.
 * 
 */
public class SingleLocationRequest {

	/**
	 * Accuracy radius in meters; a fix below this ends the request early.
	 */
	public static final float ACCURACY_THRESHOLD = 150f;
	/**
	 * Timeouts in milliseconds: 20 s for all providers, and 4 s for the network-only first
	 * attempt.
	 */
	public static final int LOCATION_TIMEOUT = 20000;
	public static final int NETWORK_TIMEOUT = 4000;
	protected Activity context;
	protected LocationManager locationManager;
	protected List<String> providers;
	protected Location best;
	protected Timer timer;
	protected SingleLocationRequestListener listener;
	protected List<ProviderLocationListener> listeners;
	protected boolean attemptingNetworkLocation;

	public SingleLocationRequest(Activity context, SingleLocationRequestListener listener) {
		if (context == null)
			throw new NullPointerException("The application context cannot be null.");
		if (listener == null)
			throw new NullPointerException("The location request listener cannot be null.");
		this.context = context;
		this.listener = listener;
		this.timer = new Timer();
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		// Providers enabled at construction; ones enabled later are not used.
		this.providers = this.locationManager.getProviders(true);
		Log.d("DrariVan", "Enabled Location Providers:");
		for (int i = 0; i < providers.size(); i++) {
			Log.d("DrariVan", providers.get(i));
		}

		this.listeners = new ArrayList<ProviderLocationListener>();
		// Updates start in the constructor; there is no separate start call.
		initializeLocationRequestFromNetwork();
	}

	protected boolean isNetworkProviderEnabled() {
		for (int i = 0; i < providers.size(); i++) {
			if (providers.get(i).equals(LocationManager.NETWORK_PROVIDER))
				return true;
		}

		return false;
	}

	protected void initializeLocationRequestFromNetwork() {
		if (!isNetworkProviderEnabled()) {
			initializeLocationRequestFromAllAvailable();
		} else {
			attemptingNetworkLocation = true;
			ProviderLocationListener networkListener = new ProviderLocationListener(this, LocationManager.NETWORK_PROVIDER);
			listeners.add(networkListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
			setTimer(NETWORK_TIMEOUT);
		}
	}

	protected void initializeLocationRequestFromAllAvailable() {
		for (int i = 0; i < providers.size(); i++) {
			String provider = providers.get(i);

			ProviderLocationListener ll = new ProviderLocationListener(this, provider);
			listeners.add(ll);
			locationManager.requestLocationUpdates(provider, 0, 0, ll);
		}

		setTimer(LOCATION_TIMEOUT);
	}

	protected void setTimer(long timeout) {
		TimerTask task = new TimerTask() {

			// The Handler is bound to the main looper, so unregister runs on the main thread
			// rather than on the Timer thread.
			private Handler mHandler = new Handler(Looper.getMainLooper());

			@Override
			public void run() {
				// Unregister on the main thread
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						unregister();
					}
				});
			}
		};
		timer.schedule(task, timeout);
	}

	/**
	 * Keeps the fix with the smallest accuracy radius. Example: if best is at 300 m, an 80 m
	 * update replaces it and, being under 150, stops the request.
	 */
	public void locationUpdate(Location location) {
		if (location == null)
			return;
		// If best is null, just take as best.
		if (best == null)
			best = location;

		// If the current best has a lower accuracy (larger number) take this
		// update.
		if (best.getAccuracy() > location.getAccuracy()) {
			best = location;
		}

		// If we've got a "good enough" location, stop listening
		if (best != null && best.getAccuracy() < ACCURACY_THRESHOLD) {
			unregister();
		}
	}

	/**
	 * Removes every listener, then reports if the fix is good enough. After a failed network-only
	 * attempt, it starts over with all providers instead. A cancelled Timer cannot be scheduled
	 * again, so the fallback needs a new one.
	 */
	public void unregister() {
		// A fix already on its way from another listener (passive hears every provider's) may
		// arrive after the request has ended and dropped its timer; it is ignored.
		if (timer == null)
			return;
		timer.cancel();
		timer.purge();
		timer = null;
		for (int i = 0; i < listeners.size(); i++)
			locationManager.removeUpdates(listeners.get(i));
		if (best != null && best.getAccuracy() < ACCURACY_THRESHOLD) {
			notifyListener();
		} else if (attemptingNetworkLocation) {
			// The network attempt was not good enough, fall back to all providers
			attemptingNetworkLocation = false;
			timer = new Timer();
			initializeLocationRequestFromAllAvailable();
		} else {
			// Reports even when best is null or no more accurate than the threshold, so the
			// listener can receive null.
			notifyListener();
			timer = null;
		}
	}

	protected void notifyListener() {

		Runnable run = new Runnable() {

			@Override
			public void run() {
				listener.locationUpdated(best);
				// The listener is dropped after its first report.
				listener = null;
			}

		};

		// Delivered on the UI thread, because unregister is reached from provider callbacks as
		// well as from the timer post.
		context.runOnUiThread(run);
	}
}
