// Stand-in for Facebook Audience Network: an ad, as its listener is handed it.
package com.facebook.ads;

public interface Ad {
}
