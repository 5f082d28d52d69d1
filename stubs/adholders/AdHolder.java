package adholders;

/** Stand-in for a loaded Google Mobile Ads ad: none is ever loaded here. */
public class AdHolder {
}
