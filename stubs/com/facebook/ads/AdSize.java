// Stand-in for the ad service's banner sizes (not served here; ad services are not rebuilt).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
