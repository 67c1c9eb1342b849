/*
 * Shared string constants for app identifiers, ad units, the licensing public key and analytics
 * keys and secrets.
 */
package org.cocos2dx.lib;

/**
 * Fields of an interface are implicitly public, static and final, so any class can read them as
 * Constants.NAME.
 */
public interface Constants {
    public static final String HOCKEY_APP_ID_AMAZON = "YOUR_HOCKEY_APP_ID_AMAZON";
    public static final String HOCKEY_AP_ID_GOOGLE = "YOUR_HOCKEY_APP_ID_GOOGLE";
    public static final String BANNER_AD_TABLET = "YOUR_BANNER_AD_UNIT_TABLET";
    public static final String BANNER_AD_PHONE = "YOUR_BANNER_AD_UNIT_PHONE";
    public static final String PREINTERSTITIAL_AD_PHONE = "YOUR_PREINTERSTITIAL_AD_UNIT_PHONE";
    public static final String PREINTERSTITIAL_AD_TABLET = "YOUR_PREINTERSTITIAL_AD_UNIT_TABLET";
    public static final String LICENSING_KEY = "YOUR_LICENSING_PUBLIC_KEY";  
    public static final String DMO_ANALYTICS_KEY_GOOGLE = "YOUR_DMO_ANALYTICS_KEY_GOOGLE";
    public static final String DMO_ANALYTICS_KEY_AMAZON = "YOUR_DMO_ANALYTICS_KEY_AMAZON";
    public static final String DMO_ANALYTICS_SECRET_AMAZON = "YOUR_DMO_ANALYTICS_SECRET_AMAZON";
    public static final String DMO_ANALYTICS_SECRET_GOOGLE = "YOUR_DMO_ANALYTICS_SECRET_GOOGLE";
    public static final String KOCHAVA_ID = "YOUR_KOCHAVA_APP_ID";
}
