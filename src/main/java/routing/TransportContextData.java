package routing;

import priority.PriorityMapper.Priority;

/**
 * A built transport context.
 */
public final class TransportContextData extends TransportContext {
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    TransportContextData(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    /** Extras have no setter: they are set on the field. */
    public static final class EventRecordBuilder extends EventBuilder {
        private String backendName;
        private Priority priority;
        public byte[] extras;

        @Override
        public EventBuilder setBackendName(String backendName) {
            this.backendName = backendName;
            return this;
        }

        @Override
        public EventBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public TransportContextData build() {
            return new TransportContextData(backendName, priority, extras);
        }
    }
}
