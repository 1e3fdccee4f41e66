package com.soldeno.database;

/**
 * Una riga di admin_users: an operator who may log into the app.
 */
public class PandaOperatorsDB
{
    private String username;
    /**
     * The MD5 of the password, as lowercase hex.
     */
    private String psw;
    /**
     * 2 may log into the visits.
     */
    private int permission;
    /**
     * The operator's villages, separated by '%'.
     */
    private String village;
    /**
     * 1 opens the settings and the synchronization.
     */
    private int canAccessPandaSettings=0;

    public PandaOperatorsDB(String username, String psw, int permission, String village)
    {
        this.username = username;
        this.psw = psw;
        this.permission = permission;
        this.village = village;
    }

    /**
     * Builds a text of the row for the log; the password hash is left out.
     */
    public String printPandaOperatorsDB()
    {
        return "Operator- username: "+username+",\n permission: "+permission+",\n village: "+village
                +",\n canAccessPandaSettings: "+canAccessPandaSettings+"\n\n";
    }

    public String getUsername()
    {
        return username;
    }

    public String getPsw()
    {
        return psw;
    }

    public int getPermission()
    {
        return permission;
    }

    public String getVillage()
    {
        return village;
    }

    public int getCanAccessPandaSettings()
    {
        return canAccessPandaSettings;
    }

    public void setCanAccessPandaSettings(int canAccessPandaSettings)
    {
        this.canAccessPandaSettings = canAccessPandaSettings;
    }
}
