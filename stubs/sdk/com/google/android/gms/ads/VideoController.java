// Stand-in for Google Mobile Ads: a native ad's video controller (stand-in ads have no video).
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
