/*
 * Holds one visit record as a serializable bean: a record id, a patient id, status counters and a
 * long set of form answers, each in a private field with a plain getter and setter. Integer
 * answers start at -1 and text answers at null, and keep those values until a setter replaces
 * them. The status fields closed, archived and version start at 0 instead. Only the two-argument
 * constructor fills visitEndDate, with the current time as formatted text. No method reads one
 * field to work out another, and no setter checks its argument, so any int or any String, null
 * included, is stored as given.
 */
package com.soldeno.database;

import com.soldeno.utility.UtilityFunctions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every field is private and reachable only through its getter and setter pair. No equals,
 * hashCode or toString is defined, so two instances with the same id compare unequal and print by
 * identity.
 */
public class PNC_DB implements Serializable {

	/**
	 * Java serialization compares this value between the writer and the reader. Keeping it at 1
	 * while adding fields lets older streams still load. A field missing from an older stream then
	 * comes back as 0 or null, not as -1, because field initializers and constructors of a
	 * Serializable class do not run when it is deserialized.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its declared initializer: all Strings null, closed, archived and
	 * version 0, and every other int -1.
	 */
	public PNC_DB() {
	}

	/**
	 * Sets only id; patientId and visitEndDate stay null.
	 */
	public PNC_DB(String id) {
		this.id = id;
	}

	/**
	 * Field initializers, declared further down, run after super() and before this body. So the
	 * null from the visitEndDate declaration is overwritten here, not the other way round.
	 */
	public PNC_DB(String patientId, String id) {
		super();
		this.patientId = patientId;
		this.id = id;
		// The Date returned here is turned straight into text, and the Date object itself is not
		// kept.
		Date now = UtilityFunctions.getDateOfToday();
		// Pattern gives a two-digit day and month, a four-digit year, a spaced dash, then a
		// 24-hour clock time, because HH counts 0 to 23. For example, eight past two in the
		// afternoon, five seconds in, prints as 14:08:05 after the dash. Default time zone and
		// locale are used.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		// Stored as a String, not a Date, so any code that sorts or compares visit end times must
		// parse it back with this same pattern.
		this.visitEndDate = formatter.format(now);
	}

	/**
	 * Flag kept as an int starting at 0, unlike the -1 answer fields. setClosed stores any value,
	 * so nothing here limits it to 0 and 1.
	 */
	private int closed = 0;
	/**
	 * Filled only by the two-argument constructor or by setVisitEndDate. The other constructors
	 * leave it null.
	 */
	private String visitEndDate = null;
	private String operator = null;
	/**
	 * Starts at 0 like closed, and setArchived stores any int without a range check.
	 */
	private int archived = 0;

	public int getClosed() {
		return closed;
	}

	public void setClosed(int closed) {
		this.closed = closed;
	}

	public int getArchived() {
		return archived;
	}

	public void setArchived(int archived) {
		this.archived = archived;
	}

	public String getVisitEndDate() {
		return visitEndDate;
	}

	public void setVisitEndDate(String visitEndDate) {
		this.visitEndDate = visitEndDate;
	}

	/**
	 * Starts at -1, like the other int answers. This stays the value until
	 * setCCchildbirthComplication is called, including on a bean built by the no-argument
	 * constructor.
	 */
	private int CCchildbirthComplication = -1;

	public int getCCchildbirthComplication() {
		return this.CCchildbirthComplication;
	}

	public void setCCchildbirthComplication(int CCchildbirthComplication) {
		this.CCchildbirthComplication = CCchildbirthComplication;
	}

	// Mother complains
	private int MCmotherComplains = -1;

	public int getMCmotherComplains() {
		return MCmotherComplains;
	}

	public void setMCmotherComplains(int mCmotherComplains) {
		MCmotherComplains = mCmotherComplains;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Free text held as given, and null until set.
	 */
	private String CMother = null;

	public String getCMother() {
		return this.CMother;
	}

	public void setCMother(String CMother) {
		this.CMother = CMother;
	}



	/**
	 * Starts at 0. setVersion does not compare against or increment the old value, so any counting
	 * must be done by the caller.
	 */
	private int version = 0;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Null unless passed to a constructor or to setId. Nothing here checks it for emptiness or
	 * uniqueness.
	 */
	private String id = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * An int answer starting at -1. Callers must treat -1 as distinct from any value they write,
	 * since the class itself never tests it.
	 */
	private int CplaceBirth = -1;

	public int getCplaceBirth(){
		return this.CplaceBirth;
	}

	public void setCplaceBirth(int CplaceBirth){
		this.CplaceBirth=CplaceBirth;
	}

	private int ClaborDuration = -1;

	public int getClaborDuration(){
		return this.ClaborDuration;
	}

	public void setClaborDuration(int ClaborDuration){
		this.ClaborDuration=ClaborDuration;
	}

	private int CtypeBirth = -1;

	public int getCtypeBirth(){
		return this.CtypeBirth;
	}

	public void setCtypeBirth(int CtypeBirth){
		this.CtypeBirth=CtypeBirth;
	}

	/**
	 * Text counterpart to the int fields above it, null until set.
	 */
	private String CplaceBirthRecord = null;

	public String getCplaceBirthRecord(){
		return this.CplaceBirthRecord;
	}

	public void setCplaceBirthRecord(String CplaceBirthRecord){
		this.CplaceBirthRecord=CplaceBirthRecord;
	}

	private int CNNavelInfection = -1;

	public int getCNNavelInfection(){
		return this.CNNavelInfection;
	}

	public void setCNNavelInfection(int CNNavelInfection){
		this.CNNavelInfection=CNNavelInfection;
	}

	// Complications during labour and birth

	private int CCbleeding = -1;

	public int getCCbleeding(){
		return this.CCbleeding;
	}

	public void setCCbleeding(int CCbleeding){
		this.CCbleeding=CCbleeding;
	}

	private int CCeclampsia = -1;

	public int getCCeclampsia(){
		return this.CCeclampsia;
	}

	public void setCCeclampsia(int CCeclampsia){
		this.CCeclampsia=CCeclampsia;
	}

	private int CCinfections = -1;

	public int getCCinfections(){
		return this.CCinfections;
	}

	public void setCCinfections(int CCinfections){
		this.CCinfections=CCinfections;
	}

	private int CCdystocia = -1;

	public int getCCdystocia(){
		return this.CCdystocia;
	}

	public void setCCdystocia(int CCdystocia){
		this.CCdystocia=CCdystocia;
	}

	private int CCthirdDegreeTear = -1;

	public int getCCthirdDegreeTear(){
		return this.CCthirdDegreeTear;
	}

	public void setCCthirdDegreeTear(int CCthirdDegreeTear){
		this.CCthirdDegreeTear=CCthirdDegreeTear;
	}

	/**
	 * Kept as plain text with no pattern enforced. Unlike visitEndDate, its format is whatever the
	 * caller supplies.
	 */
	private String CDateBirth = null;

	public String getCDateBirth() {
		return CDateBirth;
	}

	public void setCDateBirth(String CDateBirth) {
		this.CDateBirth = CDateBirth;
	}

	private int CCplacentaPrevia = -1;

	public int getCCplacentaPrevia() {
		return CCplacentaPrevia;
	}

	public void setCCplacentaPrevia(int CCplacentaPrevia) {
		this.CCplacentaPrevia = CCplacentaPrevia;
	}

	private int CCuterineRupture = -1;

	public int getCCuterineRupture() {
		return CCuterineRupture;
	}

	public void setCCuterineRupture(int CCuterineRupture) {
		this.CCuterineRupture = CCuterineRupture;
	}

	/**
	 * Free-text field beside the int complication answers. Null and an empty string stay distinct
	 * here.
	 */
	private String CCOtherComplication = null;

	public String getCCOtherComplication() {
		return CCOtherComplication;
	}

	public void setCCOtherComplication(String CCOtherComplication) {
		this.CCOtherComplication = CCOtherComplication;
	}

	/**
	 * Like every field whose name ends in Record, this is an unbounded String stored exactly as
	 * given.
	 */
	private String CCcomplicationRecord = null;

	public String getCCcomplicationRecord() {
		return CCcomplicationRecord;
	}

	public void setCCcomplicationRecord(String CCcomplicationRecord) {
		this.CCcomplicationRecord = CCcomplicationRecord;
	}




	private int MCpain = -1;

	public int getMCpain() {
		return MCpain;
	}

	public void setMCpain(int MCpain) {
		this.MCpain = MCpain;
	}

	private int MCheadaches = -1;

	public int getMCheadaches() {
		return MCheadaches;
	}

	public void setMCheadaches(int MCheadaches) {
		this.MCheadaches = MCheadaches;
	}

	private int MCfever = -1;

	public int getMCfever() {
		return MCfever;
	}

	public void setMCfever(int MCfever) {
		this.MCfever = MCfever;
	}

	private int MCbleeding = -1;

	public int getMCbleeding() {
		return MCbleeding;
	}

	public void setMCbleeding(int MCbleeding) {
		this.MCbleeding = MCbleeding;
	}

	private int MCvaginalDischarges = -1;

	public int getMCvaginalDischarges() {
		return MCvaginalDischarges;
	}

	public void setMCvaginalDischarges(int MCvaginalDischarges) {
		this.MCvaginalDischarges = MCvaginalDischarges;
	}

	private int MCdysuria = -1;

	public int getMCdysuria() {
		return MCdysuria;
	}

	public void setMCdysuria(int MCdysuria) {
		this.MCdysuria = MCdysuria;
	}

	private int MCbreast = -1;

	public int getMCbreast() {
		return MCbreast;
	}

	public void setMCbreast(int MCbreast) {
		this.MCbreast = MCbreast;
	}

	/**
	 * Int answer starting at -1, set and read only through this getter and setter pair.
	 */
	private int MCsexualIntercorse = -1;

	public int getMCsexualIntercorse() {
		return MCsexualIntercorse;
	}

	public void setMCsexualIntercorse(int MCsexualIntercorse) {
		this.MCsexualIntercorse = MCsexualIntercorse;
	}

	private int MCdepression = -1;

	public int getMCdepression() {
		return MCdepression;
	}

	public void setMCdepression(int MCdepression) {
		this.MCdepression = MCdepression;
	}

	private String MCother = null;

	public String getMCother() {
		return MCother;
	}

	public void setMCother(String MCother) {
		this.MCother = MCother;
	}

	private String MCrecord = null;

	public String getMCrecord() {
		return MCrecord;
	}

	public void setMCrecord(String MCrecord) {
		this.MCrecord = MCrecord;
	}



	private int AMpallor = -1;

	public int getAMpallor() {
		return AMpallor;
	}

	public void setAMpallor(int AMpallor) {
		this.AMpallor = AMpallor;
	}

	private int AMuterineRetraction = -1;

	public int getAMuterineRetraction() {
		return AMuterineRetraction;
	}

	public void setAMuterineRetraction(int AMuterineRetraction) {
		this.AMuterineRetraction = AMuterineRetraction;
	}

	private int AMvulvaProblem = -1;

	public int getAMvulvaProblem() {
		return AMvulvaProblem;
	}

	public void setAMvulvaProblem(int AMvulvaProblem) {
		this.AMvulvaProblem = AMvulvaProblem;
	}

	private int AMOedema = -1;

	public int getAMOedema() {
		return AMOedema;
	}

	public void setAMOedema(int AMOedema) {
		this.AMOedema = AMOedema;
	}

	private int AMredBreast = -1;

	public int getAMredBreast() {
		return AMredBreast;
	}

	public void setAMredBreast(int AMredBreast) {
		this.AMredBreast = AMredBreast;
	}

	private String AMrecord = null;

	public String getAMrecord() {
		return AMrecord;
	}

	public void setAMrecord(String AMrecord) {
		this.AMrecord = AMrecord;
	}



	/**
	 * The measurements in this group are Strings, so no numeric parsing, unit or range check
	 * happens here. Text such as 37.5 and text that is not a number are both accepted.
	 */
	private String CMtemperature = null;

	public String getCMtemperature() {
		return CMtemperature;
	}

	public void setCMtemperature(String cMtemperature) {
		CMtemperature = cMtemperature;
	}

	private String CMbloodPressure = null;

	public String getCMbloodPressure() {
		return CMbloodPressure;
	}

	public void setCMbloodPressure(String cMbloodPressure) {
		CMbloodPressure = cMbloodPressure;
	}


	private String CMpulse = null;

	public String getCMpulse() {
		return CMpulse;
	}

	public void setCMpulse(String cMpulse) {
		CMpulse = cMpulse;
	}


	private String CMhemoglobin = null;

	public String getCMhemoglobin() {
		return CMhemoglobin;
	}

	public void setCMhemoglobin(String cMhemoglobin) {
		CMhemoglobin = cMhemoglobin;
	}


	private String CMotherRecord = null;

	public String getCMotherRecord() {
		return CMotherRecord;
	}

	public void setCMotherRecord(String CMotherRecord) {
		this.CMotherRecord = CMotherRecord;
	}



	/**
	 * Int answer starting at -1. Nothing here links its value to how many of the N2 fields below
	 * get filled.
	 */
	private int Nliving = -1;

	public int getNliving() {
		return Nliving;
	}

	public void setNliving(int Nliving) {
		this.Nliving = Nliving;
	}


	/**
	 * Text field, null until set.
	 */
	private String NRecord = null;

	public String getNRecord() {
		return NRecord;
	}

	public void setNRecord(String NRecord) {
		this.NRecord = NRecord;
	}




	private int N2sex = -1;

	public int getN2sex() {
		return N2sex;
	}

	public void setN2sex(int N2sex) {
		this.N2sex = N2sex;
	}


	/**
	 * Int answer starting at -1. setN2gestionalAge accepts negative values, so -1 cannot be told
	 * from a value a caller wrote as -1.
	 */
	private int N2gestionalAge = -1;

	public int getN2gestionalAge() {
		return N2gestionalAge;
	}

	public void setN2gestionalAge(int N2gestionalAge) {
		this.N2gestionalAge = N2gestionalAge;
	}


	/**
	 * Held as text, so either a day or an age in any notation can be stored. No conversion is done
	 * here.
	 */
	private String N2dayOfDeathOrAge = null;

	public String getN2dayOfDeathOrAge() {
		return N2dayOfDeathOrAge;
	}

	public void setN2dayOfDeathOrAge(String N2dayOfDeathOrAge) {
		this.N2dayOfDeathOrAge = N2dayOfDeathOrAge;
	}


	/**
	 * Weight is kept as a String with no unit or number check, matching the other measurement text
	 * fields.
	 */
	private String N2birthWeight = null;

	public String getN2birthWeight() {
		return N2birthWeight;
	}

	public void setN2birthWeight(String N2birthWeight) {
		this.N2birthWeight = N2birthWeight;
	}


	private int N2birthCPS = -1;

	public int getN2birthCPS() {
		return N2birthCPS;
	}

	public void setN2birthCPS(int N2birthCPS) {
		this.N2birthCPS = N2birthCPS;
	}


	private int N2durationCPS = -1;

	public int getN2durationCPS() {
		return N2durationCPS;
	}

	public void setN2durationCPS(int N2durationCPS) {
		this.N2durationCPS = N2durationCPS;
	}


	private int N2malformations = -1;

	public int getN2malformations() {
		return N2malformations;
	}

	public void setN2malformations(int N2malformations) {
		this.N2malformations = N2malformations;
	}


	/**
	 * Text record for the N2 group, null until set.
	 */
	private String N2Record = null;

	public String getN2Record() {
		return N2Record;
	}

	public void setN2Record(String N2Record) {
		this.N2Record = N2Record;
	}




	private int NIvomiting = -1;

	public int getNIvomiting() {
		return NIvomiting;
	}

	public void setNIvomiting(int NIvomiting) {
		this.NIvomiting = NIvomiting;
	}



	private int NIdiarrhea = -1;

	public int getNIdiarrhea() {
		return NIdiarrhea;
	}

	public void setNIdiarrhea(int NIdiarrhea) {
		this.NIdiarrhea = NIdiarrhea;
	}



	private int NIconvulsions = -1;

	public int getNIconvulsions() {
		return NIconvulsions;
	}

	public void setNIconvulsions(int NIconvulsions) {
		this.NIconvulsions = NIconvulsions;
	}



	private int NImovement = -1;

	public int getNImovement() {
		return NImovement;
	}

	public void setNImovement(int NImovement) {
		this.NImovement = NImovement;
	}



	private int NIsignsRespiratory = -1;

	public int getNIsignsRespiratory() {
		return NIsignsRespiratory;
	}

	public void setNIsignsRespiratory(int NIsignsRespiratory) {
		this.NIsignsRespiratory = NIsignsRespiratory;
	}


	private int NInotFeedingWell = -1;

	public int getNInotFeedingWell() {
		return NInotFeedingWell;
	}

	public void setNInotFeedingWell(int NInotFeedingWell) {
		this.NInotFeedingWell = NInotFeedingWell;
	}


	private int NIbleeding = -1;

	public int getNIbleeding() {
		return NIbleeding;
	}

	public void setNIbleeding(int NIbleeding) {
		this.NIbleeding = NIbleeding;
	}

	/**
	 * Free-text answer alongside the int NI answers, null until set.
	 */
	private String NIother = null;

	public String getNIother() {
		return NIother;
	}

	public void setNIother(String NIother) {
		this.NIother = NIother;
	}


	private String NIRecord = null;

	public String getNIRecord() {
		return NIRecord;
	}

	public void setNIRecord(String NIRecord) {
		this.NIRecord = NIRecord;
	}


	/**
	 * Measurements here are Strings like the CM group, so values are stored without parsing.
	 */
	private String CNtemperature = null;

	public String getCNtemperature() {
		return CNtemperature;
	}

	public void setCNtemperature(String CNtemperature) {
		this.CNtemperature = CNtemperature;
	}


	private String CNweight = null;

	public String getCNweight() {
		return CNweight;
	}

	public void setCNweight(String CNweight) {
		this.CNweight = CNweight;
	}


	private String CNpulse = null;

	public String getCNpulse() {
		return CNpulse;
	}

	public void setCNpulse(String CNpulse) {
		this.CNpulse = CNpulse;
	}



	private String CNRespiratoryRate = null;

	public String getCNRespiratoryRate() {
		return CNRespiratoryRate;
	}

	public void setCNRespiratoryRate(String CNRespiratoryRate) {
		this.CNRespiratoryRate = CNRespiratoryRate;
	}




	private String CNother = null;

	public String getCNother() {
		return CNother;
	}

	public void setCNother(String CNother) {
		this.CNother = CNother;
	}



	private String CNRecord = null;

	public String getCNRecord() {
		return CNRecord;
	}

	public void setCNRecord(String CNRecord) {
		this.CNRecord = CNRecord;
	}



	/**
	 * Int answer starting at -1, as are the other TI fields below.
	 */
	private int TIhepatitisB = -1;

	public int getTIhepatitisB() {
		return TIhepatitisB;
	}

	public void setTIhepatitisB(int TIhepatitisB) {
		this.TIhepatitisB = TIhepatitisB;
	}


	private int TIoralPolio = -1;

	public int getTIoralPolio() {
		return TIoralPolio;
	}

	public void setTIoralPolio(int TIoralPolio) {
		this.TIoralPolio = TIoralPolio;
	}


	private int TIbcg = -1;

	public int getTIbcg() {
		return TIbcg;
	}

	public void setTIbcg(int TIbcg) {
		this.TIbcg = TIbcg;
	}


	private int TIocularProphylaxis = -1;

	public int getTIocularProphylaxis() {
		return TIocularProphylaxis;
	}

	public void setTIocularProphylaxis(int TIocularProphylaxis) {
		this.TIocularProphylaxis = TIocularProphylaxis;
	}


	private int TIvitaminK = -1;

	public int getTIvitaminK() {
		return TIvitaminK;
	}

	public void setTIvitaminK(int TIvitaminK) {
		this.TIvitaminK = TIvitaminK;
	}


	/**
	 * Text record for the TI group, null until set.
	 */
	private String TIRecord = null;

	public String getTIRecord() {
		return TIRecord;
	}

	public void setTIRecord(String TIRecord) {
		this.TIRecord = TIRecord;
	}


	/**
	 * Filled only by the two-argument constructor or by setPatientId. The one-argument constructor
	 * leaves it null even though it sets id.
	 */
	private String patientId = null;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	/**
	 * Static, so it returns the class constant 1 and reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
