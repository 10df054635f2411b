package settings;

/** Support SDK settings: enabled once the Zendesk plugin has set up the SDK. */
public class SdkSettings {
    public static boolean enabled = false;
}
