package transport;

/**
 * The event store's settings, made once by TransportRuntime.
 */
public final class EventStoreConstants {
}
