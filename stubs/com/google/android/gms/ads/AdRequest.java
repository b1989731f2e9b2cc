// Stand-in for the ads SDK's AdRequest: ad services are not rebuilt here.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
