package ads;

/** Stand-in for the app's native ad unit ids (Google Mobile Ads): placeholders, no ad is served. */
public class AdIds {
    public static String primary = "native-primary", secondary = "native-secondary", tertiary = "native-tertiary";
}
