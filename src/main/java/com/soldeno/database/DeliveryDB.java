package com.soldeno.database;

import java.io.Serializable;

/**
 * Dati relativi alla gravidanza precedente
 */
public class DeliveryDB implements Serializable
{
    /**
     * Fixed so that adding fields keeps older serialized instances readable; changing it makes
     * them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0, unlike the coded int answers.
     */
    private int versionDelivery=0;
    /**
     * Every coded int answer starts at -1 instead of Java's default 0.
     */
    private int miscarriage=-1, vacuum=-1, forceps=-1, caesarean=-1, typeOfScar=-1, thirdDegreeTear=-1, fistula=-1;
    private int bleeding=-1, convulsions=-1, singleMultiple=-1,stillbirth28=-1;
    private int preterm=-1, spontaneusBirth=-1,breastfeeding=-1;
    private int weightBaby=-1, laborDuration=-1, infections=-1,healthy=-1,doctorMidwifeCare=-1;
    /**
     * newVisitType starts at 2, not -1.
     */
    private int tbaCare=-1,complication=-1,newVisitType=2;
    private String outcomeDate=null, outcomeRecord=null, placeBirth=null, spontaneusBirthRecord=null;
    private String vacuumForcepsRecord=null, pretermRecord=null,bleedingConvulsionsRecord=null,placeBirthRecord=null;
    private String singleMultipleRecord=null, stillbirth28Record=null;
    private String patientId=null, complicationRecord=null;
    /**
     * Left null until set by a constructor or setId.
     */
    private String id;

    /**
     * Gson uses this no-arg constructor when parsing, so fields missing from the JSON keep their
     * -1, 0 and 2 start values.
     */
    public DeliveryDB(){}
    public DeliveryDB(String id)
    {
        this.id = id;
    }

    /**
     * The patient's id comes first and this record's own id second.
     */
    public DeliveryDB(String patientId, String idP)
    {
        this.patientId = patientId;
        this.id = idP;
    }

    /**
     * Builds a multi-line text of the record, ending in a blank line so several records can be
     * joined. Unset strings print as "null", and doctorMidwifeCare, tbaCare and newVisitType are
     * not included.
     */
    public String printPregnancy()
    {
        String toPrint;
        // The "placePregnancy" label prints placeBirth.
        toPrint="Pregnancy- id:"+getId()+",\n placePregnancy: "+getPlaceBirth()+",\n laborDuration: "+ getLaborDuration()+",\n vacuum: "+getVacuum()+",\n forceps: "+getForceps()+", \n caesarean: "
                +getCaesarean()+",\n thirdDegreeTear: "+ getThirdDegreeTear()+",\n fistula: "+getFistula()+",\n bleeding: "+getBleeding()+",\n convulsions: "+getConvulsions()+",\n miscarriage: "
                +getMiscarriage()+",\n stillbirth28: "+getStillbirth28()+",\n preterm: "+getPreterm()+",\n weightBaby: "+getWeightBaby()+",\n breastfeeding: "+getBreastfeeding()+
                ",\n patientId: "+getPatientId()+",\n versionDelivery: "+versionDelivery+",\n outcomeRecord: "+outcomeRecord+",\n outcomeDate: "+outcomeDate+
                ",\n placeBirthRecord: "+placeBirthRecord + ",\n spontaneusBirth: "+spontaneusBirth+",\n spontaneusBirthRecord: "+spontaneusBirthRecord+",\n vacuumForcepsRecord: "+vacuumForcepsRecord
                +",\n typeOfScar: "+typeOfScar+",\n bleedingConvulsionsRecord: "+bleedingConvulsionsRecord+",\n singleMultiple: "+singleMultiple+",\n singleMultipleRecord: "+singleMultipleRecord
                +",\n healthy: "+healthy+",\n complication: "+complication+",\n complicationRecord: "+complicationRecord+",\n infections: "+infections+",\n stillbirth28Record: "+stillbirth28Record
                +",\n pretermRecord: "+pretermRecord+"\n\n";
        return toPrint;
    }


    public int getComplication()
    {
        return complication;
    }

    public void setComplication(int complication)
    {
        this.complication = complication;
    }

    /**
     * @return the versionDelivery
     */
    public int getVersionDelivery()
    {
        return versionDelivery;
    }

    /**
     * @param versionDelivery the versionDelivery to set
     */
    public void setVersionDelivery(int versionDelivery)
    {
        this.versionDelivery=versionDelivery;
    }

    /**
     * @return the miscarriage
     */
    public int getMiscarriage()
    {
        return miscarriage;
    }

    /**
     * @param miscarriage the miscarriage to set
     */
    public void setMiscarriage(int miscarriage)
    {
        this.miscarriage = miscarriage;
    }

    /**
     * @return the outcomedate
     */
    public String getOutcomeDate()
    {
        return outcomeDate;
    }

    /**
     * @param outcomeDate the outcomeDate to set
     */
    public void setOutcomeDate(String outcomeDate)
    {
        this.outcomeDate = outcomeDate;
    }

    /**
     * @return the outcomerecord
     */
    public String getOutcomeRecord()
    {
        return outcomeRecord;
    }

    /**
     * @param outcomeRecord the outcomeRecord to set
     */
    public void setOutcomeRecord(String outcomeRecord)
    {
        this.outcomeRecord = outcomeRecord;
    }

    /**
     * @return the place pregnancy
     */
    public String getPlaceBirth()
    {
        return placeBirth;
    }

    /**
     * @param placeBirth the placeBirth to set
     */
    public void setPlaceBirth(String placeBirth)
    {
        this.placeBirth = placeBirth;
    }

    /**
     * @return the place pregnancy record
     */
    public String getPlaceBirthRecord()
    {
        return placeBirthRecord;
    }

    /**
     * @param placeBirthRecord the place pregnancy to set
     */
    public void setPlaceBirthRecord(String placeBirthRecord)
    {
        this.placeBirthRecord = placeBirthRecord;
    }


    /**
     * @return the LaborDuration
     */
    public int getLaborDuration()
    {
        return laborDuration;
    }

    /**
     * @param laborDuration the LaborDuration to set
     */
    public void setLaborDuration(int laborDuration)
    {
        this.laborDuration = laborDuration;
    }

    public int getNewVisitType()
    {
        return newVisitType;
    }

    public void setNewVisitType(int newVisitType)
    {
        this.newVisitType = newVisitType;
    }
    public int getInfections()
    {
        return infections;
    }

    public void setInfections(int infections)
    {
        this.infections = infections;
    }

    public int getDoctorMidwifeCare()
    {
        return doctorMidwifeCare;
    }

    public void setDoctorMidwifeCare(int doctorMidwifeCare)
    {
        this.doctorMidwifeCare = doctorMidwifeCare;
    }

    public int getTbaCare()
    {
        return tbaCare;
    }

    public void setTbaCare(int tbaCare)
    {
        this.tbaCare = tbaCare;
    }

    public int getSpontaneusBirth()
    {
        return spontaneusBirth;
    }

    public void setSpontaneusBirth(int spontaneusBirth)
    {
        this.spontaneusBirth = spontaneusBirth;
    }


    public String getSpontaneusBirthRecord()
    {
        return spontaneusBirthRecord;
    }

    public void setSpontaneusBirthRecord(String spontaneusBirthRecord)
    {
        this.spontaneusBirthRecord = spontaneusBirthRecord;
    }

    /**
     * @return the vacuum
     */
    public int getVacuum()
    {
        return vacuum;
    }

    /**
     * @param vacuum the vacuum to set
     */
    public void setVacuum(int vacuum)
    {
        this.vacuum = vacuum;
    }

    /**
     * @return the forceps
     */
    public int getForceps()
    {
        return forceps;
    }

    /**
     * @param forceps the forceps to set
     */
    public void setForceps(int forceps)
    {
        this.forceps = forceps;
    }

    /**
     * @return the vacuumForcepsRecord
     */
    public String getVacuumForcepsRecord()
    {
        return vacuumForcepsRecord;
    }

    /**
     * @param vacuumForcepsRecord the vacuumForcepsRecord to set
     */
    public void setVacuumForcepsRecord(String vacuumForcepsRecord)
    {
        this.vacuumForcepsRecord = vacuumForcepsRecord;
    }


    /**
     * @return the complicationRecord
     */
    public String getComplicationRecord()
    {
        return complicationRecord;
    }

    /**
     * @param complicationRecord the complicationRecord to set
     */
    public void setComplicationRecord(String complicationRecord)
    {
        this.complicationRecord = complicationRecord;
    }


    /**
     * @return the caesarean
     */
    public int getCaesarean()
    {
        return caesarean;
    }

    /**
     * @param caesarean the caesarean to set
     */
    public void setCaesarean(int caesarean)
    {
        this.caesarean = caesarean;
    }

    /**
     * @return the typeOfScar
     */
    public int getTypeOfScar()
    {
        return typeOfScar;
    }

    /**
     * @param typeOfScar the typeOfScar to set
     */
    public void setTypeOfScar(int typeOfScar)
    {
        this.typeOfScar = typeOfScar;
    }


    /**
     * @return the thirdDegreeTear
     */
    public int getThirdDegreeTear()
    {
        return thirdDegreeTear;
    }

    /**
     * @param thirdDegreeTear the thirdDegreeTear to set
     */
    public void setThirdDegreeTear(int thirdDegreeTear)
    {
        this.thirdDegreeTear = thirdDegreeTear;
    }

    /**
     * @return the fistula
     */
    public int getFistula()
    {
        return fistula;
    }

    /**
     * @param fistula the fistula to set
     */
    public void setFistula(int fistula)
    {
        this.fistula = fistula;
    }


    /**
     * @return the bleeding
     */
    public int getBleeding()
    {
        return bleeding;
    }

    /**
     * @param bleeding the bleeding to set
     */
    public void setBleeding(int bleeding)
    {
        this.bleeding = bleeding;
    }

    /**
     * @return the convulsions
     */
    public int getConvulsions()
    {
        return convulsions;
    }

    /**
     * @param convulsions the convulsions to set
     */
    public void setConvulsions(int convulsions)
    {
        this.convulsions = convulsions;
    }

    /**
     * @return the bleedingConvulsionsRecord
     */
    public String getBleedingConvulsionsRecord()
    {
        return bleedingConvulsionsRecord;
    }

    /**
     * @param bleedingConvulsionsRecord the bleedingConvulsionsRecord to set
     */
    public void setBleedingConvulsionsRecord(String bleedingConvulsionsRecord)
    {
        this.bleedingConvulsionsRecord = bleedingConvulsionsRecord;
    }

    /**
     * @return the singleMultiple
     */
    public int getSingleMultiple()
    {
        return singleMultiple;
    }

    /**
     * @param singleMultiple the singleMultiple to set
     */
    public void setSingleMultiple(int singleMultiple)
    {
        this.singleMultiple = singleMultiple;
    }

    /**
     * @return the singleMultipleRecord
     */
    public String getSingleMultipleRecord()
    {
        return singleMultipleRecord;
    }

    /**
     * @param singleMultipleRecord the singleMultipleRecord to set
     */
    public void setSingleMultipleRecord(String singleMultipleRecord)
    {
        this.singleMultipleRecord = singleMultipleRecord;
    }

    /**
     * @return the Healthy
     */
    public int getHealthy()
    {
        return healthy;
    }

    /**
     * @param healthy the healthy to set
     */
    public void setHealthy(int healthy)
    {
        this.healthy = healthy;
    }

    /**
     * @return the stillbirth>28
     */
    public int getStillbirth28()
    {
        return stillbirth28;
    }

    /**
     * @param stillbirth28 the stillbirth28 to set
     */
    public void setStillbirth28(int stillbirth28)
    {
        this.stillbirth28 = stillbirth28;
    }

    /**
     * @return the stillbirth28Record
     */
    public String getStillbirth28Record()
    {
        return stillbirth28Record;
    }

    /**
     * @param stillbirth28Record the stillbirth28Record to set
     */
    public void setStillbirth28Record(String stillbirth28Record)
    {
        this.stillbirth28Record = stillbirth28Record;
    }

    /**
     * @return the preterm
     */
    public int getPreterm()
    {
        return preterm;
    }

    /**
     * @param preterm the preterm to set
     */
    public void setPreterm(int preterm)
    {
        this.preterm = preterm;
    }

    /**
     * @return the pretermRecord
     */
    public String getPretermRecord()
    {
        return pretermRecord;
    }

    /**
     * @param pretermRecord the pretermRecord to set
     */
    public void setPretermRecord(String pretermRecord)
    {
        this.pretermRecord = pretermRecord;
    }

    /**
     * @return the weightBaby
     */
    public int getWeightBaby()
    {
        return weightBaby;
    }

    /**
     * @param weightBaby the weightBaby to set
     */
    public void setWeightBaby(int weightBaby)
    {
        this.weightBaby = weightBaby;
    }

    /**
     * @return the breastfeeding
     */
    public int getBreastfeeding()
    {
        return breastfeeding;
    }

    /**
     * @param breastfeeding the breastfeeding to set
     */
    public void setBreastfeeding(int breastfeeding)
    {
        this.breastfeeding = breastfeeding;
    }

    /**
     *
     * @return the patientId
     */
    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(String patientId)
    {
        this.patientId = patientId;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }
}
