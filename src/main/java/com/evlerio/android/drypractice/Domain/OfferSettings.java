/*
 * Mutable holder for the two settings read from the controls document: whether an offer is
 * enabled, and which offer id to load.
 */
package com.evlerio.android.drypractice.Domain;

public class OfferSettings {
    private boolean enabled;
    private String preferredOfferId;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPreferredOfferId() {
        return preferredOfferId;
    }

    public void setPreferredOfferId(String preferredOfferId) {
        this.preferredOfferId = preferredOfferId;
    }
}
