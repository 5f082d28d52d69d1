package review;

/** Stand-in for Google Play in-app review's review info, handed out by reviewapi.ReviewClient. */
public class ReviewFlowInfo {
}
