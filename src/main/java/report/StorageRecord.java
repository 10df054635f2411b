package report;

/**
 * One binary loaded into the process: where it sits, how big it is, its name and its build uuid.
 */
public final class StorageRecord {
    public final long baseAddress;
    public final long size;
    public final String name;
    /** May be null. */
    public final String uuid;
    /** May be null: the JSON form does not carry it. */
    public final String arch;

    public StorageRecord(long baseAddress, long size, String name, String uuid, String arch) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
        this.arch = arch;
    }
}
