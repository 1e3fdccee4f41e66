/*
 * Stand-in for the sync server, which can't be had here (shared/SYNC.md): what the server holds.
 * The operators come from a small data file; the patients, deliveries and PNC visits that the app
 * uploads are kept in memory and written to <data>/store.ser, so later downloads give them back.
 */
package com.soldeno.stub.server;

import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SyncStore {

    // one operator of the data file
    public static class Operator {
        public final String username;
        public final String psw; // md5 hex
        public final int permission;
        public final String village;
        public final int canAccessPandaSettings;

        Operator(String username, String psw, int permission, String village, int canAccessPandaSettings) {
            this.username = username;
            this.psw = psw;
            this.permission = permission;
            this.village = village;
            this.canAccessPandaSettings = canAccessPandaSettings;
        }
    }

    private final LinkedHashMap<String, Operator> operators = new LinkedHashMap<>();
    private LinkedHashMap<String, PatientDB> patients = new LinkedHashMap<>();
    private LinkedHashMap<String, DeliveryDB> deliveries = new LinkedHashMap<>();
    private LinkedHashMap<String, PNC_DB> pncs = new LinkedHashMap<>();
    private final File storeFile;

    @SuppressWarnings("unchecked")
    public SyncStore(File operatorsFile, File dataDir) throws IOException {
        // username;md5;permission;village;settings access - '#' starts a comment
        for (String line : Files.readAllLines(operatorsFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            if (f.length != 5) {
                throw new IOException("Bad operator line: " + line);
            }
            operators.put(f[0], new Operator(f[0], f[1], Integer.parseInt(f[2].trim()), f[3],
                    Integer.parseInt(f[4].trim())));
        }
        storeFile = new File(dataDir, "store.ser");
        if (storeFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile))) {
                patients = (LinkedHashMap<String, PatientDB>) in.readObject();
                deliveries = (LinkedHashMap<String, DeliveryDB>) in.readObject();
                pncs = (LinkedHashMap<String, PNC_DB>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    public synchronized Operator getOperator(String username) {
        return operators.get(username);
    }

    public synchronized List<Operator> getSettingsOperators() {
        ArrayList<Operator> list = new ArrayList<>();
        for (Operator o : operators.values()) {
            if (o.canAccessPandaSettings == 1) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized void putPatient(PatientDB p) throws IOException {
        patients.put(p.getId(), p);
        save();
    }

    public synchronized void putDelivery(DeliveryDB d) throws IOException {
        deliveries.put(d.getId(), d);
        save();
    }

    public synchronized void putPNC(PNC_DB p) throws IOException {
        pncs.put(p.getId(), p);
        save();
    }

    public synchronized PatientDB getPatient(String id) {
        return patients.get(id);
    }

    public synchronized DeliveryDB getDelivery(String id) {
        return deliveries.get(id);
    }

    // the patients whose operator is one of the given usernames
    public synchronized List<PatientDB> getPatientsOf(List<String> usernames) {
        ArrayList<PatientDB> list = new ArrayList<>();
        for (PatientDB p : patients.values()) {
            if (usernames.contains(p.getOperatorName())) {
                list.add(p);
            }
        }
        return list;
    }

    // the ids of the deliveries of the given patients
    public synchronized ArrayList<String> getDeliveryIdsOf(List<PatientDB> ofPatients) {
        HashMap<String, Boolean> ids = new HashMap<>();
        for (PatientDB p : ofPatients) {
            ids.put(p.getId(), true);
        }
        ArrayList<String> list = new ArrayList<>();
        for (DeliveryDB d : deliveries.values()) {
            if (ids.containsKey(d.getPatientId())) {
                list.add(d.getId());
            }
        }
        return list;
    }

    private void save() throws IOException {
        File tmp = new File(storeFile.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(patients);
            out.writeObject(deliveries);
            out.writeObject(pncs);
        }
        Files.move(tmp.toPath(), storeFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
