package com.soldeno.database;

/**
 * Una riga di patients_sended: the last version of a patient, delivery or pnc record that was sent
 * to the server, and the lock taken while a send is under way.
 */
public class ObjectSendedDB
{
    /**
     * The id of the sent record (patient, delivery or pnc).
     */
    private String id;
    /**
     * -1 = never sent.
     */
    private int version;
    /**
     * The time the send lock was taken, as "dd/MM/yyyy - HH:mm:ss"; null when no send has taken it.
     */
    private String lock=null;

    public ObjectSendedDB(String id, int version)
    {
        this.id = id;
        this.version = version;
    }

    public String getId()
    {
        return id;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getLock()
    {
        return lock;
    }

    public void setLock(String lock)
    {
        this.lock = lock;
    }
}
