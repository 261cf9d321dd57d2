// Stand-in for Google Play services (not rebuilt): the exception its ad-id client declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
