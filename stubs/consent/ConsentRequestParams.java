/*
 * Carries only the under-age tag, false unless set.
 */
package consent;

/** Stand-in for Google's consent (UMP) request parameters. */
public class ConsentRequestParams {
    final boolean underAgeOfConsent;

    ConsentRequestParams(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class Builder {
        private boolean underAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams(underAgeOfConsent);
        }
    }
}
