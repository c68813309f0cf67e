// Stand-in for the ad service's error type (not served here; ad services are not rebuilt).
package com.facebook.ads;

public class AdError {
}
