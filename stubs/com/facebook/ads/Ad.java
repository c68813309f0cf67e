// Stand-in for the ad service's Ad type (not served here; ad services are not rebuilt).
package com.facebook.ads;

public interface Ad {
}
