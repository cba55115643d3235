/*
 * Forwards location callbacks to its LocationProvider3 owner, setting the owner's timedOut flag on
 * each. Fixes pass through the owner's delivered flag, so a fix reaches deliverFix only while that
 * flag is unset.
 */
package navbuilder.sdk;

final class LocationListenerAdapter implements LocationListener2 {
	private final LocationProvider3 owner;

	LocationListenerAdapter(LocationProvider3 owner) {
		this.owner = owner;
	}

	@Override
	public final void onLocationFound(GpsFix fix) {
		// A null fix is ignored entirely: timedOut is untouched and the owner is not cancelled.
		if(fix != null) {
			this.owner.timedOut = false;
			if(!LocationProvider3.isFixDelivered(this.owner)) {
				LocationProvider3.setFixDelivered(this.owner, true);
				this.owner.deliverFix(fix);
			}

			// The owner is cancelled after every non-null fix, even when delivery was skipped.
			this.owner.cancel();
		}

	}

	@Override
	public final void onLocationUpdate(int status) {
		// Status updates count as no fix: timedOut is set and the owner reports that no fix was
		// found.
		this.owner.timedOut = true;
		this.owner.reportNoFix();
	}

	@Override
	public final void onLocationError(int error) {
		this.owner.timedOut = true;
		this.owner.reportError(error);
	}

	@Override
	public final void providerStateChanged(int state) {
        // State changes are dropped when the owner has no listener.
        if (this.owner.listener != null) {
            this.owner.listener.providerStateChanged(state);
        }
	}
}
