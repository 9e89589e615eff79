/*
 * Stand-in for the legacy Google AdMob ad request (not rebuilt here): it carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
