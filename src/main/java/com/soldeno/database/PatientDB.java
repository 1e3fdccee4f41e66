/*
 * Holds what is gathered for one patient on a visit as a mutable, serializable record, split into
 * sections that the print methods head Personal info, Medical history, Screening and Education,
 * plus further fields that none of them print. Most numeric fields start at -1 or -1.0 and strings
 * at null until a setter runs, and the argument-taking constructors seed only identity and visit
 * fields. Each of the four print methods renders its section's fields as labelled text that ends
 * in a blank line. identityCard, signature, photo, photoDoc and rapidTest hold a "name#suffix"
 * value, which the Name and Checksum helpers split apart each time they are called.
 */
package com.soldeno.database;

import java.io.Serializable;

/**
 * Every instance field is an int, double or String, so default Java serialization can write the
 * whole record and no custom writeObject or readObject is needed.
 */
public class PatientDB implements Serializable {

    /**
     * Java serialization compares this value with the one stored in a stream, so changing it makes
     * records written earlier fail to load with InvalidClassException. If a field is added and
     * this stays 1, older streams still load, but the new field gets the Java default (0 or null)
     * rather than its initializer, because deserialization runs no constructor or initializer of
     * this class.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0, not -1. Both setVersion and setVersionPatient write it, and printPersonalInfo
	 * reports it under "Version".
	 */
	private int versionPatient = 0;
	/**
	 * Stays -1 only when the no-argument constructor is used; the other two constructors set it to
	 * 1.
	 */
	private int visitNumber = -1; 
	/**
	 * Visit dates here and the start and end dates below are plain strings; nothing in this class
	 * parses or compares them, so their format is whatever callers store.
	 */
	private String visitDate = null; 
	/**
	 * No constructor sets this and no print method reports it.
	 */
	private String nextVisitDate = null;
	/**
	 * Set only by the six-argument constructor or by setOperatorName; printPersonalInfo reports
	 * it.
	 */
	private String operatorName = null; 
	/**
	 * The six-argument constructor fills this from a Long narrowed with intValue(); otherwise it
	 * stays -1 until set.
	 */
	private int languageOperator = -1; 
	/**
	 * Starts at 0. Only the six-argument constructor and setVisitFake change it, and no print
	 * method reports it.
	 */
	private int visitFake = 0; 
	/**
	 * Starts at 0, and both argument-taking constructors set it to 0 again; no print method
	 * reports it.
	 */
	private int closed = 0; 
	/**
	 * The two note fields can be reached only through their accessors, because no print method
	 * includes them.
	 */
	private String notePersonalInfo = null; 
	private String noteMedicalHistory = null;
	/**
	 * No print method reports this.
	 */
	private String barcode = null;
	private String pregParity = null;
	private int spacing = -1;
	/**
	 * The battery levels are strings with no numeric conversion here, and no print method reports
	 * them.
	 */
	private String batteryLevelStart = null;
	private String batteryLevelEnd = null;
	/**
	 * Personal info, medical history, screening and education each have a start and an end string,
	 * and the visit has its own end. Nothing checks that an end comes after its start, and none of
	 * these are printed.
	 */
	private String visitEndDate = null;
	private String personalInfoEndDate = null;
	private String medicalHistoryEndDate = null;
	private String screeningEndDate = null;
	private String educationEndDate = null;
	private String personalInfoStartDate = null;
	private String medicalHistoryStartDate = null;
	private String screeningStartDate = null;
	private String educationStartDate = null;
	private int newVisitType = 2;
	
	/**
	 * Set by both argument-taking constructors and printed first by printPersonalInfo; it stays
	 * null after the no-argument constructor.
	 */
	private String id = null; //patient id	
	private String name = null;	
	/**
	 * Holds a "name#suffix" string. getSignatureName and getSignatureChecksum split it, while
	 * printPersonalInfo prints it whole.
	 */
	private String signature = null;
	private String consentRecord = null;
     
   
    /**
     * printPersonalInfo reports this under the label "braceletRecord", not under its field name.
     */
    private String pandaIdCardRecord = null;
    /**
     * Uses the same "name#suffix" form as signature and is split by getIdentityCardName and
     * getIdentityCardChecksum; printPersonalInfo prints it whole.
     */
    private String identityCard = null;
    private String identityCardRecord = null;	
    /**
     * Uses the same "name#suffix" form and is split by getPhotoName and getPhotoChecksum.
     */
    private String photo = null;
    private String photoRecord = null;
    /**
     * age and ageGroup are set independently; nothing here derives one from the other or keeps
     * them consistent.
     */
    private int age = -1;
    private int ageGroup = -1;
    private String ageRecord = null;    
    private String languagePatient = null;
    private String patientLanguageRecord = null;
    private int circumcision = -1;
    private String circumcisionRecord = null;	
	private int place = -1;
	/**
	 * Declared among the personal fields, but printEducation reports it, next to saveMoneyRecord.
	 */
	private String saveMoney = null;
    private String gpsVisitAddress = null;
    /**
     * Both coordinates are doubles that start at -1.0 and are printed through string
     * concatenation, so an unset pair shows as "-1.0".
     */
    private double latitude = -1.0;
    private double longitude = -1.0;    
    private String visitLocationRecord = null;
    private String womanAddress = null;
    private String village = null;
    private String womanLocationRecord = null;
    private String family = null;
    private String familyRecord = null;
    /**
     * printPersonalInfo prints all three phones whether or not they were set, so an unset phone
     * shows as "null".
     */
    private String phone1 = null;
    private String phone2 = null;
    private String phone3 = null;
    private String telRecord = null;
    private int readingAbility = -1;
    private String eduRecord = null;
    private String istructionLevel = null;
    private String edu2Record = null;
    private int domesticViolence = -1;
    private String domesticViolenceRecord = null;
    
    /**
     * lastPeriod is a string and lastPeriodKnown is a separate int, and the two are set
     * independently.
     */
    private String lastPeriod = null;
    private int lastPeriodKnown = -1;
    /**
     * printMedicalHistory reports this under the label "pregnancyStatus", and reports edd under
     * "dateOfBirthBaby".
     */
    private int pregnancyMonth = -1;
    private String edd = null;    
    private String eddRecord = null;
    private int anyDisease = -1;
    private String anyDiseaseText = null;
    private int hiv = -1;
    private String hivWhen = null;
    private int hivResult = -1;
    private int ARVTreatment = -1;
    /**
     * anySurgery (String) and anySurgeryInt (int) are set independently and printMedicalHistory
     * prints both; nothing keeps them in step.
     */
    private String anySurgery = null;
    private int anySurgeryInt = -1;
    private String hivRecord = null;
    private int previousPregnancies = -1;
    private String previousPregnanciesRecord = null;
    private int smoke = -1;
    private int alcohol = -1;
    private int drug = -1;
    private int healthyeating = -1;
    private String habitsRecord = null;
    private int tetanus = -1;
    private String tetanusRecord = null;
    private int tb = -1;
    private int antiTbDrugs = -1;
    private int tbTreatment = -1;  
    private String tbRecord = null;
    /**
     * These three fields appear in both printMedicalHistory and printScreening, so joining those
     * two sections shows them twice.
     */
    private int drugForMalaria = -1;
    private int insecticide = -1;
    private String drugForMalariaRecord = null;
    
    /**
     * photoDoc uses the "name#suffix" form and is split by getPhotoDocName and
     * getPhotoDocChecksum. photoDocInt beside it is separate and is not printed.
     */
    private String photoDoc = null;
    private int photoDocInt = -1;
    private String docRecord = null;
    /**
     * Height, weight and weightBeforePregnancy are strings, so this class enforces no unit or
     * range on them.
     */
    private String height = null;
    private String heightRecord = null;
    private String weight = null;
   private String weightBeforePregnancy = null;
    private String weightRecord = null;
    /**
     * Unlike the string measurements around it, this is a double, and it prints as "-1.0" until
     * set.
     */
    private double sizeOfBelly = -1.0;
    private String sizeOfBellyRecord = null;
    private int fetalMovement = -1;
    private int fetalMovementLast12Hours = -1;
    private String fetalMovementRecord = null;
	/**
	 * Blood pressure, pulse and temperature are plain strings; nothing here splits, parses or
	 * range-checks a reading.
	 */
	private String bloodPressure = null;
    private String pulse= null;
    private String bloodPressureRecord = null;
	private String temperature = null;
    private String temperatureRecord = null;
    private int fever = -1;
    private int fever38= -1;
    private int burningUrination = -1;
    private String feverRecord = null;    
   	/**
   	 * printScreening reports this under the label "changeDischarge".
   	 */
   	private int vaginalDischarge = -1;
    private int itchingVulva = -1;
    private int partnerUrinaryProblem = -1;
    private String infectionRecord = null;
    private int cough = -1;
    private String coughRecord = null;   
    private int chestPain = -1;
    private int bloodInSputum = -1;
    private String chestPainRecord = null;
	private int syphilis = -1;
	private int hivValue = -1;
	private int malaria = -1;
	/**
	 * Holds a "name#suffix" value that getRapidTestName and getRapidTestChecksum split.
	 * printScreening reads the field directly and prints it whole.
	 */
	private String rapidTest = null;    
	private String rapidTest1Record = null;
    private String rapidTest2Record = null;
	private String glucose = null;
    private String glucoseRecord = null;
    private int eat2Hours = -1;
    private String hemoglobin = null; 
    private String hemoglobinRecord = null;
    private int drugForAnemia = -1;
	private int drugForWorms = -1;
    private String drugForAnemiaRecord = null;
    /**
     * No print method includes any touch digital field, so callers reach them only through their
     * accessors.
     */
    private int touchDigitalVaginalDischarge = -1;
    private int touchDigitalCervicalLength = -1;
    private int touchDigitalConsistencyCervical = -1;
    private int touchDigitalCervicalPosition = -1;
    private int touchDigitalCervicalOpening = -1;
    private int touchDigitalCervicalOpeningValue = -1;
    private int touchDigitalPresentation = -1;
    private int touchDigitalPassableBasin = -1;
    private String touchDigitalVaginalDischargeText = null;
    private String touchDigitalRecord = null;
	private String nutritionRecord=null;
	private int runningWater = -1;
	private String runningWaterRecord=null;
	private String hygieneRecord=null;
	private String work = null;
	private String workRecord = null;
	private String saveMoneyRecord = null;
	private int whereGiveBirth = -1;
	private String whereGiveBirthRecord = null;
	private int assistence = -1;
	private String assistenceRecord = null;
	private String toDeliveryAtHomeRecord = null;
	private String whoStayAtHome = null;
	private String whoStayAtHomeRecord = null;
	/**
	 * birthPartner and its record are separate strings. Only birthPartner reaches the printed
	 * text.
	 */
	private String birthPartner = null;
	private String birthPartnerRecord = null;
	private String bloodDonorFamily = null;
	private String bloodDonorFriend = null;
	private String bloodDonorRecord = null;
	private String transportRecord = null;
	private String whenToGoRecord = null;
	private String whatToBringHospitalRecord = null;
	private String labourSignsRecord = null;
	private String dangerSignsRecord = null;
	private String newbornRiskRecord = null;
	private String newbornCare1Record = null;
	private String newbornCare2Record = null;
	private String familyPlanningRecord = null;
	/**
	 * No print method reports the wanted-pregnancy or contraception ints.
	 */
	private int wantedPregn = -1;
	private int contraceptionAfterPregn = -1;
	private int contraception = -1;
	private int contraceptionAfterPregnType = -1;
	private String transport = null;
	private String scheduleAncVisitsRecord = null;
	/**
	 * Starts at 0 rather than -1. Only setBlocked changes it, and it is never printed.
	 */
	private int blocked = 0;
	
	/**
	 * These fields start with an upper-case letter, so their setters assign them without "this.",
	 * because each parameter name differs from its field only in case. No print method reports any
	 * of them.
	 */
	private int CplaceBirth=-1;
	private int ClaborDuration=-1;
	private int CtypeBirth=-1;
	private String CDateBirth=null;
	private int Nliving=-1;
	private int N2sex=-1;
	private int N2gestionalAge=-1;
	private String N2dayOfDeathOrAge=null;
	private String N2birthWeight=null;
	private int N2birthCPS=-1;
	private int N2durationCPS=-1;
	private int N2malformations=-1;


    /**
     * Leaves every field at its initializer, so visitNumber stays -1 and id and name stay null.
     * Deserialization does not call this constructor.
     */
    public PatientDB(){  
    	
    }
    
    /**
     * Seeds only id, name, visitNumber 1 and closed 0. Unlike the six-argument form, it leaves
     * operatorName and visitDate null and languageOperator at -1.
     */
    public PatientDB(String id, String name) {
		 super();	 
		 this.id = id;
		 this.name = name;	 
		 // Setting closed to 0 here matches the initializer, so the constructor still yields 0 if
		 // that default is ever changed.
		 this.closed = 0;
		 this.visitNumber = 1;
	}
    
   /**
    * Seeds the visit header as well as the identity: operator name, visit date, operator language
    * and visitFake, with visitNumber 1 and closed 0. languageCode must not be null, because
    * intValue() on a null Long throws NullPointerException and no object is returned. Every other
    * argument is stored as given, null included.
    */
   public PatientDB(String id, String name, String operatorName, String visitDate, Long languageCode, int visitFake) {
		 super();
		 this.visitNumber = 1;
		 this.id = id;
		 this.name = name;
		 this.operatorName = operatorName;
		 this.visitDate = visitDate;
		 // intValue() keeps only the low 32 bits of the Long, so a code of 4294967297L would store
		 // 1.
		 this.languageOperator = languageCode.intValue();
		 this.closed = 0;
		 this.visitFake = visitFake;
	}
   
   /**
    * Builds the personal-info text by concatenation. It opens with "Personal info- id: …", each
    * later entry starts a new line with ", label: value", and the block ends with "\n\n" so it can
    * be joined to the other sections. Nulls print as "null" and unset ints as -1. identityCard,
    * signature and photo are read straight from the fields rather than through the Name helpers,
    * so their "#" suffix appears in the output.
    */
   public String printPersonalInfo(){
		return "Personal info" + "- id: "+this.getId()+"\n, name: "+this.getName()+"\n, IdentityCard: "+this.identityCard+"\n, " +
				"signature: "+this.signature+"\n, photo: "+this.photo+"\n, Age: "+this.getAge()
				+"\n, Place: "+this.getPlace()+"\n, AgeGroup: "+this.getAgeGroup()+"\n, WomanAddress: "+this.getWomanAddress()+
				"\n, GpsVisitAddress: "+this.getGpsVisitAddress()+"\n, Family: "+this.getFamily()+"\n, Phone1: "+this.getPhone1()+
				"\n, Phone2: "+this.getPhone2()+"\n, Phone3: "+this.getPhone3()+"\n, IstructionLevel: "+this.getIstructionLevel()+
				"\n, ReadingAbility: "+this.getReadingAbility()+"\n, Version: "+
				this.getVersionPatient()+"\n, consentRecord: "+this.getConsentRecord()+
				"\n, braceletRecord: "+this.getPandaIdCardRecord()+"\n, identityCardRecord: "+this.getIdentityCardRecord()+
				"\n, PhotoRecord: "+this.getPhotoRecord()+"\n, ageRecord: "+this.getAgeRecord()+"\n, visitLocationRecord: "
				+this.getVisitLocationRecord()+"\n, womanLocationRecord: "+this.getWomanLocationRecord()+"\n, familyRecord: "
				+this.getFamilyRecord()+"\n, telRecord: "+this.getTelRecord()+"\n, eduRecord: "+this.getEduRecord()+
				"\n, visitNumber: "+this.getVisitNumber()+"\n, visitDate: "+this.getVisitDate()+"\n, operatorName: "+
				this.getOperatorName()+"\n, languageOperator: "+this.getLanguageOperator()+"\n, languagePatient: "+
				this.getLanguagePatient()+"\n, patientLanguageRecord: "
				+ this.getPatientLanguageRecord()+ "\n, circumcision: " + this.getCircumcision() + "\n, circumcisionRecord: " 
				+ this.getCircumcisionRecord() +"\n, latitude: " + this.getLatitude() +"\n, longitude: " + this.getLongitude()+
				"\n, village: " + this.getVillage() +"\n, edu2Record: " + this.getEdu2Record()
				+"\n, domesticViolence: " + this.getDomesticViolence()+"\n, domesticViolenceRecord: " + this.getDomesticViolenceRecord()
				+"\n\n";
}
   
   
   /**
    * Renders the medical history in the same ", label: value" line layout as printPersonalInfo and
    * ends with "\n\n". Some labels differ from their fields: alcohol prints as "alchol" and
    * lastPeriodKnown as "lastPeriodknown". photoDoc is printed whole, suffix included. The malaria
    * and insecticide entries repeat values that printScreening also prints.
    */
   public String printMedicalHistory(){
			return "Medical history" + "- pregnancyStatus: "+this.getPregnancyMonth()+"\n, lastPeriod: "+this.getLastPeriod()
					+"\n, lastPeriodknown: "+this.getLastPeriodKnown()+"\n, dateOfBirthBaby: "+this.getEdd()+
					"\n, smoke: "+this.getSmoke()+"\n, anyDisease: "+this.getAnyDisease()+"\n, anyDiseaseText: "
					+this.getAnyDiseaseText()+"\n, alchol: "+this.getAlcohol()+"\n, drug: "+this.getDrug()
					+"\n, healthyeating: "+this.getHealthyeating()+"\n, photoDoc: "+this.getPhotoDoc()
					+"\n, docRecord: "+this.getDocRecord()+
					"\n, hiv: "+this.getHiv()+"\n, hivWhen: "+this.getHivWhen()+"\n, hivResult: "+this.getHivResult()+
					"\n, ARVTreatment: "+this.getARVTreatment()+
					"\n, eddRecord: "+this.getEddRecord()+"\n, previousPregnanciesRecord: "+this.getPreviousPregnanciesRecord()+
					"\n, previousPregnancies: "+this.getPreviousPregnancies()+"\n, habitsRecord: "+this.getHabitsRecord()+
					"\n, drugForMalaria: "+this.getDrugForMalaria()+"\n, drugForMalariaRecord: "+this.getDrugForMalariaRecord()
				+"\n, insecticide: "+this.getInsecticide()+"\n, hivRecord: "+this.getHivRecord()+"\n, tb: "+this.getTb()+
				"\n, antiTbDrugs: "+this.getAntiTbDrugs()+"\n, tbTreatment: "+this.getTbTreatment()+"\n, tetanus: "+this.getTetanus()+
				"\n, tbRecord: "+this.getTbRecord()+"\n, anySurgery: "+this.getAnySurgery()+"\n, anySurgeryInt: "+this.getAnySurgeryInt()+
				"\n, tetanusRecord: " + this.getTetanusRecord()
				+"\n\n";
	}
	
   /**
    * Uses a different layout from the other print methods. Entries are joined with ", \n label:
    * value", so the comma ends the previous line and each new line starts with a space. For
    * example, height "160" with heightRecord null gives "Screening-  \n height: 160, \n
    * heightRecord: null". The label "weightBP" stands for weightBeforePregnancy and "fetalMov" for
    * fetalMovement. The block ends with "\n\n".
    */
   public String printScreening(){
			return 
						"Screening- "
						+" \n height: " + this.getHeight() +", \n heightRecord: " + this.getHeightRecord()
						+", \n weight: " + this.getWeight() + ", \n weightBP: " + this.getWeightBeforePregnancy() + ", \n weightRecord: " + this.getWeightRecord()
						+", \n sizeOfBelly: " + this.getSizeOfBelly() + ", \n sizeOfBellyRecord: " + this.getSizeOfBellyRecord()
						+", \n fetalMov: " + this.getFetalMovement() + ", \n fetalMovementLast12Hours: " + this.getFetalMovementLast12Hours()
						+ ", \n fetalMovementRecord: " + this.getFetalMovementRecord()
						+", \n BloodPressure: " + this.getBloodPressure()+", \n pulse: " + this.getPulse()+", \n eclaampsiaRecord: " + this.getBloodPressureRecord()
						+", \n temperature: " + this.getTemperature()
						+ ", \n temperatureRecord: " + this.getTemperatureRecord()+", \n fever: " + this.getFever()
						+ ", \n fever38: " + this.getFever38()+", \n burningUrination: " + this.getBurningUrination()
						+", \n feverRecord: " + this.getFeverRecord()
						+", \n changeDischarge: " + this.getVaginalDischarge()
						+", \n itchingVulva: " + this.getItchingVulva()+", \n partnerUrinaryProblem: " + this.getPartnerUrinaryProblem()
						+", \n infectionRecord: " + this.getInfectionRecord()
						+", \n cough: " + this.getCough()+", \n coughRecord: " + this.getCoughRecord()
						+", \n chestPain: " + this.getChestPain()+", \n blood: " + this.getBloodInSputum()
						+", \n chestPainRecord: " + this.getChestPainRecord()
						+", \n syphilis: " + this.getSyphilis()+", \n hivValue: " + this.getHivValue()
						+", \n malaria: " + this.getMalaria()
						+", \n rapidTest: " + this.rapidTest
						+ ", \n rapidTest1Record: " + this.getRapidTest1Record()
						+", \n rapidTest2Record: " + this.getRapidTest2Record()+", \n drugForMalaria: " + this.getDrugForMalaria()
						+", \n insecticide: " + this.getInsecticide()+", \n drugForMalariaRecord: " + this.getDrugForMalariaRecord()
						+", \n glucose: " + this.getGlucose()+", \n glucoseRecord: " + this.getGlucoseRecord()
						+", \n eat2Hours: " + this.getEat2Hours() 
						+", \n anemia: " + this.getHemoglobin()+", \n hemoglobinRecord: " + this.getHemoglobinRecord()
						+", \n drugForAnemia: " + this.getDrugForAnemia()+", \n drugForWorms: " + this.getDrugForWorms()+", \n drugForAnemiaRecord: " + this.getDrugForAnemiaRecord()
						
						+"\n\n";
	}
   
   /**
    * Builds the education text from the nutrition to scheduleAncVisits fields. Null fields print
    * as "null" and unset ints print as -1. The text opens with its own "Education" heading, distinct
    * from the one used by printMedicalHistory.
    */
   public String printEducation(){
			// From the birth-partner and blood-donor fields, only birthPartner and
			// bloodDonorRecord are printed. birthPartnerRecord, bloodDonorFamily and
			// bloodDonorFriend are stored but left out of this text.
			return 
					"Education" + "- nutritionRecord: "+this.getNutritionRecord()+
					"\n, runningWater: "+this.getRunningWater()+"\n, runningWaterRecord: "+this.getRunningWaterRecord()+
					"\n, hygieneRecord: "+this.getHygieneRecord()+"\n, work: "+this.getWork()+"\n, workRecord: "+this.getWorkRecord()
					+"\n, saveMoney: "+this.getSaveMoney()+"\n, saveMoneyRecord: "+this.getSaveMoneyRecord()+
					"\n, whereGiveBirth: "+this.getWhereGiveBirth()+"\n, whereGiveBirthRecord: "+this.getWhereGiveBirthRecord()+
					"\n, assistence: "+this.getAssistence()+"\n, assistenceRecord: "+this.getAssistenceRecord()+
					"\n, toDeliveryAtHomeRecord: "+this.getToDeliveryAtHomeRecord()+
					"\n, whoStayAtHome: "+this.getWhoStayAtHome()+"\n, whoStayAtHomeRecord: "+this.getWhoStayAtHomeRecord()+
					"\n, birthPartner: "+this.getBirthPartner()+
					"\n, bloodDonorRecord: "+this.getBloodDonorRecord()+"\n, transport: "+this.getTransport()+
					"\n, transportRecord: "+this.getTransportRecord()+"\n, whenToGoRecord: "+this.getWhenToGoRecord()+
					"\n, whatToBringHospitalRecord: "+this.getWhatToBringHospitalRecord()+
					"\n, labourSignsRecord: "+
					this.getLabourSignsRecord()+"\n, dangerSignsRecord: "+this.getDangerSignsRecord()+"\n, newbornRiskRecord: "+this.getNewbornRiskRecord()+
					"\n, newbornCare1Record: "+this.getNewbornCare1Record()+"\n, newbornCare2Record: "+this.getNewbornCare2Record()+
					"\n, familyPlanningRecord: "+this.getFamilyPlanningRecord()+"\n, scheduleAncVisitsRecord: "+this.getScheduleAncVisitsRecord()+
					"\n\n";
		}
     
   

	/**
	 * Separate from the photoDoc string; setting one leaves the other unchanged.
	 */
	public int getPhotoDocInt() {
		return photoDocInt;
	}

	public void setPhotoDocInt(int photoDocInt) {
		this.photoDocInt = photoDocInt;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public int getPreviousPregnancies() {
		return previousPregnancies;
	}

	public void setPreviousPregnancies(int previousPregnancies) {
		this.previousPregnancies = previousPregnancies;
	}

	public String getInfectionRecord() {
		return infectionRecord;
	}

	public void setInfectionRecord(String infectionRecord) {
		this.infectionRecord = infectionRecord;
	}

	public int getContraception() {
		return contraception;
	}

	public void setContraception(int contraception) {
		this.contraception = contraception;
	}

	public int getVersionPatient() {
		return versionPatient;
	}

	/**
	 * Writes the same field as setVersionPatient, so the two are interchangeable, and
	 * getVersionPatient reads whatever either one stored.
	 */
	public void setVersion(int versionPatient) {
		this.versionPatient = versionPatient;
	}

	public int getLastPeriodKnown() {
		return lastPeriodKnown;
	}

	public void setLastPeriodKnown(int lastPeriodKnown) {
		this.lastPeriodKnown = lastPeriodKnown;
	}

	public String getNextVisitDate() {
		return nextVisitDate;
	}

	public void setNextVisitDate(String nextVisitDate) {
		this.nextVisitDate = nextVisitDate;
	}

	public int getTb() {
		return tb;
	}

	public void setTb(int tb) {
		this.tb = tb;
	}

	public int getContraceptionAfterPregnType() {
		return contraceptionAfterPregnType;
	}

	public void setContraceptionAfterPregnType(int contraceptionAfterPregnType) {
		this.contraceptionAfterPregnType = contraceptionAfterPregnType;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(int ageGroup) {
		this.ageGroup = ageGroup;
	}

	public int getHealthyeating() {
		return healthyeating;
	}

	public void setHealthyeating(int healthyeating) {
		this.healthyeating = healthyeating;
	}

	public int getLanguageOperator() {
		return languageOperator;
	}

	public void setLanguageOperator(int languageOperator) {
		this.languageOperator = languageOperator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored string whole, "#" suffix included. Callers that want one part should use
	 * getIdentityCardName or getIdentityCardChecksum.
	 */
	public String getIdentityCard() {
		return identityCard;
	}
	/**
     * format prova#24263156
     */
    public String getIdentityCardName(){
    	// A null card yields null rather than an exception.
    	if(identityCard == null) return null;
    	// split("#") takes a regular expression, in which "#" matches itself literally. Index 0 is
    	// the text before the first "#", so "card#1234" gives "card", and "card" with no "#" gives
    	// "card". A value made only of "#" characters splits into an empty array, and index 0 then
    	// throws ArrayIndexOutOfBoundsException.
    	return identityCard.split("#")[0];
    }
    
    public int getWantedPregn() {
		return wantedPregn;
	}

	public void setWantedPregn(int wantedPregn) {
		this.wantedPregn = wantedPregn;
	}

	public int getContraceptionAfterPregn() {
		return contraceptionAfterPregn;
	}

	public void setContraceptionAfterPregn(int contraceptionAfterPregn) {
		this.contraceptionAfterPregn = contraceptionAfterPregn;
	}

	public int getAnySurgeryInt() {
		return anySurgeryInt;
	}

	public void setAnySurgeryInt(int anySurgeryInt) {
		this.anySurgeryInt = anySurgeryInt;
	}

	/**
	 * Returns the text between the first and second "#", or null when there is no such part.
	 * "card#1234" gives "1234" and "card#1234#x" also gives "1234". "card" gives null, and so does
	 * "card#", because split drops trailing empty strings and leaves one element.
	 */
	public String getIdentityCardChecksum(){
    	if(identityCard == null) return null;
    	String[] split = identityCard.split("#");
    	// This length check keeps a value without "#" from throwing on index 1.
    	if(split.length > 1){
    		return split[1];
    	}
    	return null;
    }

	/**
	 * Stores the value as given, with no check for the "#" separator. Without one, the name helper
	 * returns the whole string and the checksum helper returns null.
	 */
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getSignature() {
		return signature;
	}
	
	/**
	 * Prints the raw signature to standard output on every call, before the null check, so a null
	 * signature prints "null" and the method then returns null. Otherwise it returns the text
	 * before the first "#", as getIdentityCardName does.
	 */
	public String getSignatureName(){
		System.out.println(signature);
		if(signature == null) return null;
    	return signature.split("#")[0];
	}

	public String getPhotoDoc() {
		return photoDoc;
	}

	public void setPhotoDoc(String photoDoc) {
		this.photoDoc = photoDoc;
	}

	public String getDocRecord() {
		return docRecord;
	}

	public void setDocRecord(String docRecord) {
		this.docRecord = docRecord;
	}
	
	/**
	 * Applies the same split as getIdentityCardName to photoDoc: "doc#99" gives "doc", and null
	 * stays null.
	 */
	public String getPhotoDocName(){
		if(photoDoc == null) return null;
    	return photoDoc.split("#")[0];
	}
	
	/**
	 * Mirrors getIdentityCardChecksum for photoDoc: "doc#99" gives "99", while "doc" and "doc#"
	 * give null.
	 */
	public String getPhotoDocChecksum(){
		if(photoDoc == null) return null;
    	String[] split = photoDoc.split("#");
    	if(split.length > 1){
    		return split[1];
    	}
    	return null;
	}
	
	/**
	 * Mirrors the other checksum helpers: "sig#7" gives "7" and "sig" gives null. Unlike
	 * getSignatureName, it prints nothing.
	 */
	public String getSignatureChecksum(){
		if(signature == null) return null;
    	String[] split = signature.split("#");
    	if(split.length > 1){
    		return split[1];
    	}
    	return null;
	}

	/**
	 * Replaces the whole "name#suffix" value. The Name and Checksum getters split it again on each
	 * call, so there is no cached part to refresh.
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
     * format prova#24263156
     */
    public String getPhotoName(){
    	if(photo == null) return null;
    	return photo.split("#")[0];
    }
    
    public String getPhoto() {
		return photo;
	}

	/**
	 * Returns the part after the first "#" of photo, so "img#5" gives "5". A second "#" and
	 * everything after it are dropped, and a value without a suffix gives null.
	 */
	public String getPhotoChecksum(){
    	if(photo == null) return null;
    	String[] split = photo.split("#");
    	if(split.length > 1){
    		return split[1];
    	}
    	return null;
    }

	/**
	 * Stores the raw value. printPersonalInfo prints it as is, suffix included, while getPhotoName
	 * and getPhotoChecksum split it when called.
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	
    /**
     * Declared here, apart from its setter further down; printMedicalHistory reports the value
     * under "hivWhen".
     */
    public String getHivWhen() {
		return hivWhen;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public int getReadingAbility() {
		return readingAbility;
	}

	public void setReadingAbility(int readingAbility) {
		this.readingAbility = readingAbility;
	}
	
    public int getTouchDigitalVaginalDischarge() {
		return touchDigitalVaginalDischarge;
	}

	public void setTouchDigitalVaginalDischarge(int touchDigitalVaginalDischarge) {
		this.touchDigitalVaginalDischarge = touchDigitalVaginalDischarge;
	}

	public int getTouchDigitalCervicalLength() {
		return touchDigitalCervicalLength;
	}

	public void setTouchDigitalCervicalLength(int touchDigitalCervicalLength) {
		this.touchDigitalCervicalLength = touchDigitalCervicalLength;
	}

	public int getTouchDigitalConsistencyCervical() {
		return touchDigitalConsistencyCervical;
	}

	public void setTouchDigitalConsistencyCervical(int touchDigitalConsistencyCervical) {
		this.touchDigitalConsistencyCervical = touchDigitalConsistencyCervical;
	}

	public int getTouchDigitalCervicalPosition() {
		return touchDigitalCervicalPosition;
	}

	public void setTouchDigitalCervicalPosition(int touchDigitalCervicalPosition) {
		this.touchDigitalCervicalPosition = touchDigitalCervicalPosition;
	}

	public int getTouchDigitalCervicalOpening() {
		return touchDigitalCervicalOpening;
	}

	public void setTouchDigitalCervicalOpening(int touchDigitalCervicalOpening) {
		this.touchDigitalCervicalOpening = touchDigitalCervicalOpening;
	}

	public int getTouchDigitalPresentation() {
		return touchDigitalPresentation;
	}

	public void setTouchDigitalPresentation(int touchDigitalPresentation) {
		this.touchDigitalPresentation = touchDigitalPresentation;
	}

	public int getTouchDigitalPassableBasin() {
		return touchDigitalPassableBasin;
	}

	public void setTouchDigitalPassableBasin(int touchDigitalPassableBasin) {
		this.touchDigitalPassableBasin = touchDigitalPassableBasin;
	}

	public String getTouchDigitalVaginalDischargeText() {
		return touchDigitalVaginalDischargeText;
	}

	public void setTouchDigitalVaginalDischargeText(
			String touchDigitalVaginalDischargeText) {
		this.touchDigitalVaginalDischargeText = touchDigitalVaginalDischargeText;
	}

	/**
	 * Stored separately from touchDigitalCervicalOpening; setting one does not change the other.
	 */
	public int getTouchDigitalCervicalOpeningValue() {
		return touchDigitalCervicalOpeningValue;
	}

	public void setTouchDigitalCervicalOpeningValue(
			int touchDigitalCervicalOpeningValue) {
		this.touchDigitalCervicalOpeningValue = touchDigitalCervicalOpeningValue;
	}

	public String getTouchDigitalRecord() {
		return touchDigitalRecord;
	}

	public void setTouchDigitalRecord(String touchDigitalRecord) {
		this.touchDigitalRecord = touchDigitalRecord;
	}
   
   
    
	public String getLastPeriod() {
		return lastPeriod;
	}

	public void setLastPeriod(String lastPeriod) {
		this.lastPeriod = lastPeriod;
	}


	/**
	 * Returns -1 only for an object built with the no-argument constructor whose visit number has
	 * not been set; both other constructors start it at 1.
	 */
	public int getVisitNumber() {
		return visitNumber;
	}

	/**
	 * Accepts any int, including 0 or negatives, and printPersonalInfo reports whatever is stored.
	 */
	public void setVisitNumber(int visitNumber) {
		this.visitNumber = visitNumber;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getConsentRecord() {
		return consentRecord;
	}

	public void setConsentRecord(String consentRecord) {
		this.consentRecord = consentRecord;
	}

    public String getPandaIdCardRecord() {
		return pandaIdCardRecord;
	}

	public void setPandaIdCardRecord(String pandaIdCardRecord) {
		this.pandaIdCardRecord = pandaIdCardRecord;
	}

	public String getIdentityCardRecord() {
		return identityCardRecord;
	}

	public void setIdentityCardRecord(String identityCardRecord) {
		this.identityCardRecord = identityCardRecord;
	}

	public String getPhotoRecord() {
		return photoRecord;
	}

	public void setPhotoRecord(String photoRecord) {
		this.photoRecord = photoRecord;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getAgeRecord() {
		return ageRecord;
	}

	public void setAgeRecord(String ageRecord) {
		this.ageRecord = ageRecord;
	}
	
	public String getLanguagePatient() {
		return languagePatient;
	}

	public void setLanguagePatient(String languagePatient) {
		this.languagePatient = languagePatient;
	}

	public String getPatientLanguageRecord() {
		return patientLanguageRecord;
	}

	public void setPatientLanguageRecord(String patientLanguageRecord) {
		this.patientLanguageRecord = patientLanguageRecord;
	}

	public int getCircumcision() {
		return circumcision;
	}

	public void setCircumcision(int circumcision) {
		this.circumcision = circumcision;
	}

	public String getCircumcisionRecord() {
		return circumcisionRecord;
	}

	public void setCircumcisionRecord(String circumcisionRecord) {
		this.circumcisionRecord = circumcisionRecord;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public String getGpsVisitAddress() {
		return gpsVisitAddress;
	}

	public void setGpsVisitAddress(String gpsVisitAddress) {
		this.gpsVisitAddress = gpsVisitAddress;
	}

	/**
	 * Returns -1.0 until setLatitude runs; printPersonalInfo prints the stored value.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getVisitLocationRecord() {
		return visitLocationRecord;
	}

	public void setVisitLocationRecord(String visitLocationRecord) {
		this.visitLocationRecord = visitLocationRecord;
	}

	public String getWomanAddress() {
		return womanAddress;
	}

	public void setWomanAddress(String womanAddress) {
		this.womanAddress = womanAddress;
	}
	
	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getWomanLocationRecord() {
		return womanLocationRecord;
	}

	public void setWomanLocationRecord(String womanLocationRecord) {
		this.womanLocationRecord = womanLocationRecord;
	}

	public String getFamilyRecord() {
		return familyRecord;
	}

	public void setFamilyRecord(String familyRecord) {
		this.familyRecord = familyRecord;
	}

	public String getTelRecord() {
		return telRecord;
	}

	public void setTelRecord(String telRecord) {
		this.telRecord = telRecord;
	}

	
	public String getEduRecord() {
		return eduRecord;
	}

	public void setEduRecord(String eduRecord) {
		this.eduRecord = eduRecord;
	}
	

	public String getIstructionLevel() {
		return istructionLevel;
	}

	public void setIstructionLevel(String istructionLevel) {
		this.istructionLevel = istructionLevel;
	}
	
	public String getEdu2Record() {
		return edu2Record;
	}

	public void setEdu2Record(String edu2Record) {
		this.edu2Record = edu2Record;
	}
	
	public int getDomesticViolence() {
		return domesticViolence;
	}

	public void setDomesticViolence(int domesticViolence) {
		this.domesticViolence = domesticViolence;
	}
	
	public String getDomesticViolenceRecord() {
		return domesticViolenceRecord;
	}

	public void setDomesticViolenceRecord(String domesticViolenceRecord) {
		this.domesticViolenceRecord = domesticViolenceRecord;
	}
	
	public int getPregnancyMonth() {
		return pregnancyMonth;
	}

	public void setPregnancyMonth(int pregnancyMonth) {
		this.pregnancyMonth = pregnancyMonth;
	}
	

	
	public String getEdd() {
		return edd;
	}

	public void setEdd(String edd) {
		this.edd = edd;
	}

	public String getEddRecord() {
		return eddRecord;
	}

	public void setEddRecord(String eddRecord) {
		this.eddRecord = eddRecord;
	}

	public String getPreviousPregnanciesRecord() {
		return previousPregnanciesRecord;
	}

	public void setPreviousPregnanciesRecord(String previousPregnanciesRecord) {
		this.previousPregnanciesRecord = previousPregnanciesRecord;
	}
	
	public int getSmoke() {
		return smoke;
	}

	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

	public int getAlcohol() {
		return alcohol;
	}

	public void setAlcohol(int alcohol) {
		this.alcohol = alcohol;
	}

	public int getDrug() {
		return drug;
	}

	public void setDrug(int drug) {
		this.drug = drug;
	}
	
	public String getHabitsRecord() {
		return habitsRecord;
	}

	public void setHabitsRecord(String habitsRecord) {
		this.habitsRecord = habitsRecord;
	}

	public int getHiv() {
		return hiv;
	}

	public void setHiv(int hiv) {
		this.hiv = hiv;
	}

	public int getARVTreatment() {
		return ARVTreatment;
	}

	/**
	 * The parameter aRVTreatment differs from the field ARVTreatment only in case, so the plain
	 * assignment reaches the field without "this.".
	 */
	public void setARVTreatment(int aRVTreatment) {
		ARVTreatment = aRVTreatment;
	}
	
	public String getHivRecord() {
		return hivRecord;
	}

	public void setHivRecord(String hivRecord) {
		this.hivRecord = hivRecord;
	}
	
	public int getAntiTbDrugs() {
		return antiTbDrugs;
	}

	public void setAntiTbDrugs(int antiTbDrugs) {
		this.antiTbDrugs = antiTbDrugs;
	}
	
	public int getTbTreatment() {
		return tbTreatment;
	}

	public void setTbTreatment(int tbTreatment) {
		this.tbTreatment = tbTreatment;
	}

	public String getTbRecord() {
		return tbRecord;
	}

	public void setTbRecord(String tbRecord) {
		this.tbRecord = tbRecord;
	}

	public String getAnySurgery() {
		return anySurgery;
	}

	public void setAnySurgery(String anySurgery) {
		this.anySurgery = anySurgery;
	}
	
	public String getTetanusRecord() {
		return tetanusRecord;
	}

	public void setTetanusRecord(String tetanusRecord) {
		this.tetanusRecord = tetanusRecord;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeightRecord() {
		return heightRecord;
	}

	public void setHeightRecord(String heightRecord) {
		this.heightRecord = heightRecord;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeightRecord() {
		return weightRecord;
	}

	public void setWeightRecord(String weightRecord) {
		this.weightRecord = weightRecord;
	}

	/**
	 * Returns -1.0 until set, and printScreening prints that as "-1.0".
	 */
	public double getSizeOfBelly() {
		return sizeOfBelly;
	}

	public void setSizeOfBelly(double sizeOfBelly) {
		this.sizeOfBelly = sizeOfBelly;
	}

	public String getSizeOfBellyRecord() {
		return sizeOfBellyRecord;
	}

	public void setSizeOfBellyRecord(String sizeOfBellyRecord) {
		this.sizeOfBellyRecord = sizeOfBellyRecord;
	}

	public int getFetalMovement() {
		return fetalMovement;
	}

	public void setFetalMovement(int fetalMovement) {
		this.fetalMovement = fetalMovement;
	}
	
	public int getFetalMovementLast12Hours() {
		return fetalMovementLast12Hours;
	}

	public void setFetalMovementLast12Hours(int fetalMovementLast12Hours) {
		this.fetalMovementLast12Hours = fetalMovementLast12Hours;
	}

	public String getFetalMovementRecord() {
		return fetalMovementRecord;
	}

	public void setFetalMovementRecord(String fetalMovementRecord) {
		this.fetalMovementRecord = fetalMovementRecord;
	}

	public String getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}
	
	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	/**
	 * printScreening reports this under the label "eclaampsiaRecord".
	 */
	public String getBloodPressureRecord() {
		return bloodPressureRecord;
	}

	public void setBloodPressureRecord(String bloodPressureRecord) {
		this.bloodPressureRecord = bloodPressureRecord;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperatureRecord() {
		return temperatureRecord;
	}

	public void setTemperatureRecord(String temperatureRecord) {
		this.temperatureRecord = temperatureRecord;
	}

	public int getFever() {
		return fever;
	}

	public void setFever(int fever) {
		this.fever = fever;
	}
	
	/**
	 * Kept separate from fever and set independently; printScreening prints both.
	 */
	public int getFever38() {
		return fever38;
	}

	public void setFever38(int fever38) {
		this.fever38 = fever38;
	}

	public int getBurningUrination() {
		return burningUrination;
	}

	public void setBurningUrination(int burningUrination) {
		this.burningUrination = burningUrination;
	}

	public String getFeverRecord() {
		return feverRecord;
	}

	public void setFeverRecord(String feverRecord) {
		this.feverRecord = feverRecord;
	}

	public int getVaginalDischarge() {
		return vaginalDischarge;
	}

	public void setVaginalDischarge(int vaginalDischarge) {
		this.vaginalDischarge = vaginalDischarge;
	}

	public int getItchingVulva() {
		return itchingVulva;
	}

	public void setItchingVulva(int itchingVulva) {
		this.itchingVulva = itchingVulva;
	}

	public int getPartnerUrinaryProblem() {
		return partnerUrinaryProblem;
	}

	public void setPartnerUrinaryProblem(int partnerUrinaryProblem) {
		this.partnerUrinaryProblem = partnerUrinaryProblem;
	}

	public int getCough() {
		return cough;
	}

	public void setCough(int cough) {
		this.cough = cough;
	}

	public String getCoughRecord() {
		return coughRecord;
	}

	public void setCoughRecord(String coughRecord) {
		this.coughRecord = coughRecord;
	}

	public int getChestPain() {
		return chestPain;
	}

	public void setChestPain(int chestPain) {
		this.chestPain = chestPain;
	}

	/**
	 * printScreening reports this under the label "blood".
	 */
	public int getBloodInSputum() {
		return bloodInSputum;
	}

	public void setBloodInSputum(int bloodInSputum) {
		this.bloodInSputum = bloodInSputum;
	}

	public String getChestPainRecord() {
		return chestPainRecord;
	}

	public void setChestPainRecord(String chestPainRecord) {
		this.chestPainRecord = chestPainRecord;
	}

	public int getSyphilis() {
		return syphilis;
	}

	public void setSyphilis(int syphilis) {
		this.syphilis = syphilis;
	}

	public int getHivValue() {
		return hivValue;
	}

	public void setHivValue(int hivValue) {
		this.hivValue = hivValue;
	}

	public int getMalaria() {
		return malaria;
	}

	public void setMalaria(int malaria) {
		this.malaria = malaria;
	}

	/**
	 * Splits rapidTest like the other Name helpers: "kit#42" gives "kit", and null stays null.
	 */
	public String getRapidTestName() {
		if(rapidTest == null) return null;
    	return rapidTest.split("#")[0];
	}
	
	/**
	 * Returns the whole value. printScreening also reads the field directly and so prints the
	 * suffix.
	 */
	public String getRapidTest() {
		return rapidTest;
	}
	
	/**
	 * "kit#42" gives "42", while "kit" and "kit#" give null because no second element survives the
	 * split.
	 */
	public String getRapidTestChecksum(){
		if(rapidTest == null) return null;
    	String[] split = rapidTest.split("#");
    	if(split.length > 1){
    		return split[1];
    	}
    	return null;
    }

	public void setRapidTest(String rapidTest) {
		this.rapidTest = rapidTest;
	}

	public String getRapidTest1Record() {
		return rapidTest1Record;
	}

	public void setRapidTest1Record(String rapidTest1Record) {
		this.rapidTest1Record = rapidTest1Record;
	}

	
	public int getAnyDisease() {
		return anyDisease;
	}

	public void setAnyDisease(int anyDisease) {
		this.anyDisease = anyDisease;
	}

	public String getAnyDiseaseText() {
		return anyDiseaseText;
	}

	public void setAnyDiseaseText(String anyDiseaseText) {
		this.anyDiseaseText = anyDiseaseText;
	}
	
	/**
	 * Setter for hivWhen, declared apart from its getter.
	 */
	public void setHivWhen(String hivWhen) {
		this.hivWhen = hivWhen;
	}

	public int getHivResult() {
		return hivResult;
	}

	public void setHivResult(int hivResult) {
		this.hivResult = hivResult;
	}

	public String getRapidTest2Record() {
		return rapidTest2Record;
	}

	public void setRapidTest2Record(String rapidTest2Record) {
		this.rapidTest2Record = rapidTest2Record;
	}

	public int getDrugForMalaria() {
		return drugForMalaria;
	}

	public void setDrugForMalaria(int drugForMalaria) {
		this.drugForMalaria = drugForMalaria;
	}
	
	public int getInsecticide() {
		return insecticide;
	}

	public void setInsecticide(int insecticide) {
		this.insecticide = insecticide;
	}

	public String getDrugForMalariaRecord() {
		return drugForMalariaRecord;
	}

	public void setDrugForMalariaRecord(String drugForMalariaRecord) {
		this.drugForMalariaRecord = drugForMalariaRecord;
	}

	public String getGlucose() {
		return glucose;
	}

	public void setGlucose(String glucose) {
		this.glucose = glucose;
	}

	public String getGlucoseRecord() {
		return glucoseRecord;
	}

	public void setGlucoseRecord(String glucoseRecord) {
		this.glucoseRecord = glucoseRecord;
	}

	/**
	 * printScreening reports this under the label "anemia".
	 */
	public String getHemoglobin() {
		return hemoglobin;
	}

	public void setHemoglobin(String hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public String getHemoglobinRecord() {
		return hemoglobinRecord;
	}

	public void setHemoglobinRecord(String hemoglobinRecord) {
		this.hemoglobinRecord = hemoglobinRecord;
	}

	/**
	 * drugForAnemia and drugForWorms are separate ints. printScreening prints both, followed by
	 * drugForAnemiaRecord as their one shared record.
	 */
	public int getDrugForAnemia() {
		return drugForAnemia;
	}
	
	public void setDrugForAnemia(int drugForAnemia) {
		this.drugForAnemia = drugForAnemia;
	}
	
	public int getDrugForWorms() {
		return drugForWorms;
	}
	
	public void setDrugForWorms(int drugForWorms) {
		this.drugForWorms = drugForWorms;
	}

	public String getDrugForAnemiaRecord() {
		return drugForAnemiaRecord;
	}

	public void setDrugForAnemiaRecord(String drugForAnemiaRecord) {
		this.drugForAnemiaRecord = drugForAnemiaRecord;
	}


	public String getNutritionRecord() {
		return nutritionRecord;
	}

	public void setNutritionRecord(String nutritionRecord) {
		this.nutritionRecord = nutritionRecord;
	}

	public int getRunningWater() {
		return runningWater;
	}

	public void setRunningWater(int runningWater) {
		this.runningWater = runningWater;
	}

	public String getRunningWaterRecord() {
		return runningWaterRecord;
	}

	public void setRunningWaterRecord(String runningWaterRecord) {
		this.runningWaterRecord = runningWaterRecord;
	}

	
	

	public String getHygieneRecord() {
		return hygieneRecord;
	}

	public void setHygieneRecord(String hygieneRecord) {
		this.hygieneRecord = hygieneRecord;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getWorkRecord() {
		return workRecord;
	}

	public void setWorkRecord(String workRecord) {
		this.workRecord = workRecord;
	}

	public String getSaveMoney() {
		return saveMoney;
	}

	public void setSaveMoney(String saveMoney) {
		this.saveMoney = saveMoney;
	}

	public String getSaveMoneyRecord() {
		return saveMoneyRecord;
	}

	public void setSaveMoneyRecord(String saveMoneyRecord) {
		this.saveMoneyRecord = saveMoneyRecord;
	}

	public int getWhereGiveBirth() {
		return whereGiveBirth;
	}

	public void setWhereGiveBirth(int whereGiveBirth) {
		this.whereGiveBirth = whereGiveBirth;
	}

	
	public String getWhereGiveBirthRecord() {
		return whereGiveBirthRecord;
	}

	public void setWhereGiveBirthRecord(String whereGiveBirthRecord) {
		this.whereGiveBirthRecord = whereGiveBirthRecord;
	}

	public int getAssistence() {
		return assistence;
	}

	public void setAssistence(int assistence) {
		this.assistence = assistence;
	}

	public String getAssistenceRecord() {
		return assistenceRecord;
	}

	public void setAssistenceRecord(String assistenceRecord) {
		this.assistenceRecord = assistenceRecord;
	}

	public String getToDeliveryAtHomeRecord() {
		return toDeliveryAtHomeRecord;
	}

	public void setToDeliveryAtHomeRecord(String toDeliveryAtHomeRecord) {
		this.toDeliveryAtHomeRecord = toDeliveryAtHomeRecord;
	}

	public String getWhoStayAtHome() {
		return whoStayAtHome;
	}

	public void setWhoStayAtHome(String whoStayAtHome) {
		this.whoStayAtHome = whoStayAtHome;
	}

	public String getWhoStayAtHomeRecord() {
		return whoStayAtHomeRecord;
	}

	public void setWhoStayAtHomeRecord(String whoStayAtHomeRecord) {
		this.whoStayAtHomeRecord = whoStayAtHomeRecord;
	}

	public String getBirthPartner() {
		return birthPartner;
	}

	public void setBirthPartner(String birthPartner) {
		this.birthPartner = birthPartner;
	}

	public String getBirthPartnerRecord() {
		return birthPartnerRecord;
	}

	public void setBirthPartnerRecord(String birthPartnerRecord) {
		this.birthPartnerRecord = birthPartnerRecord;
	}

	public String getBloodDonorFamily() {
		return bloodDonorFamily;
	}

	public void setBloodDonorFamily(String bloodDonorFamily) {
		this.bloodDonorFamily = bloodDonorFamily;
	}

	public String getBloodDonorFriend() {
		return bloodDonorFriend;
	}

	public void setBloodDonorFriend(String bloodDonorFriend) {
		this.bloodDonorFriend = bloodDonorFriend;
	}

	public String getBloodDonorRecord() {
		return bloodDonorRecord;
	}

	public void setBloodDonorRecord(String bloodDonorRecord) {
		this.bloodDonorRecord = bloodDonorRecord;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getTransportRecord() {
		return transportRecord;
	}

	public void setTransportRecord(String transportRecord) {
		this.transportRecord = transportRecord;
	}

	public String getWhenToGoRecord() {
		return whenToGoRecord;
	}

	public void setWhenToGoRecord(String whenToGoRecord) {
		this.whenToGoRecord = whenToGoRecord;
	}

	public String getWhatToBringHospitalRecord() {
		return whatToBringHospitalRecord;
	}

	public void setWhatToBringHospitalRecord(String whatToBringHospitalRecord) {
		this.whatToBringHospitalRecord = whatToBringHospitalRecord;
	}

	public String getLabourSignsRecord() {
		return labourSignsRecord;
	}

	public void setLabourSignsRecord(String labourSignsRecord) {
		this.labourSignsRecord = labourSignsRecord;
	}

	public String getDangerSignsRecord() {
		return dangerSignsRecord;
	}

	public void setDangerSignsRecord(String dangerSignsRecord) {
		this.dangerSignsRecord = dangerSignsRecord;
	}

	public String getNewbornRiskRecord() {
		return newbornRiskRecord;
	}

	public void setNewbornRiskRecord(String newbornRiskRecord) {
		this.newbornRiskRecord = newbornRiskRecord;
	}

	public String getNewbornCare1Record() {
		return newbornCare1Record;
	}

	public void setNewbornCare1Record(String newbornCare1Record) {
		this.newbornCare1Record = newbornCare1Record;
	}

	public String getNewbornCare2Record() {
		return newbornCare2Record;
	}

	public void setNewbornCare2Record(String newbornCare2Record) {
		this.newbornCare2Record = newbornCare2Record;
	}

	public String getFamilyPlanningRecord() {
		return familyPlanningRecord;
	}

	public void setFamilyPlanningRecord(String familyPlanningRecord) {
		this.familyPlanningRecord = familyPlanningRecord;
	}

	public String getScheduleAncVisitsRecord() {
		return scheduleAncVisitsRecord;
	}

	public void setScheduleAncVisitsRecord(String scheduleAncVisitsRecord) {
		this.scheduleAncVisitsRecord = scheduleAncVisitsRecord;
	}

	
	/**
	 * Has the same effect as setVersion, so either may be used.
	 */
	public void setVersionPatient(int versionPatient) {
		this.versionPatient = versionPatient;
	}

	public int getEat2Hours() {
		return eat2Hours;
	}

	public void setEat2Hours(int eat2Hours) {
		this.eat2Hours = eat2Hours;
	}

	/**
	 * Holds the value given to the six-argument constructor unless changed here; it stays 0 after
	 * the other two constructors.
	 */
	public int getVisitFake() {
		return visitFake;
	}

	public void setVisitFake(int visitFake) {
		this.visitFake = visitFake;
	}

	/**
	 * Both argument-taking constructors reset this to 0, so only this setter gives it any other
	 * value.
	 */
	public int getClosed() {
		return closed;
	}

	public void setClosed(int closed) {
		this.closed = closed;
	}

	public int getTetanus() {
		return tetanus;
	}

	public void setTetanus(int tetanus) {
		this.tetanus = tetanus;
	}

	

	/**
	 * pregParity is a string and spacing an int; neither is set by a constructor or printed.
	 */
	public String getPregParity() {
		return pregParity;
	}

	public void setPregParity(String pregParity) {
		this.pregParity = pregParity;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	
	public String getNotePersonalInfo() {
		return notePersonalInfo;
	}

	public void setNotePersonalInfo(String notePersonalInfo) {
		this.notePersonalInfo = notePersonalInfo;
	}

	
	public String getNoteMedicalHistory() {
		return noteMedicalHistory;
	}

	public void setNoteMedicalHistory(String noteMedicalHistory) {
		this.noteMedicalHistory = noteMedicalHistory;
	}

	
	public String getBatteryLevelStart() {
		return batteryLevelStart;
	}

	public void setBatteryLevelStart(String batteryLevelStart) {
		this.batteryLevelStart = batteryLevelStart;
	}

	public String getBatteryLevelEnd() {
		return batteryLevelEnd;
	}

	public void setBatteryLevelEnd(String batteryLevelEnd) {
		this.batteryLevelEnd = batteryLevelEnd;
	}

	/**
	 * Stored as given; nothing compares it with visitDate or with the section end dates.
	 */
	public String getVisitEndDate() {
		return visitEndDate;
	}

	public void setVisitEndDate(String visitEndDate) {
		this.visitEndDate = visitEndDate;
	}

	public String getPersonalInfoEndDate() {
		return personalInfoEndDate;
	}

	public void setPersonalInfoEndDate(String personalInfoEndDate) {
		this.personalInfoEndDate = personalInfoEndDate;
	}

	public String getMedicalHistoryEndDate() {
		return medicalHistoryEndDate;
	}

	public void setMedicalHistoryEndDate(String medicalHistoryEndDate) {
		this.medicalHistoryEndDate = medicalHistoryEndDate;
	}

	public String getScreeningEndDate() {
		return screeningEndDate;
	}

	public void setScreeningEndDate(String screeningEndDate) {
		this.screeningEndDate = screeningEndDate;
	}

	public String getEducationEndDate() {
		return educationEndDate;
	}

	public void setEducationEndDate(String educationEndDate) {
		this.educationEndDate = educationEndDate;
	}

	/**
	 * A string like weight and set independently of it; printScreening prints it as "weightBP".
	 */
	public String getWeightBeforePregnancy() {
		return weightBeforePregnancy;
	}

	public void setWeightBeforePregnancy(String weightBeforePregnancy) {
		this.weightBeforePregnancy = weightBeforePregnancy;
	}

	/**
	 * Paired with personalInfoEndDate; no constructor sets either one.
	 */
	public String getPersonalInfoStartDate() {
		return personalInfoStartDate;
	}

	public void setPersonalInfoStartDate(String personalInfoStartDate) {
		this.personalInfoStartDate = personalInfoStartDate;
	}

	public String getMedicalHistoryStartDate() {
		return medicalHistoryStartDate;
	}

	public void setMedicalHistoryStartDate(String medicalHistoryStartDate) {
		this.medicalHistoryStartDate = medicalHistoryStartDate;
	}

	public String getScreeningStartDate() {
		return screeningStartDate;
	}

	public void setScreeningStartDate(String screeningStartDate) {
		this.screeningStartDate = screeningStartDate;
	}

	public String getEducationStartDate() {
		return educationStartDate;
	}

	public void setEducationStartDate(String educationStartDate) {
		this.educationStartDate = educationStartDate;
	}

	public int getCplaceBirth() {
		return CplaceBirth;
	} 

	public void setCplaceBirth(int cplaceBirth) {
		CplaceBirth = cplaceBirth;
	}

	public int getClaborDuration() {
		return ClaborDuration;
	}
  
	public void setClaborDuration(int claborDuration) {
		ClaborDuration = claborDuration;
	}

	public int getCtypeBirth() {
		return CtypeBirth;
	}

	public void setCtypeBirth(int ctypeBirth) {
		CtypeBirth = ctypeBirth;
	}

	public String getCDateBirth() {
		return CDateBirth;
	}

	public void setCDateBirth(String cDateBirth) {
		CDateBirth = cDateBirth;
	}

	public int getNliving() {
		return Nliving;
	}

	public void setNliving(int nliving) {
		Nliving = nliving;
	}

	public int getN2sex() {
		return N2sex;
	}

	public void setN2sex(int n2sex) {
		N2sex = n2sex;
	}

	public int getN2gestionalAge() {
		return N2gestionalAge;
	}

	public void setN2gestionalAge(int n2gestionalAge) {
		N2gestionalAge = n2gestionalAge;
	}

	/**
	 * N2dayOfDeathOrAge and N2birthWeight are strings, unlike the int fields around them, so their
	 * content is not checked here.
	 */
	public String getN2dayOfDeathOrAge() {
		return N2dayOfDeathOrAge;
	}

	public void setN2dayOfDeathOrAge(String n2dayOfDeathOrAge) {
		N2dayOfDeathOrAge = n2dayOfDeathOrAge;
	}

	public String getN2birthWeight() {
		return N2birthWeight;
	}

	public void setN2birthWeight(String n2birthWeight) {
		N2birthWeight = n2birthWeight;
	}

	public int getN2birthCPS() {
		return N2birthCPS;
	}

	public void setN2birthCPS(int n2birthCPS) {
		N2birthCPS = n2birthCPS;
	}

	public int getN2durationCPS() {
		return N2durationCPS;
	}

	public void setN2durationCPS(int n2durationCPS) {
		N2durationCPS = n2durationCPS;
	}

	public int getN2malformations() {
		return N2malformations;
	}

	/**
	 * Like every setter in the class, it stores the value without any range check, so callers must
	 * validate before calling.
	 */
	public void setN2malformations(int n2malformations) {
		N2malformations = n2malformations;
	}
}
