package android.support.v4.media.session;

/** Stand-in for an obfuscated support-library helper that _MyFavourites calls: it does nothing. */
public class b_2 {
    public static void a(Object object) {
    }
}
