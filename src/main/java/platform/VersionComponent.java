package platform;

/**
 * A version entry of the app's platform info, such as its target SDK or installer.
 */
public final class VersionComponent {
    /** Gives the entry's value from a Context. */
    public interface Extractor {
        String extract(Object input);
    }

    private VersionComponent() {
    }
}
