package routing;

import priority.PriorityMapper.Priority;

/**
 * Where events go: a backend at a priority, with optional extras.
 */
public abstract class TransportContext {
    public static EventBuilder builder() {
        return new TransportContextData.EventRecordBuilder();
    }

    public abstract static class EventBuilder {
        public abstract EventBuilder setBackendName(String backendName);

        public abstract EventBuilder setPriority(Priority priority);
    }
}
